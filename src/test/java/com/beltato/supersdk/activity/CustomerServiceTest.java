/*
 * Robolectric tests of the customer service page: each test logs in through the SDK against the
 * StubServer run by SdkRule, builds CustomerServiceActivity from the intent openService started,
 * and calls the methods the page's script uses (OpenImages, OpenSizeImage, OpenSizeImageUrl,
 * UploadImages, ClearImg). Results are read from scripts loaded into the page's WebView, preview
 * dialogs, toasts and the images the server received. Picking is simulated by answering the
 * picker's activity result with a ClipData of PNG files written on the fly.
 */
package com.beltato.supersdk.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.beltato.supersdk.SdkRule;
import com.beltato.supersdk.api.KPSuperSDK;
import com.beltato.supersdk.callback.KPLoginCallBack;
import com.beltato.supersdk.dialog.LoadingDialog;
import com.beltato.supersdk.manager.DialogManager;
import com.beltato.supersdk.model.PictrueData;
import com.beltato.supersdk.model.UserInfo;
import com.beltato.supersdk.utils.NetAddressUriSetting;
import com.beltato.supersdk.utils.resloader.ReflectResource;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CustomerServiceTest {
    @Rule
    public SdkRule sdk = new SdkRule();
    private CustomerServiceActivity page;
    private WebView web;

    /** No test inherits another's login or dialogs (DialogManager keeps each with its first Activity). */
    @Before
    @After
    public void reset() throws Exception {
        // Logging out first makes openService refuse until a test logs in, which
        // refusedBeforeLogin depends on.
        KPSuperSDK.logoutAccount();
        Field instance = DialogManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // With the static instance cleared, DialogManager is built anew for the next test's
        // Activity.
        instance.set(null, null);
    }

    private void login() {
        // Login needs a successful auth first; assertTrue fails the test if auth reports failure.
        assertTrue(sdk.auth());
        final boolean[] done = new boolean[1];
        KPSuperSDK.login(sdk.activity, new KPLoginCallBack() {
            public void onLoginFailed() {}
            public void onLoginCanceled() {}
            public void onLoginSuccess(UserInfo userInfo) { done[0] = true; }
        }, null);
        // Only success is awaited, so a failed or cancelled login leaves done false and the wait
        // fails after 15 s.
        sdk.await(() -> done[0]);
    }

    /** Logs in and opens the service page as the game does. */
    private void open(String serverName, String roleName) {
        login();
        // A true return means the page was started for a result; that started intent is then used
        // to build the real activity under Robolectric.
        assertTrue(KPSuperSDK.openService(sdk.activity, "3", serverName, "7", roleName, "a.png"));
        page = Robolectric.buildActivity(CustomerServiceActivity.class,
                shadowOf(sdk.activity).getNextStartedActivityForResult().intent).setup().get();
        web = (WebView) ReflectResource.getInstance(page).getWidgetView(page.findViewById(android.R.id.content), "kp_web_view");
    }

    private String lastScript() {
        // Each callback to the page is loaded as a javascript: URL, so the last loaded URL is the
        // last script sent to the page.
        return shadowOf(web).getLastLoadedUrl();
    }

    /** The page's OpenImages; the player picks the named pictures in the system picker. */
    private List<PictrueData.PhotoModel> pick(String... names) throws Exception {
        page.OpenImages();
        // Idling runs the UI-thread work OpenImages posts, so the picker's start request exists
        // before it is answered below.
        shadowOf(Looper.getMainLooper()).idle();
        ClipData clip = null;
        for (String name : names) {
            Uri uri = Uri.fromFile(picture(name));
            if (clip == null) {
                // The first file creates the ClipData and later files are added to it, the shape a
                // multi-select picker returns.
                clip = ClipData.newRawUri("", uri);
            } else {
                clip.addItem(new ClipData.Item(uri));
            }
        }
        Intent result = new Intent();
        result.setClipData(clip);
        // The result goes to the page under the request it started, as if the player had chosen
        // these files.
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivityForResult().intent, Activity.RESULT_OK, result);
        shadowOf(Looper.getMainLooper()).idle();
        // Returns PictrueData's shared list itself, so deletions made after this call show up in
        // it.
        return PictrueData.getInstance().getLists();
    }

    private File picture(String name) throws Exception {
        File file = new File(sdk.activity.getFilesDir(), name);
        // A 120 x 90 solid red PNG, so the file decodes as an image whatever name it gets.
        Bitmap bitmap = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static View view(Dialog dialog, String id) {
        return ReflectResource.getInstance(dialog.getContext()).getWidgetView(dialog.getWindow().getDecorView(), id);
    }

    private static Bitmap shown(Dialog dialog) {
        // Returns the bitmap object the preview currently draws, so tests can compare it by
        // identity with a PhotoModel's original.
        return ((BitmapDrawable) ((ImageView) view(dialog, "kp_preview_iv")).getDrawable()).getBitmap();
    }

    private static MotionEvent touch(int action, float x) {
        // Only x varies; y stays at 100 and meta state at 0, enough for a horizontal swipe.
        return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, 100, 0);
    }

    @Test
    public void gamePageLoadsSignedAndPicksPreviewsAndUploadsPictures() throws Exception {
        open("一区", "勇者");
        String url = lastScript();
        // The server name arrives percent-encoded twice, each % of its first encoding turned into
        // %25, while the ASCII avatar name passes unchanged.
        assertTrue(url, url.contains("servername=%25E4%25B8%2580%25E5%258C%25BA") && url.contains("avatar=a.png"));
        // the server accepts its sign and serves the page
        assertTrue(new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8).contains("beltato.OpenImages()"));
        // the loading dialog shows while the page loads
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        // Taken right after onPageStarted, the latest dialog must be the one that call showed.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof LoadingDialog && loading.isShowing());
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        assertFalse(loading.isShowing());

        List<PictrueData.PhotoModel> photos = pick("a.png", "b.jpg");
        String a = photos.get(0).getImageid(), b = photos.get(1).getImageid();
        // New pictures reach the page through CallbackImages with a JSON string whose first entry
        // carries a's id.
        assertTrue(lastScript().startsWith("javascript:CallbackImages(\"[{'imageid':'" + a));
        // b.jpg holds PNG bytes, so the extension comes from the file name, not the content.
        assertEquals("jpg", photos.get(1).getImageExtension());

        // The first argument is the picture to show first, the second a JSON array of the ids the
        // preview can move through.
        page.OpenSizeImage(a, "[\"" + a + "\",\"" + b + "\"]");
        Dialog preview = ShadowDialog.getLatestDialog();
        assertSame(photos.get(0).getOriginalImg(), shown(preview));
        preview.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 300));
        // A drag from x 300 to x 100 is a leftward swipe, which moves the preview from a to b.
        preview.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 100));
        assertSame(photos.get(1).getOriginalImg(), shown(preview));
        view(preview, "kp_preview_back_tv").performClick();
        assertFalse(preview.isShowing());

        // A file URL to a new picture c.png gives OpenSizeImageUrl something to load without the
        // network.
        page.OpenSizeImageUrl(Uri.fromFile(picture("c.png")).toString());
        Dialog remote = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, view(remote, "kp_preview_del_tv").getVisibility());
        // it opens on the last picture shown until the URL's picture has loaded
        sdk.await(() -> shown(remote) != photos.get(1).getOriginalImg());

        // UploadImages takes a JSON array of feedback groups, each with its id and the picture ids
        // to send.
        page.UploadImages("[{\"feedbackid\":\"FB1\",\"images\":[\"" + a + "\",\"" + b + "\"]}]");
        sdk.await(() -> ShadowToast.showedToast("图片上传成功"));
        assertEquals(2, sdk.server.images.size());
        // The server keys each upload by feedback id and picture id, so two pictures give two
        // entries such as FB1 joined to b's id.
        assertTrue(sdk.server.images.containsKey("FB1/" + b));
        page.ClearImg();
        assertTrue(PictrueData.getInstance().getLists().isEmpty());
    }

    @Test
    public void refusedBeforeLogin() {
        assertFalse(KPSuperSDK.openService(sdk.activity, "3", "s1", "7", "r", ""));
        assertNull(shadowOf(sdk.activity).getNextStartedActivity());
    }

    @Test
    public void refusedWithAnEmptyArgument() {
        login();
        assertFalse(KPSuperSDK.openService(sdk.activity, "3", "s1", "", "r", ""));
        assertEquals("参数不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(sdk.activity).getNextStartedActivity());
    }

    @Test
    public void atMostTwoPicturesAndAFullSetIsReplaced() throws Exception {
        open("s1", "r");
        // Three files are chosen but only two are kept.
        assertEquals(2, pick("a.png", "b.png", "c.png").size());
        List<PictrueData.PhotoModel> photos = pick("d.png");
        // A second pick while two are held replaces the set instead of adding to it, leaving only
        // d.png.
        assertEquals(1, photos.size());
        assertEquals("d.png", photos.get(0).getImagename());
    }

    @Test
    public void deletingTellsThePageAndTheLastClosesThePreview() throws Exception {
        open("s1", "r");
        List<PictrueData.PhotoModel> photos = pick("a.png", "b.png");
        PictrueData.PhotoModel a = photos.get(0), b = photos.get(1);
        // Even with an empty id array, the preview moves to the remaining picked picture after a
        // deletion, as the later assertions check.
        page.OpenSizeImage(a.getImageid(), "[]");
        Dialog preview = ShadowDialog.getLatestDialog();
        view(preview, "kp_preview_del_tv").performClick();
        // Idling lets the deletion's callback script reach the WebView before lastScript reads it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:CallbackDeleteImage(\"" + a.getImageid() + "\")", lastScript());
        // photos is the live shared list, so it shrinks with each deletion.
        assertEquals(List.of(b), photos);
        assertSame(b.getOriginalImg(), shown(preview));
        view(preview, "kp_preview_del_tv").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:CallbackDeleteImage(\"" + b.getImageid() + "\")", lastScript());
        assertTrue(photos.isEmpty());
        assertFalse(preview.isShowing());
    }

    @Test
    public void failedUploadShowsAToast() throws Exception {
        open("s1", "r");
        String id = pick("a.png").get(0).getImageid();
        // Pointing address key 130 at /api/None makes the upload request fail, so the failure
        // toast shows and the server records no image.
        NetAddressUriSetting.getInstance(page).saveKey("130", "http://sdk.example/api/None");
        page.UploadImages("[{\"feedbackid\":\"FB1\",\"images\":[\"" + id + "\"]}]");
        sdk.await(() -> ShadowToast.showedToast("图片上传失败"));
        assertTrue(sdk.server.images.isEmpty());
    }
}
