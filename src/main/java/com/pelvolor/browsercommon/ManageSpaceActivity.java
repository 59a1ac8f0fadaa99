/*
 * Shows rows with checkboxes, each tied to a clearing action, and runs every checked action when
 * the clear button is pressed. onCreate pairs row i of the container with clearItems[i] and
 * clearTasks[i], so the row order, the holders and the actions must line up; both arrays hold
 * eight entries. Either button finishes the activity, but only the clear button runs actions and
 * shows the toast.
 */
package com.pelvolor.browsercommon;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.pelvolor.browser.R;

public class ManageSpaceActivity extends Activity implements View.OnClickListener
{
	
	/**
	 * The position in this array decides which row triggers which action.
	 */
	private ManageSpaceAction[] clearTasks = new ManageSpaceAction[]
		{ new ClearDataAction( this ), new ClearFormAction( this ), new ClearPasswordAction( this ),new ClearHistoryAction( this ),
				new ClearCookiesAction( this ), new ClearLocationAction( this ), new ClearDatabaseAction( this ),new ClearAppCacheAction( this )};

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btn_clear:
			// Checked actions run in row order on the calling thread.
			for (int i = 0, lenght = clearItems.length; i < lenght; i++)
			{
				if(clearItems[i].checkBox.isChecked())
					clearItems[i].action.perform();
			}
			// Shown after the loop even when no box was checked.
			Toast.makeText( this, R.string.manage_space_clear_success, Toast.LENGTH_LONG ).show();
			break;
		}
		// The cancel button matches no case and only reaches this finish.
		this.finish();		
	}

	private ActionItemHolder[] clearItems = new ActionItemHolder[]
		{ new ActionItemHolder(), new ActionItemHolder(), new ActionItemHolder(), new ActionItemHolder(), new ActionItemHolder(), new ActionItemHolder(), new ActionItemHolder(), new ActionItemHolder()};

	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate( savedInstanceState );
		setContentView( R.layout.act_manage_space );

		// startApp is called only when the app has not been initialized yet.
		if (!BrowserApp.initialized)
			((BrowserApp) getApplicationContext()).startApp();
		
		LinearLayout container = (LinearLayout)findViewById(R.id.container);
		// The container must have no more than eight rows, the size of clearItems and clearTasks.
		for(int i=0,lenght=container.getChildCount();i<lenght;i++)
		{
			FrameLayout frameItem = (FrameLayout)container.getChildAt(i);
			RelativeLayout relativeItem = (RelativeLayout)frameItem.getChildAt(0);
			// Each row's checkbox is the third child of its RelativeLayout.
			clearItems[i].checkBox = (CheckBox) relativeItem.getChildAt(2);
			// A tap anywhere on the row toggles its checkbox.
			frameItem.setOnClickListener(new CheckBoxToggleListener(clearItems[i].checkBox));
			clearItems[i].action = clearTasks[i];
		}
		
		Button btnClear = (Button) findViewById( R.id.btn_clear );
		btnClear.setOnClickListener( this );

		Button btnCancel = (Button) findViewById( R.id.btn_cancel );
		btnCancel.setOnClickListener( this );
		
	}
	
}
