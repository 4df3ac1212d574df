package com.talvetor.bgremove;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.talvetor.photo.Photo;
import com.talvetor.photo.PhotoAdapter;
import com.talvetor.photo.PhotoManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Dialog that searches the photo catalog (travel and nature) for photos whose file name holds a
 * word. Picking one hands its bitmap to the listener and closes the dialog; as in
 * PhotoPickerFragment, a photo not yet kept in the photos folder is downloaded and kept first.
 */
public class ImageSearchDialogFragment extends DialogFragment {
    private PhotoManager imageCache;
    private final List<Photo> matches = new ArrayList<Photo>();
    private PhotoAdapter adapter;
    private ImageSearchListener listener;

    /**
     * Kept in a field because Picasso holds a Target only weakly.
     */
    private Target callback;
    private ProgressDialog downloadProgress;

    public void setImageSearchListener(ImageSearchListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        imageCache = PhotoManager.getInstance(getActivity());
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.f_search, container, false);
        final EditText word = (EditText) view.findViewById(R.id.word);
        GridView grid = (GridView) view.findViewById(R.id.gridView);

        adapter = new PhotoAdapter(getActivity(), R.layout.i_bg, matches);
        grid.setAdapter(adapter);

        view.findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search(word.getText().toString().trim());
            }
        });

        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                pick(matches.get(position));
            }
        });
        return view;
    }

    /**
     * Shows the catalog photos whose file name holds the word, ignoring case.
     */
    private void search(String word) {
        matches.clear();
        if (word.length() > 0) {
            String lower = word.toLowerCase(Locale.ROOT);
            for (String category : new String[]{"travel", "nature"}) {
                for (Photo photo : imageCache.getPhotos(category)) {
                    if (Uri.parse(photo.getFullUrl()).getLastPathSegment().toLowerCase(Locale.ROOT).contains(lower)) {
                        matches.add(photo);
                    }
                }
            }
        }
        adapter.notifyDataSetChanged();
        if (matches.isEmpty()) {
            Toast.makeText(getActivity(), R.string.nothing_found, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The same keep/download route as PhotoPickerFragment: the key is the URL from its last slash.
     */
    private void pick(final Photo photo) {
        final String key = photo.getFullUrl().substring(photo.getFullUrl().lastIndexOf("/"));
        if (photo.isExists()) {
            Bitmap bm = imageCache.loadBitmap(key);
            if (listener != null && bm != null) {
                listener.onImageSelected(bm);
            }
            dismiss();
            return;
        }
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getString(R.string.wait));
        progressDialog.show();
        downloadProgress = progressDialog;
        callback = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                imageCache.saveBitmapToPhotos(key, bitmap);
                photo.setExists(true);
                progressDialog.dismiss();
                Bitmap bm = imageCache.loadBitmap(key);
                if (listener != null && bm != null) {
                    listener.onImageSelected(bm);
                }
                dismiss();
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                progressDialog.dismiss();
                Toast.makeText(getActivity(), R.string.download_fail, Toast.LENGTH_LONG).show();
                dismiss();
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        };
        Picasso.with(getActivity()).load(photo.getFullUrl()).into(callback);
    }

    /**
     * As in PhotoPickerFragment, a download still running when the dialog closes is dropped with
     * its spinner.
     */
    @Override
    public void onDestroyView() {
        if (downloadProgress != null)
            downloadProgress.dismiss();
        if (callback != null)
            Picasso.with(getActivity()).cancelRequest(callback);
        super.onDestroyView();
    }

    /**
     * Receives the picture of the chosen photo.
     */
    public interface ImageSearchListener {
        void onImageSelected(Bitmap bitmap);
    }
}
