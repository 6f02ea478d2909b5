/*
 * Connects Facebook login and Firebase Authentication to the native game code, reporting every
 * outcome through the native callbacks. init must run first so that onActivityResult can pass
 * login results to the Facebook callback manager. That manager reports 0, 1 or 2 for success,
 * cancel or error. After a Facebook login, FirebaseLogin either links the Facebook credential to
 * an existing Firebase user or signs in with it. A successful sign-in reaches
 * FIRAuthLoginComplete. VisitorLogin signs in anonymously and does not need Facebook.
 */
package org.cocos2dx.cpp;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginResult;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.util.Arrays;

public class LoginManager 
{
	/**
	 * Created in init; until then onActivityResult forwards nothing.
	 */
	private static CallbackManager fb_callbackManager_;
	private static ProfileTracker profileTracker;
	
	public static native void facebookLoginCallback(int type);
	public static native void firebaseLoginCallback(String usr_id, String usr_name, String usr_photo_path);
	public static native void firebaseVisitorLoginCallback(String usr_id, boolean is_premium);
	public static native String getUsrPhotoPathCallback();
	
	public static void init()
	{
		// Native code gets 0 on success, 1 on cancel and 2 on error; on success it must next call
		// FirebaseLogin to sign in to Firebase.
		fb_callbackManager_ = CallbackManager.Factory.create();
        com.facebook.login.LoginManager.getInstance().registerCallback(fb_callbackManager_,
        		new FacebookCallback<LoginResult>() 
                {
	                        @Override
	                        public void onSuccess(LoginResult loginResult) 
	                        {
	                             AuthCredential credential = FacebookAuthProvider.getCredential(loginResult.getAccessToken().getToken());
	                             Log.d("Cooking Hit", "-----java-----facebook:onSuccess:----------"+ loginResult);
	                             facebookLoginCallback(0);
	                        }
	
	                        @Override
	                        public void onCancel() 
	                        {
	                        	Log.d("Cooking Hit", "-----java-----facebook:onCancel:----------");
	                        	facebookLoginCallback(1);
	                        }
	
	                        @Override
	                        public void onError(FacebookException exception) 
	                        {
	                        	Log.d("Cooking Hit", "-----java-----facebook:onError:----------");
	                        	facebookLoginCallback(2);                               
	                        }
                }
        );
        
        profileTracker = new ProfileTracker()
        {
			@Override
			protected void onCurrentProfileChanged(Profile oldP, Profile newP)
			{
			}
        };		
	}
	
	/**
	 * The activity's result must reach the callback manager, or the Facebook callbacks above never
	 * fire.
	 */
	public static void onActivityResult(int request_code, int result_code, Intent result_intent)
	{
		if(fb_callbackManager_ != null)
		{
			fb_callbackManager_.onActivityResult(request_code, result_code, result_intent);
			Log.d("Cooking Hit", "-----java-----facebook:resultCode:----------" + result_code);
		}  
	}
	
	/**
	 * True whenever Firebase has a current user, anonymous visitors included.
	 */
	public static boolean IsFirbaseLoggedin()
    {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user != null)
           return true;
        else
           return false;
    }
	
	
	public static boolean isFacebookLoggedin()
	{
		AccessToken accessToken = AccessToken.getCurrentAccessToken();
		// A token that exists but has expired counts as logged out.
		boolean isLoggedIn = accessToken != null && !accessToken.isExpired();
		Log.d("Cooking Hit", "-----java-----isFacebookLoggedin----------" + isLoggedIn);
		return isLoggedIn;
	}
	
    public static void FacebookLogin()
    {
    	// From API 23 (M) on, login uses the web-only behavior; below that, the embedded web view.
    	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        { 
    		com.facebook.login.LoginManager.getInstance().setLoginBehavior(LoginBehavior.WEB_ONLY);
        }
        else
        {
        	com.facebook.login.LoginManager.getInstance().setLoginBehavior(LoginBehavior.WEB_VIEW_ONLY);
        }
        // access public_profile, email
        com.facebook.login.LoginManager.getInstance().logInWithReadPermissions(AppActivity._activity, Arrays.asList("public_profile", "email"));
        Log.d("Cooking Hit", "-----java-----facebookLogin----------");
    }
    
    /**
     * Returns true only when a valid token existed and was logged out.
     */
    public static boolean FacebookLogout()
    {
    	if(isFacebookLoggedin())
    	{
    		com.facebook.login.LoginManager.getInstance().logOut(); 
    		return true;
    	}
    	return false;
    }
    
    /**
     * The boolean only says a Firebase sign-in was started; its outcome arrives later through
     * firebaseLoginCallback.
     */
    public static boolean CheckFirebaseLogin()
    {
    	if(isFacebookLoggedin() == true)
    	{
    		FirebaseLogin(false);
    		return true;
    	}
    	return false;
    }
    
    /**
     * Visitors go through the link path so their anonymous Firebase account takes the Facebook
     * credential; others sign in directly.
     */
    public static void FirebaseLogin(boolean is_visitor)
    {
    	Log.d("Cooking Hit", "-----java-----FirebaseLogin---------is_visitor-" + is_visitor);
    	if(is_visitor == true)
    	{
    		FIRAuthLinkLogin();
    	}
    	else
    	{
    		FIRAuthLogin();
    	}
    }
    
    /**
     * Needs a current Facebook access token. When a Firebase user exists, the credential is linked
     * to it. If there is no such user, or the link fails, or it yields no usable uid, the flow
     * falls back to FIRAuthLogin.
     */
    public static void FIRAuthLinkLogin()
    {
    	AuthCredential credential = FacebookAuthProvider.getCredential(AccessToken.getCurrentAccessToken().getToken());
    	if(credential!=null)
    	{	
    		if(IsFirbaseLoggedin() == true)
    		{
    			final FirebaseAuth mAuth = FirebaseAuth.getInstance();
    			mAuth.getCurrentUser().linkWithCredential(credential)
    			.addOnCompleteListener(AppActivity._activity, new OnCompleteListener<AuthResult>() 
    			{
    				@Override
    				public void onComplete(@NonNull Task<AuthResult> task) 
    				{
    					if (task.isSuccessful()) 
    					{
	    					// Sign in success, update UI with the signed-in user's information
	    					FirebaseUser user = mAuth.getCurrentUser();
	    					if (user != null) 
	    					{
	    						String uid = user.getUid();
		    					if(uid!=null && uid.equals("")==false)
		    					{
			    					String name = user.getDisplayName();
			    					Uri photo_url = user.getPhotoUrl();
			    					Log.d("Cooking Hit", "-----java-----FIRAuthLinkLogin-----success-----uid:" + uid + ",name:" + name);
			    					FIRAuthLoginComplete(uid, name, photo_url);
			    					return;
		    					}
	    					}
	    					FIRAuthLogin();
    					} 
    					else 
    					{
	    					Log.d("Cooking Hit", "-----java-----FIRAuthLinkLogin-----failure-----" + task.getException());
	    					FIRAuthLogin();
    					}
                    }
                });
	    	}
    		else
    		{
    			FIRAuthLogin();
    		}
       }
    }
    
    /**
     * Signs in with the current Facebook token. Success with a non-empty uid goes to
     * FIRAuthLoginComplete; any other completed result sends three empty strings to native code. A
     * null credential reports nothing.
     */
    public static void FIRAuthLogin()
    {
    	AuthCredential credential = FacebookAuthProvider.getCredential(AccessToken.getCurrentAccessToken().getToken());
    	if(credential!=null)
    	{
    		// The completion listener is attached with AppActivity._activity, so it is scoped to
    		// that activity.
    		final FirebaseAuth mAuth = FirebaseAuth.getInstance();
            mAuth.signInWithCredential(credential)
                    .addOnCompleteListener(AppActivity._activity, new OnCompleteListener<AuthResult>() 
                    {
                            @Override
                            public void onComplete(@NonNull Task<AuthResult> task) 
                            {
                                if (task.isSuccessful()) 
                                {
                                                // Sign in success, update UI with the signed-in user's information
                                	FirebaseUser user = mAuth.getCurrentUser();
                                	if (user != null) 
                                	{
                                		String uid = user.getUid();
		    	    					if(uid!=null && uid.equals("")==false)
		    	    					{
			    		                        String name = user.getDisplayName();
			    		                        Uri photo_url = user.getPhotoUrl();
			    		                        Log.d("Cooking Hit", "-----java-----FIRAuthLogin-----success-----uid:" + uid + ",name:" + name);
			    		                        FIRAuthLoginComplete(uid, name, photo_url);
		    	    					}
		    	    					else
		    	    					{
		    	    						firebaseLoginCallback("", "", "");
		    	    					}
                                	}
                                	else
	                                {
	                                	firebaseLoginCallback("", "", "");
	                                }
                                }
                                else 
                                {
                                	Log.d("Cooking Hit", "-----java-----FirebaseLogin-----failure-----" + task.getException());
                                	firebaseLoginCallback("", "", "");
                                }
                         }
                });
    	}
    }
	
    /**
     * Native code receives only the URI path of the photo, or "" when there is none.
     */
    public static void FIRAuthLoginComplete(String uid, String name, Uri photo)
    {
    	Log.d("Cooking Hit", "-----java-----FirebaseLogin-----success-----uid:" + uid + ",name:" + name + ",photo" + photo);
		if(photo!=null)
		{
			firebaseLoginCallback(uid, name, photo.getPath());
		}
		else
		{
			firebaseLoginCallback(uid, name, "");
		}
		
		// The Crashlytics identifier is the uid alone, or the uid with the database group
		// appended, e.g. uid "u1" and group "g1" give "u1 - g1".
		if(DatabaseManager.database_group_.contentEquals(""))
		{
			Crashlytics.setUserIdentifier(uid);
		}
		else
		{
			Crashlytics.setUserIdentifier(uid + " - " + DatabaseManager.database_group_);
		}
		
		//update head photo of user
		String usr_photo_path = getUsrPhotoPathCallback();
		// The photo is fetched only when native code returns a non-empty destination path. The
		// request uses the full photo URI with "?type=large" appended, not just its path.
		if(!"".equals(usr_photo_path) && photo!=null && !"".equals(photo.getPath()))
		{
			Common.loadImg(usr_photo_path, photo + "?type=large");
		}
    }
    
    public static boolean FirebaseLogout()
    {
    	FirebaseAuth.getInstance().signOut();
    	return true;
    }
    
    /**
     * Signs in anonymously. On success with a non-empty uid, native code gets the uid and the
     * isAnonymous flag; every other outcome sends "" and false.
     */
    public static void VisitorLogin()
	{
		final FirebaseAuth mAuth = FirebaseAuth.getInstance();
		mAuth.signInAnonymously()
        .addOnCompleteListener(AppActivity._activity, new OnCompleteListener<AuthResult>() 
        {
        	@Override
        	public void onComplete(@NonNull Task<AuthResult> task) 
        	{
        		if (task.isSuccessful()) 
        		{
	                // Sign in success, update UI with the signed-in user's information
	                FirebaseUser user = mAuth.getCurrentUser();
	                if (user != null) 
	                {
	                	String uid = user.getUid();
	                    if(uid!=null && uid.equals("")==false)
	                    {
	                    	boolean isAnonymous = user.isAnonymous();
	                    	Log.d("Cooking Hit", "-----java-----VisitorLogin-----success-----uid:" + uid);
	                    	firebaseVisitorLoginCallback(uid, isAnonymous);
	                    	Crashlytics.setUserIdentifier(uid);
	                    	return;
	                    }
	                }
                    firebaseVisitorLoginCallback("", false);
                }
                else 
                {
                    Log.d("Cooking Hit", "-----java-----VisitorLogin-----failure-----" + task.getException());
                    firebaseVisitorLoginCallback("", false);
                }
            }
        });
	}
    
}
