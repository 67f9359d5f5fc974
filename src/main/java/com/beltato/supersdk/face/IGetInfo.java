/*
 * Contract for handing the game role to a component, as UpLoadData or as separate fields.
 */
package com.beltato.supersdk.face;

import android.content.Context;

import com.beltato.supersdk.model.UpLoadData;

public interface IGetInfo {
	void setUserGameRole(Context context, UpLoadData upLoadData, int methodNum);

	void setUserGameRole(Context context, String roleID, String roleName, String serverID, int level);
}
