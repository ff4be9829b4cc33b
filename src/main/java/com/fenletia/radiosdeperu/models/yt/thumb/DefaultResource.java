package com.fenletia.radiosdeperu.models.yt.thumb;

/**
 * One thumbnail of a YouTube resource; only its url is read.
 */
public class DefaultResource {

    /**
     * The size subclasses add no fields; they only mark which thumbnail was given.
     */
    private String url;

    public String getUrl() {
        return url;
    }
}
