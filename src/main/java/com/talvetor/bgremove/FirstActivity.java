/*
 * Runs the background-removal editing screen. It loads a photo from an image shared through
 * ACTION_SEND, or otherwise from a temp file left by an earlier run, and hands it to a
 * RemoverDrawView. Toolbar buttons and seek bars set that view's mode, brush width, threshold,
 * zoom, undo and redo. A 100 px thumbnail goes to a RemoveTask, which fills the filter carousel; a
 * chosen filter comes back through applyFilter. The next menu item saves the view's bitmap in the
 * background and then opens ElaborateActivity, while every button handler re-arms the two-press
 * back warning.
 */
package com.talvetor.bgremove;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.talvetor.progress.DialogFactory;
import com.talvetor.progress.ProcessCallback;
import com.talvetor.filters.Filter;
import com.talvetor.util.BitmapUtils;
import com.talvetor.util.SaveBitmapTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FirstActivity extends AppCompatActivity implements ProcessCallback, RemoveTask.RemoveListener
{
	/**
	 * Canvas that holds the photo and receives the mode, brush, threshold, zoom, undo, redo and
	 * filter calls made by the controls below.
	 */
	private RemoverDrawView drawView;
	private String sharedFileName = "shared.png";
	/**
	 * Working bitmap decoded from tempPhoto with a width cap of maxWidth; fillFilterCarousel reads
	 * its size, so it must be set before that method runs.
	 */
	private Bitmap photo;
	private int photoHeight;
	/**
	 * Cache file for the incoming picture: under Android/data/<package>/temp on external storage
	 * when that is available, otherwise in the internal files directory.
	 */
	private File tempPhoto;
	private int overlayColor = Color.argb(150, 255, 255, 255);
	private LinearLayout moveActionBar;
	private LinearLayout editActionBar;
	private LinearLayout filterControl;
	private LinearLayout filterCarousel;
	private LinearLayout thresholdControl;
	private LinearLayout sizeControl;
	private Animation animation;
	private ImageButton moveToggle;
	private ImageButton editToggle;
	private SharedPreferences prefs;
	private InterstitialAd interstitialAd;
	/**
	 * When true, the next back press only shows a warning; onBackPressed clears it, and every
	 * button click sets it again.
	 */
	private boolean warnBeforeExit = true;
	/**
	 * Non-null only while a progress dialog is showing; showProgress replaces any current dialog
	 * and hideProgress sets this back to null.
	 */
	private ProgressDialog progressDialog;
	private AdView adView;
	/**
	 * Width limit used when decoding the photo: the screen width, raised to 720 px on narrower
	 * screens.
	 */
	private int maxWidth;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_first);

		prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

		adView = (AdView) this.findViewById(R.id.adView);
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		// One request object serves both the banner and the interstitial; DEVICE_ID_EMULATOR makes
		// emulator runs count as test devices.
		AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
		adView.loadAd(adRequest);
		interstitialAd.loadAd(adRequest);

		final FrameLayout layout = (FrameLayout) findViewById(R.id.drawFrame);
		final RelativeLayout myControl = (RelativeLayout) findViewById(R.id.myControl);
		drawView = (RemoverDrawView) findViewById(R.id.drawView);
		// Registers this activity with the view, so the view can call back into it while it
		// processes.
		drawView.setProcessListener(this);

		moveActionBar = (LinearLayout) findViewById(R.id.moveActionBar);
		editActionBar = (LinearLayout) findViewById(R.id.editActionBar);
		filterControl = (LinearLayout) findViewById(R.id.filterControl);
		filterCarousel = (LinearLayout) findViewById(R.id.filterCarousel);
		thresholdControl = (LinearLayout) findViewById(R.id.thresholdControl);
		sizeControl = (LinearLayout) findViewById(R.id.sizeControl);

		ImageButton pickEffect = (ImageButton) findViewById(R.id.pickEffect);
		pickEffect.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The size and threshold panels are closed first, so the carousel is the only
				// bottom panel showing.
				sizeControl.setVisibility(View.GONE);
				thresholdControl.setVisibility(View.GONE);
				warnBeforeExit = true;
				toggleFilterCarousel();
				// Raising the control layer keeps the carousel drawn above the drawing frame.
				myControl.bringToFront();
			}
		});

		moveToggle = (ImageButton) findViewById(R.id.toggle);
		editToggle = (ImageButton) findViewById(R.id.toggle2);

		moveToggle.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				warnBeforeExit = true;
				// The view enters move mode and the toggles swap places. The move bar slides in
				// from the left while the edit bar slides out, and the move bar is raised on top.
				drawView.setMoveMode(true);
				moveToggle.setVisibility(View.GONE);
				editToggle.setVisibility(View.VISIBLE);
				animation = AnimationUtils.loadAnimation(FirstActivity.this, R.anim.left_to_right);
				moveActionBar.startAnimation(animation);
				animation = AnimationUtils.loadAnimation(FirstActivity.this, R.anim.right_to_left_out);
				editActionBar.startAnimation(animation);
				moveActionBar.bringToFront();
			}
		});
		editToggle.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				warnBeforeExit = true;
				// Leaving move mode also closes the size and threshold panels. The animations then
				// run the other way from the move toggle, and the edit bar ends up on top.
				sizeControl.setVisibility(View.GONE);
				thresholdControl.setVisibility(View.GONE);
				drawView.setMoveMode(false);
				editToggle.setVisibility(View.GONE);
				moveToggle.setVisibility(View.VISIBLE);
				animation = AnimationUtils.loadAnimation(FirstActivity.this, R.anim.left_to_right_out);
				moveActionBar.startAnimation(animation);
				animation = AnimationUtils.loadAnimation(FirstActivity.this, R.anim.right_to_left);
				editActionBar.startAnimation(animation);
				editActionBar.bringToFront();
			}
		});

		ImageButton autoRemove = (ImageButton) findViewById(R.id.autoRemove);
		autoRemove.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				warnBeforeExit = true;
				sizeControl.setVisibility(View.GONE);
				// A second tap hides the threshold panel and raises the drawing frame back over
				// the controls. The mode is set to AUTO on both taps.
				if (thresholdControl.getVisibility() == View.VISIBLE)
				{
					thresholdControl.setVisibility(View.GONE);
					layout.bringToFront();
				}
				else
				{
					thresholdControl.setVisibility(View.VISIBLE);
					myControl.bringToFront();
					thresholdControl.bringToFront();
				}
				drawView.setMode(RemoverDrawView.EditMode.AUTO);
			}
		});

		ImageButton removeButton = (ImageButton) findViewById(R.id.remove);
		removeButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				warnBeforeExit = true;
				// Same toggle pattern as auto mode, but with the size panel and DRAW mode. The
				// threshold panel is always closed, since only one slider panel is shown.
				if (sizeControl.getVisibility() == View.VISIBLE)
				{
					sizeControl.setVisibility(View.GONE);
					layout.bringToFront();
				}
				else
				{
					sizeControl.setVisibility(View.VISIBLE);
					myControl.bringToFront();
					sizeControl.bringToFront();
				}
				thresholdControl.setVisibility(View.GONE);
				drawView.setMode(RemoverDrawView.EditMode.DRAW);
			}
		});

		ImageButton restoreButton = (ImageButton) findViewById(R.id.drawBack);
		restoreButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				warnBeforeExit = true;
				// When the panel is closing, this handler does not raise the drawing frame, which
				// the remove button does. sizeControl is raised again after the toggle in both
				// branches.
				if (sizeControl.getVisibility() == View.VISIBLE)
				{
					sizeControl.setVisibility(View.GONE);
				}
				else
				{
					sizeControl.setVisibility(View.VISIBLE);
					myControl.bringToFront();
					sizeControl.bringToFront();
				}
				thresholdControl.setVisibility(View.GONE);
				sizeControl.bringToFront();
				drawView.setMode(RemoverDrawView.EditMode.ERASER);

			}
		});

		final ImageButton fitButton = (ImageButton) findViewById(R.id.setFit);
		final ImageButton fillButton = (ImageButton) findViewById(R.id.setFill);
		// Exactly one of fit and fill is visible. Tapping it applies that zoom and shows the other
		// button in its place.
		fitButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				warnBeforeExit = true;
				fitButton.setVisibility(View.GONE);
				fillButton.setVisibility(View.VISIBLE);
				drawView.fitView();
			}
		});

		fillButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				warnBeforeExit = true;
				fillButton.setVisibility(View.GONE);
				fitButton.setVisibility(View.VISIBLE);
				drawView.fillView();
			}
		});


		ImageButton undoButton = (ImageButton) findViewById(R.id.undo);
		undoButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				warnBeforeExit = true;
				drawView.undo();
			}
		});

		ImageButton redoButton = (ImageButton) findViewById(R.id.redo);
		redoButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				warnBeforeExit = true;
				drawView.redo();
			}
		});


		ImageButton sizeButton = (ImageButton) findViewById(R.id.setSize);
		sizeButton.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				warnBeforeExit = true;
				// Only shows or hides the size panel; it changes neither the draw mode nor the
				// stacking order.
				if (sizeControl.getVisibility() == View.VISIBLE)
					sizeControl.setVisibility(View.GONE);
				else
					sizeControl.setVisibility(View.VISIBLE);
			}
		});

		SeekBar size = (SeekBar) findViewById(R.id.size);
		size.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			// Holds the last progress value. The view gets the width only in onStopTrackingTouch,
			// once per drag instead of on every step. The 50 applies if no progress event arrives
			// first.
			int sizeValue = 50;

			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{
				drawView.setStrokeWidth(sizeValue);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
				sizeValue = progress;
			}
		});

		SeekBar threshold = (SeekBar) findViewById(R.id.threshold);
		threshold.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			// Same deferred pattern as the size bar. The threshold reaches the view when the
			// finger lifts, and 20 is used if no progress event arrives first.
			int thresholdValue = 20;

			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{
				drawView.setThreshold(thresholdValue);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
				thresholdValue = progress;
			}
		});

		Intent intent = getIntent();
		String action = intent.getAction();
		String type = intent.getType();

		maxWidth = BitmapUtils.getScreenWidth(this);
		// For example, a 480 px screen still decodes at 720, while a 1080 px screen keeps 1080.
		if (maxWidth <= 720)
		{
			maxWidth = 720;
		}

		if (BitmapUtils.isExternalStorageAvailable())
		{
			// Same folder scheme as the save step in onOptionsItemSelected; mkdirs creates any
			// missing parent folders.
			File file = new File(Environment.getExternalStorageDirectory() + File.separator + "Android" + File.separator + "data" + File.separator + getPackageName() + File.separator + "temp");
			if (!file.exists())
			{
				file.mkdirs();
			}
			tempPhoto = new File(file, "temp_photo.jpg");
		}
		else
			tempPhoto = new File(getFilesDir(), "temp_photo.jpg");

		if (Intent.ACTION_SEND.equals(action) && type != null)
		{
			if (type.startsWith("image/"))
			{
				Uri imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
				// The stream is copied to tempPhoto first and the bitmap is then decoded from that
				// file. That copy on disk is what the temp-file branch reads on a later start.
				try (InputStream inputStream = getContentResolver().openInputStream(imageUri);
					 FileOutputStream tempFileOutputStream = new FileOutputStream(tempPhoto))
				{
					BitmapUtils.copyStream(inputStream, tempFileOutputStream);
					tempFileOutputStream.close();
					inputStream.close();

					photo = BitmapUtils.loadBitmap(tempPhoto, maxWidth);
					// A failed decode is turned into an IOException so it lands in the same catch.
					// The catch only logs, so the view gets no photo and the carousel stays empty.
					if (photo == null) throw new IOException("Not a picture: " + imageUri);
					drawView.setPhoto(photo);
					drawView.invalidate();
					fillFilterCarousel();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		else
		{
			if (tempPhoto.exists())
			{
				// Decoding runs off the UI thread while the progress dialog shows. setPhoto is
				// posted back to the UI thread, and onPostExecute, also on the UI thread, fills
				// the carousel after photo is assigned.
				showProgress();
				new AsyncTask<Void, Void, Void>()
				{
					@Override
					protected Void doInBackground(Void... params)
					{
						photo = BitmapUtils.loadBitmap(tempPhoto, maxWidth);
						// Height of the photo when scaled to maxWidth at the same aspect ratio.
						// For a 1000x1500 bitmap and maxWidth 720: 720*1500/1000 = 1080. The
						// multiplication is done before the division.
						photoHeight = maxWidth * photo.getHeight() / photo.getWidth();

						runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								drawView.setPhoto(photo);
								drawView.invalidate();
							}
						});
						return null;
					}

					@Override
					protected void onPostExecute(Void aVoid)
					{
						super.onPostExecute(aVoid);
						fillFilterCarousel();
						hideProgress();
					}
				}.execute();
			}
		}
	}

	/**
	 * Builds a thumbnail 100 px high with the photo's aspect ratio. A 720x1080 photo gives
	 * 720*100/1080 = 66 px wide after integer division. The thumbnail goes to a RemoveTask, which
	 * fills filterCarousel and reports to this activity as its listener.
	 */
	private void fillFilterCarousel()
	{
		// Thumbnail 100 px high for the filter previews
		int thumbnailHeight = 100;
		int thumbnailWidth = photo.getWidth() * thumbnailHeight / photo.getHeight();
		RemoveTask removeTask = new RemoveTask(this, filterCarousel);
		removeTask.setListener(this);
		removeTask.execute(BitmapUtils.scaleBitmap(photo, thumbnailWidth, thumbnailHeight));
	}

	/**
	 * Visibility decides the direction, so repeated taps alternate between showing and hiding.
	 */
	private void toggleFilterCarousel()
	{
		if (filterCarousel.getVisibility() == View.VISIBLE)
			hideFilterCarousel();
		else
			showFilterCarousel();
	}

	/**
	 * Animates the whole filterControl out, but marks the carousel INVISIBLE only when the
	 * animation ends, so it keeps its layout space. Does nothing if the carousel is already
	 * hidden.
	 */
	private void hideFilterCarousel()
	{
		if (filterCarousel.getVisibility() == View.VISIBLE)
		{
			animation = AnimationUtils.loadAnimation(this, R.anim.holder_bottom_back);
			animation.setAnimationListener(new Animation.AnimationListener()
			{
				@Override
				public void onAnimationStart(Animation animation)
				{
				}

				@Override
				public void onAnimationEnd(Animation animation)
				{
					filterCarousel.setVisibility(View.INVISIBLE);
				}

				@Override
				public void onAnimationRepeat(Animation animation)
				{
				}
			});
			filterControl.startAnimation(animation);
		}
	}

	/**
	 * The carousel becomes visible and is raised when the slide-in starts, so it is drawn during
	 * the animation rather than only after it.
	 */
	private void showFilterCarousel()
	{
		sizeControl.setVisibility(View.GONE);
		thresholdControl.setVisibility(View.GONE);
		if (filterCarousel.getVisibility() != View.VISIBLE)
		{
			animation = AnimationUtils.loadAnimation(this, R.anim.holder_bottom);
			animation.setAnimationListener(new Animation.AnimationListener()
			{
				@Override
				public void onAnimationStart(Animation animation)
				{
					filterCarousel.setVisibility(View.VISIBLE);
					filterControl.bringToFront();
				}

				@Override
				public void onAnimationEnd(Animation animation)
				{
				}

				@Override
				public void onAnimationRepeat(Animation animation)
				{
				}
			});
			filterControl.startAnimation(animation);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.working, menu);
		return true;
	}

	/**
	 * Sends a screen view to the app tracker on every start, including when returning from another
	 * screen.
	 */
	@Override
	public void onStart()
	{
		super.onStart();
		Tracker tracker = ((AnalyticsApp) getApplication()).getTracker(AnalyticsApp.TrackerType.APP_TRACKER);
		tracker.setScreenName("FirstActivity");
		tracker.send(new HitBuilders.ScreenViewBuilder().build());
	}

	@Override
	public void onStop()
	{
		super.onStop();
	}

	/**
	 * Returns true for every item, including ids with no case here.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		Log.d("FirstActivity", "onMenuItemClick=" + item.getItemId());
		switch (item.getItemId())
		{
			case R.id.next:
				Log.d("FirstActivity", "ElaborateActivity");
				showProgress();
				// The edited result goes to temp_photo2.jpg. The old file is deleted first, so the
				// save does not build on a stale copy.
				File tempWorkingImage;
				if (BitmapUtils.isExternalStorageAvailable())
				{
					File file = new File(Environment.getExternalStorageDirectory() + File.separator + "Android" + File.separator + "data" + File.separator + getPackageName() + File.separator + "temp");
					if (!file.exists())
					{
						file.mkdirs();
					}
					tempWorkingImage = new File(file, "temp_photo2.jpg");
				}
				else
					tempWorkingImage = new File(getFilesDir(), "temp_photo2.jpg");
				tempWorkingImage.delete();
				// The progress dialog stays up until onSaved, which then opens ElaborateActivity.
				// This activity is not finished, so back returns to it.
				SaveBitmapTask saveBitmapTask = new SaveBitmapTask(this, new SaveBitmapTask.SaveListener()
				{
					@Override
					public void onSaved(Uri uri)
					{
						hideProgress();
						Intent elaborate = new Intent(FirstActivity.this, ElaborateActivity.class);
						elaborate.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(elaborate);
					}
				});
				saveBitmapTask.execute(drawView.getSaveBitmap(), tempWorkingImage);
				break;
		}
		return true;
	}

	@Override
	protected void onResume()
	{
		// The banner ad is resumed and paused together with the activity.
		adView.resume();
		super.onResume();
	}

	@Override
	protected void onPause()
	{
		adView.pause();
		super.onPause();
	}

	@Override
	protected void onDestroy()
	{
		// The view's bitmaps are released before the activity is torn down.
		drawView.recycleBitmaps();
		super.onDestroy();
		adView.destroy();
	}

	// Shows the interstitial on about one exit in three, otherwise reloads it if needed
	private void showInterstitialAd()
	{
		// The clock modulo is the one-in-three chance. When the ad is not ready yet, that exit
		// starts a new load instead, which only helps a later exit.
		if (System.currentTimeMillis() % 3 == 0)
		{
			if (interstitialAd.isLoaded())
			{
				interstitialAd.show();
			}
			else
			{
				AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
				interstitialAd.loadAd(adRequest);
			}
		}
	}

	// The first back press only warns; a second one in a row leaves the screen
	@Override
	public void onBackPressed()
	{
		// Any control click resets warnBeforeExit, so the warning shows again after other actions.
		if (warnBeforeExit)
		{
			warnBeforeExit = false;
			Toast.makeText(this, R.string.warn_exit, Toast.LENGTH_SHORT).show();
		}
		else
		{
			// The ad chance is taken first, then the screen closes.
			showInterstitialAd();
			finish();
		}
	}

	@Override
	public void showProgress()
	{
		// A dialog that is still showing is dismissed first, so repeated calls do not stack
		// dialogs.
		if (progressDialog != null)
			progressDialog.dismiss();
		progressDialog = DialogFactory.create(this);
		progressDialog.show();
	}

	@Override
	public void hideProgress()
	{
		// Does nothing when no dialog is showing.
		if (progressDialog != null)
		{
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@Override
	public void onProcessStart()
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
			}
		});
	}

	@Override
	public void onProcessEnd()
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
			}
		});
	}


	@Override
	public void applyFilter(Filter filter)
	{
		// The view applies the filter by its file name, then the carousel slides away.
		drawView.applyFilter(filter.getFilename());

		hideFilterCarousel();
	}
}
