/*
 * A bar entry model, built locally with an icon or filled by Gson from the server.
 */
package com.prisavan.bean;

/** An entry of the main screen's bottom bar; the server's entries carry no icon. */
public class MainBarList {
    private int iconRes;
    private String title;
    private String type;

    public MainBarList(int iconRes, String title, int type) {
        this.iconRes = iconRes;
        this.title = title;
        // Stored as text so local and server entries compare alike against the selected type; for
        // example, 2 becomes "2".
        this.type = String.valueOf(type);
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }
}
