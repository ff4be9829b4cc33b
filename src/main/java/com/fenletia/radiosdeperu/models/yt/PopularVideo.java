package com.fenletia.radiosdeperu.models.yt;

import com.fenletia.radiosdeperu.models.yt.video.VideoItem;

import java.util.List;

/**
 * A videos answer of the YouTube Data API v3 (chart=mostPopular), where each item's id is the
 * video id.
 */
public class PopularVideo {

    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {

        /**
         * A plain id string here, unlike SearchVideo, whose id is an object.
         */
        private String id;
        private VideoItem.SnippetBean snippet;

        public String getId() {
            return id;
        }

        public VideoItem.SnippetBean getSnippet() {
            return snippet;
        }
    }
}
