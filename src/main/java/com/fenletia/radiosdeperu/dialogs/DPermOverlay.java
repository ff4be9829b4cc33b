/*
 * Shows a permission hint dialog with a looping finger animation and reports the user's choice
 * through DialogListener. The static init allows at most one of these dialogs to show at a time:
 * it creates a new one only when none exists or the previous one is no longer showing, and onStop
 * clears the reference. Each button dismisses the dialog and then calls onPositive or onNegative
 * when a listener is set.
 */
package com.fenletia.radiosdeperu.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.fenletia.radiosdeperu.R;
import com.fenletia.radiosdeperu.utils.Util;

public class DPermOverlay extends Dialog implements View.OnClickListener {
    private DialogListener listener;
    private View mFinger;
    public Context ctx;

    /**
     * Shared across calls to init and reset to null in onStop.
     */
    private static Dialog dialog;

    public static void init(Context ctx, DialogListener listener) {
        if (dialog == null || !dialog.isShowing()) {
            dialog = new DPermOverlay(ctx, listener);
            dialog.show();
        }
    }

    public DPermOverlay(Context ctx, DialogListener listener) {
        super(ctx, Util.getThemeDialog(ctx));
        this.ctx = ctx;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.d_perm_overlay);

        mFinger = findViewById(R.id.finger);

        // Restarts itself when finished so the hint loops while the dialog is open
        final Animation anim = AnimationUtils.loadAnimation(ctx, R.anim.finger_tutorial_use);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mFinger.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hidden between runs and restarted at once, so the hint plays as an endless loop
                // until the animation is cleared.
                mFinger.setVisibility(View.GONE);
                mFinger.startAnimation(anim);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mFinger.startAnimation(anim);

        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.ok).setOnClickListener(this);

        // Neither the back key nor a touch outside can close the dialog, so the user has to choose
        // one of the two buttons.
        setCancelable(false);
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (listener != null) listener.onNegative();
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clearing the animation on stop ends the self-restarting loop; without it onAnimationEnd
        // would keep rescheduling it. The static reference goes too, so it keeps no activity.
        mFinger.clearAnimation();
        dialog = null;
    }

    @Override
    public void onClick(View v) {
        // Both branches dismiss before notifying, and the listener may be null.
        switch (v.getId()) {
            case R.id.cancel:
                dismiss();
                if (listener != null) listener.onNegative();
                break;
            case R.id.ok:
                dismiss();
                if (listener != null) listener.onPositive();
                break;
        }
    }

    public interface DialogListener {
        void onPositive();

        void onNegative();
    }
}
