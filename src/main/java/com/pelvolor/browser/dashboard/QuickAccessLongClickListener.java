/*
 * Builds the popup for a long press on a quick-access cell. A cell whose holder has both a URL and
 * a title gets the item menu: open in new window, added only while the tab controller allows
 * another tab; pin or unpin, chosen by the holder's unpinned flag; edit; and remove. Any other
 * cell gets the same pick-bookmark and add menu as a plain tap, built with the long-press variants
 * of those listeners. Each menu is stored on the dashboard so its listeners and dismissMenus can
 * close it.
 */
package com.pelvolor.browser.dashboard;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;

import com.pelvolor.browser.R;
import com.pelvolor.browsercommon.TabControl;
import com.pelvolor.browsercommon.ui.ViewHolder;
import com.pelvolor.browsercommon.widget.QuickActionSlider;

final class QuickAccessLongClickListener implements OnItemLongClickListener {
	final DashboardView dashboard;
	
	QuickAccessLongClickListener(DashboardView dashboard) {
		this.dashboard = dashboard;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		ViewHolder tag = (ViewHolder) view.getTag();
		if (tag != null && tag.url != null && tag.title != null) {
			dashboard.quickAccessLongMenu = new QuickActionSlider(dashboard.activity);
			if(TabControl.getInstance().canAddTab()){
				OnClickListener listener = new OpenInNewWindowListener(this, tag);
				dashboard.quickAccessLongMenu.addItem(
						R.drawable.qa_ic_newwindow, 
						R.string.open_in_new_window,
						listener);
			}
			if(tag.unpinned){
				OnClickListener listener = new PinQuickAccessListener(this, tag);
				dashboard.quickAccessLongMenu.addItem(R.drawable.qa_ic_lock_unchecked, R.string.add_pin, listener);
			}else{
				OnClickListener listener = new UnpinQuickAccessListener(this, tag);
				dashboard.quickAccessLongMenu.addItem(R.drawable.qa_ic_lock_checked, R.string.remove_pin, listener);
			}
			
			OnClickListener listener = new EditQuickAccessListener(this, tag);
			dashboard.quickAccessLongMenu.addItem(R.drawable.qa_ic_edit,R.string.edit, listener);
			
			listener = new OpenInBackgroundListener(this, tag);
			dashboard.quickAccessLongMenu.addItem(R.drawable.qa_ic_delete,R.string.remove, listener);
			dashboard.quickAccessLongMenu.show(view);
		} else {
			dashboard.quickAccessMenu = new QuickActionSlider(dashboard.activity);
			OnClickListener listener = new SelectQuickAccessFromLongPressListener(this, tag);
			dashboard.quickAccessMenu.addItem(R.drawable.qa_ic_bookmark,R.string.dashboard_select_bookmark, listener);
			listener = new AddQuickAccessFromLongPressListener(this, tag);
			dashboard.quickAccessMenu.addItem(R.drawable.qa_ic_add,R.string.dashboard_add_quickaccess, listener);

			dashboard.quickAccessMenu.show(view);
		}
		// Always consumes the long press, so the grid does not also deliver an item click for it.
		return true;
	}
}
