package com.fenletia.radiosdeperu.models.yt;

import com.fenletia.radiosdeperu.models.yt.video.VideoItem;

import java.util.List;

/**
 * A playlistItems answer of the YouTube Data API v3.
 */
public class PlayListVideo {

    /**
     * Each item's video id is at snippet.resourceId.videoId.
     */
    private List<VideoItem> items;

    public List<VideoItem> getItems() {
        return items;
    }
}
