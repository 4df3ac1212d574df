/*
 * Shows the images saved in ImageStore as a grid inside a dialog fragment with no title. Deleting
 * a row first asks for confirmation, then removes the item from the store by name and reloads the
 * list. Tapping a row decodes that image's file at full size, hands the bitmap and item to the
 * registered listener, and closes the dialog. The listener is optional and must be set before a
 * tap to receive the result.
 */
package com.talvetor.bgremove.gallery;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;

import com.talvetor.bgremove.R;

import java.util.List;

public class ImagePickerDialog extends DialogFragment {
    private List<ImageItem> items;
    private OnImageSelectedListener listener;

    private GridView grid;

    private ImageStore store;

    public ImagePickerDialog() {
    }

    public void setListener(OnImageSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Disable the default title
        Dialog d = super.onCreateDialog(savedInstanceState);
        // requestFeature has to run before the window gets its content, which for a DialogFragment
        // happens after onCreateDialog returns, so this is where the title is removed.
        d.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return d;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.f_item, container, false);
        store = ImageStore.getInstance(getActivity());
        grid = (GridView) rootView.findViewById(R.id.gridView);
        items = store.getItems();
        final ImageAdapter adapter = new ImageAdapter(getContext(), items);
        grid.setAdapter(adapter);
        adapter.setListener(new ImageAdapter.OnItemDeleteListener() {
            @Override
            public void onDelete(final ImageItem item) {
                new AlertDialog.Builder(getContext())
                        .setIcon(R.drawable.ic_launcher)
                        .setTitle(R.string.confirm)
                        .setMessage(R.string.confirmDelete)
                        .setPositiveButton(R.string.btn_ok,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Removal is keyed by name, so the item's name is what
                                        // identifies it in the store.
                                        store.removeItem(item.getName());
                                        items = store.getItems();
                                        adapter.notifyDataSetChanged();
                                    }
                                }).setNegativeButton(R.string.btn_cancel, null).show();
            }
        });
        adapter.notifyDataSetChanged();
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {
                if (listener != null) {
                    // decodeFile returns null when the file is missing or cannot be decoded, and
                    // in that case the listener gets a null bitmap.
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    Bitmap bitmap = BitmapFactory.decodeFile(items.get(position)
                            .getPath(), options);
                    listener.onImageSelected(bitmap, items.get(position));
                }
                // The dialog is dismissed whether or not a listener was set, so a tap without one
                // just closes the picker.
                ImagePickerDialog.this.dismiss();
            }
        });
        return rootView;
    }

    public interface OnImageSelectedListener {
        void onImageSelected(Bitmap bitmap, ImageItem item);
    }
}
