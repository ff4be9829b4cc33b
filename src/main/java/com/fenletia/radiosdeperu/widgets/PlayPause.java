/*
 * A single control that shows one of three stacked children: a play icon, a pause icon or a white
 * loading spinner. Each setter records the state and sets all three visibilities together, so
 * getState always matches the child on screen.
 */
package com.fenletia.radiosdeperu.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.fenletia.radiosdeperu.R;

public class PlayPause extends RelativeLayout {

    private ImageView mPlay;
    private ImageView mPause;
    private ProgressBar mLoad;

    public enum State {
        PLAY, PAUSE, LOAD
    }

    /**
     * Starts as PLAY to match init, where only the play icon is visible.
     */
    private State mState = State.PLAY;

    public PlayPause(Context context) {
        super(context);
        init(context);
    }

    public PlayPause(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context ctx) {
        mPlay = new ImageView(ctx);
        mPlay.setImageResource(R.drawable.ic_play);
        mPlay.setVisibility(View.VISIBLE);
        mPause = new ImageView(ctx);
        mPause.setImageResource(R.drawable.ic_pause);
        mPause.setVisibility(View.GONE);
        mLoad = new ProgressBar(ctx);
        // SRC_ATOP tints the spinner's indeterminate drawable white while keeping its shape.
        mLoad.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        mLoad.setVisibility(View.GONE);
        // Added without layout params, so each child gets the RelativeLayout default of wrapping
        // its content at the top-left, and all three overlap in one spot.
        addView(mPlay);
        addView(mPause);
        addView(mLoad);
    }

    public State getState() {
        return mState;
    }

    public void setPlay() {
        mState = State.PLAY;
        mPlay.setVisibility(View.VISIBLE);
        mPause.setVisibility(View.GONE);
        mLoad.setVisibility(View.GONE);
    }

    public void setPause() {
        mState = State.PAUSE;
        mPlay.setVisibility(View.GONE);
        mPause.setVisibility(View.VISIBLE);
        mLoad.setVisibility(View.GONE);
    }

    public void setLoading() {
        mState = State.LOAD;
        mPlay.setVisibility(View.GONE);
        mPause.setVisibility(View.GONE);
        mLoad.setVisibility(View.VISIBLE);
    }
}
