package com.pelvolor.browsercommon;

import android.content.Intent;

import java.util.Map;

/**
 * The address taken from a launching intent.
 */
final class UrlData {
    final String url;

    UrlData(String url, Map<String, String> headers, Intent intent) {
        this.url = url;
    }

    UrlData(String url) {
        this.url = url;
    }
}
