/*
 * Gson shape of a YouTube Data API v3 activities answer: a list of items, each with a snippet and
 * contentDetails. The video id is reached through
 * getContentDetails().getBulletin().getResourceId().getVideoId(), and any step yields null when
 * the answer lacks that part.
 */
package com.fenletia.radiosdeperu.models.yt;

import com.fenletia.radiosdeperu.models.yt.video.VideoItem;

import java.util.List;

/**
 * An activities answer of the YouTube Data API v3; the video id is in
 * contentDetails.bulletin.resourceId.
 */
public class ActiveVideo {

    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {

        private SnippetBean snippet;
        private ContentDetailsBean contentDetails;

        public SnippetBean getSnippet() {
            return snippet;
        }

        public ContentDetailsBean getContentDetails() {
            return contentDetails;
        }

        /**
         * Adds nothing, so its fields are exactly those of VideoItem.SnippetBean.
         */
        public static class SnippetBean extends VideoItem.SnippetBean {
        }

        public static class ContentDetailsBean {

            private BulletinBean bulletin;

            public BulletinBean getBulletin() {
                return bulletin;
            }
        }

        public static class BulletinBean {

            /**
             * Reuses VideoItem's resourceId shape, whose only field is videoId.
             */
            private VideoItem.ResourceIdBean resourceId;

            public VideoItem.ResourceIdBean getResourceId() {
                return resourceId;
            }
        }
    }
}
