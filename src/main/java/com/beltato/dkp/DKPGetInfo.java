package com.beltato.dkp;

import android.content.Context;

import com.beltato.supersdk.face.IGetInfo;
import com.beltato.supersdk.model.UpLoadData;

/**
 * Component "4": hands the game role to the pay SDK through DKPSDK. Every event type passes the
 * role on.
 */
public class DKPGetInfo implements IGetInfo {
    @Override
    public void setUserGameRole(Context context, UpLoadData upLoadData, int methodNum) {
        DKPSDK.getInstance().setUserGameRole(context, upLoadData.getRoleId(), upLoadData.getRoleName(),
                upLoadData.getServerName(), upLoadData.getRoleLevel());
    }

    @Override
    public void setUserGameRole(Context context, String roleID, String roleName, String serverID, int level) {
        DKPSDK.getInstance().setUserGameRole(context, roleID, roleName, serverID, level);
    }
}
