package com.fenletia.radiosdeperu.models.yt.video;

import com.fenletia.radiosdeperu.models.yt.thumb.Thumbnails;

/**
 * A playlist item of the YouTube Data API v3; its SnippetBean is the snippet shape the other
 * answers share (resourceId is only in playlist items).
 */
public class VideoItem {

    private SnippetBean snippet;

    public SnippetBean getSnippet() {
        return snippet;
    }

    /**
     * The snippet shape shared by the other answers.
     */
    public static class SnippetBean {

        /**
         * Kept as the API's ISO 8601 string, unparsed.
         */
        private String publishedAt;
        private String title;
        private String description;
        private Thumbnails thumbnails;
        private String channelTitle;
        /**
         * Null in answers other than playlist items, so a reader must check it before use.
         */
        private ResourceIdBean resourceId;

        public String getPublishedAt() {
            return publishedAt;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public Thumbnails getThumbnails() {
            return thumbnails;
        }

        public String getChannelTitle() {
            return channelTitle;
        }

        public ResourceIdBean getResourceId() {
            return resourceId;
        }
    }

    public static class ResourceIdBean {

        /**
         * The YouTube video id, which is what the player loads.
         */
        private String videoId;

        public String getVideoId() {
            return videoId;
        }
    }
}
