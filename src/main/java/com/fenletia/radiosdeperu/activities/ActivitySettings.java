package com.fenletia.radiosdeperu.activities;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.fenletia.radiosdeperu.R;
import com.fenletia.radiosdeperu.utils.Analytics;

/**
 * The user's settings (play last, car mode, push notifications), stored in the default shared
 * preferences that Pref reads.
 */
public class ActivitySettings extends PreferenceActivity {

    /**
     * addPreferencesFromResource is deprecated on PreferenceActivity, hence the suppression.
     */
    @Override
    @SuppressWarnings("deprecation")
    protected void onCreate(Bundle instance) {
        // Extends PreferenceActivity, not Base, so ctx, api, data and pref do not exist here.
        super.onCreate(instance);
        addPreferencesFromResource(R.xml.settings);
        Analytics.getInstance().screen("Settings");
    }
}
