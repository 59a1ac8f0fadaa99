/*
 * Confirmation dialog with a check list built from android:entries and android:entryValues. Each
 * time the dialog opens, every item is checked and selectedItems is refilled with every value. On
 * a positive close, each value still in selectedItems chooses one clearing action. The dialog's
 * check listener is given this object.
 */
package com.pelvolor.browsercommon.settings;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MultiChoiceItemsPreference extends NSYesNoPreference {
	private CharSequence[] entries;
  /**
   * Left package-visible, like selectedItems, so classes in this package such as
   * MultiChoiceClickListener can reach them.
   */
  CharSequence[] entryValues;
  List selectedItems = new ArrayList(8);
  
	public MultiChoiceItemsPreference(Context context) {
		this(context, null);
	}
	
	public MultiChoiceItemsPreference(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.yesNoPreferenceStyle);
	}
	
    public MultiChoiceItemsPreference(Context context, AttributeSet attrs, int defStyle)
    {
      super(context, attrs, defStyle);
      // Positions 0 and 1 of this TypedArray follow the attribute array order: entries, then entry
      // values.
      TypedArray typedArray = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.entries, android.R.attr.entryValues}, 0, 0);
      this.entries = typedArray.getTextArray(0);
      // If entryValues is not set, this passes null and initItems throws NullPointerException when
      // it reads the length.
      initItems(typedArray.getTextArray(1));
      typedArray.recycle();
    }
  
  // Every item starts out checked
  private boolean[] checkedStates()
  {
    // The count comes from entries, so entries and entryValues need equal lengths for the check
    // states to line up with the values.
    int count = this.entries.length;
    boolean[] checked = new boolean[count];
    for (int j = 0;  j < count;  j++) {
      checked[j] = true;
    }
    return checked;
  }
  
  /**
   * selectedItems holds every entry value, matching the all-checked dialog.
   */
  private void initItems(CharSequence[] values)
  {
    this.entryValues = values;
    int count = this.entryValues.length;
    for (int j = 0;  j < count;  j++) {
      this.selectedItems.add(this.entryValues[j]);
    }
  }
  
  @Override
  protected void onDialogClosed(boolean positiveResult) {
    // The superclass runs first, so its close handling finishes before any data is cleared.
    super.onDialogClosed(positiveResult);
    if (positiveResult) {
      List items = this.selectedItems;
      if (!items.isEmpty()) {
        BrowserSettings.getInstance();
        Iterator iterator = items.iterator();
        while (true) {
          if (!iterator.hasNext()) {
            break;
          }
          CharSequence value = (CharSequence)iterator.next();
          // "0" clears visit and bookmark records, "1" the icon database, "2" cookies, "3" form
          // data, "4" passwords and "5" geolocation permissions; other values are ignored.
          // Example: with "0" and "2" selected, visits, bookmarks and cookies are cleared.
          if (value.equals("0")) {
        	BrowserSettings.clearVisitRecords();
        	BrowserSettings.clearBookmarkRecords();
          } else if (value.equals("1")) {
            BrowserSettings.clearIconDatabase();
          } else if (value.equals("2")) {
            BrowserSettings.clearCookies();
          } else if (value.equals("3")) {
            BrowserSettings.clearFormData2();
          } else if (value.equals("4")) {
            BrowserSettings.clearPasswords();
          } else if (value.equals("5")) {
        	  BrowserSettings.clearGeolocationPermissions();
          } 
        }
      }
    } 
  }
  
  @Override
  protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
    super.onPrepareDialogBuilder(builder);
    // Checked each time the dialog opens, because the check list cannot be built without both
    // arrays.
    if ((this.entries == null) || (this.entryValues == null)) {
      throw new IllegalStateException("MultiChoiceItemsPreference requires an entries array and an entryValues array.");
    }
    // A fresh all-true array is built each time the dialog opens, so the checkboxes always start
    // fully checked, and selectedItems is refilled to match them.
    this.selectedItems.clear();
    initItems(this.entryValues);
    builder.setMultiChoiceItems(this.entries, checkedStates(), new MultiChoiceClickListener(this));
  }
}
