/*
 * Drives the Videos tab of the main screen and the SPlayer floating player with no real player
 * page. setUp opens pager page 3 and keeps its list. play clicks a row and passes the service
 * intent that click started to an SPlayer built once per test, and the page helpers call
 * PlayerView's JavaScript interface, registered as App, the way the player page would. Results are
 * read from SPlayer's static views, the last URL loaded into its web view, the views added to the
 * window manager and notification 101, so play must run before any helper that uses svc or those
 * views.
 */
package com.fenletia.radiosdeperu;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenletia.radiosdeperu.dialogs.DPermOverlay;
import com.fenletia.radiosdeperu.receivers.NetworkReceiver;
import com.fenletia.radiosdeperu.services.SPlayer;
import com.fenletia.radiosdeperu.utils.Pref;
import com.fenletia.radiosdeperu.widgets.PlayerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Videos tab and the floating player SPlayer; SPlayer's queue and repeat, PlayerControlView's states. */
@RunWith(RobolectricTestRunner.class)
public class VideosTest {
    /**
     * V1 is the title on row 0 of the list and V2 the title on row 2.
     */
    private static final String V1 = "Concierto acústico completo", V2 = "Lo mejor del rock";
    private Application app;
    private Activity main;
    private RecyclerView list;
    /**
     * Created on the first play and reused afterwards, so later intents reach the same service
     * instance.
     */
    private ServiceController<SPlayer> svc;

    @Before
    public void setUp() {
        main = Host.main();
        app = RuntimeEnvironment.getApplication();
        ViewPager pager = main.findViewById(R.id.pager);
        pager.setCurrentItem(3);
        Host.idle(1000);
        // The page is selected and idled first so that the fragment returned by getItem(3) has a
        // view holding the list.
        list = ((FragmentPagerAdapter) pager.getAdapter()).getItem(3).getView().findViewById(R.id.list);
    }

    private void play(int row) {
        list.getChildAt(row).performClick();
        Host.idle(100);
        Intent i = shadowOf(app).getNextStartedService();
        // Robolectric only records started services, so the service is built from the recorded
        // intent and each command is delivered by calling onStartCommand directly.
        if (svc == null) svc = Robolectric.buildService(SPlayer.class, i).create();
        command(i);
    }

    private void command(Intent i) {
        // Every command is passed flags 0 and start id 1.
        svc.get().onStartCommand(i, 0, 1);
        Host.idle(500);
    }

    private void ready() {
        // onReady is what the player page calls once loaded; after it the tests expect a loadVideo
        // call for the queued video.
        page().onReady();
        Host.idle(100);
    }

    private PlayerView.JavaScriptInterface page() {
        // App is the name under which the interface is registered in SPlayer's web view.
        return (PlayerView.JavaScriptInterface) shadowOf(SPlayer.mPlayer).getJavascriptInterface("App");
    }

    private void state(int s) {
        page().onStateChange(s);
        Host.idle(100);
    }

    private String url() {
        return shadowOf(SPlayer.mPlayer).getLastLoadedUrl();
    }

    private String load(String id) {
        // The second argument is the start second: load("v0000000002") gives
        // javascript:loadVideo("v0000000002",0.0);
        return "javascript:loadVideo(\"" + id + "\",0.0);";
    }

    private View control(int id) {
        return SPlayer.playerControl.findViewById(id);
    }

    private void click(View v) {
        v.performClick();
        Host.idle(100);
    }

    private int icon(int id) {
        // Drawables are compared by the resource id they were created from, since an ImageView
        // gives no id back.
        return shadowOf(((ImageView) control(id)).getDrawable()).getCreatedFromResId();
    }

    private List<View> windows() {
        // Lists the views added through the window manager; the floating player and the trash view
        // are among them while SPlayer shows them.
        return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    private String ntf() {
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(101);
        // The notification's RemoteViews are inflated so that its title text can be read; 101 is
        // the id it is posted under.
        return text(n.contentView.apply(app, null), R.id.player_notification_title);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private void tap(View v) {
        // A down and an up at (5, 5) go through the touch path, for views that react to touch
        // events and not to performClick.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        Host.idle(500);
    }

    @Test
    public void videosTabPlaysInFloatingPlayer() {
        assertEquals(V1, text(list.getChildAt(0), R.id.name));
        assertEquals(V2, text(list.getChildAt(2), R.id.name));
        play(0);
        // Starting a video adds both the player window and the trash view and shows the title in
        // the notification before the page is ready.
        assertTrue(windows().contains(SPlayer.windowPlayer) && windows().contains(SPlayer.trashView));
        assertEquals(V1, ntf());
        // Until onReady only the local player page is loaded.
        assertEquals("file:///android_asset/youtube_player.html", url());
        ready();
        assertEquals(load("v0000000001"), url());
        page().onVideoTitle(V1);
        // State 1 is playing, as the pause icon in controlStates shows.
        state(1);
        assertEquals(V1, text(SPlayer.playerControl, R.id.play_video_title));
        assertEquals(V1, text(SPlayer.windowPlayer, R.id.view_video_details_title));
        // Tapping the cover opens the full player, whose queue holds the one video played so far.
        tap(SPlayer.windowPlayer.findViewById(R.id.cover_video_view));
        RecyclerView queue = SPlayer.windowPlayer.findViewById(R.id.rv_play_queue);
        assertEquals(1, queue.getChildCount());
        ViewPager info = SPlayer.windowPlayer.findViewById(R.id.view_player_info_view_pager);
        info.setCurrentItem(1);
        Host.idle(500);
        RecyclerView sug = (RecyclerView) info.getChildAt(1);
        // Page 1 of the info pager lists eight suggestions. Picking the first loads V2, retitles
        // the notification and adds it to the queue, which then holds two.
        assertEquals(8, sug.getAdapter().getItemCount());
        assertEquals(V2, text(sug.getChildAt(0), R.id.tv_video_title));
        click(sug.getChildAt(0));
        assertEquals(load("v0000000002"), url());
        assertEquals(V2, ntf());
        assertEquals(2, queue.getAdapter().getItemCount());
    }

    @Test
    public void endOfListAddsNoRepeats() {
        // Scrolling far past the end must leave the count at 9, so loading more rows adds no
        // repeats.
        assertEquals(9, list.getAdapter().getItemCount());
        list.scrollBy(0, 5000);
        Host.idle(1000);
        assertEquals(9, list.getAdapter().getItemCount());
    }

    @Test
    public void fullScreenMinimizeAndClose() {
        play(0);
        ready();
        state(1);
        tap(SPlayer.windowPlayer.findViewById(R.id.cover_video_view));
        assertEquals(View.VISIBLE, SPlayer.playerControl.getVisibility());
        click(control(R.id.control_fullscreen_button));
        // Full screen removes the player from its window and moves wrapPlayer into the full-screen
        // activity's layout, then resumes with play().
        assertFalse(windows().contains(SPlayer.windowPlayer));
        Activity full = Host.follow(main);
        assertSame(full.findViewById(R.id.layout_fullscreen), SPlayer.wrapPlayer.getParent());
        assertEquals("javascript:play();", url());
        // Back sends SPlayer a new intent, delivered here by hand, that puts the player back in
        // its window with wrapPlayer at index 1 and the bottom info at index 2 of
        // wrapWindowPlayer.
        full.onBackPressed();
        command(shadowOf(app).getNextStartedService());
        assertTrue(windows().contains(SPlayer.windowPlayer));
        assertSame(SPlayer.wrapPlayer, SPlayer.wrapWindowPlayer.getChildAt(1));
        assertSame(SPlayer.windowPlayer.findViewById(R.id.view_player_bottom_info), SPlayer.wrapWindowPlayer.getChildAt(2));
        click(control(R.id.iv_back_large_player));
        // The back arrow only hides the control. Close stops the service, but the views leave the
        // window manager only when onDestroy runs.
        assertEquals(View.GONE, SPlayer.playerControl.getVisibility());
        click(control(R.id.iv_close_on_full_player));
        assertTrue(shadowOf(svc.get()).isStoppedBySelf());
        View player = SPlayer.windowPlayer;
        svc.destroy();
        assertFalse(windows().contains(player));
    }

    @Test
    public void closeFromNotificationInFullScreen() {
        play(0);
        ready();
        state(1);
        tap(SPlayer.windowPlayer.findViewById(R.id.cover_video_view));
        click(control(R.id.control_fullscreen_button));
        Host.follow(main);
        // ACTION_CLOSE, as sent from the notification, stops the service even in full screen, and
        // destroying it clears the static windowPlayer.
        command(new Intent(app, SPlayer.class).setAction(SPlayer.ACTION_CLOSE));
        assertTrue(shadowOf(svc.get()).isStoppedBySelf());
        svc.destroy();
        assertNull(SPlayer.windowPlayer);
    }

    @Test
    public void closeOfflineUnregistersNetworkReceiver() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Offline at start, the control registers a NetworkReceiver for connectivity changes, and
        // destroying the service must unregister it.
        shadowOf(cm).setActiveNetworkInfo(null);
        play(0);
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        NetworkReceiver receiver = SPlayer.playerControl.networkReceiver;
        assertTrue(shadowOf(app).getReceiversForIntent(change).contains(receiver));
        svc.destroy();
        assertFalse(shadowOf(app).getReceiversForIntent(change).contains(receiver));
    }

    @Test
    public void overlayPromptFirst() {
        // Without overlay permission a row click shows DPermOverlay and starts no service; its ok
        // button opens the overlay permission settings.
        ShadowSettings.setCanDrawOverlays(false);
        list.getChildAt(0).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof DPermOverlay && d.isShowing());
        d.findViewById(R.id.ok).performClick();
        Host.idle(100);
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void queueRepeatAndShuffle() {
        play(0);
        ready();
        play(2);
        assertEquals(load("v0000000002"), url());
        // The queue button cycles through four settings, and state 0 (ended) does something
        // different in each. With the white tint it pauses, with repeat-one it replays with
        // play(), and with repeat-all it wraps to V1. Back on the white tint it moves on to V2 and
        // pauses after the last video.
        assertEquals(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP), ((ImageView) control(R.id.control_play_queue)).getColorFilter());
        state(0);
        assertEquals("javascript:pause();", url());
        click(control(R.id.control_play_queue));
        assertEquals(R.drawable.ic_repeat_one_white_24dp, icon(R.id.control_play_queue));
        state(0);
        assertEquals("javascript:play();", url());
        click(control(R.id.control_play_queue));
        assertEquals(R.drawable.ic_repeat_white_24dp, icon(R.id.control_play_queue));
        state(0);
        assertEquals(load("v0000000001"), url());
        assertEquals(V1, ntf());
        click(control(R.id.control_play_queue));
        assertEquals(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP), ((ImageView) control(R.id.control_play_queue)).getColorFilter());
        state(0);
        assertEquals(load("v0000000002"), url());
        assertEquals(V2, ntf());
        state(0);
        assertEquals("javascript:pause();", url());
        assertEquals(V2, ntf());
        // Skip next after the last video wraps to the first, and skip previous goes back to it.
        click(control(R.id.control_skip_next));
        assertEquals(load("v0000000001"), url());
        click(control(R.id.control_skip_previous));
        assertEquals(load("v0000000002"), url());
        click(control(R.id.control_play_mod));
        // The play mode button takes a highlight tint for shuffle; closing the player stores
        // shuffle and the non-repeat queue setting in Pref.
        assertEquals(new PorterDuffColorFilter(0xFFFFC107, PorterDuff.Mode.SRC_ATOP), ((ImageView) control(R.id.control_play_mod)).getColorFilter());
        click(control(R.id.iv_close_on_full_player));
        Pref pref = Pref.getInstance(app);
        assertEquals(SPlayer.SHUFF, pref.getInt(Pref.PLAYER_SHUFF, 0));
        assertEquals(SPlayer.NON_QUEUE, pref.getInt(Pref.PLAYER_QUEUE, -1));
    }

    @Test
    public void controlStates() {
        play(0);
        ready();
        // State 3 shows the progress indicator and hides play and skip, 1 shows the pause icon
        // with skip and full screen visible, 2 and 0 show the play icon, and -1 sets the black
        // panel's colour.
        state(3);
        assertEquals(View.VISIBLE, control(R.id.control_play_progress).getVisibility());
        assertEquals(View.GONE, control(R.id.control_play_button).getVisibility());
        assertEquals(View.GONE, control(R.id.control_skip_next).getVisibility());
        state(1);
        assertEquals(View.GONE, control(R.id.control_play_progress).getVisibility());
        assertEquals(R.drawable.ic_pause_circle_outline_72dp, icon(R.id.control_play_button));
        assertEquals(View.VISIBLE, control(R.id.control_skip_next).getVisibility());
        assertEquals(View.VISIBLE, control(R.id.control_fullscreen_button).getVisibility());
        state(2);
        assertEquals(R.drawable.ic_play_circle_outline_72dp, icon(R.id.control_play_button));
        click(control(R.id.control_play_button));
        assertEquals("javascript:play();", url());
        assertEquals(R.drawable.ic_pause_circle_outline_72dp, icon(R.id.control_play_button));
        state(0);
        assertEquals(R.drawable.ic_play_circle_outline_72dp, icon(R.id.control_play_button));
        state(-1);
        assertEquals(Color.BLACK, ((ColorDrawable) control(R.id.black_pannel).getBackground()).getColor());
        // Quality 1 shows HD and a click requests hd720; quality 3 shows SD and a click requests
        // small.
        page().onPlaybackQualityChange(1);
        Host.idle(100);
        assertEquals("HD", text(SPlayer.playerControl, R.id.control_play_quality));
        click(control(R.id.control_play_quality));
        assertEquals("javascript:changeQuality(\"hd720\");", url());
        page().onPlaybackQualityChange(3);
        Host.idle(100);
        assertEquals("SD", text(SPlayer.playerControl, R.id.control_play_quality));
        click(control(R.id.control_play_quality));
        assertEquals("javascript:changeQuality(\"small\");", url());
        page().onVideoDuration(200);
        page().onCurrentSecond(65);
        Host.idle(100);
        // 200 s reads 3:20 (3*60 + 20) and 65 s reads 1:05, and the seek bar's progress is in
        // seconds.
        assertEquals("3:20", text(SPlayer.playerControl, R.id.control_play_duration));
        assertEquals("1:05", text(SPlayer.playerControl, R.id.control_play_current_time));
        assertEquals(65, ((SeekBar) control(R.id.control_seek_bar)).getProgress());
    }
}
