/*
 * A relative layout that keeps the context it was built with; both constructors call init, which
 * adds nothing, so the pager and indicator fields stay null.
 */
package com.fenletia.radiosdeperu.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import me.relex.circleindicator.CircleIndicator;

public class Events extends RelativeLayout {

    private Context ctx;
    private ViewPager mPager;
    private CircleIndicator mIndicator;

    public Events(Context context) {
        super(context);
        ctx = context;
        init();
    }

    public Events(Context context, AttributeSet attrs) {
        super(context, attrs);
        ctx = context;
        init();
    }

    private void init() {

    }
}
