/*
 * Reacts to package add, change and removal broadcasts. A removal deletes any search extension row
 * registered for the package, while an add or change sends a SEARCH_EXTENSIONS broadcast. Unless
 * the event is the removal half of a replace, it then updates the current tab WebView's package
 * list for names in BrowserActivity.browserPackageNames (API 8 to 10 only) and refreshes WebView
 * plugins when the package requests the plugin permission.
 */
package com.pelvolor.browser;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.webkit.PluginManager;
import android.webkit.WebView;

import com.pelvolor.browser.view.SearchExtensionDb;

public class PackageManagerReceiver extends BroadcastReceiver{
    @Override
    public void onReceive(Context context, Intent intent){
    	String action = intent.getAction();
        // Package broadcasts carry a "package:" URI, so the scheme-specific part is the bare
        // package name.
        String packageName = intent.getData().getSchemeSpecificPart();
        boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
        if (Intent.ACTION_PACKAGE_REMOVED.equals(action)){
    	   final ContentResolver resolver = context.getContentResolver();
           int id = SearchExtensionDb.findByPackage(resolver, packageName);
           // A negative id means no extension row is registered for this package.
           if (id >= 0){
           	SearchExtensionDb.delete(resolver, id);
           }
        } else if (Intent.ACTION_PACKAGE_ADDED.equals(action) || Intent.ACTION_PACKAGE_CHANGED.equals(action)){
           //发送搜索引擎扩展广播
           Intent extensionIntent = new Intent("com.pelvolor.action.SEARCH_EXTENSIONS");
           context.sendBroadcast(extensionIntent);
        }
        
        // A replace delivers a removal with EXTRA_REPLACING followed by an addition, so skipping
        // that removal leaves the follow-up addition to do the work.
        if (!(
              replacing 
              && Intent.ACTION_PACKAGE_REMOVED.equals(action))){
        	if(BrowserActivity.browserPackageNames.contains(packageName)){
        		//if package name resemble Browser Name, then we also refresh package Name Set.
        		boolean pkgAdded = (Intent.ACTION_PACKAGE_ADDED.equals(action));
        		Tab tab = TabControl.getInstance().getCurrentTab();
        		if(tab!=null){
        			if(tab.getViewType()==1){
        				WebView bwv = (WebView)tab.getMainView();
        				if(bwv!=null){
        					// The package list is only touched from API 8 through 10 inclusive; a
        					// CHANGED event updates neither list.
        					if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO && android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.GINGERBREAD_MR1){
        						if(pkgAdded)
        							bwv.addPackageName(packageName);
        						else if (Intent.ACTION_PACKAGE_REMOVED.equals(action))
        							bwv.removePackageName(packageName);
        					}
        				}
        			}
        		}
        	}
           //refresh plugins if the package requests the plugin permission.
           boolean reloadOpenTabs = Intent.ACTION_PACKAGE_ADDED.equals(action);
           PackageManager pm = context.getPackageManager();
           PackageInfo pkgInfo;
           try{
        	   // A package that is no longer installed throws NameNotFoundException and ends
        	   // processing here.
        	   pkgInfo = pm.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
           }catch (PackageManager.NameNotFoundException e){
        	   return;
           }
           if(pkgInfo==null) return;
           String[] reqPermissions = pkgInfo.requestedPermissions;
           boolean hasPlugin = false;
           if(reqPermissions!=null){
               for (String str : reqPermissions) {
                 if (ANDROID_PLUGIN.equals(str)) {
                    hasPlugin = true;
                    break;
                 }
               }
            }
           if(hasPlugin){
        	   PluginManager pmManager = PluginManager.getInstance(context);
        	   // Open tabs are reloaded only when the package was added; change and removal events
        	   // refresh without reloading.
        	   pmManager.refreshPlugins(reloadOpenTabs);
           }
        }
    }
    
    final static String ANDROID_PLUGIN = "android.webkit.permission.PLUGIN";
}
