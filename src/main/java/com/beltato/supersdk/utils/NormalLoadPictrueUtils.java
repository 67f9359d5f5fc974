package com.beltato.supersdk.utils;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Loads a picture by URL into a view through the ImageLoader set up by KPSuperSDKManager, kept in the
 * memory and disk caches.
 */
public class NormalLoadPictrueUtils {
    private final DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();

    public void getPicture(String url, ImageView imageView) {
        ImageLoader.getInstance().displayImage(url, imageView, options);
    }
}
