/*
 * Fixed pair of a title and HTML text; toString joins both for logs.
 */
package com.pelvolor.api.model;

public final class HtmlSnippet {
    private String html;
    private String title;

    public HtmlSnippet(String title, String html) {
        this.title = title;
        this.html = html;
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getHtml() {
        return this.html;
    }

    @Override
    public final String toString() {
        return "title:" + this.title + ",html:" + this.html;
    }
}
