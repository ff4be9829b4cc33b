/*
 * Feeds hand-written JSON for four answer shapes through Gson into PopularVideo, SearchVideo,
 * PlayListVideo and ActiveVideo, then checks what VideoBean.getListFromResource builds from each.
 * snippet builds the shared snippet object, and check asserts every field of one bean, including
 * the duration 00:00 and the empty type that no answer here sets. The cases also show which items
 * are dropped: a popular item with no thumbnails, a playlist entry titled Deleted video, and an
 * activity that is an upload and not a bulletin.
 */
package com.fenletia.radiosdeperu;

import com.fenletia.radiosdeperu.models.yt.ActiveVideo;
import com.fenletia.radiosdeperu.models.yt.PlayListVideo;
import com.fenletia.radiosdeperu.models.yt.PopularVideo;
import com.fenletia.radiosdeperu.models.yt.SearchVideo;
import com.fenletia.radiosdeperu.models.yt.video.VideoBean;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.*;

/** VideoBean's converters from the YouTube Data API answers. */
@RunWith(RobolectricTestRunner.class)
public class VideoBeanTest {
    private static String snippet(String title, String thumbs, String extra) {
        // extra is spliced in just before the closing brace, so it must start with a comma; the
        // description is always d plus the title, which check relies on.
        return "'snippet':{'publishedAt':'2025-01-10T20:00:00Z','title':'" + title + "','description':'d " + title
                + "','channelTitle':'Canal','thumbnails':" + thumbs + extra + "}";
    }

    /**
     * When all three sizes are present the medium URL is chosen, while HIGH, holding only high,
     * yields the high URL.
     */
    private static final String MEDIUM = "{'default':{'url':'http://t/d.png'},'medium':{'url':'http://t/m.png'},'high':{'url':'http://t/h.png'}}";
    private static final String HIGH = "{'high':{'url':'http://t/h.png'}}";

    private static <T> T parse(String json, Class<T> cls) {
        // Every single quote becomes a double quote, which lets JSON be written inside Java
        // strings; texts passed here must not contain a single quote.
        return new Gson().fromJson(json.replace('\'', '"'), cls);
    }

    private static void check(VideoBean v, String id, String title, String thumb) {
        assertEquals(id, v.getVideoId());
        assertEquals(title, v.getVideoTitle());
        assertEquals("d " + title, v.getVideoDescript());
        assertEquals(thumb, v.getVideoThumb());
        assertEquals("Canal", v.getChannelTitle());
        assertEquals("2025-01-10T20:00:00Z", v.getPublishedAt());
        assertEquals("00:00", v.getDuration());
        assertEquals("", v.getType());
    }

    @Test
    public void convertersReadEachAnswer() {
        List<VideoBean> popular = VideoBean.getListFromResource(parse("{'kind':'youtube#videoListResponse','items':["
                + "{'id':'p1'," + snippet("Uno", MEDIUM, "") + "},{'id':'p2','snippet':{'title':'Sin imagen'}},"
                + "{'id':'p3'," + snippet("Tres", HIGH, "") + "}]}", PopularVideo.class));
        // p2 has a snippet with no thumbnails and is left out, so three items give two beans.
        assertEquals(2, popular.size());
        check(popular.get(0), "p1", "Uno", "http://t/m.png");
        check(popular.get(1), "p3", "Tres", "http://t/h.png");

        List<VideoBean> search = VideoBean.getListFromResource(parse("{'items':[{'id':{'kind':'youtube#video','videoId':'s1'},"
                + snippet("Busca", HIGH, "") + "}]}", SearchVideo.class));
        check(search.get(0), "s1", "Busca", "http://t/h.png");

        List<VideoBean> playlist = VideoBean.getListFromResource(parse("{'items':[{"
                + snippet("Lista", MEDIUM, ",'resourceId':{'kind':'youtube#video','videoId':'l1'}") + "},{"
                + snippet("Deleted video", "{}", ",'resourceId':{'kind':'youtube#video','videoId':'l2'}") + "}]}", PlayListVideo.class));
        // The entry titled Deleted video, with empty thumbnails, is dropped.
        assertEquals(1, playlist.size());
        check(playlist.get(0), "l1", "Lista", "http://t/m.png");

        List<VideoBean> active = VideoBean.getListFromResource(parse("{'items':[{" + snippet("Nuevo", MEDIUM, "")
                + ",'contentDetails':{'upload':{'videoId':'u1'}}},{" + snippet("Subido", MEDIUM, "")
                + ",'contentDetails':{'bulletin':{'resourceId':{'videoId':'a1'}}}}]}", ActiveVideo.class));
        // Only the bulletin item is kept, its id taken from contentDetails.bulletin.resourceId;
        // the upload item u1 is left out.
        assertEquals(1, active.size());
        check(active.get(0), "a1", "Subido", "http://t/m.png");
    }
}
