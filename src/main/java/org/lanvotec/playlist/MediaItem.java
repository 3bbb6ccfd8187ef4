/*
 * Mutable holder for one playlist channel, filled field by field through setters, with a title,
 * logo address, category, stream address and MIME type.
 */
package org.lanvotec.playlist;

/** One channel of the playlist. */
public class MediaItem {

    /**
     * Starts as "" rather than null, so an item whose title is never set reads as empty.
     */
    private String title = "";
    /**
     * Has no default, so it stays null when no logo is given.
     */
    private String thumbnail;
    /** the channel's group title, its category */
    private String description = "";
    private String url;
    private String mimeType;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }
}
