package com.bramevia.photolab.photo.lab.animation.face.effects.maker.editor.picture.pip.blend.gif.frame.stickers_activity;

import android.graphics.Color;
import android.os.Bundle;
import android.util.JsonReader;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.bramevia.photolab.photo.lab.animation.face.effects.maker.editor.picture.pip.blend.gif.frame.R;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Lets the user pick a sticker: one tab per sticker category of the catalog, each showing an
 * All_Fragment_Stickers page. The fragment sets this activity's result (the sticker's file path)
 * and finishes it.
 */
public class Sticker_Selection extends AppCompatActivity {

    /**
     * The leading space is part of the suffix: "Love Stickers" gives the name "Love".
     */
    private static final String SUFFIX = " Stickers";

    // Category names, in the order their "<Name> Stickers" keys appear in the catalog file. The
    // fragment of tab i shows the category stickernames.get(i).
    public static ArrayList<String> stickernames = new ArrayList<>();

    private LinearLayout tabRow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_selection);

        // The list is replaced, not appended to, on every create, so index i always matches tab i
        // of this screen.
        stickernames = readCategoryNames(new File(getFilesDir().getAbsolutePath() + File.separator
                + "Photo Lab Pro" + File.separator + "PhotoLab.txt"));

        tabRow = findViewById(R.id.sticker_tabs);
        for (int i = 0; i < stickernames.size(); i++) {
            final int position = i;
            TextView tab = new TextView(this);
            tab.setText(stickernames.get(i));
            // 12 dp in pixels, truncated. For example, density 2 gives 24 px on every side.
            int pad = (int) (12 * getResources().getDisplayMetrics().density);
            tab.setPadding(pad, pad, pad, pad);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is a per-tab final copy of i, so each tab opens its own category.
                    showTab(position);
                }
            });
            tabRow.addView(tab);
        }

        // A recreated activity gets its fragment back from the fragment manager.
        if (savedInstanceState == null && stickernames.size() > 0) {
            showTab(0);
        }
    }

    /**
     * Highlights tab {@code position} and shows its category's page.
     */
    private void showTab(int position) {
        // Every child of tabRow is one of the TextViews added in onCreate, in category order, so
        // child i is tab i.
        for (int i = 0; i < tabRow.getChildCount(); i++) {
            TextView tab = (TextView) tabRow.getChildAt(i);
            tab.setBackgroundColor(i == position ? ContextCompat.getColor(this, R.color.tealcolorprimary) : Color.TRANSPARENT);
            tab.setTextColor(i == position ? Color.WHITE : Color.BLACK);
        }
        All_Fragment_Stickers fragment = new All_Fragment_Stickers();
        Bundle args = new Bundle();
        // The fragment looks up its category by this index in stickernames.
        args.putInt("position", position);
        fragment.setArguments(args);
        // replace keeps exactly one category page in the container.
        getSupportFragmentManager().beginTransaction().replace(R.id.sticker_container, fragment).commit();
    }

    /**
     * The names of the catalog's "<Name> Stickers" keys, in file order (the JSON is read as a
     * stream, key by key). A missing or unreadable file gives the names read so far.
     */
    private static ArrayList<String> readCategoryNames(File catalog) {
        ArrayList<String> names = new ArrayList<>();
        try (JsonReader reader = new JsonReader(new FileReader(catalog))) {
            // Lenient, like org.json in All_Fragment_Stickers: the file may carry comments.
            reader.setLenient(true);
            reader.beginObject();
            while (reader.hasNext()) {
                String key = reader.nextName();
                // Keys without the suffix are skipped. A key repeated in the file gives its name
                // twice.
                if (key.endsWith(SUFFIX)) {
                    names.add(key.substring(0, key.length() - SUFFIX.length()));
                }
                // The value must be skipped for every key, or the next nextName call would find a
                // value instead of a name.
                reader.skipValue();
            }
        } catch (IOException e) {
            // Malformed JSON also arrives here as an IOException, so the names read before the bad
            // spot are kept.
            e.printStackTrace();
        }
        return names;
    }
}
