/*
 * Shows and closes the channel's floating view through the implementation that init() gets from
 * ComponentFactory; both calls do nothing before init().
 */
package com.beltato.supersdk.components;

import android.content.Context;

import com.beltato.supersdk.api.KPSuperConstants;
import com.beltato.supersdk.face.IFloatView;
import com.beltato.supersdk.manager.ComponentFactory;
import com.beltato.supersdk.utils.CheckSDKUtils;

public final class FloatViewComponent {
    private static FloatViewComponent instance;
    private IFloatView floatViewImpl;

    public static FloatViewComponent getInstance() {
        if (instance == null) {
            instance = new FloatViewComponent();
        }
        return instance;
    }

    public final void init() {
        floatViewImpl = (IFloatView) ComponentFactory.getInstance().createComponent(KPSuperConstants.TYPE_FLOATVIEW);
    }

    /**
     * Unlike closeFloatView, showing records no SDK check flag.
     */
    public final void showFloatView(Context context) {
        if (floatViewImpl == null) {
            return;
        }
        floatViewImpl.showFloatView(context);
    }

    /**
     * Records the kpsuper_closeFloatView check key before closing.
     */
    public final void closeFloatView(Context context) {
        if (floatViewImpl == null) {
            return;
        }
        CheckSDKUtils.setSuperCheckEnable("kpsuper_closeFloatView");
        floatViewImpl.closeFloatView(context);
    }
}
