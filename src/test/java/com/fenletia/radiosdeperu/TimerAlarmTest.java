/*
 * Exercises the sleep timer, the alarm and FAlarm's time helpers on top of PlayBase, which
 * provides main, app and the playback helpers used here. timer opens the sleep dialog from the
 * main screen, and alarms gives the shadow AlarmManager, so scheduling is checked by peeking at,
 * popping or firing the next scheduled alarm. The UI tests act through dialogs and then look at
 * alarms, toasts, services, the wake lock, volume and vibration, while nextTimeAndMessage calls
 * FAlarm directly, with worked times.
 */
package com.fenletia.radiosdeperu;

import android.app.AlarmManager;
import android.app.Dialog;
import android.media.AudioManager;
import android.os.Vibrator;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;

import com.fenletia.radiosdeperu.activities.ActivityAlarm;
import com.fenletia.radiosdeperu.functions.FAlarm;
import com.fenletia.radiosdeperu.models.Alarm;
import com.fenletia.radiosdeperu.models.Radio;
import com.fenletia.radiosdeperu.services.SRadio;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The sleep timer and the alarm, and FAlarm's next time and message. */
@RunWith(RobolectricTestRunner.class)
public class TimerAlarmTest extends PlayBase {
    ShadowAlarmManager alarms() {
        return shadowOf(app.getSystemService(AlarmManager.class));
    }

    /**
     * Clicking the sleep button and idling returns the dialog it opened as the latest dialog.
     */
    Dialog timer() {
        main.findViewById(R.id.sleep).performClick();
        Host.idle(1000);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void sleepTimer() {
        tap(main, null);
        long now = System.currentTimeMillis();
        // Item 1 is the five-minute choice, as the 5 * 60000 check shows; now is read before the
        // click, so the trigger time is allowed 3 s of slack.
        shadowOf((ListView) timer().findViewById(R.id.listView)).performItemClick(1);
        long end = alarms().peekNextScheduledAlarm().triggerAtTime;
        assertEquals(now + 5 * 60000, end, 3000);
        assertEquals(app.getString(R.string.timer_created, 5), ShadowToast.getTextOfLatestToast());
        logged("timer", 0, "5");
        now = System.currentTimeMillis();
        Dialog d = timer();
        String[] hms = ((TextView) d.findViewById(R.id.tvTime)).getText().toString().split(":");
        // The h:m:s text is turned into seconds: 0:04:59 gives 0*3600 + 4*60 + 59 = 299. That
        // value must lie between the time left measured before the dialog opened and the time left
        // afterwards, less one second for truncation.
        long left = Long.parseLong(hms[0]) * 3600 + Long.parseLong(hms[1]) * 60 + Long.parseLong(hms[2]);
        assertTrue(left <= (end - now) / 1000 && left >= (end - System.currentTimeMillis()) / 1000 - 1);
        d.findViewById(R.id.btnStop).performClick();
        assertNull(alarms().peekNextScheduledAlarm());
        assertEquals(app.getString(R.string.timer_canceled), ShadowToast.getTextOfLatestToast());
        d = timer();
        // With no timer running the countdown is hidden. Item 0 then schedules a timer that is
        // fired at once, after which SRadio must have been stopped.
        assertEquals(View.GONE, d.findViewById(R.id.tvTime).getVisibility());
        shadowOf((ListView) d.findViewById(R.id.listView)).performItemClick(0);
        alarms().fireAlarm(alarms().peekNextScheduledAlarm());
        Host.idle(100);
        assertEquals(SRadio.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "h1600dp")
    public void alarm() throws Exception {
        tap(main, null);
        await(SRadio.State.PLAYING);
        Radio r = SRadio.radio;
        // r is the station that was playing; playback is paused, and the alarm dialog must still
        // preset r.
        main.findViewById(R.id.play_pause).performClick();
        serve();
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(4).select();
        Host.idle(500);
        card(main.getWindow().getDecorView(), app.getString(R.string.alarm)).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(r.getName(), ((TextView) d.findViewById(R.id.radio)).getText().toString());
        ((SwitchCompat) d.findViewById(R.id.state)).setChecked(true);
        ((TimePicker) d.findViewById(R.id.timePicker)).setHour(6);
        ((TimePicker) d.findViewById(R.id.timePicker)).setMinute(30);
        ((SwitchCompat) d.findViewById(R.id.repeat)).setChecked(true);
        ((SwitchCompat) d.findViewById(R.id.vibrate)).setChecked(true);
        ((SeekBar) d.findViewById(R.id.volume)).setProgress(9);
        // getCalendarFromTimes(6, 30) gives the next 6:30 from now, as nextTimeAndMessage checks,
        // and the saved alarm must trigger at exactly that millisecond.
        long at = FAlarm.getCalendarFromTimes(6, 30).getTimeInMillis();
        assertEquals(FAlarm.getTimeUntilNextAlarmMessage(FAlarm.getCalendarFromTimes(6, 30)), ((TextView) d.findViewById(R.id.description)).getText().toString());
        d.findViewById(R.id.btnSave).performClick();
        ShadowAlarmManager.ScheduledAlarm a = alarms().getNextScheduledAlarm();
        assertEquals(at, a.triggerAtTime);

        // Sending the alarm's PendingIntent is how the alarm goes off here; the main screen must
        // then lead to ActivityAlarm showing r.
        a.operation.send();
        Host.idle(100);
        ActivityAlarm screen = (ActivityAlarm) Host.follow(main);
        assertEquals(r.getName(), ((TextView) screen.findViewById(R.id.name)).getText().toString());
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        // 9 is the volume seek bar's progress from the dialog, applied to the music stream.
        assertEquals(9, app.getSystemService(AudioManager.class).getStreamVolume(AudioManager.STREAM_MUSIC));
        assertTrue(shadowOf(app.getSystemService(Vibrator.class)).isVibrating());
        serve();
        assertEquals(r.getId(), SRadio.radio.getId());
        await(SRadio.State.PLAYING);
        // The first scheduled alarm was already popped, so this is a new one: with repeat on,
        // firing schedules the same time again.
        assertEquals(at, alarms().getNextScheduledAlarm().triggerAtTime);
        screen.findViewById(R.id.stop).performClick();
        serve();
        // Stop must end playback, release the wake lock and finish the alarm screen.
        assertEquals(SRadio.State.STOPPED, SRadio.state);
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void nextTimeAndMessage() {
        Calendar c = Calendar.getInstance();
        // min is now cut down to the whole minute, since getCalendarFromTimes takes only hours and
        // minutes: 10:15:42.300 becomes 10:15:00.000.
        long min = c.getTimeInMillis() / 60000 * 60000;
        c.add(Calendar.HOUR_OF_DAY, 2);
        assertEquals(min + 7200000, FAlarm.getCalendarFromTimes(c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE)).getTimeInMillis());
        c.add(Calendar.HOUR_OF_DAY, -4);
        // Two hours before now has already passed today, so the next occurrence is tomorrow, 24 -
        // 2 = 22 hours after min.
        assertEquals(min + 22 * 3600000, FAlarm.getCalendarFromTimes(c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE)).getTimeInMillis());
        String[] texts = {"1 d, 1 h, 1 m, 1 s", "2 h, 0 m, 5 s", "1 m, 1 s", "5 s"};
        // 90061000 ms is 86400 + 3600 + 60 + 1 s, which reads 1 d, 1 h, 1 m, 1 s. Leading zero
        // units are dropped but inner ones are kept, as in 2 h, 0 m, 5 s, and the extra 500 ms
        // stops the count falling a second short while the call runs.
        long[] left = {90061000, 7205000, 61000, 5000};
        for (int i = 0; i < left.length; i++)
            assertEquals("La alarma sonará en " + texts[i], FAlarm.getTimeUntilNextAlarmMessage(FAlarm.getCalendarFromMillis(System.currentTimeMillis() + left[i] + 500)));

        Alarm alarm = FAlarm.getAlarmFromPreferences(app);
        alarm.setActive(true);
        alarm.setRadioID(1);
        FAlarm.setAlarm(app, alarm);
        // Popping the alarm that setAlarm scheduled lets the null check below show that
        // processAlarm scheduled no other.
        alarms().getNextScheduledAlarm();
        FAlarm.processAlarm(app);
        assertEquals(ActivityAlarm.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Processing deactivates the stored alarm, so a second processAlarm starts no activity.
        assertFalse(FAlarm.getAlarmFromPreferences(app).isActive());
        assertNull(alarms().peekNextScheduledAlarm());
        FAlarm.processAlarm(app);
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
