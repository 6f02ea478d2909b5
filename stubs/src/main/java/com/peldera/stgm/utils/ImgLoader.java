/*
 * Stand-in for the ad SDK's image cache (no ad server is reachable here): it keeps the URLs it
 * was asked to cache.
 */
package com.peldera.stgm.utils;

import java.util.ArrayList;
import java.util.List;

public class ImgLoader {
    public static final List<String> cached = new ArrayList<String>();

    public void cacheImg(String url) {
        cached.add(url);
    }
}
