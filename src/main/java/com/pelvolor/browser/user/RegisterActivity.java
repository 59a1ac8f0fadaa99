/*
 * Registers the saved user id, shown in a read-only label, with a password and an optional email.
 * It sends a RegisterRequest with the password hash and waits behind a spinner that the user
 * cannot cancel. The TaskListener callbacks turn the outcome into a Message for RegisterHandler:
 * 100 when the result code is "0", 200 with the code in obj for any other code, and 300 on a task
 * error. On success the id and trimmed password are stored in the UserSession singleton. A link
 * sends the user to LoginActivity instead and closes this screen.
 */
package com.pelvolor.browser.user;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mobclick.android.MobclickAgent;
import com.pelvolor.common.InputPatterns;
import com.pelvolor.common.task.TaskListener;
import com.pelvolor.browser.R;
import com.pelvolor.browser.request.RegisterRequest;
import com.pelvolor.browser.request.RegisterResponse;
import com.pelvolor.browser.view.BaseActivity;

public class RegisterActivity extends BaseActivity implements
		View.OnClickListener, TaskListener {

	private Button registerButton;
	private Button backButton;
	private TextView userIdLabel;
	private EditText passwordInput;
	private TextView otherIdLink;
	private EditText emailInput;

	/**
	 * Holds the request in flight; a new submit cancels it first.
	 */
	RegisterRequest registerRequest;
	ProgressDialog progressDialog;

	private final String TAG = "NSBrowser.RegisterActivity";
	private final boolean verbose = false;

	private Handler handler = new RegisterHandler(this);

	private void showError(EditText editText, int id) {
		if (null != editText)
			editText.setError(getText(id));
	}

	static void dismissProgressDialog(RegisterActivity activity) {
		if (null != activity.progressDialog
				&& activity.progressDialog.isShowing())
			activity.progressDialog.dismiss();
	}

	/**
	 * Clears the password and email inputs after the finish is scheduled; the id label is not an
	 * input and is left alone.
	 */
	final void closeAndClearFields() {
		this.finish();
		UserSession.getInstance().clearField(passwordInput);
		UserSession.getInstance().clearField(emailInput);
	}

	static void clearRegisterRequest(RegisterActivity activity) {
		activity.registerRequest = null;
	}

	@Override
	public final void onTaskComplete() {
		String resultCode = ((RegisterResponse) registerRequest.getResponse())
				.getResultCode();
		// A missing code is treated as the empty string, which falls into the 200 branch.
		if (null == resultCode)
			resultCode = "";
		Message message = new Message();
		if (resultCode.equals("0")) {
			UserSession userSession = UserSession.getInstance();
			// The id saved is the label's text, which onCreate filled from the saved user id.
			userSession.saveUserId(userIdLabel.getText().toString().trim());
			userSession.savePassword(passwordInput.getText().toString().trim());
			message.what = 100;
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
		case R.id.btnRegister:
			boolean valid = true;
			String password = passwordInput.getText().toString().trim();
			String email = emailInput.getText().toString().trim();
			// The password must be 6 to 20 characters after trimming. The email is checked only
			// once the password passes: an empty email is allowed, while a non-empty one must
			// fully match EMAIL_PATTERN.
			if (password.length() < 6) {
				showError(passwordInput, R.string.user_password_tooshort);
				valid = false;
			} else if (password.length() > 20) {
				showError(passwordInput, R.string.user_password_toolong);
				valid = false;
			} else if (!TextUtils.isEmpty(email)
					&& !InputPatterns.EMAIL_PATTERN.matcher(email).matches()) {
				showError(emailInput, R.string.user_email_incorrect);
				valid = false;
			}
			if (valid) {
				if (null != registerRequest)
					registerRequest.cancel();
				String userId = userIdLabel.getText().toString().trim();
				String rpassword = passwordInput.getText().toString().trim();
				String passwordHash = new PasswordHasher().hash(rpassword
						.getBytes());
				// An empty email is sent as the empty string.
				String femail = emailInput.getText().toString().trim();
				registerRequest = new RegisterRequest(this, userId,
						passwordHash, "0", femail);
				registerRequest.setListener(this);
				registerRequest.send();
				progressDialog = new ProgressDialog(this);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setIndeterminate(false);
				// Unlike the login and password screens, this dialog cannot be cancelled by the
				// user.
				progressDialog.setCancelable(false);
				progressDialog.setMessage(getText(R.string.user_waiting));
				progressDialog.setOnCancelListener(new RegisterCancelListener(
						this));
				if (null != progressDialog && !progressDialog.isShowing())
					progressDialog.show();
			}
			MobclickAgent.onEvent(this, "Register", "Register");
			break;
		case R.id.btnBack:
			closeAndClearFields();
			MobclickAgent.onEvent(this, "Register", "Back");
			break;
		case R.id.tvOtherId:
			// Starts the login screen before closing this one, so the user lands there.
			startActivity(new Intent(this, LoginActivity.class));
			closeAndClearFields();
			MobclickAgent.onEvent(this, "Register", "LoginWithOtherID");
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
		setContentView(R.layout.register);
		getWindow().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON,
				R.drawable.icon);

		registerButton = (Button) findViewById(R.id.btnRegister);
		backButton = (Button) findViewById(R.id.btnBack);
		userIdLabel = (TextView) findViewById(R.id.tvID);
		passwordInput = (EditText) findViewById(R.id.etPassword);
		otherIdLink = (TextView) findViewById(R.id.tvOtherId);
		emailInput = (EditText) findViewById(R.id.etEmail);
		String imei = UserSession.getInstance().getSavedUserId();
		userIdLabel.setText(imei);
		StringBuilder builder = new StringBuilder();
		// Wraps the link text in <u> tags and renders it with Html.fromHtml, so it appears
		// underlined.
		builder.append("<u>" + getText(R.string.user_login_with_other_id)
				+ "</u>");
		otherIdLink.setText(Html.fromHtml(builder.toString()));

		// Registration needs a saved user id. If the id is empty, or if RegisterRequest is
		// unavailable, the register button and both inputs are disabled, while back and the login
		// link stay usable.
		boolean available = !TextUtils.isEmpty(imei)
				&& RegisterRequest.isAvailable();
		registerButton.setEnabled(available);
		passwordInput.setEnabled(available);
		passwordInput.setFocusable(available);
		emailInput.setEnabled(available);
		emailInput.setFocusable(available);

		registerButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		otherIdLink.setOnClickListener(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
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
