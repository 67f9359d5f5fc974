/*
 * Extends the map-based config with a typed SDKConfigInfo, rebuilt from the map whenever a whole
 * map arrives through the constructor or setConfigs. Entries changed later through put or remove
 * leave configObject as it was.
 */
package com.beltato.supersdk.model;

import java.util.HashMap;
import java.util.Map;

public class SDKConfigObject extends SDKConfigData
{
	private SDKConfigInfo configObject = new SDKConfigInfo();

	public SDKConfigObject()
	{
	}

	public SDKConfigObject(Map<String, String> configs)
	{
		super(configs);
		// Must run after super copies the entries, because it reads them back with getString.
		hashMapConverObject();
	}

	@Override
	public void setConfigs(HashMap<String, String> configs)
	{
		super.setConfigs(configs);
		hashMapConverObject();
	}

	private void hashMapConverObject()
	{
		if (configs != null)
		{
			configObject.setAppId(getString("AppId"));
			configObject.setAppKey(getString("AppKey"));
			configObject.setAppVersion(getString("AppVersion"));
			configObject.setChannelKey(getString("ChannelKey"));
			configObject.setFullScreen(Boolean.parseBoolean(getString("fullScreen")));
			configObject.setGameId(getString("GameId"));
			configObject.setKP_Channel(getString("KP_Channel"));
			configObject.setGameName(getString("gameName"));
			configObject.setParam(getString("param"));
			configObject.setSecretKey(getString("SecretKey"));
			// screenType must be present and numeric, or getInt throws and construction fails; the
			// boolean keys default to false when absent, since Boolean.parseBoolean(null) is
			// false.
			configObject.setScreenType(getInt("screenType"));
			configObject.setSwitchAccount(Boolean.parseBoolean(getString("swithAccount")));
		}
	}

	public SDKConfigInfo getConfigObject()
	{
		return configObject;
	}

	public void setConfigObject(SDKConfigInfo configObject)
	{
		this.configObject = configObject;
	}

}
