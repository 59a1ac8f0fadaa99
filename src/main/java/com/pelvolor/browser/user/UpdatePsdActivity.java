/*
 * Changes the current user's password. It checks the old password, the new one and its repeat,
 * then sends an UpdatePasswordRequest with hashes of the old and new passwords for the id held in
 * UserSession. The TaskListener callbacks post a Message to UpdatePasswordHandler: 100 when the
 * result code is "0", 200 with the code in obj otherwise, and 300 on a task error. The new
 * password is stored in the session only on success. A cancellable spinner covers the wait, and
 * cancelling it runs UpdatePasswordCancelListener.
 */
package com.pelvolor.browser.user;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.mobclick.android.MobclickAgent;
import com.pelvolor.common.task.TaskListener;
import com.pelvolor.browser.R;
import com.pelvolor.browser.request.UpdatePasswordRequest;
import com.pelvolor.browser.request.UpdatePasswordResponse;
import com.pelvolor.browser.view.BaseActivity;

public class UpdatePsdActivity extends BaseActivity implements
		View.OnClickListener, TaskListener {

	private EditText oldPasswordInput;
	private EditText newPasswordInput;
	private EditText newPassword2Input;
	private Button submitButton;
	private Button backButton;

	UpdatePasswordRequest updateRequest;
	ProgressDialog progressDialog;

	private final String TAG = "NSBrowser.UpdatePsdActivity";
	private final boolean verbose = false;

	private Handler handler = new UpdatePasswordHandler(this);

	private void showError(EditText editText, int id) {
		if (null != editText)
			editText.setError(getText(id));
	}

	static void dismissProgressDialog(UpdatePsdActivity activity) {
		if (null != activity.progressDialog
				&& activity.progressDialog.isShowing())
			activity.progressDialog.dismiss();
	}

	/**
	 * Clears all three password fields once the finish is scheduled; the views still exist until
	 * the activity is actually destroyed.
	 */
	final void closeAndClearFields() {
		this.finish();
		UserSession session = UserSession.getInstance();
		session.clearField(oldPasswordInput);
		session.clearField(newPasswordInput);
		session.clearField(newPassword2Input);
	}

	static void clearUpdateRequest(UpdatePsdActivity activity) {
		activity.updateRequest = null;
	}

	@Override
	public final void onTaskComplete() {
		String resultCode = ((UpdatePasswordResponse) updateRequest
				.getResponse()).getResultCode();
		// A null code becomes the empty string, so it is reported as a 200 message rather than
		// throwing.
		if (null == resultCode)
			resultCode = "";
		Message message = new Message();
		if (resultCode.equals("0")) {
			message.what = 100;
			// Only the new password is stored; the user id in the session stays as it was.
			String newPassword = newPasswordInput.getText().toString().trim();
			UserSession.getInstance().savePassword(newPassword);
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
		case R.id.btnSubmit:
			boolean valid = true;
			String oldPassword = oldPasswordInput.getText().toString().trim();
			String password = newPasswordInput.getText().toString().trim();
			String password2 = newPassword2Input.getText().toString().trim();
			// Each field must be 6 to 20 characters after trimming, checked in the order old, new,
			// repeat, and then the new value must equal its repeat; the first failure stops the
			// chain. For example, old "secret1", new "abcdef" and repeat "abcdeg" pass every
			// length check and get the not-match error on the repeat field.
			if (oldPassword.length() < 6) {
				showError(oldPasswordInput, R.string.user_password_tooshort);
				valid = false;
			} else if (oldPassword.length() > 20) {
				showError(oldPasswordInput, R.string.user_password_toolong);
				valid = false;
			} else if (password.length() < 6) {
				showError(newPasswordInput, R.string.user_password_tooshort);
				valid = false;
			} else if (password.length() > 20) {
				showError(newPasswordInput, R.string.user_password_toolong);
				valid = false;
			} else if (password2.length() < 6) {
				showError(newPassword2Input, R.string.user_password_tooshort);
				valid = false;
			} else if (password2.length() > 20) {
				showError(newPassword2Input, R.string.user_password_toolong);
				valid = false;
			} else if (!password.equals(password2)) {
				showError(newPassword2Input, R.string.user_password_not_match);
				valid = false;
			}
			if (valid) {
				if (null != updateRequest)
					updateRequest.cancel();
				// The id comes from the current session, not from a field on this screen.
				String userId = UserSession.getInstance().getCurrentUserId();
				String oldPassword1 = oldPasswordInput.getText().toString()
						.trim();
				String newPassword = newPasswordInput.getText().toString()
						.trim();
				// One hasher serves both passwords, and the server receives only the two hashes.
				PasswordHasher hasher = new PasswordHasher();
				String oldPasswordHash = hasher.hash(oldPassword1.getBytes());
				String newPasswordHash = hasher.hash(newPassword.getBytes());
				updateRequest = new UpdatePasswordRequest(this, userId, "0",
						oldPasswordHash, newPasswordHash);
				updateRequest.setListener(this);
				updateRequest.send();
				progressDialog = new ProgressDialog(this);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setIndeterminate(false);
				progressDialog.setCancelable(true);
				progressDialog.setMessage(getText(R.string.user_waiting));
				progressDialog
						.setOnCancelListener(new UpdatePasswordCancelListener(
								this));
				if (null != progressDialog && !progressDialog.isShowing())
					progressDialog.show();
			}
			// Logged on every submit tap, whether or not the input was valid.
			MobclickAgent.onEvent(this, "ChangePassword", "Update");
			break;
		case R.id.btnBack:
			closeAndClearFields();
			MobclickAgent.onEvent(this, "ChangePassword", "Back");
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
		setContentView(R.layout.update_password);
		getWindow().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON,
				R.drawable.icon);

		backButton = (Button) findViewById(R.id.btnBack);
		submitButton = (Button) findViewById(R.id.btnSubmit);
		newPasswordInput = (EditText) findViewById(R.id.etNewPassword);
		newPassword2Input = (EditText) findViewById(R.id.etNewPassword2);
		oldPasswordInput = (EditText) findViewById(R.id.etOldPassword);

		// If UpdatePasswordRequest is unavailable, submit and all three inputs are disabled while
		// back stays usable.
		boolean available = UpdatePasswordRequest.isAvailable();
		submitButton.setEnabled(available);
		oldPasswordInput.setEnabled(available);
		oldPasswordInput.setFocusable(available);
		newPasswordInput.setEnabled(available);
		newPasswordInput.setFocusable(available);
		newPassword2Input.setEnabled(available);
		newPassword2Input.setFocusable(available);

		backButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// cancel() is used rather than dismiss(), so the cancel listener runs and the pending
			// request can be dropped there.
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
