/*
 * Lazily creates one shared ApiManager on the first getInstance call, then returns it.
 */
package com.beltato.supersdk.manager;

public final class ApiManager {

	private static ApiManager instance;

	public static ApiManager getInstance() {
		if (ApiManager.instance == null) {
			ApiManager.instance = new ApiManager();
		}
		return ApiManager.instance;
	}

}
