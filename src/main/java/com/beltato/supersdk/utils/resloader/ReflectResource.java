package com.beltato.supersdk.utils.resloader;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Looks the SDK's layouts, views, strings and drawables up by name (the code uses no R class).
 * While sourceDebug is true (the default: the SDK runs from source inside the host app) they are the
 * host app's own resources. KPSuperSDKManager.initResourceApk turns it off and points this at the
 * resource APK (kpResDexpath, package kpResPackageName), which is then loaded through its own
 * AssetManager.
 */
public class ReflectResource {

	private static ReflectResource instance;
	private static String kpResDexpath;
	private static String kpResPackageName;
	private static boolean sourceDebug = true;

	private Context mContext;
	/** The resource APK's resources, and the path they were loaded from. */
	private Resources apkResources;
	private String apkPath;

	/**
	 * One shared instance; each call hands it the caller's context, which layouts are inflated in.
	 */
	public static ReflectResource getInstance(Context context) {
		if (instance == null) {
			instance = new ReflectResource();
		}
		instance.mContext = context;
		return instance;
	}

	public static boolean isSourceDebug() {
		return sourceDebug;
	}

	public static void setSourceDebug(boolean debug) {
		sourceDebug = debug;
	}

	public static void setKpResDexpath(String path) {
		kpResDexpath = path;
	}

	public static void setKpResPackageName(String packageName) {
		kpResPackageName = packageName;
	}

	/**
	 * Inflates the named layout. From the APK it is inflated in a context whose resources and assets
	 * are the APK's, so the layout's own @string and @drawable references resolve there.
	 */
	public View getLayoutView(String name) {
		final Resources res = getResources();
		Context context = sourceDebug ? mContext : new ContextThemeWrapper(mContext, 0) {
			@Override
			public Resources getResources() {
				return res;
			}

			@Override
			public AssetManager getAssets() {
				return res.getAssets();
			}
		};
		return LayoutInflater.from(mContext).cloneInContext(context).inflate(getId(name, "layout"), null);
	}

	/** The view with the named id inside view (a layout from getLayoutView), or null. */
	public View getWidgetView(View view, String name) {
		return view.findViewById(getId(name, "id"));
	}

	public Drawable getDrawable(String name) {
		return getResources().getDrawable(getId(name, "drawable"));
	}

	public String getString(String name) {
		return getResources().getString(getId(name, "string"));
	}

	private int getId(String name, String type) {
		return getResources().getIdentifier(name, type, sourceDebug ? mContext.getPackageName() : kpResPackageName);
	}

	/** The host's resources while sourceDebug, else the APK's, loaded again when the path changes. */
	private Resources getResources() {
		if (sourceDebug) {
			return mContext.getResources();
		}
		if (!kpResDexpath.equals(apkPath)) {
			try {
				AssetManager assets = AssetManager.class.newInstance();
				AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, kpResDexpath);
				Resources host = mContext.getResources();
				apkResources = new Resources(assets, host.getDisplayMetrics(), host.getConfiguration());
				apkPath = kpResDexpath;
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		return apkResources;
	}
}
