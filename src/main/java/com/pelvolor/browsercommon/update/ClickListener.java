/*
 * Sets the owning UpdateApk's checking flag back to false whenever any button of its dialog is
 * clicked, whichever button it is.
 */
package com.pelvolor.browsercommon.update;

import android.content.DialogInterface;

//对话框按钮点击的监听器
final class ClickListener implements DialogInterface.OnClickListener 
{
	@Override
	public void onClick(DialogInterface dialog, int which) 
	{
		owner.checking = false;
	}
	
	final UpdateApk owner;
	ClickListener(UpdateApk owner)
	{
		this.owner = owner;
	}

}
