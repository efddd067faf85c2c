/*
 * Holds three fixed groups of promoted apps, named main, share and exit. Each group is three
 * parallel arrays of display names, link strings and drawable ids, where index i in one array
 * belongs with index i in the other two. ExitAddsActivity reads the exit group for its built-in
 * list and takes the item count from the names array. Each group has six entries, so adding an app
 * means appending to all three arrays of its group at the same index.
 */
package com.bramevia.photolab.photo.lab.animation.face.effects.maker.editor.picture.pip.blend.gif.frame.promotionsads;

import com.bramevia.photolab.photo.lab.animation.face.effects.maker.editor.picture.pip.blend.gif.frame.R;

public class Pramotional_ads_links
{

    /**
     * Main group names; entry i pairs with main_adds_links[i] and main_adds_icons[i].
     */
    public static String main_adds_names[]={
            "All Photo Frames",
            "Background Changer",
            "Name Art Photo Editor",
            "Photo Lab",
            "Photo Collage",
            "Clock Live Wallpaper"

    };

    /**
     * The trailing comma before the closing brace adds no element, so this array still has six
     * links.
     */
    public static String main_adds_links[]={
            "market://details?id=com.example.photoframes",
            "market://details?id=com.example.backgroundchanger",
            "market://details?id=com.example.nameart",
            "market://details?id=com.example.photolab",
            "market://details?id=com.example.photocollage",
            "market://details?id=com.example.clockwallpaper",

    };


    public static int main_adds_icons[] ={
            R.drawable.app13,
            R.drawable.app2,
            R.drawable.app3,
            R.drawable.app14,
            R.drawable.app15,
            R.drawable.app16

    };

    public static String share_adds_names[]={
            "Wedding Invitation Card Maker",
            "Love Test Calculator Prank",
            "Mobile, SIM and Location Info",
            "Pencil Sketch",
            "Family Photo Frame",
            "3D Cube Live Wallpaper"
    };

    public static String share_adds_links[]={
            "market://details?id=com.example.weddingcard",
            "market://details?id=com.example.lovetest",
            "market://details?id=com.example.siminfo",
            "market://details?id=com.example.pencilsketch",
            "market://details?id=com.example.familyframe",
            "market://details?id=com.example.cubewallpaper"



    };

    public static int share_adds_icons[] ={
            R.drawable.app7,
            R.drawable.app8,
            R.drawable.app9,
            R.drawable.app10,
            R.drawable.app11,
            R.drawable.app12


    };

    public static String exit_adds_names[]={
            "Birthday Video Maker",
            "Background Changer",
            "Name Art Photo Editor",
            "Birthday Photo Frames",
            "Man Photo Editor",
            "Tattoo my Photo"

    };


    /**
     * These strings are passed to Uri.parse and opened with ACTION_VIEW when an exit grid icon is
     * tapped; the trailing comma adds no seventh entry.
     */
    public static String exit_adds_links[]={
            "market://details?id=com.example.birthdayvideo",
            "market://details?id=com.example.backgroundchanger",
            "market://details?id=com.example.nameart",
            "market://details?id=com.example.birthdayframes",
            "market://details?id=com.example.manphotoeditor",
            "market://details?id=com.example.tattoophoto",


    };


    /**
     * Resource ids handed to Glide for the exit grid. app2 and app3 also appear in the main group,
     * at the same positions as the names the two groups share.
     */
    public static int exit_adds_icons[] ={
            R.drawable.app1,
            R.drawable.app2,
            R.drawable.app3,
            R.drawable.app4,
            R.drawable.app5,
            R.drawable.app6

    };
}
