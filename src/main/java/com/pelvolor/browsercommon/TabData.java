package com.pelvolor.browsercommon;

/**
 * The session a tab belongs to; TabWebViewClient detaches it from both sides when a page starts.
 */
final class TabData {
    WebViewTab owner;
}
