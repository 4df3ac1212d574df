/*
 * Shows a two-tab picker of travel and nature photos in three-column grids, filled from the shared
 * PhotoManager, and hands the chosen bitmap to a listener with a tab number. When a photo is
 * already stored locally, a tap loads it straight away. Otherwise Picasso downloads the full image
 * into a Target kept in a field, and the image is saved, marked as existing, then loaded back and
 * delivered. A spinner covers the download. When shown as a dialog, onCreateDialog runs before
 * onCreateView, which is what sets imageCache before the grids use it.
 */
package com.talvetor.photo;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TabHost;
import android.widget.Toast;

import com.talvetor.bgremove.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.List;

public class PhotoPickerFragment extends DialogFragment {
	private PhotoManager imageCache;
	private GridView travelGrid;
	private GridView natureGrid;
	private List<Photo> travelPhotos;
	private List<Photo> naturePhotos;
	private PhotoAdapter travelAdapter;
	private PhotoAdapter natureAdapter;
	private PhotoSelectListener listener;

	/**
	 * Picasso keeps Targets only weakly, so these fields keep each pending download alive and let
	 * onDestroyView cancel it.
	 */
	private Target travelCallback;
	private Target natureCallback;
	/**
	 * Only the latest spinner is tracked, so a second download started before the first ends
	 * replaces this reference.
	 */
	private ProgressDialog downloadProgress;

	public void setOnPhotoSelectedListener(PhotoSelectListener listener) {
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
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.f_bg, container, false);
		 // The adapters below wrap these same lists, so a clicked grid position indexes straight
		 // into them.
		 travelPhotos = imageCache.getPhotos("travel");
		 naturePhotos = imageCache.getPhotos("nature");
		 
		 Log.d("PhotoPicker","photosTravel size=" +travelPhotos.size());

		travelGrid = (GridView) view.findViewById(R.id.gridView1);
		natureGrid = (GridView) view.findViewById(R.id.gridView2);

		final int padding = getResources().getDimensionPixelSize(
				R.dimen.margin);

		travelGrid.setNumColumns(3);
		travelGrid.setPadding(padding, 0, padding, 0);

		travelAdapter = new PhotoAdapter(getActivity(), R.layout.i_bg, travelPhotos);
		travelGrid.setAdapter(travelAdapter);

		travelGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				final Photo photo = travelPhotos.get(position);
				if (photo.isExists()) {
					if (listener != null) {
						// The cache key is the full URL from its last slash on, slash included;
						// for example, a URL ending in "/pics/b.jpg" gives "/b.jpg". A null bitmap
						// skips the listener, but the picker still closes.
						Bitmap bm = imageCache.loadBitmap(photo.getFullUrl().substring(photo.getFullUrl().lastIndexOf("/")));
						if (bm != null)
							listener.onPhotoSelected(1, bm);
					}
					dismiss();
				} else {
					final ProgressDialog progressDialog = new ProgressDialog(getActivity());
				    progressDialog.setMessage(getString(R.string.wait));
				    progressDialog.setIndeterminate(false);
				    progressDialog.setMax(100);
				    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				    progressDialog.show();
				    // Kept so that onDestroyView can close the spinner if the picker goes away
				    // mid-download.
				    downloadProgress = progressDialog;
					travelCallback = new Target() {
						@Override
						public void onBitmapLoaded(Bitmap bitmap,
								Picasso.LoadedFrom from) {
							// Saving under the same key comes first so the loadBitmap below reads
							// the file just written, and setExists lets later taps skip the
							// download.
							imageCache.saveBitmapToPhotos(photo.getFullUrl().substring(photo.getFullUrl().lastIndexOf("/")), bitmap);
							photo.setExists(true);
							progressDialog.dismiss();
							
							if (listener != null) {
								Bitmap bm = imageCache.loadBitmap(photo.getFullUrl().substring(photo.getFullUrl().lastIndexOf("/")));
								if (bm != null)
									listener.onPhotoSelected(1, bm);
							}
							
							dismiss();
						}

						@Override
						public void onBitmapFailed(Drawable errorDrawable) {
							// On failure the listener is not called: the picker and spinner close
							// and a toast reports it.
							Log.e("PhotoPicker", "download failed"+ photo.getFullUrl());
							dismiss();
							progressDialog.dismiss();
							Toast.makeText(getActivity(), R.string.download_fail, Toast.LENGTH_LONG).show();
						}

						@Override
						public void onPrepareLoad(Drawable placeHolderDrawable) {
						}
					};
					
					// A zero delay posts the load to this thread's queue, so it starts after the
					// click handler returns.
					new Handler().postDelayed(new Runnable() {
						
						@Override
						public void run() {
							Picasso.with(getActivity())
							.load(photo.getFullUrl()).into(travelCallback);	
						}
					},0);
				}
			}

		});

		natureGrid.setNumColumns(3);
		natureGrid.setPadding(padding, 0, padding, 0);

		natureAdapter = new PhotoAdapter(getActivity(), R.layout.i_bg, naturePhotos);
		natureGrid.setAdapter(natureAdapter);

		natureGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Same flow as the travel grid, but it reads naturePhotos and reports tab 2.
				final Photo photo = naturePhotos.get(position);
				if (photo.isExists()) {
					if (listener != null) {
						Bitmap bm = imageCache.loadBitmap(photo.getFullUrl().substring(photo.getFullUrl().lastIndexOf("/")));
						if (bm != null)
							listener.onPhotoSelected(2, bm);
					}
					dismiss();
				} else {
					Log.d("PhotoPicker", "Downloading " + photo.getFullUrl());
					final ProgressDialog progressDialog = new ProgressDialog(getActivity());
				    progressDialog.setMessage(getString(R.string.wait));
				    progressDialog.setIndeterminate(false);
				    progressDialog.setMax(100);
				    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				    progressDialog.show();
				    downloadProgress = progressDialog;
					
					// A separate Target field lets a nature download be cancelled independently of
					// a travel one.
					natureCallback = new Target() {
						@Override
						public void onBitmapLoaded(Bitmap bitmap,
								Picasso.LoadedFrom from) {
							imageCache.saveBitmapToPhotos(photo.getFullUrl().substring(photo.getFullUrl().lastIndexOf("/")), bitmap);
							photo.setExists(true);
							progressDialog.dismiss();
							
							if (listener != null) {
								Bitmap bm = imageCache.loadBitmap(photo.getFullUrl().substring(photo.getFullUrl().lastIndexOf("/")));
								if (bm != null)
									listener.onPhotoSelected(2, bm);
							}
							
							dismiss();
						}
	
						@Override
						public void onBitmapFailed(Drawable errorDrawable) {
							dismiss();
							progressDialog.dismiss();
							Toast.makeText(getActivity(), R.string.download_fail, Toast.LENGTH_LONG).show();
						}
	
						@Override
						public void onPrepareLoad(Drawable placeHolderDrawable) {
						}
					};
					
					new Handler().postDelayed(new Runnable() {
						
						@Override
						public void run() {
							Picasso.with(getActivity())
							.load(photo.getFullUrl()).into(natureCallback);	
						}
					},0);
				}

			}

		});
		
		// setup must be called before adding tabs when the TabHost is looked up in a layout.
		TabHost tabHost = (TabHost)view.findViewById(R.id.tabHost);
		tabHost.setup();
		TabHost.TabSpec spec1 = tabHost.newTabSpec("Travel");

		// Each tab shows an existing child view of the inflated layout.
		spec1.setContent(R.id.tab1);
		spec1.setIndicator("Travel");
		TabHost.TabSpec spec2 = tabHost.newTabSpec("Nature");

		spec2.setContent(R.id.tab2);
		spec2.setIndicator("Nature");
		tabHost.addTab(spec1);
		tabHost.addTab(spec2);
		
		travelAdapter.notifyDataSetChanged();
		natureAdapter.notifyDataSetChanged();
		
		return view;
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * A download still running when the picker closes is dropped with its spinner, so its
	 * callback never reaches a closed picker.
	 */
	@Override
	public void onDestroyView() {
		// Picasso is asked to cancel both possible targets, since either grid may have started a
		// download.
		if (downloadProgress != null)
			downloadProgress.dismiss();
		if (travelCallback != null)
			Picasso.with(getActivity()).cancelRequest(travelCallback);
		if (natureCallback != null)
			Picasso.with(getActivity()).cancelRequest(natureCallback);
		super.onDestroyView();
	}
	   /**
	    * Receives the chosen bitmap; tab is 1 for a travel pick and 2 for a nature pick.
	    */
	   public interface PhotoSelectListener {
		   public void onPhotoSelected(int tab, Bitmap bm);
	   }
}
