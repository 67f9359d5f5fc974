/*
 * Game-level operations beside login: exit with a callback, release, read the game, user and
 * session ids, plus the inherited activity callbacks.
 */
package com.beltato.supersdk.face;

import com.beltato.supersdk.callback.KPActivityListener;
import com.beltato.supersdk.callback.KPExitCallBack;

public interface IOther extends KPActivityListener {
	void exitGame(KPExitCallBack callBack);

	void release();

	String getGameId();

	String getUserId();

	String getSessionId();
}
