/*
 * Shows the password change page from ApiConfig.changePasswordUrl in a WebView with JavaScript on
 * and password and form-data saving off. UpdatePsdWebViewClient shows a loading dialog when a page
 * starts and hides it when the page finishes or fails. It does this through the show and dismiss
 * methods here, which ignore repeat calls and only log exceptions. With the "guide" extra set,
 * back reopens LoginActivity; otherwise back behaves normally.
 */
package com.pelvolor.browsercommon.user;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelvolor.api.ApiConfig;
import com.pelvolor.browser.R;
import com.pelvolor.browsercommon.ui.BaseActivity;
import com.pelvolor.browsercommon.ui.HeaderBar;
import com.pelvolor.browsercommon.util.AppLogger;

public class UpdatePsdActivity extends BaseActivity implements View.OnClickListener{
	
	private boolean guide=false;
	ProgressDialog progressDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_update_password);
		HeaderBar headerBar = (HeaderBar) findViewById(R.id.header_bar);
		headerBar.setLeftClickListener(this);
		headerBar.setRightClickListener(this);
		WebView webView = (WebView)findViewById(R.id.webview);
		webView.setWebViewClient(webViewClient);
		webView.getSettings().setSavePassword(false);
		webView.getSettings().setSaveFormData(false);
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(ApiConfig.changePasswordUrl);	
		// The dialog is created once and reused for every page load; the web client only shows and
		// hides it.
		progressDialog = new ProgressDialog(this);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressDialog.setMessage(getText(R.string.tab_loading));
		Bundle bundle=getIntent().getExtras();
		if(bundle!=null){
			guide=bundle.getBoolean("guide", false);
		}
	}

	
	/**
	 * Field initializers run before onCreate, so the client already exists when onCreate attaches
	 * it to the WebView.
	 */
	private WebViewClient webViewClient = 
		new UpdatePsdWebViewClient(this);
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Any exception from this late dismiss is caught and logged inside dismissProgressDialog,
		// so it cannot break teardown.
		dismissProgressDialog();
	}
	final void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			try {
				progressDialog.dismiss();
			} catch (Exception e) {
				AppLogger.debugWithThrowable(tag, "dismissProgressDialog", e);
			}
		}
	}

	final void showProgressDialog() {
		// Skipped when already showing, because each new page start calls this again.
		if (progressDialog != null && !progressDialog.isShowing()) {
			try {
				progressDialog.show();
			} catch (Exception e) {
				AppLogger.debugWithThrowable(tag, "showProgressDialog", e);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(guide&&keyCode==KeyEvent.KEYCODE_BACK){
			Intent i=new Intent(this,LoginActivity.class);
			i.putExtra("guide", guide);
			startActivity(i);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}


	@Override
	public void onClick(View v){
		switch(v.getId()){
			case R.id.btn_left:
				// Unlike back, the left button reopens login even when guide is false.
				Intent i=new Intent(this,LoginActivity.class);
				i.putExtra("guide", guide);
				startActivity(i);
				// falls through: the left button also closes this screen
			case R.id.btn_right:
				finish();
				break;
		}
	}
}
