/*
 * A single loader holds the application context and a DAO over the recent stickers. Every call
 * reads the assets or folders again and caches nothing, so files added to storage show up on the
 * next call. Items carry name, label (the category), path and type ("bundle", "folder" or "pack").
 * A bundle item's path is only the asset file name, to be read with loadBundleBitmap(label, path).
 * Folder and pack items hold an absolute file path.
 */
package com.talvetor.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.talvetor.sticker.db.StickerInfoDao;
import com.talvetor.util.BitmapUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Where stickers come from: the bundled categories in assets stickers/<category>/<file>, image
 * folders under <storage>/stickers/<category>, sticker packs under
 * <storage>/packs/<group>/<category> (groups white, black, filled, text, other), and the recents
 * kept in the database. <storage> is Android/data/<package> on external storage when it is
 * available, else the app's files folder. No list returned is null.
 */
public class BitmapLoader {
    /**
     * Created by the first getInstance call and kept for the life of the process.
     */
    private static BitmapLoader instance;

    private final Context context;
    private final StickerInfoDao recentDao;

    private BitmapLoader(Context context) {
        this.context = context;
        recentDao = new StickerInfoDao(context);
    }

    /**
     * Synchronized so that two threads cannot each build a loader. The application context is
     * kept, so no activity is held by the static instance.
     */
    public static synchronized BitmapLoader getInstance(Context context) {
        if (instance == null) {
            instance = new BitmapLoader(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Picked stickers, newest first.
     */
    public List<MediaItem> getRecentStickers() {
        // Ordering handed to the DAO: rows with the same CREATED value fall back to _id, so the
        // later insert comes first.
        return recentDao.findAll("CREATED DESC, _id DESC");
    }

    /**
     * Records the sticker as the newest recent; an earlier row of the same sticker is removed, so
     * each sticker has one row.
     */
    public void addRecent(MediaItem item) {
        // Name and time are set only after the delete, so the delete call sees just label, path
        // and type.
        MediaItem recent = new MediaItem();
        recent.setLabel(item.getLabel());
        recent.setPath(item.getPath());
        recent.setType(item.getType());
        recentDao.delete(recent);
        recent.setName(item.getName());
        // The current time in milliseconds, as text; this is the value getRecentStickers orders
        // by.
        recent.setCreated(String.valueOf(System.currentTimeMillis()));
        recentDao.insert(recent);
    }

    public List<String> getBundleCategories() {
        // The top-level names under assets/stickers, sorted; each one is a category.
        return listAssets("stickers");
    }

    public List<MediaItem> getBundleStickers(String category) {
        List<MediaItem> items = new ArrayList<>();
        for (String name : listAssets("stickers/" + category)) {
            MediaItem item = new MediaItem();
            item.setName(name);
            item.setLabel(category);
            // Only the asset file name, not a full path; loading it needs the category as well.
            item.setPath(name);
            item.setType("bundle");
            items.add(item);
        }
        return items;
    }

    /**
     * Decodes stickers/<category>/<path> from the assets; null when it cannot be read.
     */
    public Bitmap loadBundleBitmap(String category, String path) {
        try {
            InputStream in = context.getAssets().open("stickers/" + category + "/" + path);
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                // BitmapFactory also returns null for data it cannot decode, so callers see null
                // without any IOException.
                return BitmapFactory.decodeStream(in, null, options);
            } finally {
                // Closes the stream even when decoding throws.
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public boolean hasFolderStickers() {
        // Lists every category folder only to test for emptiness.
        return !getFolderCategories().isEmpty();
    }

    public List<String> getFolderCategories() {
        return listFolders(new File(getStorage(), "stickers"));
    }

    public List<MediaItem> getFolderStickers(String category) {
        return listImages(new File(new File(getStorage(), "stickers"), category), category, "folder");
    }

    public boolean hasStickerPacks() {
        // Stops at the first group that has a category folder. It returns false when the packs
        // folder does not exist.
        for (String group : new String[]{"white", "black", "filled", "text", "other"}) {
            if (!getPackCategories(group).isEmpty()) {
                return true;
            }
        }
        return false;
    }

    public List<String> getWhiteCategories() {
        return getPackCategories("white");
    }

    public List<MediaItem> getWhiteStickers(String category) {
        return getPackStickers("white", category);
    }

    public List<String> getBlackCategories() {
        return getPackCategories("black");
    }

    public List<MediaItem> getBlackStickers(String category) {
        return getPackStickers("black", category);
    }

    public List<String> getFilledCategories() {
        return getPackCategories("filled");
    }

    public List<MediaItem> getFilledStickers(String category) {
        return getPackStickers("filled", category);
    }

    public List<String> getTextCategories() {
        return getPackCategories("text");
    }

    public List<MediaItem> getTextStickers(String category) {
        return getPackStickers("text", category);
    }

    public List<String> getOtherCategories() {
        return getPackCategories("other");
    }

    public List<MediaItem> getOtherStickers(String category) {
        return getPackStickers("other", category);
    }

    private List<String> getPackCategories(String group) {
        return listFolders(new File(new File(getStorage(), "packs"), group));
    }

    private List<MediaItem> getPackStickers(String group, String category) {
        return listImages(new File(new File(new File(getStorage(), "packs"), group), category), category, "pack");
    }

    private File getStorage() {
        // The test is made on each call, so if availability changes between calls, the lists come
        // from different roots.
        if (BitmapUtils.isExternalStorageAvailable()) {
            return new File(Environment.getExternalStorageDirectory() + File.separator + "Android" + File.separator + "data"
                    + File.separator + context.getPackageName());
        }
        return context.getFilesDir();
    }

    private List<String> listAssets(String folder) {
        List<String> names = new ArrayList<>();
        try {
            String[] list = context.getAssets().list(folder);
            if (list != null) {
                // an asset manager may also list the files of sub folders ("shapes/a.png"): keep
                // the first part of each name, once
                for (String name : list) {
                    // For example, "shapes/a.png" becomes "shapes". The contains check keeps one
                    // entry per name, at a cost that grows with the square of the listing size.
                    name = name.split("/")[0];
                    if (!names.contains(name)) {
                        names.add(name);
                    }
                }
            }
        } catch (IOException e) {
            // A failed listing leaves the names gathered so far, possibly none, and never returns
            // null.
            e.printStackTrace();
        }
        Collections.sort(names);
        return names;
    }

    // Names of the sub folders, sorted; empty when the folder does not exist.
    private List<String> listFolders(File folder) {
        List<String> names = new ArrayList<>();
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                // Plain files at this level are ignored; only folders count as categories.
                if (file.isDirectory()) {
                    names.add(file.getName());
                }
            }
        }
        Collections.sort(names);
        return names;
    }

    // The picture files of the folder, sorted by name, as items labelled with the category.
    private List<MediaItem> listImages(File folder, String category, String type) {
        List<MediaItem> items = new ArrayList<>();
        File[] files = folder.listFiles();
        if (files != null) {
            // Files compare by path, so within one folder this orders them by name,
            // case-sensitively on Android.
            Arrays.sort(files);
            for (File file : files) {
                // Lower-cased only for the extension test: "Star.PNG" is accepted and keeps its
                // original name.
                String name = file.getName().toLowerCase();
                // isFile excludes folders whose names end like images.
                if (file.isFile() && (name.endsWith(".png") || name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".webp"))) {
                    MediaItem item = new MediaItem();
                    item.setName(file.getName());
                    item.setLabel(category);
                    item.setPath(file.getAbsolutePath());
                    item.setType(type);
                    items.add(item);
                }
            }
        }
        return items;
    }
}
