package com.fenletia.radiosdeperu.widgets;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.fenletia.radiosdeperu.R;

/**
 * Icon with an on (accent) and off (grey) state; a click flips it unless disableAutomatic was called.
 */
public class ToggleIcon extends AppCompatImageView {
    private boolean state;
    private boolean automatic = true;

    public ToggleIcon(Context context) {
        this(context, null);
    }

    public ToggleIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Starts off so the grey tint is applied before the first draw; without this the icon
        // shows untinted until its first click.
        setState(false);
    }

    /**
     * Flips here rather than in a click listener, so the owner's own listener does not replace it.
     */
    @Override
    public boolean performClick() {
        if (automatic) {
            // Flips before super.performClick so the owner's click listener already sees the new
            // state.
            setState(!state);
        }
        return super.performClick();
    }

    public void setState(boolean on) {
        state = on;
        setColorFilter(ContextCompat.getColor(getContext(), on ? R.color.colorAccent : R.color.grey));
    }

    public void disableAutomatic() {
        automatic = false;
    }
}
