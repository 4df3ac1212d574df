/*
 * Feeds a grid of saved images, one row per ImageItem in the list it was given, and reports taps
 * on a row's delete button to a single registered listener. Rows are inflated once and then reused
 * through a ViewHolder kept in the view's tag. Each getView call rebinds the delete handler to the
 * current item and decodes that item's file into a bitmap, falling back step by step when memory
 * runs out. The list is read on every call, so after the caller changes it, notifyDataSetChanged
 * must be called.
 */
package com.talvetor.bgremove.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.talvetor.bgremove.R;

import java.io.File;
import java.util.List;

public class ImageAdapter extends BaseAdapter {
    private Context context;
    private List<ImageItem> items;
    private OnItemDeleteListener listener;
    private ImageStore store;

    public ImageAdapter(Context context, List<ImageItem> items) {
        this.context = context;
        this.items = items;
        store = ImageStore.getInstance(context);
    }

    public void setListener(OnItemDeleteListener listener) {
        this.listener = listener;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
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
        // The position doubles as the id, so ids shift when an earlier item is removed and do not
        // stay tied to an item.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.i_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.image = (ImageView) convertView.findViewById(R.id.imageView);
            viewHolder.deleteButton = (ImageButton) convertView.findViewById(R.id.delete);
            viewHolder.position = position;
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // This is set on every bind because a recycled row may now show a different position.
        viewHolder.position = position;
        final ImageItem item = items.get(position);
        String path = item.getPath();
        // A new listener on each bind captures the current item; a listener left from an earlier
        // bind would delete the item the row showed before.
        viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDelete(item);
                }
            }
        });
        Bitmap b = null;
        File f = new File(path);
        if (f.exists()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = false;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            options.inDither = true;
            // Retry after a GC, then once more with subsampling, when memory runs out
            try {
                b = BitmapFactory.decodeFile(f.getAbsolutePath(), options);
            } catch (OutOfMemoryError e) {
                System.gc();
                try {
                    b = BitmapFactory.decodeFile(f.getAbsolutePath(), options);
                } catch (OutOfMemoryError e1) {
                    System.gc();
                    // As a last attempt, a sample size above 1 decodes a smaller image with far
                    // fewer pixels; if this also fails, b stays null.
                    options.inSampleSize = 3;
                    try {
                        b = BitmapFactory.decodeFile(f.getAbsolutePath(), options);
                    } catch (OutOfMemoryError ignored) {
                    }
                }
            }
        }
        // When no bitmap was decoded, the image view is left empty, as a recycled row may still
        // show the picture of the item it showed before.
        if (b != null) {
            viewHolder.image.setImageBitmap(b);
        } else {
            viewHolder.image.setImageDrawable(null);
        }
        return convertView;
    }

    public interface OnItemDeleteListener {
        void onDelete(ImageItem item);
    }

    static class ViewHolder {
        ImageView image;
        ImageButton deleteButton;
        int position;
    }
}
