/*
 * Feeds a grid of stickers, each cell a fixed-height ImageView. For each item, getView chooses the
 * source: "bundle" items come from the bundled assets through the shared BitmapLoader, keyed by
 * label and path, and the others are decoded from their file no wider than the cell height.
 */
package com.talvetor.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.talvetor.util.BitmapUtils;

import java.io.File;
import java.util.List;

/**
 * Grid adapter over a list of stickers kept by reference: "bundle" stickers are drawn from the
 * assets through BitmapLoader, the others from their file.
 */
public class StickerAdapter extends BaseAdapter {
    private Context context;
    private List<MediaItem> items;
    private BitmapLoader loader;
    private int size;

    public StickerAdapter(Context context, List<MediaItem> items) {
        this.context = context;
        this.items = items;
        loader = BitmapLoader.getInstance(context);
        // 80 dp in pixels, used both as the cell height and as the widest a file sticker is
        // decoded; at density 2 it is 160 px.
        size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, context.getResources().getDisplayMetrics());
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        // Only a new cell gets its layout and scale type; a recycled one already has them.
        if (convertView == null) {
            imageView = new ImageView(context);
            imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        } else {
            imageView = (ImageView) convertView;
        }
        MediaItem item = items.get(position);
        Bitmap bitmap;
        if ("bundle".equals(item.getType())) {
            bitmap = loader.loadBundleBitmap(item.getLabel(), item.getPath());
        } else {
            // loadBitmap returns null for a file that is not a picture, which leaves the cell
            // empty.
            bitmap = BitmapUtils.loadBitmap(new File(item.getPath()), size);
        }
        imageView.setImageBitmap(bitmap);
        return imageView;
    }
}
