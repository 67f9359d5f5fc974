/*
 * Shows a full-screen dialog whose WebView loads a payment page URL that PayChannelRequest builds
 * from the given channel and PayParams. onCreateView finds the layout and widgets by resource
 * name, sets up the WebView, shows a loading spinner and loads the URL. On SdkException it reports
 * failure and clears the callback. The WebViewClient sends wallet and intent: links to outside
 * apps and loads other parseable URLs in place. The chrome client hides the spinner at full
 * progress. Back opens a QuickPayDialog confirmation whose quit closes this dialog, and onDestroy
 * reports a cancel only if the callback is still set.
 */
package com.beltato.supersdk.pay;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.beltato.supersdk.base.BaseDialog;
import com.beltato.supersdk.dialog.LoadingDialog;
import com.beltato.supersdk.base.SdkException;
import com.beltato.supersdk.callback.KPPayCallBack;
import com.beltato.supersdk.request2.PayChannelRequest;
import com.beltato.supersdk.model.params.PayParams;
import com.beltato.supersdk.utils.CLog;
import com.beltato.supersdk.utils.resloader.ReflectResource;

import java.net.URL;

/**
 * 支付用的WebView对话框
 */
 @SuppressLint("ValidFragment")
 public final class PayWebDialog extends BaseDialog implements
DialogInterface.OnKeyListener {
 	
 	/**
 	 * Confirmation shown on back; kept so repeated back presses reuse the visible one, and cleared
 	 * to null once the user quits.
 	 */
 	QuickPayDialog exitDialog; 
     private View titleView;
    
     private View contentView;

     private WebView mWebView;

     private PayParams payParams;

     private KPPayCallBack payCallBack;

     private String payChannel;
     private String payUrl;

     public PayWebDialog(Context context, String payChannel, PayParams payParams, KPPayCallBack payCallBack) {
		super(context);
		this.payChannel = payChannel;
		this.payParams = payParams;
		this.payCallBack = payCallBack;
	}

	/**
	 * Spinner shared by onCreateView, shouldOverrideUrlLoading and the chrome client; it is
	 * created again lazily if still null when a link is followed.
	 */
	private LoadingDialog loadingDialog = null;

     @Override
     public final View onCreateView(LayoutInflater inflater, ViewGroup container,
 			Bundle savedInstanceState) {
    	 // Layout and child views are looked up by resource name through ReflectResource, so these
    	 // names must exist in the host app's resources.
    	 contentView = ReflectResource.getInstance(mContext).getLayoutView("super_pay_web_layout");
    		titleView = ReflectResource.getInstance(mContext).getWidgetView(contentView 
    				, "beltato_my_voucher_title");
    		mWebView = (WebView) ReflectResource.getInstance(mContext).getWidgetView(contentView 
    				, "beltato_advert_wb");

         titleView.setVisibility(View.GONE);
       
         mWebView.setWebViewClient(new PayWebViewClient());

         mWebView.setDownloadListener(new PayDownloadListener());

         mWebView.setWebChromeClient(new PayWebChromeClient());

         WebSettings webSettings = mWebView.getSettings();

         webSettings.setJavaScriptEnabled(true);

         webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

         webSettings.setDomStorageEnabled(true);

         mWebView.requestFocus();
         mWebView.requestFocusFromTouch();

         // Makes this dialog object reachable from page JavaScript under the name beltato.
         mWebView.addJavascriptInterface(this, "beltato");
         PayChannelRequest payRequest = new PayChannelRequest(mContext);
        
         // Shown before the URL request; it is hidden either by PayWebChromeClient at 100%
         // progress or by the catch branch below.
         loadingDialog = new LoadingDialog(mContext);
 		loadingDialog.setCancelable(true);
 		loadingDialog.show();
         try {
 			// Either returns the page URL for this channel or throws SdkException, which skips
 			// loadUrl.
 			payUrl = payRequest.executeWithPayType(
 					payParams, payChannel);
 			CLog.d("superpay",  "请求url:" + payUrl);
 	         mWebView.loadUrl(payUrl);
 		} catch (SdkException e) {
 			loadingDialog.dismiss();
 			if (payCallBack != null) {
 				payCallBack.onPayFailed();
 			}
 			// Cleared after reporting failure so onDestroy cannot also fire onPayCancel for the
 			// same payment.
 			payCallBack = null;
 		}
       
         return contentView;

     }
     
     @Override
	public final void initListener() {
		 // Routes dialog key events to onKey, which intercepts the back key.
		 getDialog().setOnKeyListener(this);
	}
    
     @Override
     public final void onStart() {        
         super.onStart();      
         final Dialog dialog = getDialog();        
         if(dialog != null){       
             // getDialog() can be null, hence the check; the window is stretched to full screen on
             // every start.
             dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);       
         }       
     }

     @Override
     public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {	 
   	  // Only key-up is acted on, so one back press opens at most one confirmation. Returning true
   	  // for back consumes it, so the dialog is not closed by the default back handling.
   	  if (event.getAction() == KeyEvent.ACTION_UP) {
  	
   		  switch (event.getKeyCode()) {
   		  
   		  case KeyEvent.KEYCODE_BACK:/**
   		                      * 判断当前页面是否要退出
   		                      */
   			 Log.e("superexit", "支付Web界面quit" + (exitDialog != null && exitDialog.isQuickShowing()));
   			// A new confirmation is built only when none is showing; a second back press while it
   			// is visible is just consumed.
   			if(exitDialog == null || !exitDialog.isQuickShowing()){
 				 exitDialog = new QuickPayDialog(mContext);
				 exitDialog.quitListener = new QuickPayDialog.OnQuitListener() {
	   			 @Override
	   			public final void onQuit() {
	   				 // Quitting from the confirmation closes this pay dialog and drops the
	   				 // confirmation reference.
	   				 PayWebDialog.this.dismiss();
	   				 exitDialog = null;
	   			}
	   			};
				 exitDialog.customShow();
			 }
   		   return true;
   		  default:
   			  break;
   		  }
   		 }
   		 return false;
   }

     public final class PayWebViewClient extends WebViewClient {

		@Override
         public final boolean shouldOverrideUrlLoading(WebView view, String url) {
             // Alipay app links containing startApp and any intent: URI go to an outside app;
             // openApp always returns true so the WebView never loads them itself.
             if (url.startsWith("alipays") && url.contains("startApp")) {
             	return openApp(url);
             } else if(url.startsWith("intent:")) {
            	 return openApp(url);
             }
				try {
					new URL(url);
				} catch (Exception e) {
					return false;
				} 
				// Parseable URLs are loaded in this same WebView and true is returned, so the
				// WebView does not load them a second time.
				mWebView.loadUrl(url);
			
				if(loadingDialog == null){
					loadingDialog = new LoadingDialog(mContext);
					loadingDialog.setCancelable(true);
				}
				try{
					// Dismissing first restarts the spinner instead of stacking a second one; any
					// exception from dismiss or show is swallowed.
					loadingDialog.dismiss();
					loadingDialog.show();
				}catch(Exception e){
					
				}
            return true;
         }

         /** Hands a wallet app's link to that app, not to the WebView. */
         private boolean openApp(String url) {
             try {
                 // URI_INTENT_SCHEME parses both intent: URIs and plain scheme links such as
                 // alipays:; a malformed URI throws and is logged below.
                 Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                 // The browsable category plus a cleared component and selector limit the intent
                 // to activities that accept browsable links, not a target named inside the URI.
                 intent.addCategory(Intent.CATEGORY_BROWSABLE);
                 intent.setComponent(null);
                 intent.setSelector(null);
                 // If no app can take the intent, or parsing fails, the error is only logged and
                 // the link is still treated as handled.
                 mContext.startActivity(intent);
             } catch (Exception e) {
                 CLog.d("superpay", "无法打开:" + url);
             }
             return true;
         }

         @Override
         public final void onPageStarted(WebView view, String url, Bitmap favicon) {
         }

         @Override
         public final void onPageFinished(WebView view, String url) {
         }
         @Override
        public final void onReceivedSslError(WebView view, SslErrorHandler handler,
        		SslError error) {
        	// Every certificate error cancels the load instead of proceeding, so such a page is
        	// not shown.
        	handler.cancel();
        }
     }

     private final class PayDownloadListener implements DownloadListener {

         @Override
         public final void onDownloadStart(String url, String userAgent,
                 String contentDisposition, String mimetype,
                 long contentLength) {
         	// Downloads leave the WebView as an ACTION_VIEW intent for the system to handle;
         	// startActivity is not wrapped in a try here.
         	Uri uri = Uri.parse(url);   
         	Intent intent = new Intent(Intent.ACTION_VIEW, uri);   
         	mContext.startActivity(intent);   
         }
     }

     public final class PayWebChromeClient extends WebChromeClient {

         @Override
         public final void onProgressChanged(WebView view, int newProgress) {
        	 // Progress reaches 100 at the end of each load, so this also hides the spinner
        	 // restarted by shouldOverrideUrlLoading.
        	 if(newProgress == 100 && loadingDialog != null){
        		 
        		 loadingDialog.dismiss();
        	 }
         }

     }
     
     @Override
 	public final void onDestroy() {
 		super.onDestroy();

 		// Fires when the dialog is destroyed with the callback still set, for example after
 		// quitting through the back confirmation; it is then cleared so it can't fire again.
 		if (payCallBack != null) {
 			payCallBack.onPayCancel();
 		}
 		payCallBack = null;
 	}

 }
