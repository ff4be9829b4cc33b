/*
 * Runs a floating video player as a foreground service: two overlay windows, the player and a
 * trash target, are added through the WindowManager, and a notification built from RemoteViews
 * reopens or closes the player. Commands arrive as Intent actions in onStartCommand, while view
 * listeners and RHardware callbacks drive the same state. That state is a play queue with the
 * index of the current video, repeat and shuffle modes, and the minimized, maximized and
 * full-screen flags. Every layout change edits the one shared globalParams object and pushes it to
 * the window manager. Views and params are held in static fields, so ActivityFullScreen can move
 * the player between its own screen and these windows. onCreate must finish, including initContent
 * and showNotification, before any play command can work.
 */
package com.fenletia.radiosdeperu.services;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;

import com.google.gson.GsonBuilder;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.fenletia.radiosdeperu.R;
import com.fenletia.radiosdeperu.activities.ActivityFullScreen;
import com.fenletia.radiosdeperu.activities.ActivityMain;
import com.fenletia.radiosdeperu.adapters.VideoAdapter;
import com.fenletia.radiosdeperu.controllers.Api;
import com.fenletia.radiosdeperu.listeners.LL;
import com.fenletia.radiosdeperu.listeners.LYouTube;
import com.fenletia.radiosdeperu.models.yt.PlayQueue;
import com.fenletia.radiosdeperu.models.yt.video.VideoBean;
import com.fenletia.radiosdeperu.receivers.RHardware;
import com.fenletia.radiosdeperu.utils.Player;
import com.fenletia.radiosdeperu.utils.Pref;
import com.fenletia.radiosdeperu.utils.Util;
import com.fenletia.radiosdeperu.widgets.PlayerControlView;
import com.fenletia.radiosdeperu.widgets.PlayerInfoView;
import com.fenletia.radiosdeperu.widgets.PlayerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Service hiển thị Youtubeplayer ở dạng minimum
 */
public class SPlayer extends Service implements RHardware.HardwareActionListener {
    /**
     * Action strings matched by the switch in onStartCommand. The notification sends ACTION_ZOOM
     * and ACTION_CLOSE, and the FULL_ actions report back-press, screen and home events while the
     * player is in full screen.
     */
    public static final String ADDQUEUE = "com.deli.partner.video.service.action.ADDQUEUE";
    public static final String ACTION_PLAY = "com.deli.partner.video.service.action.PLAY";
    public static final String ACTION_PLAY_ALL = "com.deli.partner.video.service.action.PLAY_ALL";
    public static final String ACTION_CLOSE = "com.deli.partner.video.service.action.CLOSE";
    public static final String ACTION_ZOOM = "com.deli.partner.video.service.action.ZOOM";
    public static final String ACTION_COLLAPSE = "com.deli.partner.video.service.action.COLLAPSE";
    public static final String ACTION_NEXT = "com.deli.partner.video.service.action.NEXT";
    public static final String ACTION_PREV = "com.deli.partner.video.service.action.PREV";
    public static final String ACTION_PAUSE = "com.deli.partner.video.service.action.PAUSE";
    public static final String ACTION_SHUFF = "com.deli.partner.video.service.action.SHUFF";
    public static final String ACTION_REPLAY = "com.deli.partner.video.service.action.REPLAY";
    public static final String ACTION_CHANGE = "com.deli.partner.video.service.action.CHANGE";
    public static final String ACTION_STOP = "com.deli.partner.video.service.action.STOP";
    public static final String FULL_BACKPRESS = "com.deli.partner.video.service.action.FULL_BACKPRESS";
    public static final String FULL_SCREENOFF = "com.deli.partner.video.service.action.FULL_SCREENOFF";
    public static final String FULL_SCREENON = "com.deli.partner.video.service.action.FULL_SCREENON";
    public static final String FULL_SCREENUNLOCK = "com.deli.partner.video.service.action.FULL_SCREENUNLOCK";
    public static final String FULL_SCREENHOMEPRESS = "com.deli.partner.video.service.action.FULL_SCREENHOMEPRESS";
    public static final String FULL_SCREENRECENTPRESS = "com.deli.partner.video.service.action.FULL_SCREENRECENTPRESS";


    /**
     * Repeat modes held in queueType. updatePlayerControl cycles them, onStateChange reads them
     * when a video ends, and close saves them under Pref.PLAYER_QUEUE.
     */
    public static final int NON_QUEUE = 0;
    public static final int QUEUE_ONE = 1;
    public static final int QUEUE_ALL = 2;
    /**
     * Value shuffType takes when shuffle is on (off is 0). The shuffle button switches between the
     * two, and close saves it under Pref.PLAYER_SHUFF.
     */
    public static final int SHUFF = 1;


    /**
     * Shared by startForeground and every notify call, so each repost replaces the foreground
     * notification instead of adding another.
     */
    private static final int NOTIFICATION_ID = 101;
    private static final String TAG = "ACS.SPlayer";
    /**
     * Assigned in initSystem and set to null in onDestroy. Static so the listener classes and
     * other components reach the same instance.
     */
    public static WindowManager mWindowManager;
    /**
     * Set to null when full screen starts. Each FULL_ action, and the close and launch listeners,
     * create a new one if it is still null, so hardware events keep arriving after full screen
     * ends.
     */
    public static RHardware mHardwareReceiver;//RHardware là class Receiver bắt các sự kiện phần cứng
    // =================Variables================
    public static boolean isFullScreen = false;
    /**
     * One object edited in place by minimizeParams, maximizeParams, maximumOnFullScreen and the
     * drag handler. clickFullScreen saves it from the window before removing the window, and the
     * later re-adds reuse it.
     */
    public static WindowManager.LayoutParams globalParams;
    /**
     * Layout of the trash window, filled by getTrashParams and reused when the window is added
     * again after full screen.
     */
    public static WindowManager.LayoutParams trashParams;
    /**
     * Root of the player window. It holds wrapWindowPlayer, which holds wrapPlayer; the
     * full-screen code moves wrapPlayer in and out of that parent.
     */
    public static View windowPlayer;//MotherView
    public static RelativeLayout wrapPlayer;
    public static LinearLayout wrapWindowPlayer;
    public static View trashView;
    public static View shadowBackground;
    public static PlayerControlView playerControl;
    /**
     * contextApp
     */
    public static Context appContext;
    public static Context baseContext;
    /**
     * Intent of the last full-screen launch, kept static and rebuilt by each clickFullScreen
     * entry.
     */
    public static Intent fullScreenIntent;
    /**
     * store size of the screen of device
     */
    public static int screenHeight, screenWidth;
    public static PlayerView mPlayer;
    // =================Variables================
    private PlayerInfoView infoView;
    private View coverPlayerView;
    private LayoutInflater inflater;
    /**
     * Starts true, so onCreate always builds the minimized popup layout on first show.
     */
    private boolean isMinimized = true;
    /**
     * Index of nowPlayVideo in playQueue. Skip, end-of-video and playAt code move it; the adapter
     * tap handlers play a video without changing it.
     */
    private int nowPlayPosition;
    /**
     * False until the YouTube listener's onReady has loaded the first video. After that, playAt
     * loads into mPlayer directly instead of initializing again.
     */
    private boolean firstPlay = false;
    private int queueType;
    private int shuffType;
    private Pref pref;
    private VideoBean nowPlayVideo;
    private NotificationManager mNotificationManager;
    private VideoAdapter adapterQueue;
    private Resources resources;
    private View.OnClickListener stopServiceListener;
    private GsonBuilder gsonBuilder;
    private String playListId;
    private Notification mNotification;
    private RemoteViews mRemoteView;
    /**
     * Ordered queue of unique videos (every add is guarded by contains), mirrored into
     * adapterQueue after each change.
     */
    private PlayQueue<VideoBean> playQueue;
    private int navigationbarHeight;
    private int statusBarHeight;
    /**
     * Raw touch point and window position at ACTION_DOWN. ACTION_MOVE adds the finger's offset to
     * the saved position.
     */
    private float initTouchX, initTouchY;
    private int initX, initY;
    private PlayerView.PlayerListener mPlayerListener;
    private PendingIntent zoomPlayIntent;
    private PendingIntent closeIntent;
    private int contentMargin;

    private int prevVideo;
    private int nextVideo;

    private VideoAdapter suggestAdapter;
    private boolean collapsed = true;


    /**
     * Init Media receiver on create
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // initSystem must come first: initView uses the inflater and resources it sets, and the
        // size code below uses screenWidth and pref.
        initSystem();
        initView();
        // Params are created only when absent. getDefaultParams gives the overlay type, flags, the
        // 10,100 position and top-left gravity that minimizeParams keeps.
        if (globalParams == null) {
            globalParams = this.getDefaultParams();
        }
        if (trashParams == null) {
            trashParams = this.getDefaultParams();
        }

        // Example with screenWidth 1080 and no saved sizes: width 1080/2 = 540, height 540*9/16 =
        // 4860/16 = 303 in integer math, then plus contentMargin minus 2. minimizeParams does not
        // read the 10 and 100 arguments.
        if (isMinimized) {
            //default layout for window popup
            globalParams = this.minimizeParams(10,
                    100,
                    pref.getInt(Pref.POPUP_WIDTH, screenWidth / 2),
                    pref.getInt(Pref.POPUP_HEIGHT, screenWidth / 2 * 9 / 16) + contentMargin - 2);
        }
        /* Show TrashCan */
        mWindowManager.addView(trashView, this.getTrashParams());
        /* Show Player */
        mWindowManager.addView(windowPlayer, globalParams);
        // Listeners are attached only after both windows are added. initContent then creates
        // playQueue and the adapters that the play commands need.
        initEvent();
        initContent();

        //show notification
        this.showNotification();
    }

    /**
     * Khởi tạo dịch vụ hệ thống
     */
    private void initSystem() {
        // Reads the singleton preference store used for popup sizes, repeat and shuffle modes and
        // the dialog flag.
        pref = Pref.getInstance(this);
        mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        appContext = getApplicationContext();

        baseContext = this.getBaseContext();
        inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        resources = getResources();
        // Looks up the platform's status bar dimen by name. When the lookup finds nothing (id 0),
        // the height is taken as 0 and no space is reserved.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = resources.getDimensionPixelOffset(resourceId);
        } else {
            statusBarHeight = 0;
        }


        // The navigation bar height is only used for the full-screen size in the touch handler.
        navigationbarHeight = Util.getNavigationBarHeight(baseContext);
        screenWidth = Util.getWidthScreen(baseContext);
        // Example: a raw height of 2340 with a 60 px status bar gives screenHeight 2280, the value
        // the trash threshold and full-screen math start from.
        screenHeight = Util.getHeightScreen(baseContext) - statusBarHeight;

        this.stopServiceListener = new StopServiceClickListener();
        this.gsonBuilder = new GsonBuilder();
        this.gsonBuilder.setPrettyPrinting().serializeNulls();
        //register hardware changed listener
        mHardwareReceiver = new RHardware(appContext);

        // Restores the modes saved by close. queueType is stepped back in initContent so that
        // updatePlayerControl lands on and shows the saved value.
        queueType = pref.getInt(Pref.PLAYER_QUEUE, SPlayer.NON_QUEUE);
        shuffType = pref.getInt(Pref.PLAYER_SHUFF, 0);
    }

    /**
     * Init layout
     */
    private void initView() {
        // Both layouts are inflated without a parent because they become top-level windows through
        // addView in onCreate.
        windowPlayer = inflater.inflate(R.layout.view_player, null, false);
        trashView = inflater.inflate(R.layout.view_trash_bottom, null, false);
        mPlayer = windowPlayer.findViewById(R.id.view_player_web_view);
        coverPlayerView = windowPlayer.findViewById(R.id.cover_video_view);
        playerControl = windowPlayer.findViewById(R.id.player_control_view);
        wrapPlayer = windowPlayer.findViewById(R.id.player_wrap_content);
        infoView = windowPlayer.findViewById(R.id.view_player_bottom_info);
        wrapWindowPlayer = windowPlayer.findViewById(R.id.wrap_player);

        // Links the control overlay to the player view so its buttons act on it.
        playerControl.setPlayer(mPlayer);

        shadowBackground = windowPlayer.findViewById(R.id.player_shadow_background);
        // One RemoteViews instance is edited by every notification update and passed to each
        // Notification built.
        mRemoteView = new RemoteViews(getPackageName(), R.layout.view_player_notificon);
        // Used as the margin around the minimized content and added to the popup height so the
        // margins fit inside the window.
        contentMargin = resources.getDimensionPixelSize(R.dimen.plugin_content_margin);
    }


    /**
     * Init event
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initEvent() {
        // The cover view sits over the player while minimized, so its touch listener handles drag,
        // tap-to-toggle and drop-on-trash.
        coverPlayerView.setOnTouchListener(this.getTouchListener());
        mHardwareReceiver.setHomeActionListener(this);
        // From here on, home and screen events call onHomePressed, onScreenOff, onScreenOn and
        // onUnlockScreen.
        mHardwareReceiver.startListen();
        playerControl.setBackLargePlayerListener(new BackLargePlayerClickListener());
        playerControl.setCloseWindowListener(new clickCloseWindow());
        playerControl.setFullScreenListener(new clickFullScreen());
        playerControl.setLaunchAppListener(new clickLaunchApp());
        playerControl.setSkipPreviousListener(new clickSkipPrevious());
        playerControl.setSkipNextListener(new clickSkipNext());
        playerControl.setPlayQueueListener(new PlayQueueClickListener());
        // Switches shuffType between 0 and SHUFF and colours the shuffle button to match: accent
        // when on, white when off.
        playerControl.setPlayShuffListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(shuffType == 0){
                    shuffType = SHUFF;
                    playerControl.changeShuffMod(R.color.colorAccent);
                }else{
                    playerControl.changeShuffMod(R.color.white);
                    shuffType = 0;
                }
            }
        });
        // Sharing does nothing until a video is current. The window is minimized first, then
        // Util.share runs.
        infoView.setShareListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(nowPlayVideo !=null){
                    minimizeWindow();
                    Util.share();
                }
            }
        });
    }

    /**
     * Init content for player
     */
    private void initContent() {
        // Queue and adapters are created here, after the windows exist, and are read by every
        // later play or add command.
        this.playQueue = new PlayQueue<>();
        this.adapterQueue = new VideoAdapter(appContext);
        this.suggestAdapter = new VideoAdapter(appContext);

        adapterQueue.setType(VideoAdapter.TYPE_PLAY_QUEUE);
        suggestAdapter.setType(VideoAdapter.TYPE_SUGGEST_LIST);

        // The adapter receives a list from toArrayList, so every later queue change sets the list
        // again to refresh it.
        adapterQueue.setList(playQueue.toArrayList());

        infoView.getListViewOne().setLayoutManager(new LinearLayoutManager(appContext, LinearLayoutManager.VERTICAL, false));
        infoView.getListViewOne().setAdapter(adapterQueue);
        infoView.getListViewTwo().setLayoutManager(new LinearLayoutManager(appContext, LinearLayoutManager.VERTICAL, false));
        infoView.getListViewTwo().setAdapter(suggestAdapter);

        // Tapping a queue item plays it and reposts the notification. It does not reorder or grow
        // the queue.
        adapterQueue.setOnClickItemListener(new VideoAdapter.OnClickItemListener() {
            @Override
            public void onClick(List<VideoBean> data, int position) {
                nowPlayVideo = data.get(position);
                playerControl.loadVideo(nowPlayVideo.getVideoId(),0);
                updateNotification();
            }
        });
        // Tapping a suggestion plays it and appends it to the queue when it is not there yet, then
        // refreshes the queue list.
        suggestAdapter.setOnClickItemListener(new VideoAdapter.OnClickItemListener() {
            @Override
            public void onClick(List<VideoBean> data, int position) {
                nowPlayVideo = data.get(position);
                playerControl.loadVideo(nowPlayVideo.getVideoId(),0);
                updateNotification();
                if(!playQueue.contains(nowPlayVideo)){
                    playQueue.add(nowPlayVideo);
                    adapterQueue.setList(playQueue.toArrayList());
                }
            }
        });

        // updatePlayerControl moves the mode one step on, so the restored mode is first set one
        // step back (QUEUE_ONE to NON_QUEUE, QUEUE_ALL to QUEUE_ONE, NON_QUEUE to QUEUE_ALL) and
        // shows as it was saved.
        queueType = (queueType + QUEUE_ALL) % 3;
        // Example: a saved QUEUE_ALL (2) becomes (2 + 2) % 3 = 1, and updatePlayerControl moves 1
        // to QUEUE_ALL with the accent repeat icon.
        updatePlayerControl();
    }

    /**
     * Hàm xư lí khi chọn 1 Video để chạy
     *
     * @param video : Đối tượng video mà người hùng chạm vào
     */
    private void playAt(VideoBean video) {
        // Expects a non-null video, since its id is read at once. Suggestions for it are requested
        // before playback starts.
        nowPlayVideo = video;
        loadData(nowPlayVideo.getVideoId());

        // The video is added only if missing, then its index is looked up, so replaying a queued
        // video keeps its original slot.
        if (!playQueue.contains(nowPlayVideo)) {
            playQueue.add(nowPlayVideo);
        }
        nowPlayPosition = playQueue.getIndexOf(nowPlayVideo);
        updateNotification();

        // After onReady has fired, the player is ready and takes the id straight away. Before
        // that, playerControl is initialized and onReady loads the video.
        if (firstPlay) {
            mPlayer.loadVideo(nowPlayVideo.getVideoId(), 0);
        } else {
            // The listener reads fields when each callback fires, so it always sees the current
            // nowPlayVideo, queue and repeat mode, not those at initialization.
            playerControl.initialize(new LYouTube() {
                @Override
                public void onReady() {
                    if (!firstPlay) {
                        playerControl.loadVideo(nowPlayVideo.getVideoId(), 0);
                        firstPlay = true;
                    }
                    Log.i(TAG, "Ready!");
                }

                @Override
                public void onStateChange(int state) {
                    // 0: video ended
                    if (state == 0) {
                        // Example with 3 queued videos at index 2: NON_QUEUE pauses, QUEUE_ALL
                        // wraps to index 0, and QUEUE_ONE calls playVideo on the same video. At
                        // index 0 or 1, both queue modes move to the next index.
                        switch (queueType) {
                            case NON_QUEUE:
                                if (nowPlayPosition < (playQueue.size() - 1)) {
                                    nowPlayVideo = playQueue.getAt(++nowPlayPosition);
                                    playerControl.loadVideo(nowPlayVideo.getVideoId(), 0);
                                    updateNotification();
                                } else {
                                    playerControl.pauseVideo();
                                }
                                break;
                            case QUEUE_ONE:
                                playerControl.playVideo();
                                break;
                            case QUEUE_ALL:
                                if (nowPlayPosition < (playQueue.size() - 1)) {
                                    nowPlayVideo = playQueue.getAt(++nowPlayPosition);
                                    playerControl.loadVideo(nowPlayVideo.getVideoId(), 0);
                                } else {
                                    nowPlayPosition = 0;
                                    nowPlayVideo = playQueue.getAt(nowPlayPosition);
                                    playerControl.loadVideo(nowPlayVideo.getVideoId(), 0);
                                }
                                updateNotification();
                                break;
                            default:
                                playerControl.pauseVideo();
                        }
                    }


                }

                @Override
                public void onVideoTitle(String title) {
                    // The title comes from the player. Publish date and description come from the
                    // VideoBean that was last made current.
                    infoView.setVideoTitle(title);
                    infoView.setVideoDetail(nowPlayVideo.getPublishedAt());
                    infoView.setVideoDescript(nowPlayVideo.getVideoDescript());
                }
            }, true);
        }
        // Refreshes the queue list, because the add above may have changed it.
        adapterQueue.setList(playQueue.toArrayList());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY_COMPATIBILITY is returned on every path, including a null intent or a blank
        // action.
        super.onStartCommand(intent, flags, startId);
        if (intent != null) {
            String intentAction = intent.getAction();
            if ((intentAction == null) || (intentAction.length() <= 0)) {
                return Service.START_STICKY_COMPATIBILITY;
            }
            switch (intentAction) {
                case ACTION_PLAY:
                    // The caller must put a Serializable VideoBean under the key VIDEO_DATA.
                    playAt((VideoBean) intent.getSerializableExtra("VIDEO_DATA"));

                    break;
                case ACTION_PLAY_ALL:
                    // Replaces the whole queue with a copy of Player.playAllList and starts at index
                    // 0. An empty list leaves nothing at index 0 to play.
                    playQueue.clear();
                    // The copy keeps later changes to Player.playAllList from reaching the queue
                    // directly.
                    playQueue.addAll(new ArrayList<>(Player.playAllList));

                    playAt(playQueue.getAt(0));
                    break;

                case ACTION_CLOSE:
                    close();
                    break;

                // Sent when the notification title or cover is tapped. It maximizes only from the
                // minimized state.
                case ACTION_ZOOM:
                    if (isMinimized) {
                        maximizeWindow();
                        isMinimized = false;
                    }
                    break;
                // Adds a video to the queue without playing it or changing the current index.
                case ADDQUEUE: {
                    VideoBean videoAdd = (VideoBean) intent.getSerializableExtra("VIDEO_DATA");
                    if (!playQueue.contains(videoAdd)) {
                        playQueue.add(videoAdd);
                    }
                    adapterQueue.setList(playQueue.toArrayList());
                }
                break;


                // Minimizes only a maximized player; a player that is already minimized is left
                // alone.
                case ACTION_COLLAPSE:
                    if (!isMinimized) {
                        // Player yeu cau thu nho man hinh
                        minimizeWindow();
                        isMinimized = true;
                    }
                    break;
                // Reapplies the minimized layout, which reads POPUP_WIDTH and POPUP_HEIGHT from
                // preferences again.
                case ACTION_CHANGE:
                    if (isMinimized) {
                        minimizeWindow();
                    }
                    break;
                case FULL_SCREENON:
                    // The receiver was set to null when full screen began, so each FULL_ case
                    // creates and starts a new one before acting.
                    if (mHardwareReceiver == null) {
                        mHardwareReceiver = new RHardware(appContext);
                        mHardwareReceiver.setHomeActionListener(this);
                        mHardwareReceiver.startListen();
                    }

                    // Shown until the user picks the negative button, which stores SHOW_NOTI as
                    // false and stops later dialogs.
                    if (pref.getBoolean(Pref.SHOW_NOTI, true)) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(appContext, R.style.AppTheme));
                        // Set Alert Title
                        builder.setTitle(getString(R.string.youtube_error));
                        // Set Alert Message
                        builder.setMessage(getString(R.string.youtube_terms));
                        // Positive button
                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            // Click listener for alert dialog when user press the positive button
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Just close the dialog box
                            }
                        });
                        // Negative button
                        builder.setNegativeButton("DON'T SHOW AGAIN", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                pref.setBoolean(Pref.SHOW_NOTI, false);
                            }
                        });
                        // Create the alert dialog
                        AlertDialog dialog = builder.create();
                        // The dialog's builder uses a service context, which has no activity
                        // window, so the dialog window gets a system type. The flags let it appear
                        // over the lock screen.
                        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ERROR);
                        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
                        // Display the alert dialog
                        dialog.show();
                    }
                    break;
                case FULL_SCREENOFF:
                    if (mHardwareReceiver == null) {
                        mHardwareReceiver = new RHardware(appContext);
                        mHardwareReceiver.setHomeActionListener(this);
                        mHardwareReceiver.startListen();
                    }
                    // Screen off while in full screen pauses playback and puts the terms string in
                    // the notification title.
                    playerControl.pauseVideo();
                    updateNotificationTitle(getString(R.string.youtube_terms));
                    break;
                case FULL_SCREENUNLOCK:
                    if (mHardwareReceiver == null) {
                        mHardwareReceiver = new RHardware(appContext);
                        mHardwareReceiver.setHomeActionListener(this);
                        mHardwareReceiver.startListen();
                    }
                    // Needs a current video, because its title is written back into the
                    // notification before playback resumes.
                    updateNotificationTitle(nowPlayVideo.getVideoTitle());
                    playerControl.playVideo();
                    break;
                case FULL_SCREENHOMEPRESS:
                    if (mHardwareReceiver == null) {
                        mHardwareReceiver = new RHardware(appContext);
                        mHardwareReceiver.setHomeActionListener(this);
                        mHardwareReceiver.startListen();
                    }
                    // A home or recent-apps press in full screen re-adds the two windows that
                    // clickFullScreen removed, using the params it saved, then resumes and
                    // minimizes.
                    if (!isMinimized) {
                        isFullScreen = false;
                        mWindowManager.addView(trashView, trashParams);
                        mWindowManager.addView(windowPlayer, globalParams);

                        mPlayer.play();

                        if (!isMinimized) {
                            minimizeWindow();
                            isMinimized = true;
                        }
                    }

                    break;
                case FULL_SCREENRECENTPRESS:
                    if (mHardwareReceiver == null) {
                        mHardwareReceiver = new RHardware(appContext);
                        mHardwareReceiver.setHomeActionListener(this);
                        mHardwareReceiver.startListen();
                    }
                    if (!isMinimized) {
                        isFullScreen = false;
                        mWindowManager.addView(trashView, trashParams);
                        mWindowManager.addView(windowPlayer, globalParams);

                        mPlayer.play();

                        if (!isMinimized) {
                            minimizeWindow();
                            isMinimized = true;
                        }
                    }
                    break;
                // Back from full screen resets the player height to the value maximizeWindow
                // computes, shows the shadow, re-adds both windows and resumes, leaving
                // isMinimized as it was.
                case FULL_BACKPRESS:
                    if (mHardwareReceiver == null) {
                        mHardwareReceiver = new RHardware(appContext);
                        mHardwareReceiver.setHomeActionListener(this);
                        mHardwareReceiver.startListen();
                    }
                    isFullScreen = false;
                    ViewGroup.LayoutParams playerParams = wrapPlayer.getLayoutParams();
                    playerParams.height = (int) Util.px2dp(baseContext, Util.sixteenToNine(screenWidth));
                    wrapPlayer.setLayoutParams(playerParams);
                    shadowBackground.setVisibility(View.VISIBLE);
                    mWindowManager.addView(trashView, trashParams);
                    mWindowManager.addView(windowPlayer, globalParams);
                    mPlayer.play();
                    break;


            }
        }
        return Service.START_STICKY_COMPATIBILITY;
    }


    private WindowManager.LayoutParams getDefaultParams() {
        WindowManager.LayoutParams newParams = new WindowManager.LayoutParams();
        // TYPE_APPLICATION_OVERLAY is the overlay type from Android O onward. Earlier versions use
        // TYPE_SYSTEM_ALERT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            newParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            newParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        // Not focusable, so keys go to the app behind. Not touch modal, so touches outside the
        // popup pass through. Outside touches are still reported to the window.
        newParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        newParams.x = 10;
        newParams.y = 100;
        newParams.format = PixelFormat.TRANSLUCENT;
        // With top-left gravity, x and y are pixel offsets from the screen's top-left corner,
        // which is what the drag arithmetic assumes.
        newParams.gravity = Gravity.LEFT | Gravity.TOP;

        return newParams;
    }

    private WindowManager.LayoutParams minimizeParams(int x, int y, int width, int height) {
        // After the clear and set, FLAG_NOT_FOCUSABLE is on and FLAG_DIM_BEHIND is off. The x and
        // y arguments are not read, so the window stays where it was dragged.
        globalParams.flags &= ~WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        globalParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        globalParams.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        globalParams.width = width;
        globalParams.height = height;
        isMinimized = true;
        return globalParams;
    }

    private WindowManager.LayoutParams maximizeParams(int x, int y, int width, int height) {
        // Ends with the window focusable and dimming what lies behind. Like minimizeParams, it
        // sets size and state but not x or y.
        globalParams.flags &= ~WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        globalParams.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        globalParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        globalParams.width = width;
        globalParams.height = height;
        isMinimized = false;
        return globalParams;
    }

    /**
     * Exit fullscreen config
     */
    private WindowManager.LayoutParams exitFullScreenParams(int width, int height) {
        globalParams.width = width;
        globalParams.height = height;
        globalParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        ViewGroup.LayoutParams playerParams = wrapPlayer.getLayoutParams();
        playerParams.height = (int) Util.px2dp(baseContext, Util.sixteenToNine(screenWidth));
        wrapPlayer.setLayoutParams(playerParams);
        shadowBackground.setVisibility(View.VISIBLE);
        globalParams.x = 0;
        globalParams.y = 0;
        return globalParams;
    }

    /**
     * Builds the touch listener for the cover view: press starts a drag, movement moves the
     * window, and release either toggles size or closes when dropped on the trash.
     */
    private View.OnTouchListener getTouchListener() {
        return new View.OnTouchListener() {
            private Boolean check = false;

            @Override
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Saves the window and finger positions so each move is measured from the
                        // start of the press, not from the previous event.
                        initX = globalParams.x;
                        initY = globalParams.y;
                        initTouchX = event.getRawX();
                        initTouchY = event.getRawY();
                        startClickTime = Calendar.getInstance().getTimeInMillis();
                        // The trash target is visible only while a finger is down on the popup.
                        trashView.setVisibility(View.VISIBLE);
                        return true;
                    case MotionEvent.ACTION_UP:
                        trashView.setVisibility(View.GONE);

                        /* Catch the click event */
                        long clickDuration = Calendar.getInstance().getTimeInMillis() - startClickTime;

                        // Only the press time is checked, not the distance moved, so a drag
                        // released within MAX_CLICK_DURATION also counts as a tap and toggles the
                        // size.
                        if (clickDuration - startClickTime < MAX_CLICK_DURATION && clickDuration < MAX_CLICK_DURATION) {

                            if (isMinimized) {
                                // Player yeu cau phong to man hinh.
                                isMinimized = false;
                                if (isFullScreen) {
                                    // The sizes are swapped for landscape. Example: screenWidth
                                    // 1080, screenHeight 2280, status 60, nav 130 gives width
                                    // 2280+60+130 = 2470 and height 1080-130-60 = 890.
                                    mWindowManager.updateViewLayout(windowPlayer, maximumOnFullScreen((screenHeight + statusBarHeight + navigationbarHeight), (screenWidth - navigationbarHeight - statusBarHeight)));
                                } else {
                                    maximizeWindow();

                                }
                            } else {
                                minimizeWindow();
                                isMinimized = true;
                            }
                        }
                        /* Check click out of screen -> destroy service if out of screen */
                        if (globalParams.y + pref.getInt(Pref.POPUP_HEIGHT, screenWidth * 9 / 32) >= screenHeight - resources.getDimensionPixelSize(R.dimen.view_trash_can_height) - statusBarHeight) {
                            // Closes when the popup's estimated bottom reaches the trash. Example:
                            // screenWidth 1080 gives a default height 1080*9/32 = 303; with
                            // screenHeight 2280, a 200 px trash and a 60 px status bar, any y of
                            // 1717 or more closes.
                            close();
                            return true;
                        } else {
                            return true;
                        }
                    case MotionEvent.ACTION_MOVE:
                        // The new position is the starting window position plus the finger's
                        // movement since ACTION_DOWN, in raw screen pixels.
                        globalParams.x = initX + (int) (event.getRawX() - initTouchX);
                        globalParams.y = initY + (int) (event.getRawY() - initTouchY);

                        // The highlight threshold is the release check in ACTION_UP, so the can
                        // lights up while dragging wherever a release would close the popup.
                        if (globalParams.y + pref.getInt(Pref.POPUP_HEIGHT, screenWidth * 9 / 32) >= screenHeight - resources.getDimensionPixelSize(R.dimen.view_trash_can_height) - statusBarHeight) {
                            // Both drawables are re-read on every move event, so the background
                            // follows the finger without extra state.
                            trashView.setBackgroundDrawable(resources.getDrawable(R.drawable.view_trash_background_activated));
                        } else {
                            trashView.setBackgroundDrawable(resources.getDrawable(R.drawable.view_trash_background));
                        }
                        // Sends the edited globalParams to the window on each move so the popup
                        // follows the finger.
                        mWindowManager.updateViewLayout(windowPlayer, globalParams);
                        return true;
                }
                return false;
            }

            // Tap threshold in milliseconds, used in ACTION_UP.
            private static final int MAX_CLICK_DURATION = 200;
            private long startClickTime;
        };
    }

    /**
     * Hàm minimize cửa sổ  Video Player
     */
    private void minimizeWindow() {
        // The cover view becomes visible again, so later touches on the popup go to the drag
        // listener instead of the player.
        isMinimized = true;
        coverPlayerView.setVisibility(View.VISIBLE);
        // Leaving landscape full screen through this path sets the orientation back to portrait
        // and clears the full-screen flag.
        if (isFullScreen && globalParams.screenOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            globalParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            isFullScreen = false;
        }
        ViewGroup.MarginLayoutParams windowMarginParams = (ViewGroup.MarginLayoutParams) wrapWindowPlayer.getLayoutParams();
        // Margins of contentMargin on every side, matching the contentMargin added to the popup
        // height in the size passed below.
        windowMarginParams.setMargins(contentMargin, contentMargin, contentMargin, contentMargin);
        wrapWindowPlayer.setLayoutParams(windowMarginParams);

        ViewGroup.LayoutParams playerParams = wrapPlayer.getLayoutParams();
        // While minimized, the player fills the popup instead of keeping its 16:9 height.
        playerParams.height = ViewGroup.LayoutParams.MATCH_PARENT;

        // Controls are hidden while minimized. Touches are handled by the cover view's drag
        // listener.
        playerControl.setVisibility(View.GONE);
        shadowBackground.setVisibility(View.VISIBLE);
        wrapPlayer.setLayoutParams(playerParams);
        // Same size formula as onCreate, so a change to the saved popup sizes shows on the next
        // minimize.
        mWindowManager.updateViewLayout(windowPlayer, this.minimizeParams(10, 100, pref.getInt(Pref.POPUP_WIDTH, screenWidth / 2), pref.getInt(Pref.POPUP_HEIGHT, screenWidth / 2 * 9 / 16) + contentMargin - 2));
        Log.i(TAG, "minimizeWindow()::");
    }

    private void maximizeWindow() {
        // Hiding the cover lets touches reach the player and its controls while maximized.
        coverPlayerView.setVisibility(View.GONE);
        shadowBackground.setVisibility(View.GONE);
        ViewGroup.LayoutParams playerParams = wrapPlayer.getLayoutParams();
        // The player height comes from the screen width through sixteenToNine and px2dp. The window
        // then becomes screen-sized.
        playerParams.height = (int) Util.px2dp(appContext, Util.sixteenToNine(screenWidth));

        // The height is applied before the window grows, so the player has its final height when
        // the window is laid out.
        wrapPlayer.setLayoutParams(playerParams);

        ViewGroup.MarginLayoutParams windowMarginParams = (ViewGroup.MarginLayoutParams) wrapWindowPlayer.getLayoutParams();
        // Margins are removed so the content spans the full window.
        windowMarginParams.setMargins(0, 0, 0, 0);
        wrapWindowPlayer.setLayoutParams(windowMarginParams);

        // maximizeParams does not read the 0, 0 arguments, so the window keeps its current x and y
        // while taking the new width and height.
        mWindowManager.updateViewLayout(windowPlayer, this.maximizeParams(0, 0, (int) Util.px2dp(baseContext, screenWidth), (int) Util.px2dp(baseContext, screenHeight)));
        playerControl.setVisibility(View.VISIBLE);
        // Controls become visible and toggleControlsVisibility is called right away, once the
        // window has its maximized size.
        playerControl.toggleControlsVisibility();
    }

    /**
     * Builds the full-screen layout used by a tap in full screen: focusable, placed at 0,0, with
     * the player filling the window. It also sets isMinimized false and isFullScreen true.
     */
    private WindowManager.LayoutParams maximumOnFullScreen(int width, int height) {
        coverPlayerView.setVisibility(View.GONE);
        shadowBackground.setVisibility(View.GONE);
        globalParams.flags &= ~WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        globalParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

        ViewGroup.MarginLayoutParams windowMarginParams = (ViewGroup.MarginLayoutParams) wrapWindowPlayer.getLayoutParams();
        windowMarginParams.setMargins(0, 0, 0, 0);
        wrapWindowPlayer.setLayoutParams(windowMarginParams);
        globalParams.width = width;
        globalParams.height = height;
        ViewGroup.LayoutParams layoutParams = wrapPlayer.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        wrapPlayer.setLayoutParams(layoutParams);
        globalParams.x = 0;
        globalParams.y = 0;
        isMinimized = false;
        isFullScreen = true;
        playerControl.setVisibility(View.VISIBLE);
        playerControl.toggleControlsVisibility();

        return globalParams;
    }

    /**
     * Trash View Show up and hide tout rectangular
     *
     * @return params for layout trash view
     */
    public WindowManager.LayoutParams getTrashParams() {
        // Full width, content height and bottom-left gravity keep the trash strip on the bottom
        // edge. x and y are reset so nothing offsets it.
        trashParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        trashParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        trashParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
        trashParams.x = 0;
        trashParams.y = 0;
        return trashParams;
    }

    /**
     * Get stopService listener
     *
     * @return View.OnclickListener
     */
    private View.OnClickListener getStopServiceListener() {
        return stopServiceListener;
    }

    /**
     * When Service is killed
     */
    @Override
    public void onDestroy() {
        super.onDestroy();


        // Views are removed immediately, so the windows are gone before the static references are
        // cleared below. In full screen they have already left the window manager.
        if (windowPlayer != null && windowPlayer.getParent() != null) {
            mWindowManager.removeViewImmediate(windowPlayer);
        }
        if (trashView != null && trashView.getParent() != null) {
            mWindowManager.removeViewImmediate(trashView);
        }
        // Pause and destroy are wrapped so that a failure there only prints a trace and the
        // cleanup below still runs.
        if (mPlayer != null) {
            try {
                mPlayer.pause();
                mPlayer.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Released before the static references below are cleared, while playerControl still
        // points at the live view.
        playerControl.release();
        if (mHardwareReceiver != null) {
            mHardwareReceiver.stopListen();
        }

        // Clearing the statics makes the next onCreate rebuild everything. globalParams being null
        // also makes it call getDefaultParams again.
        mHardwareReceiver = null;
        windowPlayer = null;
        mWindowManager = null;
        globalParams = null;
        trashParams = null;
        appContext = null;
        baseContext = null;
        windowPlayer = null;
        trashView = null;
        shadowBackground = null;
        wrapWindowPlayer = null;
        wrapPlayer = null;
        mPlayer = null;
        playerControl = null;
        infoView = null;
        coverPlayerView = null;
        inflater = null;
        mNotificationManager = null;
        mNotification = null;
        pref = null;
        resources = null;
        adapterQueue = null;
        playListId = null;
        gsonBuilder = null;
        playQueue = null;
        stopServiceListener = null;

        mPlayerListener = null;

        // Passing true removes the foreground notification along with the foreground state.
        stopForeground(true);
        stopSelf();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Started only through intents. Binding is refused with an exception.
        throw new UnsupportedOperationException("Cannot bind to this service.");
    }

    /**
     * Đóng dịch vụ
     */
    private void close() {
        // Saves both modes so that initSystem restores them the next time the service is created.
        pref.setInt(Pref.PLAYER_QUEUE, queueType);
        pref.setInt(Pref.PLAYER_SHUFF, shuffType);

        // stopSelf ends the service and leads to onDestroy, which removes the windows and clears
        // the statics.
        stopSelf();
        stopForeground(true);
    }

    /**
     * Tạo Notification hiển thị khi Player minimize
     */
    private Notification createNotification(PendingIntent pendingIntent) {
        NotificationCompat.Builder compatBuilder;

        // A new Notification is built on every call from the current state of the shared
        // mRemoteView, with the given intent as its tap action.
        compatBuilder = new NotificationCompat.Builder(this);
        compatBuilder.setWhen(System.currentTimeMillis());
        compatBuilder.setSmallIcon(R.drawable.ic_music_video_white_24dp);
        compatBuilder.setContent(mRemoteView);
        compatBuilder.setContentIntent(pendingIntent);
        return compatBuilder.build();
    }


    /**
     * Cập nhật lại notification
     */
    private void updateNotification() {

        // The cover arrives asynchronously into the RemoteViews. The notification is reposted
        // right after the title is set, and again when the image has loaded.
        Picasso.with(appContext).load(nowPlayVideo.getVideoThumb()).placeholder(R.drawable.error).error(R.drawable.error).into(new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                // Once the cover has loaded, it is put into the RemoteViews and the notification
                // is reposted so the image shows.
                mRemoteView.setImageViewBitmap(R.id.player_notification_cover, bitmap);
                if (mNotificationManager != null) {
                    mNotificationManager.notify(NOTIFICATION_ID, createNotification(zoomPlayIntent));
                }
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                // This and onPrepareLoad only change the RemoteViews, and their image appears with
                // the next notify. Both casts expect R.drawable.error to load as a BitmapDrawable.
                mRemoteView.setImageViewBitmap(R.id.player_notification_cover, ((BitmapDrawable) errorDrawable).getBitmap());
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
                mRemoteView.setImageViewBitmap(R.id.player_notification_cover, ((BitmapDrawable) placeHolderDrawable).getBitmap());
            }
        });
        // Needs a current video; the title is set and the notification reposted at once, without
        // waiting for the image.
        mRemoteView.setTextViewText(R.id.player_notification_title, nowPlayVideo.getVideoTitle());
        mNotificationManager.notify(NOTIFICATION_ID, createNotification(zoomPlayIntent));


    }

    /**
     * Reposts the Notification built in showNotification instead of building a new one from
     * createNotification.
     */
    private void updateNotificationTitle(String title) {
        mRemoteView.setTextViewText(R.id.player_notification_title, title);
        mNotificationManager.notify(NOTIFICATION_ID, mNotification);


    }

    /**
     * Showing notification
     */
    private void showNotification() {
        // Two intents to this same service with different actions. Intent equality compares
        // actions, so both can use request code 0 and still get separate PendingIntents.
        Intent closeIntent = new Intent(this, SPlayer.class);
        Intent zoomPlayIntent = new Intent(this, SPlayer.class);

        zoomPlayIntent.setAction(SPlayer.ACTION_ZOOM);
        closeIntent.setAction(SPlayer.ACTION_CLOSE);

        this.zoomPlayIntent = PendingIntent.getService(this, 0, zoomPlayIntent, 0);
        // Tapping the title or the cover sends ACTION_ZOOM, and the close button sends
        // ACTION_CLOSE, both to onStartCommand.
        mRemoteView.setOnClickPendingIntent(R.id.player_notification_title, this.zoomPlayIntent);
        mRemoteView.setOnClickPendingIntent(R.id.player_notification_cover, this.zoomPlayIntent);


        this.closeIntent = PendingIntent.getService(this, 0, closeIntent, 0);
        mRemoteView.setOnClickPendingIntent(R.id.player_notification_close, this.closeIntent);


        // Built with the zoom intent as its content action, then shown as the foreground
        // notification.
        mNotification = createNotification(this.zoomPlayIntent);

        // The notification is shown as a foreground one with the same NOTIFICATION_ID that
        // updateNotification later reposts under.
        startForeground(NOTIFICATION_ID, mNotification);

    }

    @Override
    public void onHomePressed() {
        // Home, short or long, minimizes a maximized popup. In full screen the
        // FULL_SCREENHOMEPRESS action covers this case.
        if (!isMinimized && !isFullScreen) {
            minimizeWindow();
            isMinimized = true;
        }
    }

    @Override
    public void onHomeLongPressed() {
        if (!isMinimized && !isFullScreen) {
            minimizeWindow();
            isMinimized = true;
        }
    }

    /**
     * Xu ly khi man hinh tat.
     */
    @Override
    public void onScreenOff() {
        // Outside full screen, pauses and shows the terms string as the notification title. In
        // full screen, FULL_SCREENOFF does the same.
        if (!isFullScreen) {
            playerControl.pauseVideo();
            updateNotificationTitle(getString(R.string.youtube_terms));
        }
    }

    /**
     * Xu ly khi man hinh bat
     */
    @Override
    public void onScreenOn() {
        // Same dialog as FULL_SCREENON, for when the player is not in full screen; it is skipped
        // once SHOW_NOTI has been stored as false.
        if (pref.getBoolean(Pref.SHOW_NOTI, true) && !isFullScreen) {
            AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(appContext, R.style.AppTheme));
            // Set Alert Title
            builder.setTitle(getString(R.string.youtube_error));
            // Set Alert Message
            builder.setMessage(getString(R.string.youtube_terms));
            // Positive button
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                // Click listener for alert dialog when user press the positive button
                public void onClick(DialogInterface dialog, int whichButton) {
                    // Just close the dialog box
                }
            });
            // Negative button
            builder.setNegativeButton("DON'T SHOW AGAIN", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    pref.setBoolean(Pref.SHOW_NOTI, false);
                }
            });
            // Create the alert dialog
            AlertDialog dialog = builder.create();
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ERROR);
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
            // Display the alert dialog
            dialog.show();
        }
    }


    @Override
    public void onUnlockScreen() {
        // Needs a current video. It restores that video's title in the notification and resumes
        // playback.
        if (!isFullScreen) {
            updateNotificationTitle(nowPlayVideo.getVideoTitle());
            playerControl.playVideo();
        }
    }

    private void loadData(String vidID) {
        // The list is emptied and a loading state is shown before the request, so stale
        // suggestions never appear beside a new video.
        suggestAdapter.setList(new ArrayList<>());
        suggestAdapter.setLoading();
        // Only success is handled. If the request fails, the loading state stays until the next
        // loadData.
        Api.getInstance().getSuggests(vidID, new LL<List<VideoBean>>() {
            @Override
            public void onSuccess(List<VideoBean> data) {
                suggestAdapter.setList(data);
            }
        });
    }


    /**
     * Update playerControl data:
     * 1.QueueIcon
     * 2.QueueColor
     */
    private void updatePlayerControl() {
        // Cycles the repeat mode one step and shows the mode it lands on: NON_QUEUE becomes
        // QUEUE_ONE (repeat-one icon, accent), QUEUE_ONE becomes QUEUE_ALL (repeat icon, accent),
        // and QUEUE_ALL or any unknown value becomes NON_QUEUE (white). initContent also calls it
        // once, after stepping the mode read from preferences back, so that mode is shown.
        int color = R.color.colorAccent;
        int queueIcon = R.drawable.ic_repeat_white_24dp;
        switch (queueType) {
            case NON_QUEUE:
                queueType = QUEUE_ONE;
                queueIcon = R.drawable.ic_repeat_one_white_24dp;
                break;
            case QUEUE_ONE:
                queueType = QUEUE_ALL;
                break;
            case QUEUE_ALL:
                queueType = NON_QUEUE;
                color = R.color.white;
                break;
            default:
                queueType = NON_QUEUE;
                color = R.color.white;
        }
        // Icon and colour are applied after the switch, so the button always shows the mode
        // queueType now holds.
        playerControl.changeQueueIcon(queueIcon);
        playerControl.changeQueueMod(color);
    }

    /**
     * Static accessors for the current instance's views. They return null once onDestroy has
     * cleared the fields.
     */
    public static PlayerView getPlayer() {
        return mPlayer;
    }

    public static LinearLayout getWrapWindowPlayer() {
        return wrapWindowPlayer;
    }

    public static RelativeLayout getWrapPlayer() {
        return wrapPlayer;
    }

    /**
     * Back button on the controls: in full screen it hands the press to the full-screen activity;
     * otherwise it minimizes a maximized popup.
     */
    class BackLargePlayerClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (isFullScreen) {
                ActivityFullScreen.fullScreenAct.onBackPressed();
            } else {
                if (!isMinimized) {
                    minimizeWindow();
                    isMinimized = true;
                }
            }
        }
    }

    /**
     * Click handler that closes the service, which saves the modes first.
     */
    class StopServiceClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            close();
        }
    }


    /**
     * Toggles full screen. Leaving it asks the activity to go back. Entering it hands the player
     * to ActivityFullScreen and removes both overlay windows.
     */
    class clickFullScreen implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (isFullScreen) {
                isFullScreen = false;
                if (ActivityFullScreen.active) {
                    ActivityFullScreen.fullScreenAct.onBackPressed();
                }
            } else {
                // The receiver is stopped and cleared here. The FULL_ actions and the close and
                // launch listeners create a new one when needed.
                mHardwareReceiver.stopListen();
                mHardwareReceiver = null;
                mPlayer.pause();
                fullScreenIntent = new Intent(appContext, ActivityFullScreen.class);
                // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a service
                // context rather than from an activity.
                fullScreenIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The current window params are saved before removeView, so the later re-adds
                // restore the same size and position.
                globalParams = (WindowManager.LayoutParams) windowPlayer.getLayoutParams();
                trashParams = (WindowManager.LayoutParams) trashView.getLayoutParams();

                mWindowManager.removeView(windowPlayer);
                mWindowManager.removeView(trashView);

                SPlayer.appContext.startActivity(fullScreenIntent);
                isFullScreen = true;
            }
        }
    }

    /**
     * Close button: in full screen it first puts the player back into the overlay and finishes the
     * activity, then closes the service either way.
     */
    class clickCloseWindow implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (isFullScreen) {
                isFullScreen = false;
                // In full screen the player content is hosted elsewhere. Here it is detached from
                // that parent and rebuilt into wrapWindowPlayer between its two other children,
                // where it was.
                ViewGroup parent = (ViewGroup) getWrapPlayer().getParent();
                parent.removeView(getWrapPlayer());
                View above = getWrapWindowPlayer().getChildAt(0);
                View below = getWrapWindowPlayer().getChildAt(1);
                getWrapWindowPlayer().removeAllViews();

                getWrapWindowPlayer().addView(above);
                getWrapWindowPlayer().addView(getWrapPlayer());
                getWrapWindowPlayer().addView(below);

                // Re-adds the windows removed on entering full screen, with the saved params,
                // before the activity finishes.
                mWindowManager.addView(trashView, trashParams);
                mWindowManager.addView(windowPlayer, globalParams);
                ActivityFullScreen.fullScreenAct.finish();
                if (mHardwareReceiver == null) {
                    mHardwareReceiver = new RHardware(appContext);
                    mHardwareReceiver.setHomeActionListener(SPlayer.this);
                    mHardwareReceiver.startListen();
                }
            }
            // Closes in both cases; the teardown itself happens in onDestroy.
            close();

        }
    }

    /**
     * App button: in full screen it moves the player back into the minimized overlay and resumes.
     * Otherwise it minimizes and opens ActivityMain in a new task.
     */
    class clickLaunchApp implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (isFullScreen) {
                ViewGroup parent = (ViewGroup) getWrapPlayer().getParent();
                parent.removeView(getWrapPlayer());
                // With wrapPlayer detached, wrapWindowPlayer is expected to hold exactly the two
                // views that belong above and below it.
                View above = getWrapWindowPlayer().getChildAt(0);
                View below = getWrapWindowPlayer().getChildAt(1);
                getWrapWindowPlayer().removeAllViews();
                getWrapWindowPlayer().addView(above);
                getWrapWindowPlayer().addView(getWrapPlayer());
                getWrapWindowPlayer().addView(below);

                mWindowManager.addView(trashView, trashParams);
                mWindowManager.addView(windowPlayer, globalParams);

                mPlayer.play();
                ActivityFullScreen.fullScreenAct.finish();
                // Minimized after the windows are back, so updateViewLayout acts on an attached
                // view.
                minimizeWindow();
                isFullScreen = false;

                if (mHardwareReceiver == null) {
                    mHardwareReceiver = new RHardware(appContext);
                    mHardwareReceiver.setHomeActionListener(SPlayer.this);
                    mHardwareReceiver.startListen();
                }

            } else {
                minimizeWindow();
                Intent applicationIntent = new Intent(SPlayer.appContext, ActivityMain.class);
                applicationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(applicationIntent);
            }


        }
    }

    class clickSkipPrevious implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Steps back, wrapping from the first video to the last. Example: 4 videos at index 0
            // goes to index 3. The queue must not be empty.
            if (nowPlayPosition > 0) {
                nowPlayVideo = playQueue.getAt(--nowPlayPosition);
                playerControl.loadVideo(nowPlayVideo.getVideoId(), 0);
            } else {
                nowPlayPosition = playQueue.size() - 1;
                nowPlayVideo = playQueue.getAt(nowPlayPosition);
                playerControl.loadVideo(nowPlayVideo.getVideoId(), 0);
            }
            updateNotification();
        }
    }

    class clickSkipNext implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Steps forward, wrapping from the last video to index 0. Example: 4 videos at index 3
            // goes to index 0. The queue must not be empty.
            if (nowPlayPosition < (playQueue.size() - 1)) {
                nowPlayVideo = playQueue.getAt(++nowPlayPosition);
                playerControl.loadVideo(nowPlayVideo.getVideoId(), 0);
            } else {
                nowPlayPosition = 0;
                nowPlayVideo = playQueue.getAt(nowPlayPosition);
                playerControl.loadVideo(nowPlayVideo.getVideoId(), 0);
            }
            updateNotification();
        }
    }

    class PlayQueueClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Each tap moves the repeat mode one step: none, one, all, then none again.
            updatePlayerControl();
        }
    }
}
