/*
 * Schedules, stores and fires one daily alarm, which is kept as JSON under Pref.ALARM. setAlarm
 * computes the next occurrence of the alarm's hour and minute, registers a wake-up broadcast with
 * AlarmManager and saves the alarm. processAlarm, run when the alarm fires, reloads it, opens
 * ActivityAlarm if it is active, and then either schedules it again (repeat) or stores it as
 * inactive. The other helpers turn times into Calendars and a countdown text, and lockOn/lockOff
 * share one static wake lock.
 */
package com.fenletia.radiosdeperu.functions;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.google.gson.Gson;
import com.fenletia.radiosdeperu.activities.ActivityAlarm;
import com.fenletia.radiosdeperu.models.Alarm;
import com.fenletia.radiosdeperu.utils.Pref;

import java.util.Calendar;
import java.util.Locale;

public class FAlarm {

    public static final String TAG = "ACS";

    /**
     * Returns the next moment at hour:minute with seconds and milliseconds at zero. If that moment
     * today is already past, it moves one day ahead: at 08:30:15, asking for 08:30 or 07:00 gives
     * tomorrow.
     */
    public static Calendar getCalendarFromTimes(int hour, int minutes) {
        Calendar now = Calendar.getInstance();
        Calendar alarm = Calendar.getInstance();
        alarm.set(Calendar.HOUR_OF_DAY, hour);
        alarm.set(Calendar.MINUTE, minutes);
        alarm.set(Calendar.SECOND, 0);
        alarm.set(Calendar.MILLISECOND, 0);
        if (alarm.before(now)) {
            alarm.add(Calendar.DAY_OF_MONTH, 1);
        }
        return alarm;
    }

    /**
     * With zero or a negative value, the calendar keeps the current time.
     */
    public static Calendar getCalendarFromMillis(long millis) {
        Calendar calendar = Calendar.getInstance();
        if (millis > 0) calendar.setTimeInMillis(millis);
        return calendar;
    }

    public static String getTimeUntilNextAlarmMessage(Calendar nextAlarmTime) {
        long now = System.currentTimeMillis();
        long timeLeft = nextAlarmTime.getTimeInMillis() - now;

        // Each smaller unit subtracts what the larger ones already cover. For example, 90,061,000
        // ms gives days=1, hours=25−24=1, minutes=1501−1440−60=1 and
        // seconds=90061−86400−3600−60=1.
        long days = timeLeft / (24 * 3600 * 1000);
        long hours = timeLeft / (3600 * 1000) - days * 24;
        long minutes = (timeLeft / (60 * 1000)) - (days * 24 * 60) - (hours * 60);
        long seconds = (timeLeft / 1000) - (days * 24 * 60 * 60) - (hours * 60 * 60) - (minutes * 60);

        String alertText = "La alarma sonará en ";
        // Leading units that are zero are dropped, e.g. 0 days and 2 hours gives "2 h, m, s"
        // without a day field.
        alertText += days > 0 ? String.format(Locale.getDefault(), "%d d, %d h, %d m, %d s", days, hours, minutes, seconds) :
                hours > 0 ? String.format(Locale.getDefault(),"%d h, %d m, %d s", hours, minutes, seconds) :
                        minutes > 0 ? String.format(Locale.getDefault(),"%d m, %d s", minutes, seconds) :
                                String.format(Locale.getDefault(),"%d s", seconds);
        return alertText;
    }

    public static Alarm getAlarmFromPreferences(Context context) {
        Pref pref = new Pref(context);
        Alarm alarm;
        String json = pref.getString(Pref.ALARM);
        // When the stored JSON is empty, this builds a default alarm that is inactive, set to the
        // current hour and minute, with radio 0, no repeat, no vibration and volume 7. The default
        // is not saved here.
        if (!json.isEmpty()) {
            Gson gson = new Gson();
            alarm = gson.fromJson(json, Alarm.class);
        } else {
            Calendar calendar = Calendar.getInstance();
            alarm = new Alarm();
            alarm.setActive(false);
            alarm.setHour(calendar.get(Calendar.HOUR_OF_DAY));
            alarm.setMinute(calendar.get(Calendar.MINUTE));
            alarm.setRadioID(0);
            alarm.setRepeat(false);
            alarm.setVibrate(false);
            alarm.setVolume(7);
        }
        return alarm;
    }

    public static void setAlarm(Context context, Alarm alarm) {
        Pref pref = new Pref(context);
        Calendar alarmTime = getCalendarFromTimes(alarm.getHour(), alarm.getMinute());

        // The request code is fixed at 0 and the action is the same on every call, so the
        // PendingIntent matches the earlier one. With FLAG_UPDATE_CURRENT, AlarmManager.set
        // replaces the previous schedule instead of adding a second one.
        Intent myIntent = new Intent("com.radio.radits.ALARM");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP fires at wall-clock time and wakes the device. set is one-shot, so a
        // repeating alarm depends on processAlarm calling setAlarm again.
        alarmManager.set(AlarmManager.RTC_WAKEUP, alarmTime.getTimeInMillis(), pendingIntent);
        pref.setString(Pref.ALARM, alarm.toJSON());
    }

    public static void processAlarm(Context context) {
        Pref pref = new Pref(context);
        Alarm alarm = FAlarm.getAlarmFromPreferences(context);
        if (alarm.isActive()) {
            Intent intent = new Intent(context, ActivityAlarm.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);

            if (alarm.isRepeat()) {
                // This runs just after the alarm time, so getCalendarFromTimes normally lands on
                // the same hour and minute on the next day.
                setAlarm(context, alarm);
            } else {
                // A one-shot alarm is saved as inactive so that later calls do nothing.
                alarm.setActive(false);
                pref.setString(Pref.ALARM, alarm.toJSON());
            }
        }
    }

    /**
     * Created once by lockOn and reused; lockOff releases this same instance.
     */
    private static PowerManager.WakeLock wakeLock = null;

    @SuppressWarnings("deprecation")
    public static void lockOn(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if(wakeLock == null) {
            // FULL_WAKE_LOCK combined with ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock
            // is acquired; the flag is deprecated, hence the annotation.
            wakeLock = pm.newWakeLock((PowerManager.FULL_WAKE_LOCK |
                    PowerManager.ACQUIRE_CAUSES_WAKEUP), "MATH_ALARM");
        }
        // Acquired with no timeout and reference-counted by default, so each lockOn needs a
        // matching lockOff to release it.
        wakeLock.acquire();
    }

    public static void lockOff(Context context) {
        try {
            if(wakeLock != null) wakeLock.release();
        } catch (Exception ex) {
            // release failures are ignored
        }
    }

}
