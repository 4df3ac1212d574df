package com.talvetor.bgremove.gallery;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * "My items": the cut-outs kept as PNG files in the app's files folder "items", one file per item
 * named after the item. getItems refills and returns one list, so an adapter holding that list
 * sees the current items after a reload.
 */
public class ImageStore {
    private static ImageStore instance;

    private File folder;
    private List<ImageItem> items = new ArrayList<ImageItem>();

    private ImageStore(Context context) {
        folder = new File(context.getFilesDir(), "items");
        folder.mkdirs();
    }

    public static ImageStore getInstance(Context context) {
        if (instance == null) {
            instance = new ImageStore(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * The stored items sorted by name, i.e. in the order they were added.
     */
    public List<ImageItem> getItems() {
        items.clear();
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.getName().endsWith(".png")) {
                    ImageItem item = new ImageItem();
                    item.setName(file.getName().substring(0, file.getName().length() - 4));
                    item.setPath(file.getAbsolutePath());
                    items.add(item);
                }
            }
        }
        Collections.sort(items);
        return items;
    }

    /**
     * Writes the bitmap as PNG (transparency kept) under a new name; returns the new item, or null
     * when it cannot be written (or there is no bitmap), leaving no file.
     */
    public ImageItem addItem(Bitmap bitmap) {
        if (bitmap == null) return null;
        String name = "item_" + System.currentTimeMillis();
        File file = new File(folder, name + ".png");
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        ImageItem item = new ImageItem();
        item.setName(name);
        item.setPath(file.getAbsolutePath());
        return item;
    }

    public void removeItem(String name) {
        new File(folder, name + ".png").delete();
    }
}
