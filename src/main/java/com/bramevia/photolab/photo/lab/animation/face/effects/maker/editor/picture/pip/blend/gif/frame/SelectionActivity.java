package com.bramevia.photolab.photo.lab.animation.face.effects.maker.editor.picture.pip.blend.gif.frame;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Lists the effects of one kind ("stype") from the catalog file. A tap makes sure the effect is
 * on disk, then opens the photo picker for it.
 */
public class SelectionActivity extends AppCompatActivity {
    // The effects on screen; the picker and the effect screens index it with "pos".
    public static ArrayList<MyModel> effects = new ArrayList<>();
    String styleType;
    String effectType;
    // <files>/Photo Lab Pro/.Downloads/<stype>, where the effect screens read downloaded effects.
    File downloadFolder;
    DisplayMetrics displayMetrics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selection);
        displayMetrics = getResources().getDisplayMetrics();
        // Both extras are expected; getExtras() is null when the intent carries none, which fails
        // here.
        styleType = getIntent().getExtras().getString("stype");
        effectType = getIntent().getExtras().getString("effectType");
        String appFolder = getFilesDir().getAbsolutePath() + File.separator + "Photo Lab Pro";
        downloadFolder = new File(appFolder + File.separator + ".Downloads" + File.separator + styleType);
        ((TextView) findViewById(R.id.selection_title)).setText(styleType);

        // Read on the main thread before the adapter is set, so the grid starts with the full
        // list.
        readFromFile(new File(appFolder + File.separator + "PhotoLab.txt"));
        RecyclerView recyclerView = findViewById(R.id.selection_recyclerview);
        // Two columns, matching the half-width cells made in the adapter.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setAdapter(new EffectsAdapter());
    }

    /**
     * Fills effects from the catalog array named like the stype. Without a catalog (first start
     * offline) the list stays empty.
     */
    private void readFromFile(File file) {
        // A new list each time, so entries of a previously opened stype never remain.
        effects = new ArrayList<>();
        if (!file.exists()) {
            Toast.makeText(this, "No effects yet. Connect to the internet and open the app again.", Toast.LENGTH_LONG).show();
            return;
        }
        try {
            StringBuilder text = new StringBuilder();
            BufferedReader br = new BufferedReader(new FileReader(file));
            String line;
            while ((line = br.readLine()) != null) {
                text.append(line).append('\n');
            }
            br.close();
            // A missing stype key throws here and leaves the list empty. An entry missing id,
            // thumb_image or thumb_effect throws and keeps only the entries before it.
            JSONArray result = new JSONObject(text.toString()).getJSONArray(styleType);
            for (int i = 0; i < result.length(); i++) {
                JSONObject object = result.getJSONObject(i);
                MyModel model = new MyModel();
                model.setId(object.getString("id"));
                model.setThumbImage(object.getString("thumb_image"));
                model.setThumbEffect(object.getString("thumb_effect"));
                // Photo Filters entries have no url: the filter is computed on the device.
                model.setUrl(object.optString("url"));
                effects.add(model);
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
    }

    private boolean isGif() {
        // Index 0 of Resource_Class.categoryNames is the GIF kind.
        return styleType.equals(Resource_Class.categoryNames[0]);
    }

    /**
     * A GIF effect is a folder of frames named by its id; Pip, Lab and Blending effects are one
     * "<id>.png".
     */
    private File effectFile(MyModel model) {
        return new File(downloadFolder, isGif() ? model.getId() : model.getId() + ".png");
    }

    private void onEffectClicked(int position) {
        // Photo Filters have nothing to download.
        if (styleType.equals("Photo Filters")) {
            openPicker(position);
            return;
        }
        File file = effectFile(effects.get(position));
        // The GIF screen creates its frame folder even when empty, so a GIF counts as fetched only
        // when its folder holds frames.
        String[] frames = file.list();
        // A non-GIF effect counts as fetched once its PNG exists.
        if (isGif() ? frames != null && frames.length > 0 : file.exists()) {
            openPicker(position);
        } else {
            // This task's progress dialog cannot be cancelled, which keeps the grid from being
            // tapped again until the download ends.
            new DownloadEffect(position).execute();
        }
    }

    private void openPicker(int position) {
        String path;
        if (styleType.equals("Photo Filters")) {
            // Photo Filters have no file, so no path is passed.
            path = "";
        } else if (isGif()) {
            // A GIF passes its id, where other effects pass the PNG's absolute path.
            path = effects.get(position).getId();
        } else {
            path = effectFile(effects.get(position)).getAbsolutePath();
        }
        Intent intent = new Intent(SelectionActivity.this, PhotoPickerActivity.class);
        intent.putExtra("path", path);
        intent.putExtra("stype", styleType);
        intent.putExtra("pos", position);
        // The filter screen picks its filter by number: photofilter1 for the first entry, and so on.
        intent.putExtra("effectType", styleType.equals("Photo Filters") ? effectType + (position + 1) : effectType);
        startActivity(intent);
    }

    /**
     * Fetches one effect: a GIF's zip is unpacked into its frame folder, any other effect's PNG is
     * saved as it is. A failed fetch leaves nothing behind, so the next tap tries again.
     */
    @SuppressLint("StaticFieldLeak")
    private class DownloadEffect extends AsyncTask<Void, Void, Boolean> {
        int position;
        ProgressDialog progressDialog;

        DownloadEffect(int position) {
            this.position = position;
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(SelectionActivity.this);
            progressDialog.setMessage("Downloading effect Please Wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            MyModel model = effects.get(position);
            File target = effectFile(model);
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(model.getUrl()).openConnection();
                // HttpURLConnection throws here for an HTTP error status, so such a response goes
                // to the cleanup below.
                InputStream in = connection.getInputStream();
                if (isGif()) {
                    // The frame folder is created first; on failure the catch removes it again.
                    target.mkdirs();
                    ZipInputStream zip = new ZipInputStream(in);
                    ZipEntry entry;
                    while ((entry = zip.getNextEntry()) != null) {
                        if (!entry.isDirectory()) {
                            // Frames go straight into the folder, whatever folder the zip names.
                            copy(zip, new File(target, new File(entry.getName()).getName()));
                        }
                    }
                    // Closing the zip also closes the connection stream in.
                    zip.close();
                } else {
                    // The stype folder may not exist yet on a first download.
                    downloadFolder.mkdirs();
                    copy(in, target);
                    in.close();
                }
                connection.disconnect();
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                // For a GIF this lists the frames written so far. For a PNG it is null, and only
                // the file itself is deleted. The folder has to be emptied first, since
                // File.delete fails on a non-empty directory.
                File[] partial = target.listFiles();
                if (partial != null) {
                    for (File f : partial) {
                        f.delete();
                    }
                }
                target.delete();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean done) {
            // Closed before either outcome, so the grid is usable again.
            progressDialog.dismiss();
            if (done) {
                openPicker(position);
            } else {
                Toast.makeText(SelectionActivity.this, "Download failed. Check the internet connection.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    static void copy(InputStream in, File file) throws IOException {
        // Overwrites an existing file of the same name.
        OutputStream out = new FileOutputStream(file);
        byte[] buffer = new byte[8192];
        int n;
        // Reads until -1. On a ZipInputStream that is the end of the current entry, so one call
        // copies one frame. The input stream is left open for the caller.
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        out.close();
    }

    public class EffectsAdapter extends RecyclerView.Adapter<EffectsAdapter.MyViewHolder> {
        @Override
        public int getItemCount() {
            return effects.size();
        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            ImageView imageView = new ImageView(SelectionActivity.this);
            // Two square cells per row, e.g. 540 px each on a 1080 px wide screen.
            imageView.setLayoutParams(new ViewGroup.LayoutParams(displayMetrics.widthPixels / 2, displayMetrics.widthPixels / 2));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Padding in raw pixels, not dp.
            imageView.setPadding(8, 8, 8, 8);
            return new MyViewHolder(imageView);
        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, @SuppressLint("RecyclerView") final int position) {
            // Loads go through the application context, so they are not tied to this activity's
            // lifecycle.
            Glide.with(getApplicationContext()).load(effects.get(position).getThumbImage()).placeholder(R.drawable.placeholder2).into(holder.imageView);
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onEffectClicked(position);
                }
            });
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            private final ImageView imageView;

            MyViewHolder(View view) {
                super(view);
                imageView = (ImageView) view;
            }
        }
    }
}
