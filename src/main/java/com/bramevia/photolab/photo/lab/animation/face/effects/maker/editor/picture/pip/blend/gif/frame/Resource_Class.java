/*
 * Holds shared static settings: the output folder under public Pictures, category names, size
 * limits, tab background drawables and a remote data file location. It also offers a connectivity
 * check.
 */
package com.bramevia.photolab.photo.lab.animation.face.effects.maker.editor.picture.pip.blend.gif.frame;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import java.io.File;

public class Resource_Class {
    /**
     * Resolved once when the class loads; building the File does not create the directory.
     */
    public static File mainFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + "Photo Lab Pro");
    static String[] categoryNames = {"Gifs", };
    static int maxImageSize = 720;
    static int thumbnailSize = 150;
    static int[] tabBackgrounds = {R.drawable.tab_bg1, R.drawable.tab_bg2, R.drawable.tab_bg3};
    // Link to the remote data file
    static String remoteDataUrl = "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/Photoanimation.txt?alt=media&token";

    /**
     * Returns true only when an active network exists and is connected; one still being set up
     * does not count.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }


}
