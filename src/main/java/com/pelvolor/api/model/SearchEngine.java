/*
 * Fixed title, url and icon of one search engine, as built by GetSearchEngineResponse from each
 * complete "engines" entry.
 */
package com.pelvolor.api.model;

public final class SearchEngine {
    private String icon;
    private String title;
    private String url;

    public SearchEngine(String title, String url, String icon) {
        this.title = title;
        this.url = url;
        this.icon = icon;
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getUrl() {
        return this.url;
    }

    public final String getIcon() {
        return this.icon;
    }

    @Override
    public final String toString() {
        // The icon label is written as "Icon".
        return "title:" + this.title + ",url:" + this.url + ",Icon:" + this.icon;
    }
}
