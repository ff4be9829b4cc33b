/*
 * Holds the alarm's settings as plain fields: whether it is on, repeats or vibrates, its time, the
 * music volume and the station id. toJSON serializes it with Gson, whose JSON keys are these field
 * names, so renaming a field stops JSON stored under the old name from being read into it.
 */
package com.fenletia.radiosdeperu.models;

import com.google.gson.Gson;

/**
 * The single alarm, stored as JSON by toJSON and read back with Gson.
 */
public class Alarm {

    private boolean active;
    private boolean repeat;
    private boolean vibrate;
    /**
     * hour and minute are kept as given; nothing here checks their range.
     */
    private int hour;
    private int minute;
    /**
     * ActivityAlarm passes this straight to setStreamVolume as the STREAM_MUSIC index.
     */
    private int volume;
    /**
     * ActivityAlarm looks this id up in the local database to find the station to play.
     */
    private int radioID;

    public String toJSON() {
        return new Gson().toJson(this);
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isRepeat() {
        return repeat;
    }

    public void setRepeat(boolean repeat) {
        this.repeat = repeat;
    }

    public boolean isVibrate() {
        return vibrate;
    }

    public void setVibrate(boolean vibrate) {
        this.vibrate = vibrate;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public int getRadioID() {
        return radioID;
    }

    public void setRadioID(int radioID) {
        this.radioID = radioID;
    }
}
