// Stand-in for the WebView engine's page capture, which Robolectric does not have: its WebView
// provider is a deep proxy whose capturePicture() answers null. Each WebView's provider is wrapped
// so that capturePicture() answers an empty Picture of the view's size, and every other call goes
// on to Robolectric's provider. Registered for every test in robolectric.properties.
package com.pelvolor.stub;

import android.graphics.Picture;
import android.webkit.WebView;
import android.webkit.WebViewProvider;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

@Implements(WebView.class)
public class ShadowCapturingWebView extends ShadowWebView {
    @RealObject
    private WebView view;

    @Override
    @Implementation
    public void ensureProviderCreated() {
        super.ensureProviderCreated();
        WebViewProvider engine = ReflectionHelpers.getField(view, "mProvider");
        ReflectionHelpers.setField(view, "mProvider", Proxy.newProxyInstance(WebViewProvider.class.getClassLoader(),
                new Class<?>[] {WebViewProvider.class}, (proxy, method, args) -> {
                    if (method.getName().equals("capturePicture")) {
                        Picture picture = new Picture();
                        picture.beginRecording(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()));
                        picture.endRecording();
                        return picture;
                    }
                    try {
                        return method.invoke(engine, args);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                }));
    }
}
