/*
 * Listener subclass whose c() override makes the BrowserApp application restore state for the
 * guide activity, passing it a fresh empty Bundle.
 */
package com.pelvolor.browsercommon;

import android.os.Bundle;

final class GuideAdListener extends com.google.android.gms.ads.a_2
{

    final GuideActivity activity;

    GuideAdListener(GuideActivity guideactivity)
    {
        super();
        this.activity = guideactivity;
    }

    @Override
	public final void c()
    {
        ((BrowserApp)activity.getApplicationContext()).restoreState(this.activity, new Bundle());
    }
}
