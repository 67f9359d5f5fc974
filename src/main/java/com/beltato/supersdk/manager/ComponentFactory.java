/*
 * Reads the plugin config asset in init, storing each entry's class name either in a
 * one-class-per-type map or in a per-type list. createComponent and createPlugins then build
 * objects from those names through their public no-argument constructors. Both create methods see
 * only what init stored, so before init runs they return null for every type. init and
 * loadGameConfig open their assets through KPSuperSDKManager's context, which must already be set.
 * loadGameConfig decodes the game config asset into a new SDKConfigObject and keeps no state here.
 */
package com.beltato.supersdk.manager;

import android.util.Log;

import com.beltato.supersdk.model.PlugnConfig;
import com.beltato.supersdk.model.SDKConfigObject;
import com.beltato.supersdk.utils.DesUtil;
import com.beltato.supersdk.utils.JSONHelper;
import com.beltato.supersdk.utils.LogUtil;
import com.beltato.supersdk.utils.ToastUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * Maps types from assets/beltato_plugin_config.json to class names and builds instances by
 * reflection. Types starting with "plugin" may list several classes, and any other type maps to
 * exactly one.
 */
public final class ComponentFactory {

	/**
	 * Maps each type to one class name; a later entry with the same type replaces the earlier one.
	 */
	private Map<String, String> componentClasses;
	/**
	 * Maps each type to class names in file order; repeated names are kept, so the same plugin
	 * class is built once per occurrence.
	 */
	private Map<String, List<String>> pluginClasses;

	private static ComponentFactory instance = null;

	private ComponentFactory() {
		componentClasses = new HashMap<String, String>();
		pluginClasses = new HashMap<String, List<String>>();
	}

	public static ComponentFactory getInstance() {
		if (instance == null) {
			instance = new ComponentFactory();
		}
		return instance;
	}

	/**
	 * The whole asset is parsed into PlugnConfig entries before any map is written, so a parse
	 * failure leaves both maps as they were. JSON and IO failures show a toast when a context
	 * exists and are logged.
	 */
	public final void init() {
		try {
			String json;
			InputStream is = KPSuperSDKManager.getInstance().getContext().getAssets().open("beltato_plugin_config.json");
			int size = is.available();
			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();
			json = new String(buffer, "UTF-8");

			ArrayList<PlugnConfig> plugnConfigs = (ArrayList<PlugnConfig>) JSONHelper.parseCollection(json, ArrayList.class, PlugnConfig.class);
			if (!plugnConfigs.isEmpty()) {
				for (int i = 0; i < plugnConfigs.size(); i++) {
					PlugnConfig plugnConfig = plugnConfigs.get(i);
					// A null type takes this branch too, and concatenating it with "" stores it
					// under the literal key "null", so createComponent("null") finds it.
					if (plugnConfig.getType() == null || !plugnConfig.getType().startsWith("plugin")) {
						componentClasses.put(plugnConfig.getType() + "", plugnConfig.getPlugnName());
					} else {
						// A list is created for the first name of a type; for later names put just
						// stores the same list again.
						List<String> clazzes = pluginClasses.get(plugnConfig.getType());
						if (clazzes == null) {
							clazzes = new LinkedList<String>();
						}
						clazzes.add(plugnConfig.getPlugnName());
						pluginClasses.put(plugnConfig.getType() + "", clazzes);
					}
				}
			}
		} catch (JSONException e) {
			if (KPSuperSDKManager.getInstance().getContext() != null)
				ToastUtil.showToast("assets/beltato_plugin_config.json 文件内容格式不正确，请检查后重试", KPSuperSDKManager.getInstance().getContext());
			LogUtil.e("ComponentFactory.loadComponentInfo: beltato_plugin_config.json 文件内容格式不正确:   " + e.getMessage());
		} catch (IOException e) {
			if (KPSuperSDKManager.getInstance().getContext() != null)
				ToastUtil.showToast("找不到 assets/beltato_plugin_config.json,请检查后重试", KPSuperSDKManager.getInstance().getContext());
			LogUtil.e("ComponentFactory.loadComponentInfo: 找不到指定的文件kaopu_plugin_config.json:   " + e.getMessage());
		} catch (Exception e) {
			LogUtil.e("ComponentFactory.loadComponentInfo: " + e.getMessage());
		}
	}

	/**
	 * Static, so it needs no instance and never touches the two maps. The asset text goes through
	 * DesUtil.decode before parsing. On any failure the SDKConfigObject built above is still
	 * returned, just without configs set, so callers never receive null.
	 */
	public static SDKConfigObject loadGameConfig() {
		HashMap<String, String> object = new HashMap<String, String>();
		SDKConfigObject sdkConfigObject = new SDKConfigObject();
		try {
			String json;
			InputStream is = KPSuperSDKManager.getInstance().getContext().getAssets().open("beltato_game_config.json");
			int size = is.available();
			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();
			json = new String(buffer, "UTF-8");
			json = DesUtil.decode(json);
			// 配置中含有密钥，只记录长度和键名
			LogUtil.d("", "配置文件读取: " + (json == null ? 0 : json.length()));
			object = JSONHelper.parseObject(json, HashMap.class);
			sdkConfigObject.setConfigs(object);
			LogUtil.d("", "配置文件读取结果:" + (object == null ? null : object.keySet()));
		} catch (JSONException e) {
			if (KPSuperSDKManager.getInstance().getContext() != null)
				ToastUtil.showToast("assets/beltato_game_config.json 文件内容格式不正确，请检查后重试", KPSuperSDKManager.getInstance().getContext());
			LogUtil.e("ComponentFactory.getSDKConfigData: beltato_game_config.json 文件内容格式不正确:   " + e.getMessage());
		} catch (IOException e) {
			if (KPSuperSDKManager.getInstance().getContext() != null)
				ToastUtil.showToast("找不到 assets/beltato_game_config.json,请检查后重试", KPSuperSDKManager.getInstance().getContext());
			LogUtil.e("ComponentFactory.getSDKConfigData: 找不到指定的文件kaopu_game_config.json:   " + e.getMessage());
		} catch (Exception e) {
			if (KPSuperSDKManager.getInstance().getContext() != null)
				ToastUtil.showToast("assets/beltato_game_config.json 内容格式错误", KPSuperSDKManager.getInstance().getContext());
			LogUtil.e("assets/beltato_game_config.json 内容格式错误:   " + e.getMessage());
		}
		return sdkConfigObject;
	}

	/**
	 * Returns null in three cases: the type was never stored, the class cannot be loaded, or
	 * Class.newInstance fails with InstantiationException or IllegalAccessException. Exceptions
	 * thrown by the constructor itself propagate to the caller.
	 */
	public final Object createComponent(String type) {
		if (!componentClasses.containsKey(type)) {
			return null;
		}
		String className = componentClasses.get(type);
		Class<?> clazz;
		try {
			clazz = Class.forName(className);
		} catch (ClassNotFoundException e) {
			LogUtil.e("ComponentFactory.initComponent: 找不到指定的[" + className + "]" + e.getMessage());
			return null;
		}
		try {
			return clazz.newInstance();
		} catch (InstantiationException e) {
			LogUtil.e("ComponentFactory.initComponent: " + e.getMessage());
		} catch (IllegalAccessException e) {
			LogUtil.e("ComponentFactory.initComponent: " + e.getMessage());
		}
		return null;
	}

	/**
	 * A known type always yields a list, even when every class fails. So null means only "type
	 * unknown", and an empty list means every class failed.
	 */
	public final <T> List<T> createPlugins(String type) {
		if (!pluginClasses.containsKey(type)) {
			return null;
		}
		List<String> classNames = pluginClasses.get(type);
		List<T> list = new LinkedList<T>();

		for (String className : classNames) {
			try {
				Class<?> clazz = Class.forName(className);
				// The cast to T is unchecked and erased at runtime, so an object of the wrong type
				// is still added and fails with ClassCastException only where the caller uses it
				// as T.
				list.add((T) clazz.newInstance());
			} catch (Exception e) {
				Log.e("beltato_error", "初始化插件[" + className + "]失败: " + e);
				LogUtil.e("ComponentFactory初始化插件[" + className + "]失败: " + e.getMessage());
			}
		}
		return list;
	}

}
