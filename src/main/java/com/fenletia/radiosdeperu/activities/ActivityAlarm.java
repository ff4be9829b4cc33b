package com.fenletia.radiosdeperu.activities;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.fenletia.radiosdeperu.R;
import com.fenletia.radiosdeperu.functions.FAlarm;
import com.fenletia.radiosdeperu.functions.FRadio;
import com.fenletia.radiosdeperu.models.Alarm;
import com.fenletia.radiosdeperu.models.Radio;
import com.fenletia.radiosdeperu.utils.Analytics;

/**
 * Opened by FAlarm when the alarm fires: wakes the screen and plays the alarm's station at its
 * volume, vibrating when asked, until the stop button closes it.
 */
public class ActivityAlarm extends Base implements View.OnClickListener {

    private Vibrator mVibrator;

    @Override
    protected void onCreate(Bundle instance) {
        super.onCreate(instance);

        // Shown above the lock screen, which FAlarm.lockOn has already woken.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        setContentView(R.layout.activity_alarm);
        // Called after setContentView, once the window flags above are in place.
        FAlarm.lockOn(this);

        Alarm alarm = FAlarm.getAlarmFromPreferences(this);
        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // The stored volume is an index on the music stream. Flag 0 changes it without showing the
        // volume panel.
        am.setStreamVolume(AudioManager.STREAM_MUSIC, alarm.getVolume(), 0);

        // Kept even when vibration is off, because onClick always calls cancel on it.
        mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        if (alarm.isVibrate()) {
            // One second on, one off, repeated until the alarm is stopped.
            mVibrator.vibrate(new long[]{0, 1000, 1000}, 0);
        }

        // The station is looked up in the local database by the id saved with the alarm.
        Radio radio = data.getRadio(alarm.getRadioID());
        FRadio.play(ctx, radio);

        ((TextView) findViewById(R.id.name)).setText(radio.getName());
        findViewById(R.id.stop).setOnClickListener(this);
        Analytics.getInstance().screen("Alarm", radio.getName());
    }

    @Override
    public void onClick(View view) {
        // Also runs for Back with a null view, so it must not use view. It ends the vibration, the
        // radio and the lock before the screen closes.
        mVibrator.cancel();
        FRadio.stop(ctx);
        FAlarm.lockOff(ctx);
        finish();
    }

    /** Back stops the alarm as its button does, so the vibration and wake lock end with it. */
    @Override
    public void onBackPressed() {
        onClick(null);
    }
}
