package com.fenletia.radiosdeperu.models;

import java.io.Serializable;

/**
 * What a station list asks the server for: type, its query and the page, which starts at 1.
 */
public class Filter implements Serializable {

    private String type;
    private String query;
    /**
     * Pages count from 1.
     */
    private int page = 1;

    public Filter(String type, String query) {
        this.type = type;
        this.query = query;
    }

    public String getType() {
        return type;
    }

    public String getQuery() {
        return query;
    }

    public int getPage() {
        return page;
    }

    /**
     * Moves only forward, so a list that starts again needs a new Filter.
     */
    public void sumPage() {
        page++;
    }
}
