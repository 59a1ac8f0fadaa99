/*
 * Sign-up form: the email, password, name and an optional mobile number are validated in order,
 * then a spinner shows and RegisterRunnable sends the request 2000 ms later. RegisterCallback maps
 * the server result to a message code, and RegisterHandler shows the outcome, finishing the screen
 * on success. The static registerRequest lets a new attempt cancel the previous one. The "guide"
 * and "bookmarks" extras come from the caller: guide is handed back when the user returns to
 * login, and bookmarks decides whether success leads to bookmark sync.
 */
package com.pelvolor.browsercommon.user;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.pelvolor.api.SignupRequest;
import com.pelvolor.browser.R;
import com.pelvolor.browsercommon.BrowserConfig;
import com.pelvolor.browsercommon.ui.BaseActivity;
import com.pelvolor.browsercommon.ui.HeaderBar;
import com.pelvolor.browsercommon.util.Validator;

/**
 * 注册Activity
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * RegisterRunnable reads all four fields when it builds the request; RegisterHandler also
	 * rereads emailEdit on success.
	 */
	EditText emailEdit;
	EditText passwordEdit;
	EditText nameEdit;
	EditText mobileEdit;
	
	private LinearLayout orLayout;
	private ProgressDialog progressDialog;

	/**
	 * When true, back returns to LoginActivity rather than closing normally.
	 */
	private boolean guide=false;
	boolean fromBookmarks=false;
	/**
	 * 注册Handler消息
	 */
	static final int REGISTER_HANDLER_SUCESS=0;//注册成功
	static final int REGISTER_HANDLER_FAIL=1;//注册失败
	static final int REGISTER_HANDLER_NETWORK_WRONG=3;//网络错误
	/**
	 * Sent for a 201 result from the server; the handler shows its own toast for it.
	 */
	static final int REGISTER_USER_ALREADY_EXISTS=100;//用户已存在
	
	Handler handler = new RegisterHandler(this);
	/**
	 * Static so a new attempt can cancel the earlier request through RegisterRunnable;
	 * RegisterCallback sets it to null on a network failure.
	 */
	static SignupRequest registerRequest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		
		emailEdit = (EditText)findViewById(R.id.regist_email_edit);
		passwordEdit = (EditText)findViewById(R.id.regist_pw_edit);
		nameEdit = (EditText)findViewById(R.id.regist_name_edit);
		mobileEdit = (EditText)findViewById(R.id.regist_mobile_edit);
		passwordEdit.setLongClickable(false);
		Button weibo = (Button)findViewById(R.id.register_weibo);
		orLayout = (LinearLayout) findViewById(R.id.layout_register_or);
		HeaderBar headerBar=(HeaderBar) findViewById(R.id.header_bar);
		headerBar.setLeftClickListener(this);
		headerBar.setRightClickListener(this);
		
		if(BrowserConfig.weiboEnabled){
			orLayout.setVisibility(View.VISIBLE);
			weibo.setVisibility(View.VISIBLE);
			weibo.setOnClickListener(this);
		}
		Bundle extras=getIntent().getExtras();
		if(extras!=null){
			fromBookmarks=extras.getBoolean("bookmarks", false);
			guide=extras.getBoolean("guide", false);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_left:
				// The left button goes back to login carrying guide but not fromBookmarks.
				Intent i=new Intent();
				i.setClass(this, LoginActivity.class);
				i.putExtra("guide", guide);
				startActivity(i);
				finish();
				break;
			case R.id.register_weibo:
				Bundle b = new Bundle();
				b.putBoolean("guide", guide);
				b.putInt("from", 0);
				b.putBoolean("isns", true);
				finish();
				break;
			case R.id.btn_right:
			
				String email = emailEdit.getText().toString().trim();
				String password = passwordEdit.getText().toString().trim();
				String name = nameEdit.getText().toString().trim();
				String mobile = mobileEdit.getText().toString().trim();
				boolean isOK = true;
				// Only the first failing check marks its field with setError and takes focus. The
				// password needs 6 trimmed characters, so "abc12" is rejected. The mobile number
				// is checked against mobilePattern only when it is non-empty, so a blank one
				// passes.
				if (email.length() == 0) {
					isOK = false;
					emailEdit.setError(getText(R.string.register_emial_empty));
					emailEdit.requestFocus();
				} else if(!Validator.emailPattern.matcher(email).matches()) {
					isOK = false;
					emailEdit.setError(getText(R.string.register_email_format));
					emailEdit.requestFocus();
				} else if(name.length()==0){
					isOK = false;
					nameEdit.setError(getText(R.string.register_name_empty));
					nameEdit.requestFocus();
				} else if (password.length() < 6) {
					isOK = false;
					passwordEdit.setError(getText(R.string.register_pw_fail));
					passwordEdit.requestFocus();
				} else if ((mobile==null||mobile.length()!=0)&&!Validator.mobilePattern.matcher(mobile).matches()) {
					isOK = false;
					mobileEdit.setError(getText(R.string.register_mobile_format));
					mobileEdit.requestFocus();
				}
				if (isOK) {
					// A name equal to the password asks for confirmation first: OK continues
					// through RegisterDialogListener to showProgressDialog, and Cancel leaves the
					// form as it is.
					if (nameEdit.getText().toString().trim().equals(passwordEdit.getText().toString().trim())) {
						new AlertDialog.Builder(this)
								.setMessage(R.string.register_alert)
								.setPositiveButton(
										R.string.ok,
										new RegisterDialogListener(this))
										.setNegativeButton(R.string.cancel, null).show();
					} else {
						showProgressDialog();
					}
				}
			break;
		}
	}
	
	/**
	 * Builds a fresh non-cancellable spinner on each call and schedules registerRunnable 2000 ms
	 * later. Both the direct path and the confirmation dialog send through this method.
	 */
	public final void showProgressDialog() {
		
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCancelable(false);
		progressDialog.setMessage(getText(R.string.is_registered));
		if (progressDialog != null && !progressDialog.isShowing()) {
			progressDialog.show();
		}
		handler.postDelayed(registerRunnable, 2000);
	}
	
	/**
	 * Called by RegisterCallback for each result and by onDestroy; it does nothing if no dialog is
	 * showing.
	 */
	public final void hideProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
	@Override
	protected void onDestroy() {
		// Drops a request that has not started yet, so closing the screen during the delay sends
		// nothing.
		handler.removeCallbacks(registerRunnable);
		hideProgressDialog();
		super.onDestroy();
	}
	
	private Runnable registerRunnable = new RegisterRunnable(this);
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// In guide mode, back reopens LoginActivity with guide set instead of returning to the
		// screen below; other keys, and back outside guide mode, get the default handling.
		if(guide&&keyCode==KeyEvent.KEYCODE_BACK){
			Intent i=new Intent(RegisterActivity.this,LoginActivity.class);
			i.putExtra("guide", guide);
			startActivity(i);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
