package com.fenletia.radiosdeperu.models;

import java.io.Serializable;

/**
 * A station category with its station total; an ad row is a Category with only ad set.
 */
public class Category implements Serializable {

    private int id;
    private String name;
    private int total;
    private boolean ad;

    /**
     * The only constructor. No setter writes id, name or total, so an ad row has 0, null and 0.
     */
    public Category(boolean ad) {
        this.ad = ad;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getTotal() {
        return total;
    }

    public boolean isAd() {
        return ad;
    }
}
