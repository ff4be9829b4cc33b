package com.fenletia.radiosdeperu.models;

import java.util.List;

/**
 * The start-up answer: the app settings and the current events.
 */
public class First {

    /**
     * No constructor or setter fills these; they hold what the answer carried, null if it had
     * none.
     */
    private Settings settings;
    private List<Media> events;

    public Settings getSettings() {
        return settings;
    }

    public List<Media> getEvents() {
        return events;
    }
}
