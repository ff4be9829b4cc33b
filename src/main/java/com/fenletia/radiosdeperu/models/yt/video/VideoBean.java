/*
 * Turns the items of four video list responses into flat, serializable VideoBean entries that
 * share one set of fields. Each getListFromResource overload copies the response's items into a
 * new list and walks them in order. For each item it takes the medium thumbnail URL, or else the
 * high one, and builds a bean with duration fixed at "00:00" and view count 0. A second
 * constructor builds a placeholder bean that holds only a type string. Equality and hashing depend
 * on videoId alone.
 */
package com.fenletia.radiosdeperu.models.yt.video;

import com.fenletia.radiosdeperu.models.yt.ActiveVideo;
import com.fenletia.radiosdeperu.models.yt.PlayListVideo;
import com.fenletia.radiosdeperu.models.yt.PopularVideo;
import com.fenletia.radiosdeperu.models.yt.SearchVideo;

import java.io.Serializable;
import java.util.ArrayList;

public class VideoBean implements Serializable {

    /**
     * A fixed serialVersionUID lets Java serialization read saved beans after edits to the class,
     * as long as the fields stay compatible. Changing the value makes older serialized beans
     * unreadable.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Builds a real video entry. The argument order puts duration and publishedAt before
     * viewCount, and type starts as an empty string rather than null until setType changes it.
     */
    public VideoBean(String videoId, String videoTitle, String videoDescript, String videoThumb, String channelTitle, String duration, String publishedAt, long viewCount) {
        super();
        this.videoId = videoId;
        this.videoTitle = videoTitle;
        this.videoDescript = videoDescript;
        this.videoThumb = videoThumb;
        this.channelTitle = channelTitle;
        this.duration = duration;
        this.viewCount = viewCount;
        this.publishedAt = publishedAt;
        type = "";
    }

	/**
	 * Builds a placeholder that carries only a type. Every string field is empty rather than null,
	 * so equals and hashCode, which call methods on videoId, work on it. Any two placeholders
	 * compare equal because both ids are empty.
	 */
	public VideoBean(String type) {
		this.type = type;
		videoId = "";
		videoTitle = "";
		videoDescript = "";
		videoThumb = "";
		channelTitle = "";
		duration = "";
		this.viewCount = 0;
		publishedAt = "";
	}

	/**
	 * The only mutable field; all the others are final and fixed by whichever constructor ran.
	 */
	private String type;
	private final String videoId;
	private final String videoTitle;
	private final String videoDescript;
	private final String videoThumb;
	private final String channelTitle;
	private final String duration;
	private final long viewCount;
	private final String publishedAt;

	public String getVideoId() {
		return videoId;
	}

	public String getVideoTitle() {
		return videoTitle;
	}

	public String getVideoDescript() {
		return videoDescript;
	}

	public String getVideoThumb() {
		return videoThumb;
	}

	public String getChannelTitle() {
		return channelTitle;
	}

	public String getDuration() {
		return duration;
	}

	public long getViewCount() {
		return viewCount;
	}

	public String getPublishedAt() {
		return publishedAt;
	}

    /**
     * Converts playlist items in their original order. Items lacking both medium and high
     * thumbnails are dropped first, so the fallback below reaches getHigh only when high exists.
     * For example, medium null and high present yields the high URL, while both null skips the
     * item.
     */
    public static ArrayList<VideoBean> getListFromResource(PlayListVideo video){
        ArrayList<VideoItem> videoItems = new ArrayList<>(video.getItems());
        ArrayList<VideoBean> videos = new ArrayList<>();

        for (VideoItem item : videoItems){
            // Deleted and private videos come without medium and high thumbnails and are skipped.
            if (item.getSnippet().getThumbnails().getMedium() == null && item.getSnippet().getThumbnails().getHigh() == null) continue;
            // The id comes from the snippet's resourceId, not from the item's own id.
            final String id = item.getSnippet().getResourceId().getVideoId();
            final String title = item.getSnippet().getTitle();
            final String description = item.getSnippet().getDescription();
            // Prefers the medium thumbnail and falls back to high.
            final String thumbnail = item.getSnippet().getThumbnails().getMedium() != null ?
                    item.getSnippet().getThumbnails().getMedium().getUrl() :
                    item.getSnippet().getThumbnails().getHigh().getUrl();
            final String channel = item.getSnippet().getChannelTitle();
            final String published = item.getSnippet().getPublishedAt();

            videos.add(new VideoBean(id, title, description, thumbnail, channel,"00:00", published, 0));
        }

        return videos;
    }

	/**
	 * Search results take the id from item.getId().getVideoId(). Unlike the playlist overload, no
	 * item is skipped for missing thumbnails before the medium-or-high pick.
	 */
	public static ArrayList<VideoBean> getListFromResource(SearchVideo video){
		ArrayList<SearchVideo.ItemsBean> videoItems = new ArrayList<>(video.getItems());
		ArrayList<VideoBean> videos = new ArrayList<>();

		for (SearchVideo.ItemsBean item : videoItems){
			final String id = item.getId().getVideoId();
			final String title = item.getSnippet().getTitle();
			final String description = item.getSnippet().getDescription();
			final String thumbnail = item.getSnippet().getThumbnails().getMedium() != null ?
					item.getSnippet().getThumbnails().getMedium().getUrl() :
					item.getSnippet().getThumbnails().getHigh().getUrl();
			final String channel = item.getSnippet().getChannelTitle();
			final String published = item.getSnippet().getPublishedAt();

			videos.add(new VideoBean(id, title, description, thumbnail, channel,"00:00", published, 0));
		}

		return videos;
	}

	/**
	 * Popular items carry the id as a plain string in getId(), and an item is left out only when
	 * its snippet has no thumbnails object at all.
	 */
	public static ArrayList<VideoBean> getListFromResource(PopularVideo video){
		ArrayList<PopularVideo.ItemsBean> videoItems = new ArrayList<>(video.getItems());
		ArrayList<VideoBean> videos = new ArrayList<>();

		for (PopularVideo.ItemsBean item : videoItems){
			if (item.getSnippet().getThumbnails() != null ) {
				final String id = item.getId();
				final String title = item.getSnippet().getTitle();
				final String description = item.getSnippet().getDescription();
				final String thumbnail = item.getSnippet().getThumbnails().getMedium() != null ?
						item.getSnippet().getThumbnails().getMedium().getUrl() :
						item.getSnippet().getThumbnails().getHigh().getUrl();
				final String channel = item.getSnippet().getChannelTitle();
				final String published = item.getSnippet().getPublishedAt();

				videos.add(new VideoBean(id, title, description, thumbnail, channel, "00:00", published, 0));
			}
		}

		return videos;
	}

	/**
	 * Activity items take the id from the bulletin's resource id; other activity kinds with no
	 * bulletin are skipped.
	 */
	public static ArrayList<VideoBean> getListFromResource(ActiveVideo video){
		ArrayList<ActiveVideo.ItemsBean> videoItems = new ArrayList<>(video.getItems());
		ArrayList<VideoBean> videos = new ArrayList<>();

		for (ActiveVideo.ItemsBean item : videoItems){
			// Title, description, thumbnail, channel and date come from the activity's own
			// snippet; only the id comes from the bulletin.
			final ActiveVideo.ItemsBean.SnippetBean snippet = item.getSnippet();
			final ActiveVideo.ItemsBean.ContentDetailsBean contentDetails = item.getContentDetails();
			if (contentDetails == null || contentDetails.getBulletin() == null) continue;
			final String id = contentDetails.getBulletin().getResourceId().getVideoId();
			final String title = snippet.getTitle();
			final String description = snippet.getDescription();
			final String thumbnail = snippet.getThumbnails().getMedium() != null ?
					snippet.getThumbnails().getMedium().getUrl() :
					snippet.getThumbnails().getHigh().getUrl();
			final String channel = snippet.getChannelTitle();
			final String published = snippet.getPublishedAt();

			videos.add(new VideoBean(id, title, description, thumbnail, channel,"00:00", published, 0));
		}

		return videos;
	}

	/**
	 * Compares videoId alone and ignores type and every other field, so collections treat the same
	 * id from two sources as one entry.
	 */
	@Override
	public boolean equals(Object obj) {
		return obj instanceof VideoBean && videoId.equals(((VideoBean) obj).videoId);
	}

	/**
	 * Hashes videoId alone to stay consistent with equals.
	 */
	@Override
	public int hashCode() {
		return videoId.hashCode();
	}

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
