package com.talvetor.bgremove;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talvetor.filters.Filter;

import java.util.ArrayList;
import java.util.List;

/**
 * Fills a filter carousel: in the background every filter from assets/effects is applied to the
 * thumbnail, then one clickable preview per filter is added to the carousel on the UI thread. A
 * click hands that filter to the listener.
 */
public class RemoveTask extends AsyncTask<Bitmap, Void, List<Bitmap>> {
    private Context context;
    private LinearLayout carousel;
    private RemoveListener listener;
    private List<Filter> filters;

    public RemoveTask(Context context, LinearLayout carousel) {
        this.context = context;
        this.carousel = carousel;
    }

    public void setListener(RemoveListener listener) {
        this.listener = listener;
    }

    @Override
    protected List<Bitmap> doInBackground(Bitmap... params) {
        filters = Filter.listFilters(context);
        List<Bitmap> previews = new ArrayList<Bitmap>();
        for (Filter filter : filters) {
            previews.add(filter.apply(params[0]));
        }
        return previews;
    }

    @Override
    protected void onPostExecute(List<Bitmap> previews) {
        for (int i = 0; i < previews.size(); i++) {
            final Filter filter = filters.get(i);
            ImageView preview = new ImageView(context);
            preview.setImageBitmap(previews.get(i));
            preview.setContentDescription(filter.getIdentifier());
            preview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.applyFilter(filter);
                    }
                }
            });
            carousel.addView(preview);
        }
    }

    /**
     * Told which filter preview was tapped.
     */
    public interface RemoveListener {
        void applyFilter(Filter filter);
    }
}
