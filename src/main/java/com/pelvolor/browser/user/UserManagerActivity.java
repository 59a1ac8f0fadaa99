/*
 * Shows which user id is logged in and offers two ways on: switching to another account through
 * LoginActivity, or changing the password through UpdatePsdActivity. Each choice starts the target
 * screen and finishes this one, so leaving the target screen does not return here.
 */
package com.pelvolor.browser.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.mobclick.android.MobclickAgent;
import com.pelvolor.browser.R;
import com.pelvolor.browser.view.BaseActivity;

public class UserManagerActivity extends BaseActivity implements
		View.OnClickListener {

	private Button updatePasswordButton;
	private Button switchUserButton;
	private TextView descriptionText;

	private final String TAG = "NSBrowser.UserManagerActivity";
	private final boolean verbose = false;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSwitchUser:
			// The Profile event is recorded with MobclickAgent only after the new screen is
			// started and this one is finishing.
			startActivity(new Intent(this, LoginActivity.class));
			this.finish();
			MobclickAgent.onEvent(this, "Profile", "LoginWithOtherID");
			break;
		case R.id.btnUpdatePassword:
			startActivity(new Intent(this, UpdatePsdActivity.class));
			this.finish();
			MobclickAgent.onEvent(this, "Profile", "ChangePassword");
			break;
		}
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_LEFT_ICON);
		setContentView(R.layout.user_manager);
		getWindow().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON,
				R.drawable.icon);

		updatePasswordButton = (Button) findViewById(R.id.btnUpdatePassword);
		switchUserButton = (Button) findViewById(R.id.btnSwitchUser);
		descriptionText = (TextView) findViewById(R.id.tvDescription);

		StringBuilder builder = new StringBuilder();
		// Builds the text from the id label, the current id from UserSession and the logged-in
		// text, joined by single spaces.
		builder.append(getText(R.string.user_userid_label)).append(" ")
				.append(UserSession.getInstance().getCurrentUserId())
				.append(" ").append(getText(R.string.user_logged));
		descriptionText.setText(builder.toString());

		updatePasswordButton.setOnClickListener(this);
		switchUserButton.setOnClickListener(this);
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
