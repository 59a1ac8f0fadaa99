/*
 * Click handler for one entry of the engine chooser popup: it shows the chosen engine's icon on
 * the url bar button, saves its index as the selected engine, closes the owner's popup and logs
 * the engine title.
 */
package com.pelvolor.browsercommon.search;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageButton;

import com.pelvolor.browsercommon.settings.BrowserSettings;
import com.pelvolor.browsercommon.util.AppLogger;

final class EngineClickListener implements View.OnClickListener 
{
		final ImageButton button;
		final Drawable icon;
		final int index;
		final SearchEngines owner;
		
		EngineClickListener(SearchEngines owner, ImageButton button, Drawable icon, int index) 
		{
			this.owner = owner;
			this.button = button;
			this.icon = icon;
			this.index = index;
		}

		@Override
		public final void onClick(View v) 
		{
			SearchEngines.setButtonIcon(button, icon);
			BrowserSettings.getInstance().setSearchEngine(index);
			owner.suggestions.dismiss();
			
			// index must still be valid in SearchEngines.engines.
			AppLogger.log("UrlBar", ((SearchEngine) SearchEngines.engines.get(index)).title
					+ " Engine");
		}
}
