package com.fenletia.radiosdeperu.models;

/**
 * A sleep timer choice in minutes.
 */
public class Timer {

    private int minutes;

    /**
     * Stored as given; no range is checked.
     */
    public Timer(int minutes) {
        this.minutes = minutes;
    }

    public int getMinutes() {
        return minutes;
    }
}
