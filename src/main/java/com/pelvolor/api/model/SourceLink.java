/*
 * Fixed link record of a title, a url and a src string, with a toString for logs.
 */
package com.pelvolor.api.model;

public final class SourceLink {
    private String src;
    private String title;
    private String url;

    public SourceLink(String title, String url, String src) {
        this.title = title;
        this.url = url;
        this.src = src;
    }

    public final String getSrc() {
        return this.src;
    }

    public final String getUrl() {
        return this.url;
    }

    public final String getTitle() {
        return this.title;
    }

    @Override
    public final String toString() {
        return "title:" + this.title + ",url:" + this.url + ",Src:" + this.src;
    }
}
