package com.pelvolor.browser.settings;

import android.content.Context;

public final class BrowserSettings extends com.pelvolor.browsercommon.settings.BrowserSettings {
	
    private BrowserSettings() {
    	super();
    }
    
    /**
     * A different context drops the cached instance and builds a new one bound to that context.
     * Passing the same context returns the cached instance.
     */
    public static com.pelvolor.browsercommon.settings.BrowserSettings getInstance(Context context) {
    	if(instance!=null && !BrowserSettings.context.equals(context)) {
    		instance = null;
    		BrowserSettings.context = null;
    	}
    	if(instance==null){
    		// The context is assigned before construction, so anything the new instance reads from
    		// it sees this context.
    		BrowserSettings.context = context;
    		instance = new BrowserSettings();
    	}
    	return instance;
    }
	
	
	/**
	 * Sets the defaults for this build; harmful-website interception stays off.
	 * @see com.pelvolor.browsercommon.settings.BrowserSettings#initialize()
	 */
	@Override
	protected final void initialize() {
		interceptHarmWebsite = false;
    }
	
    /**
     * Resets the preferences and keeps harmful-website interception off.
	 * @see com.pelvolor.browsercommon.settings.BrowserSettings#resetPreferences()
	 */
    @Override
    protected final void resetPreferences() {
    	super.resetPreferences();
    	
		// This is set after super.resetPreferences(), so interception stays off whatever the
		// superclass restores.
		interceptHarmWebsite = false;
	}
	
    
}
