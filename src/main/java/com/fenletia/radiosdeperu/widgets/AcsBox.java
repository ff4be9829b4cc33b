/*
 * A panel that overlays a list and shows one of three states: loading, empty, or error with a
 * retry button. It can also be hidden. The constructor builds a vertical stack of progress bar,
 * icon, title, subtitle and button in code, and then hides the box. setLoading, setEmpty and
 * setError all call show, which makes each child visible only when its value is set. The setters
 * change stored values that take effect on the next setEmpty or setError call.
 */
package com.fenletia.radiosdeperu.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import acs.utils.Acs;

import com.fenletia.radiosdeperu.R;

/**
 * State box over a list: loading, empty, error (with a retry button) or hidden, its starting state.
 */
public class AcsBox extends FrameLayout {
    private ProgressBar mProgress;
    private ImageView mIcon;
    private TextView mTitle;
    private TextView mSubtitle;
    private Button mButton;
    private OnRetryListener mListener;

    /**
     * Empty-state defaults: a search icon and texts from the string resources, overridable through
     * the setters.
     */
    private int mEmptyIcon = R.drawable.ic_empty_search;
    private String mEmptyTitle;
    private String mEmptySubtitle;
    /**
     * Left at 0 unless setErrorIcon is called, and show hides the icon for 0.
     */
    private int mErrorIcon;
    private String mErrorTitle;
    private String mErrorSubtitle;

    public AcsBox(Context context) {
        this(context, null);
    }

    public AcsBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        mEmptyTitle = context.getString(R.string.empty_search_title);
        mEmptySubtitle = context.getString(R.string.empty_search_subtitle);
        mErrorTitle = context.getString(R.string.was_error);

        // The single padding value is used around the content and above the title.
        int pad = Acs.px(context, 16);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        content.setPadding(pad, pad, pad, pad);
        // The content fills the width, takes its own height and sits centred in the box.
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        mProgress = new ProgressBar(context);
        content.addView(mProgress);
        mIcon = new ImageView(context);
        content.addView(mIcon, new LinearLayout.LayoutParams(Acs.px(context, 96), Acs.px(context, 96)));
        mTitle = new TextView(context);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mTitle.setGravity(Gravity.CENTER);
        mTitle.setPadding(0, pad, 0, 0);
        content.addView(mTitle);
        mSubtitle = new TextView(context);
        mSubtitle.setGravity(Gravity.CENTER);
        content.addView(mSubtitle);
        mButton = new Button(context);
        mButton.setText(R.string.retryng);
        mButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The retry listener is optional, so a click with none set does nothing.
                if (mListener != null) {
                    mListener.onRetry();
                }
            }
        });
        content.addView(mButton);

        // The box starts GONE until one of the state methods is called.
        hide();
    }

    public void setLoading() {
        // Icon 0 and null texts hide everything but the spinner.
        show(true, 0, null, null, false);
    }

    public void setEmpty() {
        show(false, mEmptyIcon, mEmptyTitle, mEmptySubtitle, false);
    }

    public void setError() {
        show(false, mErrorIcon, mErrorTitle, mErrorSubtitle, true);
    }

    public void hide() {
        setVisibility(GONE);
    }

    private void show(boolean loading, int icon, String title, String subtitle, boolean button) {
        mProgress.setVisibility(loading ? VISIBLE : GONE);
        // An icon id of 0 hides the view and keeps the previous image.
        mIcon.setVisibility(icon != 0 ? VISIBLE : GONE);
        if (icon != 0) {
            mIcon.setImageResource(icon);
        }
        mTitle.setText(title);
        // A null title or subtitle hides its view. An empty string stays visible.
        mTitle.setVisibility(title != null ? VISIBLE : GONE);
        mSubtitle.setText(subtitle);
        mSubtitle.setVisibility(subtitle != null ? VISIBLE : GONE);
        mButton.setVisibility(button ? VISIBLE : GONE);
        // Every state method ends by showing the whole box, even if hide was called last.
        setVisibility(VISIBLE);
    }

    public void setOnRetryListener(OnRetryListener listener) {
        mListener = listener;
    }

    /**
     * Calling a setter does not redraw the current state; call setEmpty or setError again to apply
     * it.
     */
    public void setEmptyIcon(int res) {
        mEmptyIcon = res;
    }

    public void setEmptyTitle(String title) {
        mEmptyTitle = title;
    }

    public void setEmptySubtitle(String subtitle) {
        mEmptySubtitle = subtitle;
    }

    public void setErrorIcon(int res) {
        mErrorIcon = res;
    }

    public void setErrorTitle(String title) {
        mErrorTitle = title;
    }

    public void setErrorSubtitle(String subtitle) {
        mErrorSubtitle = subtitle;
    }

    public void setButtonText(String text) {
        mButton.setText(text);
    }

    public void setBgColor(int color) {
        setBackgroundColor(color);
    }

    public interface OnRetryListener {
        void onRetry();
    }
}
