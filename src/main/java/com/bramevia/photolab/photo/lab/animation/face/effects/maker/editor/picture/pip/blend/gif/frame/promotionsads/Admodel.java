/*
 * Holds one promoted app read from the ads JSON file: its name, the number used to select it, its
 * icon link and its store link. All four are plain strings that start as null, are set one by one
 * through the setters, and are read back by the exit grid adapter.
 */
package com.bramevia.photolab.photo.lab.animation.face.effects.maker.editor.picture.pip.blend.gif.frame.promotionsads;

public class Admodel
{

    String app_name;
    /**
     * Compared with equals against each piece of the comma-split app_numbers string, so it must
     * match a piece character for character, spaces included.
     */
    String app_number;
    String app_icon_link;
    String app_play_store_link;

    public Admodel()
    {

    }

    public String getApp_icon_link()
    {
        return app_icon_link;
    }

    public String getApp_name()
    {
        return app_name;
    }

    public String getApp_number()
    {
        return app_number;
    }

    public String getApp_play_store_link()
    {
        return app_play_store_link;
    }

    public void setApp_icon_link(String app_icon_link)
    {
        this.app_icon_link = app_icon_link;
    }

    public void setApp_name(String app_name)
    {
        this.app_name = app_name;
    }

    public void setApp_number(String app_number)
    {
        this.app_number = app_number;
    }

    public void setApp_play_store_link(String app_play_store_link)
    {
        this.app_play_store_link = app_play_store_link;
    }
}
