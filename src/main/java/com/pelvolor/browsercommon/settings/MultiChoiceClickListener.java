/*
 * Keeps a multi-choice preference's selectedItems in step with the dialog's checkboxes by adding
 * or removing the entry value at the clicked index.
 */
package com.pelvolor.browsercommon.settings;

import android.content.DialogInterface;

import com.pelvolor.browsercommon.util.AppLogger;

final class MultiChoiceClickListener implements DialogInterface.OnMultiChoiceClickListener
{
	final MultiChoiceItemsPreference preference;  
	
	MultiChoiceClickListener(MultiChoiceItemsPreference pref)  
	{  
	    preference = pref;
	}  
	
	@Override
	public final void onClick(DialogInterface dialog, int which, boolean isChecked)
	{
		// which is a row index into entryValues, so the dialog rows must line up with that array.
		CharSequence val = preference.entryValues[which];
		if(isChecked)
		{
			// The contains check keeps a value from being listed twice if the same row is checked
			// again.
			if(!preference.selectedItems.contains(val))
				preference.selectedItems.add(val);
		}
		else
		{
			preference.selectedItems.remove(val);
		}
		AppLogger.verbose("MultiChoiceItemsPreference", "which:" + which + ",isChecked:" + isChecked);
	}
}
