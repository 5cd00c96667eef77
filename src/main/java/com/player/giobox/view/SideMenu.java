/*
 * Holds one settings entry in three final fields set by the constructor; SettingGridAdapter passes
 * the image to setImageResource as a drawable resource id and uses the name as the label.
 */
package com.player.giobox.view;

/** A settings entry: its title, its image and the id its click is routed by. */
public class SideMenu {
    private final String name;
    private final int image;
    private final String id;

    public SideMenu(String name, int image, String id) {
        this.name = name;
        this.image = image;
        this.id = id;
    }

    public String getName() { return name; }
    public int getImage() { return image; }
    public String getId() { return id; }
}
