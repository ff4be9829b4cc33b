/*
 * A frame layout that turns Back and Menu key releases into a collapse request sent to the player
 * service. Key events go first to the children, and only events they leave unhandled reach this
 * view's own onKeyDown and onKeyUp.
 */
package com.fenletia.radiosdeperu.widgets;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.fenletia.radiosdeperu.services.SPlayer;

public class BackGroundView extends FrameLayout {
    public BackGroundView(Context context) {
        super(context);
    }

    public BackGroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BackGroundView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected void onBackPressed() {
        turnMini();
    }

    // Asks the player service to collapse its view.
    private void turnMini() {
        Intent intent = new Intent(getContext(), SPlayer.class);
        intent.setAction(SPlayer.ACTION_COLLAPSE);
        getContext().startService(intent);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Children get the event first; KeyEvent.dispatch then routes an unconsumed event to this
        // view's onKeyDown or onKeyUp, along with the dispatcher's tracking state.
        if (super.dispatchKeyEvent(event)) {
            return true;
        }
        return event.dispatch(this, getKeyDispatcherState(), this);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Claiming and tracking the down event lets the matching up event reach onKeyUp; other
        // keys return false and pass on.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
            event.startTracking();
            return true;
        }
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
            // The collapse intent is sent on release, once per press, and the event still goes on
            // to the superclass.
            onBackPressed();
        }
        return super.onKeyUp(keyCode, event);
    }
}
