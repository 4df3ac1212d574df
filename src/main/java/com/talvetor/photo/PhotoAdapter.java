/*
 * Adapter that shows each photo as a thumbnail row, reusing a ViewHolder per row. The downloaded
 * marker follows the photo's exists flag. PhotoManager's disk cache supplies the thumbnail when it
 * can return a bitmap; otherwise Picasso loads the thumbnail address into the row with a
 * placeholder.
 */
package com.talvetor.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.talvetor.bgremove.R;

import java.util.List;

public class PhotoAdapter extends ArrayAdapter<Photo> {

	private Context context;
	private int layoutResource;
	private PhotoManager photoManager;

	/**
	 * The same list is handed to the base adapter, so getItem reads from it.
	 */
	private List<Photo> photos;

	public PhotoAdapter(Context context, int layoutResource, List<Photo> photos) {
		super(context, layoutResource, photos);
		this.layoutResource = layoutResource;
		this.context = context;
		this.photos = photos;
		// The first call anywhere builds the shared manager, which loads both categories at that
		// moment.
		this.photoManager = PhotoManager.getInstance(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder holder;

		// Only a freshly inflated row gets a new holder; recycled rows reuse the one stored in
		// their tag.
		if (view == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			view = inflater.inflate(layoutResource, parent, false);
			holder = new ViewHolder();
			holder.imageView = (ImageView) view.findViewById(R.id.imageView);
			holder.downloadedIcon = (ImageView) view.findViewById(R.id.downloaded);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		final Photo item = getItem(position);

		// INVISIBLE rather than GONE keeps the marker's space, so the row layout does not shift
		// between photos.
		if (item.isExists()) {
			holder.downloadedIcon.setVisibility(View.VISIBLE);
		} else {
			holder.downloadedIcon.setVisibility(View.INVISIBLE);
		}

		// Returns null when no cached or generated thumbnail is available, and then the row falls
		// back to loading the address itself.
		holder.bitmap = photoManager.getThumbnail(item, new PhotoManager.PhotoListener(){

		});

		if(holder.bitmap == null) {
			Picasso.with(context)
					.load(item.getThumbUrl())
					.placeholder(R.drawable.defaultbg)
					.into(holder.imageView, new Callback() {

						@Override
						public void onSuccess() {

						}

						@Override
						public void onError() {
							Log.e("PhotoAdapter", "onError " + item.getThumbUrl());
						}
					});
		} else {
			// A recycled row drops the remote load it started, which would overwrite this one.
			Picasso.with(context).cancelRequest(holder.imageView);
			holder.imageView.setImageBitmap(holder.bitmap);
		}

		return view;
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so ids change when items are inserted before a row.
		return position;
	}

	static class ViewHolder {
		ImageView imageView;
		ImageView downloadedIcon;
		/**
		 * The bitmap last taken from the disk cache for this row, or null when the row loads
		 * remotely.
		 */
		Bitmap bitmap;
	}

}
