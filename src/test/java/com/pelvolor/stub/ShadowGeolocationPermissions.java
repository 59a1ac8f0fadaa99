// Stand-in for the WebView provider's geolocation store, which Robolectric does not have (its
// GeolocationPermissions.getInstance() throws). This host keeps no site's location permission, so the
// store it hands out is the framework's own empty one: clearAll() has nothing to clear. Registered for
// every test in robolectric.properties.
package com.pelvolor.stub;

import android.webkit.GeolocationPermissions;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GeolocationPermissions.class)
public class ShadowGeolocationPermissions {
    @Implementation
    protected static GeolocationPermissions getInstance() {
        return new GeolocationPermissions();
    }
}
