package com.pelvolor.browsercommon.util;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A web address split into its parts. A missing scheme reads as http, a missing port as -1, and
 * path keeps any query and fragment and always starts with "/".
 */
public final class UrlParts {
    private static final Pattern ADDRESS = Pattern.compile(
            "(?:([a-zA-Z][a-zA-Z0-9+.-]*)://)?(?:([^@/?#]*)@)?([^:/?#]*)(?::(\\d*))?([/?#].*)?", Pattern.DOTALL);

    public String scheme;
    public String userInfo;
    public String host;
    public int port = -1;
    public String path;

    public UrlParts(String address) {
        Matcher m = ADDRESS.matcher(address.trim());
        if (!m.matches()) {
            throw new IllegalArgumentException("Bad address: " + address);
        }
        scheme = m.group(1) == null ? "http" : m.group(1).toLowerCase(Locale.ROOT);
        userInfo = m.group(2);
        host = m.group(3).toLowerCase(Locale.ROOT);
        if (m.group(4) != null && m.group(4).length() > 0) {
            port = Integer.parseInt(m.group(4));
        }
        String rest = m.group(5);
        if (rest == null || rest.length() == 0) {
            path = "/";
        } else {
            path = rest.charAt(0) == '/' ? rest : "/" + rest;
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(scheme).append("://");
        if (userInfo != null) {
            sb.append(userInfo).append('@');
        }
        sb.append(host);
        if (port != -1) {
            sb.append(':').append(port);
        }
        return sb.append(path).toString();
    }
}
