/*
 * Shows a splash screen with the app name and version, starts the application through BrowserApp
 * on each resume, and runs GuideDelayedTask after a delay. When a network connection is active,
 * the delay grows from 2 to 4 seconds and adView is set up with a GuideAdListener. The back key is
 * consumed while the splash is showing.
 */
package com.pelvolor.browsercommon;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.TextView;

import com.pelvolor.browser.R;
import com.pelvolor.browsercommon.util.AppLogger;

public class GuideActivity extends Activity
{
    private int splashDelay = 2000;
    com.google.android.gms.ads.h adView;// 广告内容
    Object lock = new Object();// 同步信号量
    private final Handler handler = new Handler();
	
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide);

        // 获取应用程序版本
        String versionName = "";
        try
        {
            PackageInfo info = getPackageManager().getPackageInfo(this.getPackageName(), 0);
            // Version "1.2" is shown as "V1.2"; if the lookup fails the string stays empty and the
            // layout's own text is kept.
            versionName = "V" + info.versionName;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            AppLogger.debugWithThrowable("GuideActivity", "NameNotFoundException", e);
        }
        TextView appName = (TextView) findViewById(R.id.guide_name);
        TextView appVersion = (TextView) findViewById(R.id.guide_version);
        appName.getPaint().setFakeBoldText(true);
        appVersion.getPaint().setFakeBoldText(true);
        if (!TextUtils.isEmpty(versionName))
            appVersion.setText(versionName);

        // create adView
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // True only when an active network exists and reports itself as connected.
        boolean enableNet = networkInfo != null && networkInfo.isConnected();

        if (enableNet) {
        	// A longer delay is used only when connected.
        	splashDelay = 4000;
        	
        	com.google.android.gms.ads.i.a(this, "ca-app-pub-0000000000000000");
            adView = new com.google.android.gms.ads.h(this);
            adView.a("ca-app-pub-0000000000000000/0000000000");
            adView.a(new GuideAdListener(this));
            // Request for Ads
            com.google.android.gms.ads.e_2 adRequestBuilder = new com.google.android.gms.ads.e_2();
            // Build the ad request.
            com.google.android.gms.ads.d_2 adRequest = adRequestBuilder.a();
            adView.a(adRequest);
        }

    }

    @Override
    protected void onDestroy()
	{
    	// Drops the reference before the activity is destroyed.
    	adView = null;
    	super.onDestroy();
	}

	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_BACK:
                // Returning true consumes the back key, so the splash cannot be closed with it.
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        ((BrowserApp) getApplicationContext()).startApp();

        // Any pending delayed task is replaced on every resume.
        handler.removeCallbacksAndMessages(null);
        // Delay is 2000 ms offline or 4000 ms when a connection was found in onCreate.
        handler.postDelayed(new GuideDelayedTask(this), splashDelay);
    }

}
