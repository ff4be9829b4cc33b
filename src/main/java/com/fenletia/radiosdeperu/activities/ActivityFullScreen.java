/*
 * Moves the shared player view held by the SPlayer service into a full-screen layout while this
 * activity is open, and puts it back when the user leaves. onCreate takes the wrapper out of the
 * service's window container, attaches it here and starts playback, then listens for hardware
 * events through RHardware. Back, home, long home and backApp each put the wrapper back between
 * the container's two other children, stop the hardware listener and send the service an action
 * intent. Screen off, on and unlock events are only passed on to the service as actions.
 */
package com.fenletia.radiosdeperu.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.fenletia.radiosdeperu.R;
import com.fenletia.radiosdeperu.receivers.RHardware;
import com.fenletia.radiosdeperu.services.SPlayer;
import com.fenletia.radiosdeperu.widgets.PlayerView;

public class ActivityFullScreen extends Activity implements RHardware.HardwareActionListener{

    private RHardware mHardwareReceiver;
    /**
     * Set to each new instance in onCreate; being static, it can be read without a reference to
     * the activity.
     */
    public static Activity fullScreenAct;
    /**
     * True from onCreate until the first back press; onBackPressed only restores the player while
     * it is true.
     */
    public static boolean active;
    private PlayerView player;
    private View playerWrapper;
    private ViewGroup parent;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        active = true;
        fullScreenAct = this;
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fullscreen_player);
        mHardwareReceiver = new RHardware(this);

        LinearLayout fullscreenLayout = findViewById(R.id.layout_fullscreen);
        player = SPlayer.getPlayer();

        // MATCH_PARENT in both directions so the moved wrapper fills the full-screen layout.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT
        );

        parent = SPlayer.getWrapWindowPlayer();
        playerWrapper = SPlayer.getWrapPlayer();
        // The wrapper must leave its current parent first, because addView throws when a view
        // already has a parent.
        parent.removeView(playerWrapper);
        fullscreenLayout.addView(playerWrapper, params);
        player.play();

        // Listening starts only after the view has moved; each exit path below stops it again.
        mHardwareReceiver.setHomeActionListener(this);
        mHardwareReceiver.startListen();

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The back and home handlers already call stopListen, so this call may reach a receiver
        // that is already stopped; any exception it throws is swallowed.
        if(mHardwareReceiver != null){
            try{
                mHardwareReceiver.stopListen();
            }catch(Exception ex){}
        }
    }


    @Override
    public void onBackPressed() {
        if(active){
            ((ViewGroup)playerWrapper.getParent()).removeView(playerWrapper);
            // With the wrapper removed, the container must still hold views at index 0 and 1; all
            // are removed and re-added as above, wrapper, below, so the player sits between them
            // again. If fewer remain, getChildAt returns null and addView throws.
            View above = parent.getChildAt(0);
            View below = parent.getChildAt(1);
            parent.removeAllViews();
            parent.addView(above);
            parent.addView(playerWrapper);
            parent.addView(below);
            mHardwareReceiver.stopListen();
            Intent back = new Intent(this, SPlayer.class);
            back.setAction(SPlayer.FULL_BACKPRESS);
            startService(back);
        }
        // Cleared even when the restore was skipped, so a repeated back press only runs the
        // default handling.
        active =false;
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    public void onHomePressed() {
        ((ViewGroup)playerWrapper.getParent()).removeView(playerWrapper);
        View above = parent.getChildAt(0);
        View below = parent.getChildAt(1);
        parent.removeAllViews();
        parent.addView(above);
        parent.addView(playerWrapper);
        parent.addView(below);
        mHardwareReceiver.stopListen();
        // The service learns which event closed the screen from the intent action; home, long home
        // and backApp all send the same home-press action.
        Intent intent = new Intent(this, SPlayer.class);
        intent.setAction(SPlayer.FULL_SCREENHOMEPRESS);
        startService(intent);
        // Unlike the back path, which relies on the default handling, this path calls finish
        // itself.
        finish();
    }


    /**
     * Public entry that does exactly what onHomePressed does.
     */
    public void backApp() {
        ((ViewGroup)playerWrapper.getParent()).removeView(playerWrapper);
        View above = parent.getChildAt(0);
        View below = parent.getChildAt(1);
        parent.removeAllViews();
        parent.addView(above);
        parent.addView(playerWrapper);
        parent.addView(below);
        mHardwareReceiver.stopListen();
        Intent intent = new Intent(this, SPlayer.class);
        intent.setAction(SPlayer.FULL_SCREENHOMEPRESS);
        startService(intent);
        finish();
    }

    @Override
    public void onHomeLongPressed() {
        ((ViewGroup)playerWrapper.getParent()).removeView(playerWrapper);
        View above = parent.getChildAt(0);
        View below = parent.getChildAt(1);
        parent.removeAllViews();
        parent.addView(above);
        parent.addView(playerWrapper);
        parent.addView(below);
        mHardwareReceiver.stopListen();
        Intent intent = new Intent(this, SPlayer.class);
        intent.setAction(SPlayer.FULL_SCREENHOMEPRESS);
        startService(intent);
        finish();
    }

    @Override
    public void onScreenOff() {
        // Screen events neither move the player nor finish; they only pass the matching action on
        // to the service.
        Intent intent = new Intent(this, SPlayer.class);
        intent.setAction(SPlayer.FULL_SCREENOFF);
        startService(intent);
    }

    @Override
    public void onScreenOn() {
        Intent intent = new Intent(this, SPlayer.class);
        intent.setAction(SPlayer.FULL_SCREENON);
        startService(intent);
    }

    @Override
    public void onUnlockScreen() {
        Intent intent = new Intent(this, SPlayer.class);
        intent.setAction(SPlayer.FULL_SCREENUNLOCK);
        startService(intent);
    }
}
