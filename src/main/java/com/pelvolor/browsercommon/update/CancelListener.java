/*
 * Sets the owning UpdateApk's checking flag back to false whenever the dialog this listener is
 * attached to is cancelled.
 */
package com.pelvolor.browsercommon.update;

import android.content.DialogInterface;

//取消对话框的监听器
final class CancelListener implements DialogInterface.OnCancelListener
{
	@Override
	public void onCancel(DialogInterface dialog) 
	{
		owner.checking = false;
	}
	
	final UpdateApk owner;
	CancelListener(UpdateApk owner)
	{
		this.owner = owner;
	}
}
