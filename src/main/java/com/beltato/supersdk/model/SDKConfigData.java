/*
 * Wraps a string-to-string map of SDK settings with lookups that return null for absent keys, plus
 * an integer parse. Subclasses read the protected configs map directly.
 */
package com.beltato.supersdk.model;

import java.util.HashMap;
import java.util.Map;

/**
 * 配置文件基类
 * 
 */
public class SDKConfigData
{
	protected HashMap<String, String> configs = new HashMap<String, String>();

	public SDKConfigData()
	{
	};

	/**
	 * Copies each entry through put, so the given map is not shared; a null map leaves the store
	 * empty.
	 */
	public SDKConfigData(Map<String, String> configs)
	{
		this();
		if (configs != null)
		{
			for (String key : configs.keySet())
			{
				this.put(key, configs.get(key));
			}
		}
	}

	/**
	 * Stores the given map itself and replaces the current one, so later changes to that map show
	 * through.
	 */
	public void setConfigs(HashMap<String, String> configs)
	{
		this.configs = configs;
	}

	public HashMap<String, String> getConfigs()
	{
		return configs;
	}

	public boolean contains(String key)
	{
		return configs.containsKey(key);
	}

	public void put(String key, String value)
	{
		configs.put(key, value);
	}

	public void remove(String key)
	{
		configs.remove(key);
	}

	public String getString(String key)
	{
		if (configs.containsKey(key))
		{
			return configs.get(key);
		}
		return null;
	}

	/**
	 * A missing key passes null to Integer.parseInt, which throws NumberFormatException.
	 */
	public Integer getInt(String key)
	{
		return Integer.parseInt(getString(key));
	}

	@Override
	public String toString()
	{
		StringBuilder ret = new StringBuilder();
		// Writes one key=value line per entry, in HashMap order, which is not defined.
		for (String key : configs.keySet())
		{
			ret.append(key).append('=').append(configs.get(key))
					.append('\n');
		}
		return ret.toString();
	}
}
