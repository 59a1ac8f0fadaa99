/*
 * Collects a user id and password, checks both locally, and sends a LoginRequest carrying a hash
 * of the password while a spinner dialog waits. The request reports back through the TaskListener
 * callbacks. They turn the result into a Message for the LoginHandler built with this activity:
 * what 100 when the result code is "0", 200 with the code in obj for any other code, and 300 on a
 * task error. On success the trimmed id and password are stored in the UserSession singleton. The
 * request and dialog fields are package-visible, and static helpers act on them given the
 * activity.
 */
package com.pelvolor.browser.user;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.mobclick.android.MobclickAgent;
import com.pelvolor.common.task.TaskListener;
import com.pelvolor.browser.R;
import com.pelvolor.browser.request.LoginRequest;
import com.pelvolor.browser.request.LoginResponse;
import com.pelvolor.browser.view.BaseActivity;

public class LoginActivity extends BaseActivity implements
		View.OnClickListener, TaskListener {

	private Button loginButton;
	private Button backButton;
	private EditText userIdInput;
	private EditText passwordInput;

	/**
	 * Only one request is kept at a time; a new login cancels the previous one before replacing
	 * it.
	 */
	LoginRequest loginRequest;
	ProgressDialog progressDialog;

	private final String TAG = "NSBrowser.LoginActivity";
	private final boolean verbose = false;

	private Handler handler = new LoginHandler(this);

	private void showError(EditText editText, int id) {
		if (null != editText)
			editText.setError(getText(id));
	}

	/**
	 * Static and given the activity explicitly; it dismisses only when a dialog exists and is on
	 * screen, so repeated calls do nothing.
	 */
	static void dismissProgressDialog(LoginActivity activity) {
		if (null != activity.progressDialog
				&& activity.progressDialog.isShowing())
			activity.progressDialog.dismiss();
	}

	/**
	 * finish() only schedules the close, so the input views still exist for the two clearField
	 * calls that follow.
	 */
	final void closeAndClearFields() {
		this.finish();
		UserSession.getInstance().clearField(passwordInput);
		UserSession.getInstance().clearField(userIdInput);
	}

	static void clearLoginRequest(LoginActivity activity) {
		activity.loginRequest = null;
	}

	@Override
	public final void onTaskComplete() {
		// A null result code becomes the empty string so the comparison below cannot throw;
		// anything other than "0" then goes out as a 200 message carrying that code.
		String resultCode = ((LoginResponse) loginRequest.getResponse())
				.getResultCode();
		if (null == resultCode)
			resultCode = "";
		Message message = new Message();
		if (resultCode.equals("0")) {
			message.what = 100;
			// The values stored are the trimmed texts in the fields at the moment the result
			// arrives.
			UserSession.getInstance().saveUserId(
					userIdInput.getText().toString().trim());
			UserSession.getInstance().savePassword(
					passwordInput.getText().toString().trim());
		} else {
			message.what = 200;
			message.obj = resultCode;
		}
		handler.sendMessage(message);
	}

	@Override
	public final void onTaskError() {
		Message message = new Message();
		message.what = 300;
		handler.sendMessage(message);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnLogin:
			boolean valid = true;
			String password = passwordInput.getText().toString().trim();
			// Checks run in order and stop at the first failure, so only one error shows at a
			// time. Lengths are measured after trimming: " abc12 " becomes "abc12", which has 5
			// characters and gets the too-short error.
			if (TextUtils.isEmpty(userIdInput.getText().toString().trim())) {
				showError(userIdInput, R.string.user_userid_is_empty);
				valid = false;
			} else if (password.length() < 6) {
				showError(passwordInput, R.string.user_password_tooshort);
				valid = false;
			} else if (password.length() > 20) {
				showError(passwordInput, R.string.user_password_toolong);
				valid = false;
			}
			if (valid) {
				if (null != loginRequest)
					loginRequest.cancel();
				String userId = userIdInput.getText().toString().trim();
				String rpassword = passwordInput.getText().toString().trim();
				// Only the hash of the password bytes is sent; getBytes() encodes them with the
				// platform default charset.
				String passwordHash = new PasswordHasher().hash(rpassword
						.getBytes());
				loginRequest = new LoginRequest(this, userId, passwordHash, "0");
				loginRequest.setListener(this);
				loginRequest.send();
				progressDialog = new ProgressDialog(this);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setIndeterminate(false);
				progressDialog.setCancelable(true);
				progressDialog.setMessage(getText(R.string.user_waiting));
				// The user can cancel this dialog, which runs LoginCancelListener.
				progressDialog.setOnCancelListener(new LoginCancelListener(
						this));
				if (null != progressDialog && !progressDialog.isShowing())
					progressDialog.show();
			}
			// Logged on every tap of the login button, whether or not the input passed the checks.
			MobclickAgent.onEvent(this, "Login", "Login");
			break;
		case R.id.btnBack:
			closeAndClearFields();
			MobclickAgent.onEvent(this, "Login", "Cancel");
			break;
		}
	}

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_LEFT_ICON);
		setContentView(R.layout.login);
		getWindow().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON,
				R.drawable.icon);

		(loginButton = (Button) findViewById(R.id.btnLogin))
				.setOnClickListener(this);
		(backButton = (Button) findViewById(R.id.btnBack))
				.setOnClickListener(this);

		userIdInput = (EditText) findViewById(R.id.etID);
		passwordInput = (EditText) findViewById(R.id.etPassword);
		userIdInput.setText(UserSession.getInstance().getSavedUserId());
		// When LoginRequest reports it cannot be used, the login button and both inputs are
		// disabled, while the back button stays active.
		boolean available = LoginRequest.isAvailable();
		loginButton.setEnabled(available);
		userIdInput.setEnabled(available);
		userIdInput.setFocusable(available);
		passwordInput.setEnabled(available);
		passwordInput.setFocusable(available);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// cancel() is used rather than dismiss(), so the dialog's cancel listener also runs.
			if (null != progressDialog && progressDialog.isShowing())
				progressDialog.cancel();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	};

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
