package com.pelvolor.browsercommon.util;

import android.webkit.URLUtil;

import com.pelvolor.api.codec.Hasher;
import com.pelvolor.browsercommon.BrowserApp;
import com.pelvolor.browsercommon.quickaccess.BookmarkHistory;
import com.pelvolor.browsercommon.search.SearchEngine;
import com.pelvolor.browsercommon.search.SearchEngines;
import com.pelvolor.browsercommon.settings.BrowserSettings;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * URL clean-up, the turn of typed text into an address or a search, and the file names of cached
 * site icons.
 */
public final class UrlUtils {
    public static final Pattern URL_PATTERN = Validator.URL_PATTERN;

    /**
     * Text with a known scheme stays as it is, a web address without one gets "http://", and
     * anything else becomes a search with the engine chosen in the settings. A search the user
     * typed is kept in the urls table, where the suggestions find it again.
     */
    public static String refineUrl(String text, boolean typed) {
        if (text == null) {
            return null;
        }
        String s = fixUrl(text.trim());
        if (s.length() == 0 || Validator.SCHEME_PATTERN.matcher(s).matches()) {
            return s;
        }
        if (s.indexOf(' ') == -1 && URL_PATTERN.matcher(s).matches()) {
            return normalizeUrl(s);
        }
        if (typed) {
            BookmarkHistory.updateOrAddSearchKey(s);
        }
        String template = BrowserApp.searchUrlTemplate;
        List engines = SearchEngines.engines;
        BrowserSettings settings = BrowserSettings.getInstance();
        int index = settings == null ? 0 : settings.getSearchEngine();
        if (engines != null && index >= 0 && index < engines.size()) {
            template = ((SearchEngine) engines.get(index)).prefix.trim();
        }
        try {
            return template.replace("%s", URLEncoder.encode(s, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            return template.replace("%s", s);
        }
    }

    /**
     * Lower-cases the scheme and mends a missing slash, e.g. "HTTP:/a.com" gives "http://a.com".
     */
    public static String fixUrl(String url) {
        int colon = url.indexOf(':');
        if (colon > 0) {
            String scheme = url.substring(0, colon);
            boolean letters = true;
            for (int i = 0; i < colon; i++) {
                letters &= Character.isLetter(scheme.charAt(i));
            }
            if (letters) {
                url = scheme.toLowerCase(Locale.ROOT) + url.substring(colon);
            }
        }
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        if (url.startsWith("http:/") || url.startsWith("https:/")) {
            return url.replaceFirst("/", "//");
        }
        if (url.startsWith("http:") || url.startsWith("https:")) {
            return url.replaceFirst(":", "://");
        }
        return url;
    }

    public static boolean isValidUrl(String url) {
        return URLUtil.isValidUrl(url);
    }

    /**
     * The address as stored and compared: trimmed, with "http://" added when it has no scheme.
     */
    public static String normalizeUrl(String url) {
        if (url == null) {
            return "";
        }
        url = url.trim();
        if (url.length() > 0 && !Validator.SCHEME_PATTERN.matcher(url).matches()) {
            url = "http://" + url;
        }
        return url;
    }

    /**
     * An address typed into a form, trimmed and with its scheme mended; no scheme is added.
     */
    public static String normalize(String url) {
        return fixUrl(url.trim());
    }

    /**
     * Name of a site's icon file: the MD5 of the lower-cased, normalized address.
     */
    public static String getUrlHash(String url) {
        String key = normalizeUrl(url.toLowerCase(Locale.ROOT));
        try {
            return Hasher.hash(key);
        } catch (NoSuchAlgorithmException e) {
            return Integer.toHexString(key.hashCode());
        }
    }

    public static String getIconFilePath(String hash) {
        return BrowserApp.application.getFilesDir() + "/quickbookmarks/" + hash + ".png";
    }
}
