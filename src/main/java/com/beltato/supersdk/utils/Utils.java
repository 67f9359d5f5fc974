/*
 * Static helpers: Android version checks against Build.VERSION.SDK_INT, URL-encoding of text,
 * formatting a Double without a needless fraction, and a check for a running process by name.
 */
package com.beltato.supersdk.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class Utils {
	/**
	 * 判断版本
	 * @return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO
	 */
    public static boolean hasFroyo() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
    }
/**
 * 判断版本
 * @return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
 */
    public static boolean hasJellyBean() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    public static boolean hasHoneycomb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }
	public static String getUTF8XMLString(String text) {
        // A StringBuffer Object
        StringBuffer sb = new StringBuffer();
        // Appending null stores the text "null", so a null argument is encoded as that word.
        sb.append(text);
        // Stays "" if encoding throws, so callers get an empty string rather than an exception.
        String encoded = "";
        try {
            // Decodes the UTF-8 bytes with the platform default charset, UTF-8 on Android, so the
            // text comes back unchanged.
            String textUTF8 = new String(sb.toString().getBytes("UTF-8"));
            encoded = URLEncoder.encode(textUTF8, "UTF-8");
            // URLEncoder turns a space into "+", and this line swaps it for "%20"; "a b" becomes
            // "a%20b".
            encoded = encoded.replaceAll("\\+", "%20");
        } catch (UnsupportedEncodingException e) {
        	LogUtil.e("Utils.getUTF8XMLString" + e.getMessage());
        } catch (Exception e) {
            LogUtil.e("Utils.getUTF8XMLString" + e.getMessage());
            
        }
        
        // return to String Formed
        return encoded;
    }
    
    public static String double2int(Double d){
		// 3.0 gives "3" and 3.5 gives "3.5". 1e10 is past int range, so intValue caps at
		// 2147483647, the values differ, and "1.0E10" is returned.
		if(d.intValue()==d)
			return d.intValue()+"";
		else 
			return d+"";
	}
    
    public static boolean isRunning(Context mContext,String packageName)
	{

	    ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
	    List<ActivityManager.RunningAppProcessInfo> rapis = am.getRunningAppProcesses();
	    for(ActivityManager.RunningAppProcessInfo rapi : rapis)
	    {
	        // Process names are matched exactly, so a package's extra processes such as
	        // "pkg:remote" do not count.
	        if(rapi.processName.equals(packageName))
	        {
	            return true;
	        }
	    }
	        return false;
	    }
}
