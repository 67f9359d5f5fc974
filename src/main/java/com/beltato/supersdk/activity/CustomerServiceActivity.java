/*
 * Shows a customer-service web page in a WebView and connects it to native image picking, preview
 * and upload. onCreate first builds the page URL from the Intent's "data" bundle through
 * BuildUrlRequest, and then setActiveInterface sets up the WebView, exposes this activity to page
 * script as "beltato" and loads that URL. Picked images are stored in the shared PictrueData
 * singleton under random ids, and thumbnails are pushed back to the page through
 * javascript:CallbackImages. UploadImages later looks the full-size bitmaps up by those ids and
 * sends them with FeedbackImageUploader. intiLoadUrl must run before setActiveInterface, because
 * setActiveInterface reads cs_url.
 */
package com.beltato.supersdk.activity;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.beltato.supersdk.utils.LogUtil;
import com.google.gson.Gson;
import com.beltato.supersdk.base.SdkException;
import com.beltato.supersdk.request.FeedbackImageUploader;
import com.beltato.supersdk.callback.NoticeListener;
import com.beltato.supersdk.request2.BuildUrlRequest;
import com.beltato.supersdk.manager.DialogManager;
import com.beltato.supersdk.manager.StartupHelper;
import com.beltato.supersdk.model.PictrueData;
import com.beltato.supersdk.utils.CheckUtil;
import com.beltato.supersdk.utils.ImageUtils;
import com.beltato.supersdk.utils.ToastUtil;
import com.beltato.supersdk.utils.imagepicker.ImagePicker;
import com.beltato.supersdk.utils.imagepicker.bean.ImageItem;
import com.beltato.supersdk.utils.resloader.ReflectResource;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 客服界面
 */
@SuppressLint("JavascriptInterface")
public class CustomerServiceActivity extends Activity implements View.OnClickListener, NoticeListener {

    ActionBar mActionBar = null;
    private TextView closeButton;
    private WebView mWebView;
    private View contentView;
    /**
     * Set by intiLoadUrl. It stays null if building the URL failed, and setActiveInterface then
     * loads nothing.
     */
    private String cs_url;
    /**
     * Ids from the most recent OpenSizeImage call, with brackets and quotes stripped.
     */
    public String[] allphotoid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is found by its resource name through ReflectResource, not through a
        // generated R id.
        contentView = ReflectResource.getInstance(this).getLayoutView("kp_pay_service_activity_layout");
        setContentView(contentView);
        // 清空已选图片
        PictrueData.getInstance().clear();
        // 去掉关于界面的ActionBar
        mActionBar = getActionBar();
        if (mActionBar != null) {
            getActionBar().hide();
        }
        // 初始化控件
        mWebView = (WebView) ReflectResource.getInstance(this).getWidgetView(contentView, "kp_web_view");
        closeButton = (TextView) ReflectResource.getInstance(this).getWidgetView(contentView, "kp_service_close_tv");
        closeButton.setOnClickListener(this);
        // UTF-8 is a standard charset, so URLEncoder should not throw here. If it did, cs_url
        // would stay null and no page would load.
        try {
            intiLoadUrl();
        } catch (UnsupportedEncodingException e1) {
        }
        // Must come after intiLoadUrl, which fills cs_url.
        setActiveInterface();
    }

    /**
     * @Description 动态获取参数生成客服页面的URL
     */
    private void intiLoadUrl() throws UnsupportedEncodingException {
        // Expects the launching Intent to carry a Bundle under "data" with the keys serverid,
        // servername, roleid, rolename and avatar.
        Bundle bundle = getIntent().getBundleExtra("data");
        String serverid = bundle.getString("serverid");
        String servername = bundle.getString("servername");
        // Only names that CheckUtil.isChianese accepts are percent-encoded as UTF-8, for example
        // "中" becomes "%E4%B8%AD". Other names are passed on unchanged.
        if (CheckUtil.isChianese(servername)) {
            servername = URLEncoder.encode(servername, "UTF-8");
        }
        String roleid = bundle.getString("roleid");
        String rolename = bundle.getString("rolename");
        if (CheckUtil.isChianese(rolename)) {
            rolename = URLEncoder.encode(rolename, "UTF-8");
        }
        String avatar = bundle.getString("avatar");
        BuildUrlRequest csRequest = new BuildUrlRequest(this);
        try {
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            params.add(new BasicNameValuePair("serverid", serverid));
            params.add(new BasicNameValuePair("servername", servername));
            params.add(new BasicNameValuePair("roleid", roleid));
            params.add(new BasicNameValuePair("rolename", rolename));
            params.add(new BasicNameValuePair("avatar", avatar));
            // BuildUrlRequest turns the five pairs into the page URL. On SdkException its message
            // is toasted and cs_url keeps its previous value.
            cs_url = csRequest.execute(params);
            LogUtil.i("cs_url:" + cs_url);
        } catch (SdkException e) {
            ToastUtil.showToast(e.getMessage(), this);
            return;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-applied on every resume, so the page is always shown in landscape.
        if (this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * @Description 客服界面初始化
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void setActiveInterface() {
        mWebView.setWebViewClient(new MyWebViewClient());
        mWebView.setWebChromeClient(new MyWebChromeClient());
        WebSettings websetting = mWebView.getSettings();
        // 启用支持javascript
        websetting.setJavaScriptEnabled(true);
        // Every load fetches from the network rather than the WebView cache.
        websetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websetting.setDomStorageEnabled(true);
        // 解决乱码
        websetting.setDefaultTextEncodingName("UTF-8");
        // 接收焦点
        mWebView.requestFocus();
        mWebView.requestFocusFromTouch();
        // Page script can call this activity's @JavascriptInterface methods through the "beltato"
        // object. Those calls run on a WebView background thread, not the UI thread.
        mWebView.addJavascriptInterface(this, "beltato");
        // No URL means no page and no loading dialog, but the close button still works.
        if (TextUtils.isEmpty(cs_url)) {
            return;
        }
        LogUtil.d("开始加载页面:" + cs_url);
        mWebView.loadUrl(cs_url);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == this.closeButton.getId()) {
            this.finish();
        }
    }

    @Override
    public void onDialogDelClick(String pictrueID) {
        // A deletion reported through NoticeListener is sent to the page by the same route as a
        // delete started from script.
        CallbackDeleteImage(pictrueID);
    }

    // 禁用返回键
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the loading dialog so it does not outlive this activity if a page load was
        // still running.
        DialogManager.getInstance().dismissCommonDialog();
    }

    @JavascriptInterface
    public void jsHandleMessage(final String msg) {
        // A toast must be shown on the UI thread, and script calls arrive on another thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showToast(msg, CustomerServiceActivity.this);
            }
        });
    }

    /** 打开图库 选取照片 */
    @JavascriptInterface
    public void OpenImages() {
        // The pick limit is 2 minus the number already stored. With one picture stored, one more
        // can be picked; with two stored, the limit is 0.
        ImagePicker.getInstance().pickMulti(CustomerServiceActivity.this, false, new ImagePicker.OnImagePickCompleteListener() {
            @Override
            public void onImagePickComplete(List<ImageItem> imgeList) {
                // If two pictures are already stored and the user picked anything, the store is
                // emptied first so the new pick replaces the old set.
                if (imgeList.size() > 0 && PictrueData.getInstance().getLists().size() >= 2) {
                    PictrueData.getInstance().clear();
                }
                // The JSON sent to the page covers everything in PictrueData, not only the new
                // pick.
                postThumbnail(convertImageItemToThumbnail(imgeList));
            }
        }, 2 - PictrueData.getInstance().getLists().size());
    }

    /** 显示图片 */
    @JavascriptInterface
    public void postThumbnail(final String json) {
        LogUtil.i(json);
        // 去掉换行符，并把双引号替换为单引号
        String newjson = json.replace("\\n", "").replaceAll("\"", "'");
        final String callimage = String.format("javascript:CallbackImages(\"%s\")", newjson);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // loadUrl must run on the UI thread, and this method can be reached from the
                // script thread or from the picker callback.
                mWebView.loadUrl(callimage);
            }
        });
    }

    /** 打开图片 */
    @JavascriptInterface
    public void OpenSizeImageUrl(String url) {
        LogUtil.i("url:" + url);
        // A URL is given here; OpenSizeImage passes null and sets a premier id instead.
        DialogManager.getInstance().showPreviewPhotosDialog(CustomerServiceActivity.this,
                CustomerServiceActivity.this, url);
    }

    /** 删除所有图片 */
    @JavascriptInterface
    public void ClearImg() {
        PictrueData.getInstance().clear();
    }

    /** 上传附件 */
    @JavascriptInterface
    public void UploadImages(String jsonImages) {
        LogUtil.i("UploadImages:" + jsonImages);
        try {
            // Expects input like [{"feedbackid":"…","images":["id1","id2"]}]. Only the first
            // object is read, and each entry in images must be an id already stored in
            // PictrueData.
            JSONArray jsonArr = new JSONArray(jsonImages);
            JSONObject json = jsonArr.getJSONObject(0);
            String feedbackid = json.getString("feedbackid");
            JSONArray imagesarr = json.getJSONArray("images");
            List<ImagesBean> lists_images = new ArrayList<ImagesBean>();
            for (int i = 0; i < imagesarr.length(); i++) {
                ImagesBean bean = new ImagesBean();
                String imageid = imagesarr.getString(i);
                // The full-size bitmap, not the thumbnail, is converted to a string for upload.
                bean.setImagebase(ImageUtils.bitmapToString(PictrueData.getInstance().getPhotoModel(imageid).getOriginalImg()));
                bean.setFiletype(PictrueData.getInstance().getPhotoModel(imageid).getImageExtension());
                bean.setImageid(imageid);
                lists_images.add(bean);
            }
            Gson gson = new Gson();
            // Replaces the incoming text with the beans serialized by Gson. Gson omits null fields
            // by default, so "size" is left out because it is never set.
            jsonImages = gson.toJson(lists_images);
            LogUtil.i(jsonImages);
            LogUtil.i("feedbackid:" + feedbackid);
            StartupHelper.getInstance();
            FeedbackImageUploader mUpload = new FeedbackImageUploader(CustomerServiceActivity.this);
            mUpload.uploadImages(feedbackid, jsonImages);
        } catch (JSONException e) {
            LogUtil.i(e.getMessage());
        }
    }

    /** 打开所选的图片 */
    @JavascriptInterface
    public void OpenSizeImage(String premierid, String allimageids) {
        // The first argument is stored as the premier id in PictrueData before the preview dialog
        // opens.
        PictrueData.getInstance().setPremierid(premierid);
        // Turns the page's list text into plain ids, for example ["a1","b2"] becomes {"a1", "b2"}.
        allphotoid = allimageids.replaceAll("]", "").replace("[", "").replaceAll("\"", "").split(",");
        DialogManager.getInstance().showPreviewPhotosDialog(CustomerServiceActivity.this,
                CustomerServiceActivity.this, null);
    }

    /** 删除选中的图片 */
    @JavascriptInterface
    public void CallbackDeleteImage(String pictrueID) {
        // The id is placed unescaped inside a double-quoted JavaScript string that is passed to
        // the page's CallbackDeleteImage.
        final String delPhotoCall = "javascript:CallbackDeleteImage(\"" + pictrueID + "\")";
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 删除后通知JS
                mWebView.loadUrl(delPhotoCall);
            }
        });
    }

    /** 设置图片缩略图和原图 */
    private String convertImageItemToThumbnail(List<ImageItem> imgeList) {
        for (ImageItem imageItem : imgeList) {
            PictrueData.PhotoModel model = new PictrueData.PhotoModel();
            // Each picked file is decoded twice: once as a thumbnail requested at 80×80 for the
            // page, and once at full size for upload.
            Bitmap thumbnail = ImageUtils.getThumbnail(imageItem.path, 80, 80);
            Bitmap originalImg = ImageUtils.readBitmap(imageItem.path);
            // A random UUID with its dashes removed gives a 32-character hex id that the page and
            // UploadImages use to refer to this picture.
            String imageid = UUID.randomUUID().toString().replace("-", "");
            model.setBitmap(thumbnail);
            model.setOriginalImg(originalImg);
            model.setImageid(imageid);
            String base = ImageUtils.bitmapToString(model.getBitmap());
            model.setImagebase(base);
            model.setImagepath(imageItem.path);
            model.setImagename(imageItem.name);
            // Takes the text after the last dot, so "a.jpg" gives "jpg". A name with no dot gives
            // lastIndexOf -1, so the whole name is returned.
            model.setImageExtension(imageItem.name.substring(imageItem.name.lastIndexOf(".") + 1));
            // A path that is already stored is not added a second time; the bitmaps just decoded
            // for it are not kept.
            if (PictrueData.getInstance().contains(imageItem.path)) {
                // 删除干掉图片的选中状态: the page knows the picture by the id it was first sent with
                for (PictrueData.PhotoModel selected : PictrueData.getInstance().getLists()) {
                    if (selected.getImagepath().equals(imageItem.path)) {
                        CallbackDeleteImage(selected.getImageid());
                    }
                }
                continue;
            }
            PictrueData.getInstance().add(model);
            // Logs the thumbnail size in KB using integer division; an 80×80 ARGB_8888 bitmap is
            // 25600 bytes and logs "25K".
            LogUtil.i(model.getBitmap().getByteCount() / 1024 + "K");
        }
        return PictrueData.getInstance().getJsonFromPictrueData();
    }

    public class MyWebViewClient extends WebViewClient {

        // 开始加载网页 添加dialog
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // The loading dialog can be cancelled by the user while the page loads.
            DialogManager.getInstance().showCommonDialog(CustomerServiceActivity.this).setCancelable(true);
        }

        // 加载网页结束，去掉等待的dialog
        @Override
        public void onPageFinished(WebView view, String url) {
            DialogManager.getInstance().dismissCommonDialog();
            LogUtil.i("url加载结束！");
        }

        /*
         * 证书校验失败时拒绝加载
         */
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancelling means a page whose certificate fails validation is not loaded.
            handler.cancel();
        }

        /**
         * Every navigation stays inside this WebView. Returning true tells the WebView that the
         * app has already handled the load.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // 在当前WebView中加载
            mWebView.loadUrl(url);
            return true;
        }

    }

    public class MyWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // A second point that dismisses the loading dialog, alongside onPageFinished.
            if (newProgress == 100) {
                DialogManager.getInstance().dismissCommonDialog();
            }
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }
    }

    /**
     * The upload payload shape. Gson uses these field names as the JSON keys.
     */
    public class ImagesBean {
        String imageid;
        String imagebase;
        String filetype;
        String size;

        public String getImageid() {
            return imageid;
        }

        public void setImageid(String imageid) {
            this.imageid = imageid;
        }

        public String getImagebase() {
            return imagebase;
        }

        public void setImagebase(String imagebase) {
            this.imagebase = imagebase;
        }

        public String getSize() {
            return size;
        }

        public void setSize(String size) {
            this.size = size;
        }

        public String getFiletype() {
            return filetype;
        }

        public void setFiletype(String filetype) {
            this.filetype = filetype;
        }

    }
}
