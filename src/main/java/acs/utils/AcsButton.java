/*
 * Lays out an 18dp icon, or a small spinner of the same size in its place, followed by a text
 * padded 6dp from it. The constructor builds the three children in that order and reads src and
 * text from the layout. setLoading and hideLoading swap the icon and the spinner, and setIcon
 * keeps whichever of the two is currently showing.
 */
package acs.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * An icon and a text in a row; while loading a small spinner takes the icon's place.
 * Reads android:src and android:text from its layout.
 */
public class AcsButton extends LinearLayout {
    private ImageView mIcon;
    private ProgressBar mProgress;
    private TextView mText;

    public AcsButton(Context context) {
        this(context, null);
    }

    public AcsButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Icon and spinner share this size so swapping them does not shift the text; at density
        // 2.0, 18dp gives 36px.
        int size = Acs.px(context, 18);

        mIcon = new ImageView(context);
        addView(mIcon, new LayoutParams(size, size));
        mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mProgress.setVisibility(GONE);
        addView(mProgress, new LayoutParams(size, size));
        mText = new TextView(context);
        mText.setPadding(Acs.px(context, 6), 0, 0, 0);
        addView(mText);

        // Values come back in the order of this array, so index 0 is src and index 1 is text; a
        // missing attribute gives null.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.src, android.R.attr.text});
        mIcon.setImageDrawable(a.getDrawable(0));
        mText.setText(a.getText(1));
        a.recycle();
        // Starts in the normal state: spinner hidden, and icon hidden too when no src was given.
        hideLoading();
    }

    public void setText(String text) {
        mText.setText(text);
    }

    public void setIcon(int res) {
        mIcon.setImageResource(res);
        // A new icon stays hidden while the spinner shows, so hideLoading can reveal it later.
        mIcon.setVisibility(mProgress.getVisibility() == VISIBLE ? GONE : VISIBLE);
    }

    public void setLoading() {
        mIcon.setVisibility(GONE);
        mProgress.setVisibility(VISIBLE);
    }

    public void hideLoading() {
        mProgress.setVisibility(GONE);
        // With no drawable the icon collapses rather than leaving an empty 18dp gap before the
        // text.
        mIcon.setVisibility(mIcon.getDrawable() != null ? VISIBLE : GONE);
    }
}
