/*
 * Offers to install the Radits app: the now button opens its Play Store page through
 * Util.openPlayStore, the later button does nothing extra, and either click then dismisses the
 * dialog.
 */
package com.fenletia.radiosdeperu.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.fenletia.radiosdeperu.R;
import com.fenletia.radiosdeperu.utils.Util;

public class DRadits extends Dialog implements View.OnClickListener {
    private Context ctx;

    public DRadits(Context ctx) {
        super(ctx);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_radits);
        this.ctx = ctx;
        initViews();
    }

    private void initViews() {
        findViewById(R.id.later).setOnClickListener(this);
        findViewById(R.id.now).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.later:
                break;
            case R.id.now:
                Util.openPlayStore(ctx, Util.getRaditsPackage());
                break;
        }
        // Runs after both buttons, including later.
        dismiss();
    }
}
