package com.fenletia.radiosdeperu.models;

/**
 * A menu row: id is the R.id of its action (R.id.divider for a divider), icon a drawable and
 * iconColor a colour resource.
 */
public class IMenu {

    private int id;
    private int icon;
    private int iconColor;
    private String title;
    private int n;

    /**
     * For a divider row: icon and iconColor stay 0 and title null.
     */
    public IMenu(int id) {
        this.id = id;
    }

    public IMenu(int id, int icon, int iconColor, String title, int n) {
        this.id = id;
        this.icon = icon;
        this.iconColor = iconColor;
        this.title = title;
        this.n = n;
    }

    public int getId() {
        return id;
    }

    public int getIcon() {
        return icon;
    }

    public int getIconColor() {
        return iconColor;
    }

    public String getTitle() {
        return title;
    }
}
