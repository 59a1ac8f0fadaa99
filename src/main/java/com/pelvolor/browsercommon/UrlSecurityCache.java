package com.pelvolor.browsercommon;

/**
 * The last checkurl answer of a tab: its site part, level and category. checkUrlSecurity reuses
 * it for url itself and every URL under it (url + "/...").
 */
final class UrlSecurityCache {
    String url;
    String level;
    String category;
}
