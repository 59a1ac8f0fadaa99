/*
 * Collects an email and password, checks them locally, shows a spinner and, 2000 ms later, lets
 * LoginRunnable send the request. LoginCallback turns the server result into a message code, and
 * LoginHandler does the UI work for it. The activity shares its edit fields, the fromBookmarks
 * flag and the handler with those helpers. The request lives in a static field so that a new
 * attempt can cancel the previous one. The "bookmarks" and "guide" extras decide where success
 * leads and which header button shows, and both are passed on to the register screen.
 */
package com.pelvolor.browsercommon.user;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.pelvolor.api.LoginRequest;
import com.pelvolor.browser.R;
import com.pelvolor.browsercommon.BrowserConfig;
import com.pelvolor.browsercommon.ui.BaseActivity;
import com.pelvolor.browsercommon.ui.HeaderBar;
import com.pelvolor.browsercommon.util.Validator;

/**
 * 登录Activity
 *
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * LoginHandler rereads emailEdit when the result arrives, so it records whatever the field
	 * holds at that moment.
	 */
	EditText emailEdit,passwordEdit;
	/**
	 * When true, a successful login goes on to SyncBookmarkActivity; it is set from the
	 * "bookmarks" extra and forwarded to RegisterActivity.
	 */
	boolean fromBookmarks=false;
	/**
	 * Set from the "guide" extra; it shows the right header button instead of the left and is
	 * forwarded to the register and reset screens.
	 */
	private boolean guide=false;
	
	/**
	 * 登录Handler消息
	 *
	 */
	static final int LOGIN_HANDLER_SUCESS=0;//登录成功
	static final int LOGIN_HANDLER_FAIL=1;//登录失败
	static final int LOGIN_HANDLER_NETWORK_WRONG=3;//网络错误
	
	/**
	 * Created during construction, so it is bound to the looper of the thread that builds the
	 * activity; the callbacks send messages here instead of touching views themselves.
	 */
	Handler handler = new LoginHandler(this);
	/**
	 * Static so one pending request is shared across activity instances; LoginRunnable cancels it
	 * before starting another, and LoginCallback clears it on a network failure.
	 */
	static LoginRequest loginRequest;
	private LinearLayout orLayout;
	private ProgressDialog progressDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		HeaderBar headerBar=(HeaderBar) findViewById(R.id.header_bar);
		headerBar.setRightClickListener(this);
		headerBar.setLeftClickListener(this);
		((Button)findViewById(R.id.btnLogin)).setOnClickListener(this);
		((Button) findViewById(R.id.btnregister)).setOnClickListener(this);
		((Button) findViewById(R.id.forget_password)).setOnClickListener(this);
		emailEdit = (EditText)findViewById(R.id.login_email_edit);
		passwordEdit = (EditText)findViewById(R.id.login_pw_edit);
		
		orLayout = (LinearLayout) findViewById(R.id.layout_or);
		
		passwordEdit.setLongClickable(false);
		
		if(BrowserConfig.weiboEnabled){
			Button weibo = (Button)findViewById(R.id.login_weibo);
			weibo.setOnClickListener(this);
			weibo.setVisibility(View.VISIBLE);
			orLayout.setVisibility(View.VISIBLE);
		}
		Bundle extras=getIntent().getExtras();
		if(extras!=null){
			fromBookmarks=extras.getBoolean("bookmarks", false);
			guide=extras.getBoolean("guide", false);
		}
		headerBar.setRightVisibility(guide?View.VISIBLE:View.GONE);
		headerBar.setLeftVisibility(guide?View.GONE:View.VISIBLE);
	}
	@Override
	public void onClick(View v) {
		Intent i=new Intent();   
		switch (v.getId()) {
			case R.id.btnLogin://登录
				String email = emailEdit.getText().toString().trim();
				String password = passwordEdit.getText().toString().trim();
				boolean isOK = true;
				// Checks stop at the first failure: an empty email, then a malformed one, then an
				// empty password. Each shows a toast and focuses the failing field. Both values
				// are trimmed, so "  " counts as empty.
				if (email.length() == 0) {
					showToast(R.string.login_email_empty);
					isOK = false;
					emailEdit.requestFocus();
				} else if(!Validator.emailPattern.matcher(email).matches()) {
					showToast(R.string.login_email_format);
					isOK = false;
					emailEdit.requestFocus();
				} else if (password.length() == 0) {

					showToast(R.string.login_pw_empty);
					isOK = false;
					passwordEdit.requestFocus();
				}
				
				if (isOK) {
					// The dialog cannot be cancelled by the user. It closes only through
					// hideProgressDialog, which LoginCallback calls on every outcome.
					progressDialog = new ProgressDialog(this);
					progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					progressDialog.setCancelable(false);
					progressDialog.setMessage(getText(R.string.logining));
					if (progressDialog != null && !progressDialog.isShowing()) {
						progressDialog.show();
					}
					// The request is not sent here: loginRunnable runs 2000 ms later on the
					// handler, and onDestroy removes it if the screen closes first.
					handler.postDelayed(loginRunnable, 2000);
				}
				break;
			case R.id.btn_left:
			case R.id.btn_right:
				// Both header buttons close the screen, hiding the soft keyboard first if the
				// focused view has it.
				InputMethodManager inputMgr = (InputMethodManager) getSystemService( Context.INPUT_METHOD_SERVICE);
				if (inputMgr != null && inputMgr.isActive(getCurrentFocus())) {     
					inputMgr.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
				finish();
				break;
				
			case R.id.btnregister://注册
				// Registration replaces this screen and inherits both flags, so a later success
				// can still lead to bookmark sync.
				i.setClass(this, RegisterActivity.class);
				i.putExtra("guide", guide);
				i.putExtra("bookmarks", fromBookmarks);
				startActivity(i);
				finish();
				break;
			case R.id.login_weibo:
				Bundle b = new Bundle();
				b.putBoolean("guide", guide);
				b.putBoolean("bookmarks", fromBookmarks);
				b.putInt("from", 1);
				b.putBoolean("isns", true);
				finish();
				break;
			case R.id.forget_password:
				// Only guide is forwarded; with guide set, the reset screen returns to login on
				// back.
				i.setClass(this, UpdatePsdActivity.class);
				i.putExtra("guide", guide);
				startActivity(i);
				finish();
				break;
		}
			
	}
	
	/**
	 * Does nothing when no dialog was created or it is already closed, so the callbacks and
	 * onDestroy may both call it.
	 */
	public final void hideProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
	@Override
	protected void onDestroy() {
		// Removing the pending runnable keeps a closed screen from sending a request; a request
		// already sent is not cancelled here.
		handler.removeCallbacks(loginRunnable);
		hideProgressDialog();
		super.onDestroy();
	}
	 /**
	  * One instance per activity, so removeCallbacks in onDestroy matches the runnable posted in
	  * onClick.
	  */
	 private Runnable loginRunnable = new LoginRunnable(this);
	 
}
