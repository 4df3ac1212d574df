package com.talvetor.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes a bitmap as PNG (transparency kept) in the background and reports the file's Uri on the
 * UI thread. execute(bitmap, file) writes that file; execute(bitmap, folder, name) writes
 * &lt;public pictures&gt;/folder/name.png.
 */
public class SaveBitmapTask extends AsyncTask<Object, Void, Uri> {

    public interface SaveListener {
        void onSaved(Uri uri);
    }

    private final SaveListener listener;

    public SaveBitmapTask(Context context, SaveListener listener) {
        this.listener = listener;
    }

    public File getShareFile(String folder, String name) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), folder);
        return new File(dir, name + ".png");
    }

    /** Writes folder/name.png at once; null when it cannot be written. */
    public Uri save(String folder, String name, Bitmap bitmap) {
        File file = getShareFile(folder, name);
        file.getParentFile().mkdirs();
        return write(bitmap, file);
    }

    private Uri write(Bitmap bitmap, File file) {
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            return Uri.fromFile(file);
        } catch (IOException e) {
            Log.e("SaveBitmapTask", "cannot write " + file, e);
            return null;
        }
    }

    @Override
    protected Uri doInBackground(Object... params) {
        Bitmap bitmap = (Bitmap) params[0];
        if (params[1] instanceof File) {
            return write(bitmap, (File) params[1]);
        }
        return save((String) params[1], (String) params[2], bitmap);
    }

    @Override
    protected void onPostExecute(Uri uri) {
        if (listener != null) {
            listener.onSaved(uri);
        }
    }
}
