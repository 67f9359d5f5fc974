/*
 * Process-wide registry that holds at most one listener of each of five kinds: login, auth,
 * create-order, user game role and get-check-url. Each setter replaces the stored listener, and
 * each getter returns the latest one or null if none was set. reset clears all five at once.
 */
package com.beltato.supersdk.manager;

import com.beltato.supersdk.callback.KPAuthCallBack;
import com.beltato.supersdk.callback.KPCreateOrderCallBack;
import com.beltato.supersdk.callback.KPGetCheckUrlCallBack;
import com.beltato.supersdk.callback.KPLoginCallBack;
import com.beltato.supersdk.callback.KPUserGameRoleCallBack;

public final class CallbackManager {

	private static CallbackManager instance;

	/**
	 * The object is created on the first call and the same one is returned afterwards, so every
	 * caller reads and writes the same five slots.
	 */
	public static CallbackManager getInstance() {

		if (CallbackManager.instance == null) {
			CallbackManager.instance = new CallbackManager();
		}
		return CallbackManager.instance;
	}

	/**
	 * The private constructor leaves getInstance as the only way to obtain the registry.
	 */
	private CallbackManager() {
	}

	private KPLoginCallBack loginCallBack;
	private KPAuthCallBack authCallBack;

	private KPCreateOrderCallBack createOrderCallBack;

	private KPUserGameRoleCallBack userGameRoleCallBack;
	private KPGetCheckUrlCallBack getCheckUrlCallBack;

	public final KPLoginCallBack getLoginCallBack() {
		return loginCallBack;
	}

	public final void setLoginCallBack(KPLoginCallBack loginCallBack) {
		this.loginCallBack = loginCallBack;
	}

	public final KPAuthCallBack getAuthCallBack() {
		return authCallBack;
	}

	public final void setAuthCallBack(KPAuthCallBack authCallBack) {
		this.authCallBack = authCallBack;
	}

	public final KPUserGameRoleCallBack getUserGameRoleCallBack() {
		return userGameRoleCallBack;
	}

	public final void setUserGameRoleCallBack(KPUserGameRoleCallBack userGameRoleCallBack) {
		this.userGameRoleCallBack = userGameRoleCallBack;
	}

	public final KPCreateOrderCallBack getCreateOrderCallBack() {
		return createOrderCallBack;
	}

	public final void setCreateOrderCallBack(KPCreateOrderCallBack createOrderCallBack) {
		this.createOrderCallBack = createOrderCallBack;
	}

	public final KPGetCheckUrlCallBack getGetCheckUrlCallBack() {
		return getCheckUrlCallBack;
	}

	public final void setGetCheckUrlCallBack(KPGetCheckUrlCallBack getCheckUrlCallBack) {
		this.getCheckUrlCallBack = getCheckUrlCallBack;
	}

	/**
	 * After this, every getter returns null until its setter is called again, so callers must
	 * check for null before invoking a listener.
	 */
	public final void reset() {
		this.loginCallBack = null;
		this.createOrderCallBack = null;
		this.authCallBack = null;
		this.userGameRoleCallBack = null;
		this.getCheckUrlCallBack = null;
	}

}
