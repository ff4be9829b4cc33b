package com.fenletia.radiosdeperu.models.yt;

import com.fenletia.radiosdeperu.models.yt.video.VideoItem;

import java.util.List;

/**
 * A search answer of the YouTube Data API v3, where each item's id is an object holding videoId.
 */
public class SearchVideo {

    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {

        /**
         * videoId is null for a search result that is a channel or a playlist.
         */
        private VideoItem.ResourceIdBean id;
        private VideoItem.SnippetBean snippet;

        public VideoItem.ResourceIdBean getId() {
            return id;
        }

        public VideoItem.SnippetBean getSnippet() {
            return snippet;
        }
    }
}
