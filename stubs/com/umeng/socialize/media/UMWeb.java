// Stand-in for Umeng's UMWeb (a web page to share). The SDK hands it to the platform's app; here
// it only keeps its fields for ShareAction.
package com.umeng.socialize.media;

/**
 * A web link with title, description and thumbnail.
 */
public class UMWeb {

    private final String url;
    private String title;
    private String description;
    private UMImage thumb;

    public UMWeb(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }

    @Override
    public String toString() {
        return "UMWeb{url=" + url + ", title=" + title + ", description=" + description
                + ", thumb=" + thumb + "}";
    }
}
