/*
 * Robolectric tests that open each SDK screen on a plain Activity. They check that the named
 * widgets resolve through ReflectResource and carry the expected texts, and they walk the pay,
 * update and customer service flows by clicking buttons and reading whichever fragment is on top.
 * The helpers share the activity field, so each test sets it and calls initResourceApk before
 * using text() or top(). dropDialogs clears the DialogManager singleton by reflection at the start
 * and end of the first test. The last test checks that the resource APK is copied into the files
 * dir and copied again only once its MD5 stops matching KPRES.ini.
 */
package com.beltato.supersdk.dialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.beltato.supersdk.activity.CustomerServiceActivity;
import com.beltato.supersdk.api.KPSuperConstants;
import com.beltato.supersdk.api.KPSuperSDK;
import com.beltato.supersdk.download.DownloadInfo;
import com.beltato.supersdk.download.DownloadWorker;
import com.beltato.supersdk.manager.DialogManager;
import com.beltato.supersdk.manager.KPSuperSDKManager;
import com.beltato.supersdk.model.params.PayParams;
import com.beltato.supersdk.pay.PayWaysDialog;
import com.beltato.supersdk.utils.MD5Util;
import com.beltato.supersdk.utils.resloader.ReflectResource;
import com.cyjh.pay.model.UserInfo;
import com.cyjh.pay.util.UserUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Properties;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * Host for widget lookups and fragments: text() resolves views through ReflectResource for it
     * and top() reads its fragment manager, so it is reassigned when the service activity takes
     * over.
     */
    private Activity activity;

    /** Each named view is in root; returns the text of the first. */
    private String text(View root, String... ids) {
        // Each id is asserted with itself as the message, so a missing widget names itself in the
        // failure; only ids[0] is cast and read, so it must be a TextView.
        for (String id : ids) {
            assertNotNull(id, ReflectResource.getInstance(activity).getWidgetView(root, id));
        }
        return ((TextView) ReflectResource.getInstance(activity).getWidgetView(root, ids[0])).getText().toString();
    }

    private static View content(Dialog dialog) {
        // Plain dialogs are not fragments, so their inflated layout is reached through the
        // window's decor view instead of top().
        return dialog.getWindow().getDecorView();
    }

    /** Lets the fragments start and their fade-in (which attaches the listeners) end. */
    private Fragment top() {
        // idleFor advances the paused main looper's clock by one second and runs tasks posted with
        // a delay, such as the fade-in; a plain idle() would leave them queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        List<Fragment> shown = activity.getFragmentManager().getFragments();
        // The last added fragment is taken as the visible one; an empty list makes get(-1) throw
        // here.
        return shown.get(shown.size() - 1);
    }

    /** DialogManager keeps each dialog with the Activity it was built on: no test inherits another's. */
    private static void dropDialogs() throws Exception {
        // Nulling the private static field discards the manager and the dialogs it holds for
        // earlier activities.
        Field instance = DialogManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void everyScreenOpensWithItsViewsAndTexts() throws Exception {
        // Runs before any screen is opened so no dialog kept for an earlier activity is reused.
        dropDialogs();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        KPSuperSDKManager.getInstance().initResourceApk(activity);

        // The content is HTML: the bold tags must be rendered away, leaving only the plain text in
        // the content view.
        NotifyDialog notify = new NotifyDialog(activity).setShowContent("公告", "<b>停服维护</b>", true);
        notify.show();
        assertEquals("公告", text(content(notify), "kp_float_notify_title"));
        assertEquals("停服维护", text(content(notify), "kp_float_notify_content"));
        assertEquals("进入游戏", text(content(notify), "beltato_complete_go_game_bt"));

        View loading = content(DialogManager.getInstance().showCommonDialog(activity));
        // Only checks that the loading image has a drawable set; its animation is not checked.
        assertNotNull(((ImageView) ReflectResource.getInstance(activity).getWidgetView(loading, "beltato_loading_dialog_img")).getDrawable());

        // the pay configs answered "6" and "1": the first code is chosen
        PayParams params = new PayParams();
        // Amount 6 times proportion 10 gives the 60 in the item name, while the totals show the
        // amount itself as 6.00.
        params.setAmount(6);
        params.setProportion(10);
        params.setCurrencyname("元宝");
        // Shown as a fragment, so it is read through top() rather than content().
        new PayWaysDialog(activity, new String[]{"6", "1"}, params, null).customShow();
        View ways = top().getView();
        assertEquals("60元宝", text(ways, "kp_pay_name", "kp_ll_alipay", "kp_ll_bank"));
        assertEquals("6.00", text(ways, "kp_tv_real_count"));
        assertEquals("6.00", text(ways, "kp_tv_count"));
        assertEquals("支付宝", text(ways, "kp_rb_alipay"));
        // The preselected option is the bank one, and the pay page opened below carries paytype=6.
        assertTrue(((RadioButton) ReflectResource.getInstance(activity).getWidgetView(ways, "kp_rb_bank")).isChecked());
        // Back does not close the pay dialog; it puts a confirm dialog with quit and continue
        // buttons on top.
        ReflectResource.getInstance(activity).getWidgetView(ways, "kp_btn_back").performClick();
        View quick = top().getView();
        assertEquals("退出支付", text(quick, "kp_btn_quit"));
        assertEquals("继续支付", text(quick, "kp_btn_cancel"));
        // Continue closes the confirm dialog and leaves the pay dialog in place, so its pay button
        // is still read from the same ways view.
        ReflectResource.getInstance(activity).getWidgetView(quick, "kp_btn_cancel").performClick();
        assertEquals("立即支付", text(ways, "kp_btn_pay"));
        ReflectResource.getInstance(activity).getWidgetView(ways, "kp_btn_pay").performClick();
        View web = top().getView();
        // Only asserts that the title widget exists; its text is not checked.
        text(web, "beltato_my_voucher_title");
        WebView payPage = (WebView) ReflectResource.getInstance(activity).getWidgetView(web, "beltato_advert_wb");
        // The Robolectric WebView shadow records the requested URL instead of loading it.
        assertTrue(shadowOf(payPage).getLastLoadedUrl().contains("paytype=6"));

        // the version check found an update (UpdateChecker hands this info over)
        DownloadInfo info = new DownloadInfo();
        info.setGameName("SampleGame");
        info.setSaveDir(activity.getCacheDir() + "/");
        info.setSaveName("update.apk");
        info.setUrl("http://update.invalid/kp.apk");
        info.setIdentification(info.getUrl());
        info.setDownloadWorkerClassName(DownloadWorker.class);
        // The info is handed to the manager before the start dialog opens.
        DialogManager.getInstance().setDownloadInfo(info);
        DialogManager.getInstance().showStartDialog(activity);
        View start = top().getView();
        // the card keeps its 300dp width though it is inflated without a parent
        assertTrue(start.getWidth() >= 300 * activity.getResources().getDisplayMetrics().density);
        assertEquals("开始更新", text(start, "kp_up_step_one_tv", "kp_start_down_close_iv"));
        // the layout's text until the size query answers
        assertTrue(text(start, "app_info_text_tv").contains("准备"));
        // no Wi-Fi: the start button asks first
        ReflectResource.getInstance(activity).getWidgetView(start, "kp_up_step_one_tv").performClick();
        View wifi = top().getView();
        assertEquals("暂不下载", text(wifi, "kp_btn_download_cancel"));
        assertEquals("用流量下载", text(wifi, "kp_btn_download_ok"));
        ReflectResource.getInstance(activity).getWidgetView(wifi, "kp_btn_download_ok").performClick();
        View load = top().getView();
        // Only checks that the button text is non-empty, since it changes as the download
        // proceeds.
        assertFalse(text(load, "kp_download_info_tv", "kp_download_pb", "kp_stop_down_iv").isEmpty());
        // Stopping does not cancel the download; it opens the pause dialog with quit and continue
        // choices.
        ReflectResource.getInstance(activity).getWidgetView(load, "kp_stop_down_iv").performClick();
        View pause = top().getView();
        assertEquals("退出更新", text(pause, "kp_esc_updata_tv", "kp_close_updata_iv"));
        assertEquals("继续更新", text(pause, "kp_continue_updata_tv"));
        // The install dialog is opened directly here, without a finished download behind it.
        DialogManager.getInstance().showInstallDialog(activity);
        View install = top().getView();
        assertEquals("立即安装", text(install, "kp_up_step_install_tv", "kp_close_install_iv"));

        // openService starts the customer service page for the logged-in player
        UserUtil.setLoginResult(new UserInfo());
        assertTrue(KPSuperSDK.openService(activity, "1", "一区", "7", "勇者", ""));
        UserUtil.setLoginResult(null);
        // The intent openService started is taken from the shadow and used to build the real
        // CustomerServiceActivity with its extras.
        CustomerServiceActivity service = Robolectric.buildActivity(CustomerServiceActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        // text() resolves widgets for activity, so it must now point at the service page.
        activity = service;
        View page = service.findViewById(android.R.id.content);
        assertEquals("关闭客服", text(page, "kp_service_close_tv", "kp_web_view"));
        WebView csPage = (WebView) ReflectResource.getInstance(activity).getWidgetView(page, "kp_web_view");
        // The third openService argument ends up as the roleid parameter of the page URL.
        assertTrue(shadowOf(csPage).getLastLoadedUrl().contains("roleid=7"));
        // the page's script opens a picture the player picked
        service.OpenSizeImage("p1", "[\"p1\"]");
        // The preview is a plain Dialog, so Robolectric's latest-dialog record finds it.
        View preview = content(ShadowDialog.getLatestDialog());
        assertEquals("图片预览", text(preview, "kp_preview_title_tv", "kp_preview_back_tv", "kp_preview_iv"));
        assertEquals("删除", text(preview, "kp_preview_del_tv"));
        // Clears the manager again so the next test starts without these dialogs.
        dropDialogs();
    }

    @Test
    public void aShownDialogStaysWhenItsActivityIsRecreated() throws Exception {
        // The ActivityController is kept so the same activity can be recreated, as a configuration
        // change would do.
        ActivityController<Activity> game = Robolectric.buildActivity(Activity.class).setup();
        activity = game.get();
        KPSuperSDKManager.getInstance().initResourceApk(activity);
        PayParams params = new PayParams();
        params.setAmount(6);
        new PayWaysDialog(activity, new String[]{"1"}, params, null).customShow();
        // Lets the dialog fragment start and show before the recreate, so the fragment manager
        // saves it.
        top();
        // e.g. a rotation
        game.recreate();
        // recreate builds a new Activity instance, so the field is refreshed before top() reads
        // its fragment manager.
        activity = game.get();
        Fragment ways = top();
        assertTrue(((DialogFragment) ways).getDialog().isShowing());
        // The restored fragment still shows the amount 6 as 6.00.
        assertEquals("6.00", text(ways.getView(), "kp_tv_real_count"));
    }

    @Test
    public void resourceApkIsCopiedKeptWhileItsMd5MatchesAndReplacedWhenItDiffers() throws Exception {
        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        File apk = new File(app.getFilesDir(), KPSuperConstants.KP_RES_URI);
        Properties ini = new Properties();
        // KPRES.ini in the assets carries the expected resmd5 of the resource APK.
        ini.load(app.getAssets().open("KPRES.ini"));
        KPSuperSDKManager.getInstance().initResourceApk(app);
        assertEquals(ini.get("resmd5"), MD5Util.getMd5ByFile(apk));
        // A marker timestamp: had the second init written the file again, lastModified would no
        // longer be 1000.
        assertTrue(apk.setLastModified(1000));
        KPSuperSDKManager.getInstance().initResourceApk(app);
        assertEquals(1000, apk.lastModified());
        // Overwriting the copy with other bytes makes its MD5 differ, so the next init must copy
        // the APK again.
        try (FileWriter out = new FileWriter(apk)) {
            out.write("old");
        }
        KPSuperSDKManager.getInstance().initResourceApk(app);
        assertEquals(ini.get("resmd5"), MD5Util.getMd5ByFile(apk));
    }
}
