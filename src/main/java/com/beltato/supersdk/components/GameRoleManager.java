/*
 * Reports a player's game role to the channel implementation from init() and, on some paths, to
 * the SDK's own servers. The UpLoadData overload passes the data to the implementation first and
 * then uploads it through RoleDataUploader only for a game-start event that UploadCacheUtils does
 * not flag. The field-based overload gives the role straight to the implementation on the beltato
 * channel; elsewhere it stores a callback in CallbackManager, sends the role through
 * RoleInfoCollector, and the implementation gets the role only when that callback reports success.
 */
package com.beltato.supersdk.components;

import android.content.Context;

import com.beltato.supersdk.api.KPSuperConstants;
import com.beltato.supersdk.api.KPSuperSDK;
import com.beltato.supersdk.callback.KPUserGameRoleCallBack;
import com.beltato.supersdk.face.IGetInfo;
import com.beltato.supersdk.manager.CallbackManager;
import com.beltato.supersdk.manager.ComponentFactory;
import com.beltato.supersdk.manager.StartupHelper;
import com.beltato.supersdk.model.UpLoadData;
import com.beltato.supersdk.model.UpLoadType;
import com.beltato.supersdk.request.RoleDataUploader;
import com.beltato.supersdk.request.RoleInfoCollector;
import com.beltato.supersdk.utils.CheckSDKUtils;
import com.beltato.supersdk.utils.LogUtil;
import com.beltato.supersdk.utils.UploadCacheUtils;

public final class GameRoleManager {
    private static GameRoleManager instance;
    private IGetInfo getInfoImpl;

    public static GameRoleManager getInstance() {
        if (instance == null) {
            instance = new GameRoleManager();
        }
        return instance;
    }

    public final void init() {
        getInfoImpl = (IGetInfo) ComponentFactory.getInstance().createComponent(KPSuperConstants.TYPE_GET_INFO);
    }

    public final void setUserGameRole(Context context, UpLoadData upLoadData, int methodNum) {
        // A null upLoadData is dropped, as is every call before init().
        if (getInfoImpl == null || upLoadData == null) {
            return;
        }
        CheckSDKUtils.setSuperCheckEnable("kpsuper_setUserGameRole");

        getInfoImpl.setUserGameRole(context, upLoadData, methodNum);

        // Example: methodNum START_GAME with isUpdata reporting false uploads; any other method
        // number, or isUpdata true, only logs.
        if (methodNum == UpLoadType.START_GAME && !UploadCacheUtils.getInstance(context).isUpdata(upLoadData)) {
            StartupHelper.getInstance();
            RoleDataUploader roleDataUploader = new RoleDataUploader(context);
            roleDataUploader.uploadRoleData(upLoadData);
        } else {
            LogUtil.i("数据不需在Nimbus服务器进行上传操作");
        }
    }

    public final void setUserGameRole(final Context context, final String roleID, final String roleName,
                                      final String serverID, final int level) {

        if (getInfoImpl == null) {
            return;
        }
        CheckSDKUtils.setSuperCheckEnable("kpsuper_setUserGameRole");
        String channel = KPSuperSDK.getDeepChannel();
        // On the beltato channel the role goes straight to the component. Other channels send the
        // role info first.
        if (channel.equals("beltato")) {
            getInfoImpl.setUserGameRole(context, roleID, roleName, serverID, level);
            return;
        }

        // The role fields are captured by the callback, so the same values reach the
        // implementation after the server step.
        KPUserGameRoleCallBack callBack = new KPUserGameRoleCallBack() {
            @Override
            public void onGameRoleSuccess() {
                getInfoImpl.setUserGameRole(context, roleID, roleName, serverID, level);
            }

            // On failure the implementation never receives the role.
            @Override
            public void onGameRoleFailed() {
            }
        };
        CallbackManager.getInstance().setUserGameRoleCallBack(callBack);
        StartupHelper.getInstance();
        RoleInfoCollector collector = new RoleInfoCollector(context);
        collector.sendRoleInfo(roleID, roleName, serverID, level);

    }
}
