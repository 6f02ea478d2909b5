/*
 * Bridges the game's native code and the SDKAgent ad SDK. Native code calls these static methods
 * to query and show banners, icons, interstitials, native ads, videos, gifts, offers and the exit
 * dialog, and results flow back through the native callback methods. Ad event callbacks reach
 * native code only after init registers the listener, which picks the callback by the ad's type
 * string and the platform with Common.GetAdPlatformType. The video reward flag is shared between
 * playVideoAD and that listener. Banner, icon, native and exit calls use AppActivity._activity.
 */
package org.cocos2dx.cpp;

import android.content.Context;
import android.os.Looper;
import android.util.Log;

import com.peldera.stgm.AdListener;
import com.peldera.stgm.ExitListener;
import com.peldera.stgm.IconClickListener;
import com.peldera.stgm.SDKAgent;
import com.peldera.stgm.TaskActiveListener;
import com.peldera.stgm.ads.model.AdBase;

public class AdsManager
{
	/**
	 * Implemented in native code; iPlatform comes from Common.GetAdPlatformType and iState is one
	 * of the Common.EAdResultCode values. The video and gift variants follow the same pattern.
	 */
	public static native void handlePopAdCallback(int iPlatform, int iState);

	public static native void handleVideoAdCallback(int iPlatform, int iState);

	public static native void handleGiftAdCallback(int iPlatform, int iState);

	public static native void gameExitComplete();

	/**
	 * Receives the reward count that an offer listener in showOffer or checkOfferReward reports.
	 */
	public static native void handleOfferComplete(int count);

	/**
	 * True once the current video has rewarded; playVideoAD resets it and onAdClosed reads it to
	 * decide whether a close is reported.
	 */
	public static boolean is_video_already_reward_ = false;

	public static void init()
	{
		// Events are matched by adBase.type; a type other than "interstitial", "video" or "gift"
		// only logs. Load, view and view-end events only log.
		SDKAgent.setAdListener(new AdListener(){

			@Override
			public void onAdLoadSucceeded(AdBase adBase)
			{
				Log.d("Cooking Hit", "-----java----setAdListener---onAdLoadSucceeded");
			}

			@Override
			public void onAdNoFound(AdBase adBase)
			{
				Log.d("Cooking Hit", "-----java----setAdListener---onAdNoFound");
			}

			@Override
			public void onAdError(AdBase adBase, String entryPoint, Exception e)
			{
				Log.d("Cooking Hit", "-----java----setAdListener---onAdError");
				// Errors are logged per type but never reported to native code, so the native side
				// hears nothing when an ad fails.
				if (adBase.type.equals("interstitial"))
				{
					Log.d("Cooking Hit", "-----java----setAdListener---onAdError--Pop");

				}else if(adBase.type.equals("video"))
				{
					Log.d("Cooking Hit", "-----java----setAdListener---onAdError--Video" + adBase.name);

				}else if(adBase.type.equals("gift"))
				{
					Log.d("Cooking Hit", "-----java----setAdListener---onAdError--Gift");
				}

			}

			@Override
			public void onAdShow(AdBase adBase)
			{
				Log.d("Cooking Hit", "-----java----setAdListener---onAdShow---adBase.name:" + adBase.name);
				// Each type maps to its own native callback with the Show code; the click and
				// close handlers below use the same mapping.
				if (adBase.type.equals("interstitial"))
				{
					Log.d("Cooking Hit", "-----java----setAdListener---onAdShow--Pop");
					AdsManager.handlePopAdCallback(Common.GetAdPlatformType(adBase.name), Common.EAdResultCode_Show);
				}else if(adBase.type.equals("video"))
				{
					Log.d("Cooking Hit", "-----java----setAdListener---onAdShow--Video");
					AdsManager.handleVideoAdCallback(Common.GetAdPlatformType(adBase.name), Common.EAdResultCode_Show);
				}else if(adBase.type.equals("gift"))
				{
					Log.d("Cooking Hit", "-----java----setAdListener---onAdShow--Gift");
					AdsManager.handleGiftAdCallback(Common.GetAdPlatformType(adBase.name), Common.EAdResultCode_Show);
				}
			}

			@Override
			public void onAdView(AdBase adBase)
			{
				Log.d("Cooking Hit", "-----java----setAdListener---onAdView");
			}

			@Override
			public void onAdClicked(AdBase adBase)
			{
				Log.d("Cooking Hit", "-----java----setAdListener---onAdClicked");
				if (adBase.type.equals("interstitial"))
				{
					Log.d("Cooking Hit", "-----java----setAdListener---onAdClicked--Pop");
					AdsManager.handlePopAdCallback(Common.GetAdPlatformType(adBase.name), Common.EAdResultCode_Click);
				}else if(adBase.type.equals("video"))
				{
					Log.d("Cooking Hit", "-----java----setAdListener---onAdClicked--Video");
					AdsManager.handleVideoAdCallback(Common.GetAdPlatformType(adBase.name), Common.EAdResultCode_Click);
				}else if(adBase.type.equals("gift"))
				{
					Log.d("Cooking Hit", "-----java----setAdListener---onAdClicked--Gift");
					AdsManager.handleGiftAdCallback(Common.GetAdPlatformType(adBase.name), Common.EAdResultCode_Click);
				}
			}

			@Override
			public void onAdViewEnd(AdBase adBase)
			{
				Log.d("Cooking Hit", "-----java----setAdListener---onAdViewEnd");
			}

			@Override
			public void onAdClosed(AdBase adBase)
			{
				Log.d("Cooking Hit", "-----java----setAdListener---onAdClosed");
				if (adBase.type.equals("interstitial"))
				{
					Log.d("Cooking Hit", "-----java----setAdListener---onAdClosed--Pop");
					AdsManager.handlePopAdCallback(Common.GetAdPlatformType(adBase.name), Common.EAdResultCode_Close);
				}else if(adBase.type.equals("video"))
				{
					// A rewarded video has already sent Reward, so its close is not reported.
					// Trace: playVideoAD clears the flag, onRewarded sets it and sends Reward, and
					// the close then sends nothing; closed without a reward, the flag is still
					// false and Close is sent.
					if (!AdsManager.is_video_already_reward_)
					{
						Log.d("Cooking Hit", "-----java----setAdListener---onAdClosed--Video");
						AdsManager.handleVideoAdCallback(Common.GetAdPlatformType(adBase.name), Common.EAdResultCode_Close);
					}
				}else if(adBase.type.equals("gift"))
				{
					Log.d("Cooking Hit", "-----java----setAdListener---onAdClosed--Gfit");
					AdsManager.handleGiftAdCallback(Common.GetAdPlatformType(adBase.name), Common.EAdResultCode_Close);
				}
			}

			@Override
			public void onRewarded(AdBase adBase)
			{
				Log.d("Cooking Hit", "-----java----setAdListener---onRewarded");
				// Only gift and video ads produce a reward callback; other types are ignored.
				if (adBase.type.equals("gift"))
				{
					Log.d("Cooking Hit", "-----java----setAdListener---onRewarded---Gift");
					AdsManager.handleGiftAdCallback(Common.GetAdPlatformType(adBase.name), Common.EAdResultCode_Reward);
				}else if(!adBase.type.equals("offer") && !adBase.type.equals("icon") && !adBase.type.equals("interstitial")
						&& adBase.type.equals("video"))
				{
					Log.d("Cooking Hit", "-----java----setAdListener---onRewarded---Video");
					// Set before the callback so that the following onAdClosed for this video sees
					// it and skips Close.
					AdsManager.is_video_already_reward_ = true;
					AdsManager.handleVideoAdCallback(Common.GetAdPlatformType(adBase.name), Common.EAdResultCode_Reward);
				}

			}

		});
	}

	public static void exitAD()
	{
		// Without an activity no dialog can be shown, so the call does nothing.
		if (AppActivity._activity == null) return;

		// The exit dialog runs on a new thread with its own Looper, so the SDK's callbacks can be
		// delivered there. Looper.loop keeps that thread running until the exit is declined.
		new Thread(){
			@Override
			public void run() {
				Looper.prepare();
				// Captured so the listener can quit this thread's looper from inside its callback.
				final Looper looper = Looper.myLooper();

				SDKAgent.showExit(AppActivity._activity, new ExitListener() {
					@Override
					public void onExit() {
						AdsManager.gameExitComplete();		//通知Cocos处理退出流程
						SDKAgent.exit(AppActivity._activity);	//退出应用
					}
					// Only onNo quits the looper; onExit leaves it running.
					@Override
					public void onNo() { looper.quit(); }
				});

				Looper.loop();
			}
		}.start();
	}

	//广告墙
	public static boolean hasMore()
	{
		// Like the other availability checks here, this returns the SDK's answer unchanged and
		// only logs it.
		boolean res = SDKAgent.hasMore();
		if (res)
		{
			Log.d("Cooking Hit", "----java-----canShowMore--true-");
		}else
		{
			Log.d("Cooking Hit", "-----java----canShowMore--false-");
		}
		return res;
	}

	public static void more()
	{
		Log.d("Cooking Hit", "-----java----more---");
		SDKAgent.showMore();
	}

	//BannerAD
	public static boolean hasBannerAD()
    {
		// Banner availability is checked for the "main" entry point.
		boolean res = SDKAgent.hasBanner("main");
		if (res)
		{
			Log.d("Cooking Hit", "-----java----hasBannerAD---true");
		}else
		{
			Log.d("Cooking Hit", "-----java----hasBannerAD---false");
		}
		return res;
    }

	public static void showBannerAD()
	{
		Log.d("Cooking Hit", "-----java----showBannerAD---");
		SDKAgent.showBanner(AppActivity._activity, 80);
	}

	public static void hideBannerAD()
	{
		Log.d("Cooking Hit", "-----java----hideBannerAD---");
		SDKAgent.hideBanner(AppActivity._activity);
	}

    //IConAD
	public static boolean hasIconAD()
	{
		boolean res = SDKAgent.hasIcon();
		if (res)
		{
			Log.d("Cooking Hit", "----java-----hasIconAD--true-");
		}else
		{
			Log.d("Cooking Hit", "---------hasIconAD--false-");
		}

        return res;
    }

	public static void showIconAD(int x, int y, int width, int height)
	{
		Log.d("Cooking Hit", "-----java----showOptIcon---");
		// SDKAgent.showIcon takes width and height before x and y, the reverse of this method's
		// parameters; keep that order when changing either.
		SDKAgent.showIcon(AppActivity._activity, width, height, x, y, new IconClickListener() {
			@Override
			public void onIconClick() {
				Log.d("Cooking Hit", "-----java----showOptIcon---iconClick");
			}
		});
	}

	public static void hideIconAD()
	{
		SDKAgent.hideIcon(AppActivity._activity);
		Log.d("Cooking Hit", "----java-----hideOptAD-----");
	}

	public static void iconAdClick()
	{
		// Reports an icon click to the SDK directly, separately from the IconClickListener given
		// in showIconAD, which only logs.
		SDKAgent.iconClick();
		Log.d("Cooking Hit", "-----java----devAdClick---");
	}
    //PopAD
	public static void ForceHideHomeInterstitial()
	{
		Log.d("Cooking Hit", "-----java----ForceHideHomeInterstitial---");
		// Turns off the SDK's home-page interstitial; nothing here turns it back on.
		SDKAgent.setHomeShowInterstitial(false);
	}

	public static boolean CanShowPop(int popType)
	{
		// The entry point must match the one showPopAD uses for the same type; for example,
		// NodeBefore checks "pause", which showPopAD also shows.
		String entryPoint = GetPopAdPosStr(popType);
		boolean res = SDKAgent.hasInterstitial(entryPoint);
		if (res)
		{
			Log.d("Cooking Hit", "----java-----CanShowPop--true-" + entryPoint);
		}else
		{
			Log.d("Cooking Hit", "-----java----CanShowPop--false-" + entryPoint);
		}

        return res;
    }

	public static void showPopAD(int popType)
	{
		Log.d("Cooking Hit", "-----java----showPopAD---type: " + popType);
		// A popType outside the six constants shows nothing, though the native-ad step below still
		// runs.
		switch (popType)
		{
			case Common.EPopAdType_Homepage:
			{
				SDKAgent.showInterstitial("main");
				Log.d("Cooking Hit", "-----java----showPopAD---EPopADType_Homepage");
				break;
			}
			case Common.EPopAdType_Self:
			{
				SDKAgent.showInterstitial("main", 2);
				Log.d("Cooking Hit", "-----java----showPopAD---EPopADType_Self");
				break;
			}
			case Common.EPopAdType_Others:
			{
				SDKAgent.showInterstitial("main", 1);
				Log.d("Cooking Hit", "-----java----showPopAD---EPopADType_Others");
				break;
			}
			case Common.EPopAdType_NodeBefore:
			{
				SDKAgent.showInterstitial(true, 1, "pause");
				Log.d("Cooking Hit", "-----java----showPopAD---EPopADType_NodeBefore");
				break;
			}
			case Common.EPopAdType_NodeAfter:
			{
				SDKAgent.showInterstitial(true, 2, "pause");
				Log.d("Cooking Hit", "-----java----showPopAD---EPopADType_NodeAfter");
				break;
			}
			case Common.EPopAdType_SwitchIn:
			{
				SDKAgent.showInterstitial("switchin");
				Log.d("Cooking Hit", "-----java----showPopAD---EPopADType_Others");
				break;
			}
		}

		// isNativeWithPop always returns true, so native ads stay visible when an interstitial is
		// shown.
		if (!isNativeWithPop())
			hideNativeAd();
	}
    //Video
public static boolean canPlayVideo()
{
	boolean res = SDKAgent.hasVideo("main");
	if (res)
	{
		Log.d("Cooking Hit", "----java-----canPlayVideo--true-");
	}else
	{
		Log.d("Cooking Hit", "-----java----canPlayVideo--false-");
	}

	return res;
}

	public static void playVideoAD()
	{
		Log.d("Cooking Hit", "----java-----playVideoAD---");
		// Cleared before each show so that a reward from an earlier video cannot suppress this
		// video's Close callback.
		AdsManager.is_video_already_reward_ = false;
		SDKAgent.showVideo("main");
	}
    //Native
	public static boolean isNativeLoaded()
	{
		boolean res = SDKAgent.hasNative("main");
		if (res)
		{
			Log.d("Cooking Hit", "----java-----isNativeLoaded--true-");
		}else
		{
			Log.d("Cooking Hit", "---java------isNativeLoaded--false-");
		}

		return res;
	}

	public static void showNativeAd(int x, int y, int width, int height)
	{
		// isNativeWithBanner always returns false, so the banner is hidden before each native ad
		// is shown.
		if (isNativeWithBanner()) {
			Log.d("Cooking Hit", "-----java----showNativeAd--getNativeWithBanner---both");
			showBannerAD();
		}else
		{
			Log.d("Cooking Hit", "-----java----showNativeAd--getNativeWithBanner---native");
			hideBannerAD();
		}

		// As with showIcon, the size comes before the position in the SDK call.
		SDKAgent.showNative(AppActivity._activity, width, height, x, y, "main");
	}

	public static void hideNativeAd()
	{
		SDKAgent.hideNative(AppActivity._activity);
		Log.d("Cooking Hit", "----java-----hideNativeAd---");
	}

	public static boolean isNativeWithPop()
	{
		Log.d("Cooking Hit", "----java-----isNativeWithPop--true-");
		// A fixed answer; changing it makes showPopAD hide the native ad after each interstitial.
		return true;
	}

	public static boolean isNativeWithBanner()
	{
		Log.d("Cooking Hit", "---java------isNativeWithBanner--false-");
		// A fixed answer; returning true would make showNativeAd show the banner alongside the
		// native ad.
		return false;
	}

	//礼包广告
	public static boolean hasGift()
	{
		// Gift ads use the SDK's interstitial-gift calls with the "gift" entry point, both here
		// and in showGift.
		boolean res = SDKAgent.hasInterstitialGift("gift");
		if (res)
		{
			Log.d("Cooking Hit", "----java-----hasGift--true-");
		}else
		{
			Log.d("Cooking Hit", "---java------hasGift--false-");
		}

		return res;
	}
	public static void showGift()
	{
		Log.d("Cooking Hit", "----java-----showGift---");
		SDKAgent.showInterstitialGift("gift");
	}

	//积分墙
	public static void setOfferName(String name)
	{
		Log.d("Cooking Hit", "---java------setOfferName--- " + name);
		// The name here and the currency below are passed straight to the SDK as the coin unit and
		// coin currency.
		SDKAgent.setCoinUnit(name);
	}
	public static void setOfferCurrency(float currency)
	{
		Log.d("Cooking Hit", "---java------setOfferCurrency--- " + currency);
		SDKAgent.setCoinCurrency(currency);
	}

	public static boolean hasOffer()
	{
		boolean ret = SDKAgent.hasOffer();
		Log.d("Cooking Hit", "----java-----hasOffer---" + ret);
		return ret;
	}

	public static void showOffer()
	{
		Log.d("Cooking Hit", "----java-----showOffer---");
		SDKAgent.showOffer();
		// The listener is registered after showOffer; any reward it receives is passed to native
		// code as a count through handleOfferComplete.
		SDKAgent.setTaskActivedListener(new TaskActiveListener() {
			@Override
			public void onReward(Context context, int i) {
				Log.d("Cooking Hit", "----java-----showOffer---onReward");
				handleOfferComplete(i);
			}
		});

	}

	public static void checkOfferReward()
	{
		Log.d("Cooking Hit", "----java-----restoreOfferReward---");
		// Registered first, so a reward delivered by the following call already has a listener to
		// reach handleOfferComplete.
		SDKAgent.setTaskActivedListener(new TaskActiveListener() {
			@Override
			public void onReward(Context context, int i) {
				Log.d("Cooking Hit", "----java-----restoreOfferReward---onReward");
				handleOfferComplete(i);
			}
		});

		SDKAgent.exeActiveTaskReward();
	}

	public static String GetPopAdPosStr(int popType)
	{
		// Unknown types fall back to "main". Homepage, Self and Others share "main", NodeBefore
		// and NodeAfter share "pause", and SwitchIn uses "switchin".
		String posStr = "main";
		switch (popType)
		{
			case Common.EPopAdType_Homepage:
			{
				posStr = "main";
				break;
			}
			case Common.EPopAdType_Self:
			{
				posStr = "main";
				break;
			}
			case Common.EPopAdType_Others:
			{
				posStr = "main";
				break;
			}
			case Common.EPopAdType_NodeBefore:
			{
				posStr = "pause";
				break;
			}

			case Common.EPopAdType_NodeAfter:
			{
				posStr = "pause";
				break;
			}

			case Common.EPopAdType_SwitchIn:
			{
				posStr = "switchin";
				break;
			}
		}
		return posStr;
	}
}
