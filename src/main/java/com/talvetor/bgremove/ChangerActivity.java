/*
 * Runs the photo editor screen. It loads a background photo from the camera, the gallery, a photo
 * picker, image search, a shared image, or a temp file left by an earlier run, then gives it to
 * ChangerDrawView and lets the user stack text, sticker and gallery-image layers on top. Button
 * handlers either create layers directly or open tagged dialog fragments, and those dialogs call
 * back through the listener interfaces this class implements. ChangerDrawView reports the active
 * layer through onLayerAction, which decides which control bar is visible. Background work reports
 * through showProgress and hideProgress, which also slide the filter carousel out and back in.
 * Every photo source passes through tempPhotoFile and BitmapUtils.loadBitmap with maxImageSize, so
 * onCreate sets tempPhotoFile before any picker can return.
 */
package com.talvetor.bgremove;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.ShareActionProvider;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.talvetor.bgremove.gallery.ImageItem;
import com.talvetor.bgremove.gallery.ImagePickerDialog;
import com.talvetor.text.DataHelper;
import com.talvetor.filters.Filter;
import com.talvetor.layer.Layer;
import com.talvetor.layer.LayerListener;
import com.talvetor.layer.StrokedBitmapLayer;
import com.talvetor.layer.TextLayer;
import com.talvetor.photo.PhotoManager;
import com.talvetor.photo.PhotoPickerFragment;
import com.talvetor.progress.DialogFactory;
import com.talvetor.progress.ProcessCallback;
import com.talvetor.sticker.ImageLayer;
import com.talvetor.sticker.MediaItem;
import com.talvetor.sticker.StickerPickerDialog;
import com.talvetor.text.StyleSettingDialogFragment;
import com.talvetor.text.effect.TextEffect;
import com.talvetor.util.BitmapUtils;
import com.talvetor.util.SaveBitmapTask;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;
import java.util.UUID;

public class ChangerActivity extends AppCompatActivity implements ProcessCallback, 
	RemoveTask.RemoveListener, ImagePickerDialog.OnImageSelectedListener, LayerListener, StickerPickerDialog.OnStickerSelectedListener,
        StyleSettingDialogFragment.StyleSettingListener {

	/**
	 * Canvas that owns the background photo and the layer stack; nearly every handler reads its
	 * active layer and calls invalidate after changing something.
	 */
	private ChangerDrawView drawView;
	private ImageButton textButton;
	private ImageButton itemButton;
	private ImageButton deleteButton;
	private LinearLayout filterControl;
	private ImageButton stickerButton;
	private InterstitialAd interstitialAd;
	private LinearLayout filterCarousel;
	private AdView adView;
	/**
	 * Photo height rescaled to a width of maxImageSize, filled in by the background load in
	 * onCreate.
	 */
	private int scaledImageHeight;
	private ShareActionProvider shareActionProvider;
    private SharedPreferences preferences;
    /**
     * At most one progress dialog is tracked: showProgress dismisses any existing one before
     * creating a new one, and hideProgress dismisses it and clears the field.
     */
    protected ProgressDialog progressDialog;
    /**
     * Current background photo; it is also the source for the filter carousel thumbnails and is
     * recycled in onDestroy.
     */
    private Bitmap photoBitmap;
    private LinearLayout textControl;
    private LinearLayout imageControl;
    private ImageView iconView;
    private DataHelper dataHelper;
    private ImageButton changeColorButton;
    private ToggleButton alongPathToggle;
    private EditText textInput;
    /**
     * Mirrors whether the active text layer follows its curved path; the toggle button flips it
     * and onLayerAction reloads it from each text layer that becomes active.
     */
    protected boolean alongPath = true;
    /**
     * Jitters the vertical position of the path points that a new text layer gets.
     */
    Random random = new Random();
    /**
     * Size limit passed to every BitmapUtils.loadBitmap call; it is set in onCreate to the screen
     * width, raised to at least 720.
     */
    private int maxImageSize;
    private String sharedFileName = "shared.png";
    /**
     * Single scratch file that every photo source writes to or reads from, overwritten each time a
     * new photo arrives.
     */
    private File tempPhotoFile;
    /**
     * Passed to the style dialog as its "oldColor" argument.
     */
    private int selectedColor = Color.WHITE;
    private String pendingText = "";
    private Animation filterAnimation;
    private boolean exitWarningShown = true;
    /**
     * Delays navigation until the drawer has had time to close.
     */
    private final Handler handler = new Handler();

    private DrawerLayout drawerLayout;
    /**
     * Id of the last navigation item the user picked.
     */
    private int selectedNavItemId;
    private int sdkVersion;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // Shared helpers are obtained before the layout is inflated; the PhotoManager instance
        // returned here is not kept.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        dataHelper = DataHelper.getInstance(this);

        PhotoManager.getInstance(this);
        TextEffect.init(this);

	    setContentView(R.layout.ac_changer);

	    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
	    setSupportActionBar(toolbar);

	    final ActionBar actionBar = getSupportActionBar();
	    actionBar.setHomeAsUpIndicator(R.drawable.ic_drawer);
	    actionBar.setDisplayHomeAsUpEnabled(true);
	    drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
	    NavigationView navigationView =  (NavigationView) findViewById(R.id.navigation);

        // Example: a 480 px wide screen gives 720, while a 1080 px wide screen keeps 1080.
        maxImageSize = BitmapUtils.getScreenWidth(this);
        if (maxImageSize <= 720) {
            maxImageSize = 720;
        }

        // The drawer is wired only when the inflated layout contains a NavigationView.
        if (navigationView != null) {
	        setupNavigationDrawer(navigationView);
	    }

		textButton = (ImageButton) findViewById(R.id.text);
		// Adds a curved text layer. Its path has points spread from 5% to 95% of the image width,
		// each at a random height in the band from 70% to 72% of the image height. The centre at
		// 360,360 is used once curving is switched off.
		textButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
                // Any editing action re-arms the exit warning that onBackPressed shows.
                exitArmed = true;
				TextLayer textLayer = new TextLayer("Text");
				textLayer.setCurved(true);
				textLayer.setTextSize(80);
                textLayer.setCenterX(360);
                textLayer.setCenterY(360);
                textLayer.setStyle(TextEffect.createDefault());

                // Example: for a 1000 x 1000 image, startX is 50, endX is 950 and the step is 180.
                // That gives x = 50, 230, 410, 590 and 770 (950 is excluded by x < endX), and each
                // y is 700 to 719.
                int startX = (int) (0.05 * drawView.getImageWidth());
                int endX = (int) (0.95 * drawView.getImageWidth());

                int minY = (int) (0.7 * drawView.getImageHeight());
                int maxY = (int) (0.72 * drawView.getImageHeight());

                int count = 5;
                int stepXIncrease = (endX - startX) / count;
                for (int x = startX; x < endX; x += stepXIncrease) {
                    int y = random.nextInt(maxY - minY) + minY;
                    textLayer.getSavePoints().add(new Point(x, y));
                }
				// The new layer is added on top and the canvas is redrawn at once.
				drawView.addLayer(textLayer);
				drawView.invalidate();
			}
		});

		itemButton = (ImageButton) findViewById(R.id.my);
		// Opens the gallery item picker only if no fragment with its tag exists yet, so quick
		// repeated taps do not stack dialogs; the chosen item arrives in onImageSelected.
		itemButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
                exitArmed = true;
				FragmentManager fragmentManager = getSupportFragmentManager();
	            Fragment fragment = fragmentManager.findFragmentByTag("ItemPickerDialogFragment");
	            if (fragment == null) {
	            	ImagePickerDialog pickerDialog = new ImagePickerDialog();
	            	pickerDialog.setListener(ChangerActivity.this);
	            	pickerDialog.setArguments(new Bundle());
	                pickerDialog.show(fragmentManager, "ItemPickerDialogFragment");
	            }
			}
		});

		stickerButton = (ImageButton) findViewById(R.id.sticker);
		// Same single-instance pattern as the item picker; the chosen sticker arrives in
		// onStickerSelected.
		stickerButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
                exitArmed = true;
				FragmentManager fragmentManager = getSupportFragmentManager();
	            Fragment fragment = fragmentManager.findFragmentByTag("StickerPickerDialogFragment");
	            if (fragment == null) {
	            	StickerPickerDialog pickerDialog = new StickerPickerDialog();
	            	pickerDialog.setListener(ChangerActivity.this);
	            	pickerDialog.setArguments(new Bundle());
	                pickerDialog.show(fragmentManager, "StickerPickerDialogFragment");
	            }
			}
		});

        sdkVersion = Build.VERSION.SDK_INT;

		adView = (AdView) findViewById(R.id.adView);
	    // The banner is made visible only once an ad has actually loaded.
	    adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
            }
        });
	    // The interstitial is requested early so it can be ready when the user leaves;
	    // showInterstitialAd requests a new one if it is not loaded.
	    interstitialAd = new InterstitialAd(this);
	    interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000"); 
	    interstitialAd.loadAd(new AdRequest.Builder().build());

	    // The banner request marks the emulator as a test device.
	    AdRequest adRequest = new AdRequest.Builder()
	        .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
	        .build();
	    adView.loadAd(adRequest);
        Log.d("HomeActivity", "loadAd");
	    
	    drawView = (ChangerDrawView) findViewById(R.id.drawView);
        // Registers this activity for layer changes (onLayerAction) and for long-running work
        // (onProcessStart and onProcessEnd).
        drawView.setOnLayerChangeListener(this);
        drawView.setProcessListener(this);

        Log.d("HomeActivity", "loadDefault");

        textInput = (EditText) findViewById(R.id.text1);
        // Every edit is copied into the active layer when that layer is a TextLayer; the canvas
        // redraws whenever any layer is active.
        textInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                exitArmed = true;
                if (drawView.getActiveLayer() != null) {
                    if (drawView.getActiveLayer() instanceof TextLayer) {
                        ((TextLayer) drawView.getActiveLayer()).setText(editable.toString());
                    }
                    drawView.invalidate();
                }
            }
        });

        alongPathToggle = (ToggleButton) findViewById(R.id.alongPath);
        alongPathToggle.setChecked(alongPath);
        // Acts only when the active layer is text. Turning curving off moves the layer back to
        // 360,360, and all layers are re-rendered because the text geometry changes.
        alongPathToggle.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                exitArmed = true;
                if (drawView.getActiveLayer() instanceof TextLayer) {
                    alongPath = !alongPath;
                    if (!alongPath) {
                        ((TextLayer) drawView.getActiveLayer()).setCenterX(360);
                        ((TextLayer) drawView.getActiveLayer()).setCenterY(360);
                    }
                    ((TextLayer) drawView.getActiveLayer()).setCurved(alongPath);
                    alongPathToggle.setChecked(alongPath);
                    drawView.renderAllLayers();
                    drawView.invalidate();
                }
            }
        });

        changeColorButton = (ImageButton) findViewById(R.id.changeColor);
        // Opens the style dialog for the active text layer.
        changeColorButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                exitArmed = true;
                FragmentManager fragmentManager = getSupportFragmentManager();
                Fragment fragment = fragmentManager.findFragmentByTag("StyleSettingDialogFragment");
                if (fragment == null) {
                    StyleSettingDialogFragment dialog = new StyleSettingDialogFragment();
                    Bundle args = new Bundle();
                    args.putInt("oldColor", selectedColor);
                    dialog.setArguments(args);
                    // The dialog gets a clone of the layer's style, so edits made in the dialog
                    // reach the layer only through updateTextStyle. If cloning fails, the dialog
                    // opens without an effect but still gets the text.
                    if (drawView.getActiveLayer() != null && drawView.getActiveLayer() instanceof TextLayer) {
                        TextLayer layer = (TextLayer) drawView.getActiveLayer();
                        try {
                            TextEffect textEffect = layer.getStyle().clone();
                            dialog.setTextEffect(textEffect);
                            dialog.setSelectedColor(textEffect.getColor());
                        } catch (CloneNotSupportedException e) {
                            e.printStackTrace();
                        }
                        dialog.setText(layer.getText());
                    }
                    dialog.show(fragmentManager, "StyleSettingDialogFragment");
                    // The listener is attached after show, so it is in place before the user can
                    // interact with the dialog.
                    dialog.setListener(ChangerActivity.this);
                }
            }
        });

        // Three control bars share the bottom area, and onLayerAction shows exactly one of them at
        // a time.
        textControl = (LinearLayout) findViewById(R.id.textControl);
        imageControl = (LinearLayout) findViewById(R.id.imageControl);
        filterControl = (LinearLayout) findViewById(R.id.filterControl);
        filterCarousel = (LinearLayout) findViewById(R.id.filterCarousel);
        iconView = (ImageView) findViewById(R.id.icon);

        ImageButton take = (ImageButton) findViewById(R.id.takeChanger);
        take.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                takePicture();
            }
        });

        final ImageButton gallery = (ImageButton) findViewById(R.id.pickGalleryChanger);
        // Gallery request code 0 is handled in onActivityResult. If no app can handle the request,
        // the exception is printed and nothing else happens.
        gallery.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("image/*");
                    startActivityForResult(intent, 0);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });

        final ImageButton theme = (ImageButton) findViewById(R.id.pickThemeChanger);
        // Photo picker: the chosen bitmap is written to the temp file and reloaded through
        // loadBitmap, so it is capped at maxImageSize like every other source.
        theme.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                Fragment fragment = fragmentManager.findFragmentByTag("PhotoPickerDialogFragment");
                if (fragment == null) {
                    PhotoPickerFragment picker = new PhotoPickerFragment();
                    picker.setOnPhotoSelectedListener(new PhotoPickerFragment.PhotoSelectListener() {

                        @Override
                        public void onPhotoSelected(int tab, Bitmap bitmap) {
                            Log.d("HomeActivity", "bitmapToFile=" + tempPhotoFile);
                            saveBitmapToFile(tempPhotoFile, bitmap);
                            photoBitmap = BitmapUtils.loadBitmap(tempPhotoFile, maxImageSize);
                            drawView.setPhoto(photoBitmap);
                        }

                    });
                    picker.setArguments(new Bundle());
                    picker.show(fragmentManager, "PhotoPickerDialogFragment");
                }
            }
        });

        ImageButton search = (ImageButton) findViewById(R.id.searchChanger);
        // Image search uses the same write-then-reload path through tempPhotoFile as the photo
        // picker.
        search.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                Fragment fragment = fragmentManager.findFragmentByTag("ImageSeachDialogFragment");
                if (fragment == null) {
                    ImageSearchDialogFragment dialog = new ImageSearchDialogFragment();
                    dialog.setImageSearchListener(new ImageSearchDialogFragment.ImageSearchListener() {

                        @Override
                        public void onImageSelected(Bitmap bitmap) {
                            Log.d("HomeActivity", "bitmapToFile=" + tempPhotoFile);
                            saveBitmapToFile(tempPhotoFile, bitmap);
                            photoBitmap = BitmapUtils.loadBitmap(tempPhotoFile, maxImageSize);
                            drawView.setPhoto(photoBitmap);
                        }
                    });
                    dialog.setArguments(new Bundle());
                    dialog.show(fragmentManager, "ImageSeachDialogFragment");
                }
            }
        });

        deleteButton = (ImageButton) findViewById(R.id.delete);
        // Removes the active layer. Once no layers remain, the layer controls and the delete
        // button are hidden and the filter controls come back.
        deleteButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                exitArmed = true;
                drawView.removeLayer(drawView.getActiveLayer());
                if (drawView.getLayers().isEmpty()) {
                    deleteButton.setVisibility(View.GONE);
                    imageControl.setVisibility(View.GONE);
                    textControl.setVisibility(View.GONE);
                    filterControl.setVisibility(View.VISIBLE);
                }
                drawView.invalidate();

            }
        });

        // The launch intent decides where the first photo comes from.
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();
        // The temp file lives under Android/data/<package>/temp on external storage, and the
        // folder is created if it is missing; without external storage it goes to the internal
        // files directory.
        if (BitmapUtils.isExternalStorageAvailable()) {
            File path = new File(Environment.getExternalStorageDirectory()+File.separator+"Android"+File.separator+"data"+File.separator 
                            + getPackageName() + File.separator + "temp");
            if(!path.exists()) {
                path.mkdirs();
            }
            tempPhotoFile = new File(path, "temp_photo.jpg");
        } else {
            tempPhotoFile = new File(getFilesDir(), "temp_photo.jpg");
        }
    
        // A shared image is copied into the temp file, loaded, set as the background, and used to
        // build the carousel. Any failure is only printed, and no photo is set.
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if (type.startsWith("image/")) {
                Uri fileUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                try (InputStream inputStream = getContentResolver().openInputStream(fileUri);
                     FileOutputStream outputStream = new FileOutputStream(tempPhotoFile)) {
                    BitmapUtils.copyStream(inputStream, outputStream);
                    outputStream.close();
                    inputStream.close();
                    photoBitmap = BitmapUtils.loadBitmap(tempPhotoFile, maxImageSize);
                    drawView.setPhoto(photoBitmap);
                    fillFilterCarousel();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (intent.hasExtra("item.name")) {
            String name = intent.getStringExtra("item.name");
            String path = intent.getStringExtra("item.path");
            ImageItem item = new ImageItem();
            item.setName(name);
            item.setPath(path);
            Options options = new Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            com.talvetor.bgremove.gallery.ImageLayer imageLayer = new com.talvetor.bgremove.gallery.ImageLayer();
            if (bitmap != null) {
                imageLayer.setBitmap(bitmap);
                imageLayer.setItem(item);
                imageLayer.setCenterX(drawView.getImageWidth() / 2);
                imageLayer.setCenterY(drawView.getImageHeight() / 2);
                imageLayer.setScaleFactor(0.5f);
                drawView.addLayer(imageLayer);
                drawView.invalidate();
            }
            photoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.defaultbg);
            drawView.setPhoto(photoBitmap);
            fillFilterCarousel();

        } else {

            take.setVisibility(View.GONE);
            gallery.setVisibility(View.GONE);
            theme.setVisibility(View.GONE);
            search.setVisibility(View.GONE);

            if (tempPhotoFile.exists()) {
                showProgress();

                // Decoding runs off the UI thread, while setPhoto and the carousel are posted back
                // to it. onPostExecute hides the progress dialog even when the load returned null.
                AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {

                    @Override
                    protected Void doInBackground(Void... params) {
                        photoBitmap = BitmapUtils.loadBitmap(tempPhotoFile, maxImageSize);

                        if (photoBitmap != null) {
                            // Example: with maxImageSize 1080 and a 3000 x 2000 photo, 1080 * 2000
                            // / 3000 = 720.
                            scaledImageHeight = maxImageSize * photoBitmap.getHeight() / photoBitmap.getWidth();

                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    drawView.setPhoto(photoBitmap);
                                    fillFilterCarousel();
                                }

                            });
                        }

                        return null;
                    }
                    
                    @Override
                    protected void onPostExecute(Void result) {
                        super.onPostExecute(result);
                        hideProgress();
                    }
                };
                task.execute();
            }
        }
	}

    /**
     * Builds a thumbnail 100 px high that keeps the photo's aspect ratio and hands it to
     * RemoveTask, which fills filterCarousel with this activity as its listener. Example: a 1600 x
     * 1200 photo gives a width of 1600 * 100 / 1200 = 133. photoBitmap must be non-null here.
     */
    private void fillFilterCarousel() {
        int width = photoBitmap.getWidth() * 100 / photoBitmap.getHeight();
        RemoveTask task = new RemoveTask(ChangerActivity.this, filterCarousel);
        task.setListener(ChangerActivity.this);
        Bitmap bmp = BitmapUtils.scaleBitmap(photoBitmap, width, 100);
        task.execute(bmp);
    }

    /**
     * Asks the camera app to write into tempPhotoFile when external storage is mounted; otherwise
     * EXTRA_OUTPUT is null. Result code 1 reads the temp file back.
     */
    private void takePicture() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        try {
            boolean mediaMounted = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
            Uri outputUri = null;
            if (mediaMounted) {
                outputUri = Uri.fromFile(tempPhotoFile);
            }
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
            takePictureIntent.putExtra("return-data", true);
            startActivityForResult(takePictureIntent, 1);
        } catch (ActivityNotFoundException e) {
            Log.d("HomeActivity", "cannot take picture", e);
        }   
    }

    /**
     * The format follows the file extension: ".png" gives PNG, and any other name, such as
     * temp_photo.jpg, gives JPEG, both at quality 100. It returns the absolute path, or null on
     * failure.
     */
    public String saveBitmapToFile(File tempPhotoFile, Bitmap bitmap) {
        try {
            OutputStream stream = new FileOutputStream(tempPhotoFile);
            if (tempPhotoFile.getName().endsWith(".png")) {
                bitmap.compress(CompressFormat.PNG, 100, stream);
            } else {
                bitmap.compress(CompressFormat.JPEG, 100, stream);
            }
            stream.flush();
            stream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            return null;
        }
        return tempPhotoFile.getAbsolutePath();
    }

    /**
     * A selection checks the item, records its id, closes the drawer, and navigates after 250 ms
     * so the drawer starts closing before the next screen appears.
     */
    private void setupNavigationDrawer(NavigationView view) {
	    view.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
	        @Override
	        public boolean onNavigationItemSelected(final MenuItem item) {
	            item.setChecked(true);
	            selectedNavItemId = item.getItemId();
	            drawerLayout.closeDrawer(Gravity.START);
	            handler.postDelayed(new Runnable() {
	                @Override
	                public void run() {
	                    navigateTo(item.getItemId());
	                }
	            }, 250);
	            return true;
	        }
	    });
	}

	/** Launches some page depending on what menu item was selected. */
	private void navigateTo(int itemId) {
        Log.d("HomeActivity", "navigate " + itemId);
	    switch (itemId) {
	        // Shares a text message made of the share string followed by the app's store link.
	        case R.id.nav_share:
	        	try {
                    String url = "https://play.google.com/store/apps/details?id=" + getPackageName();
		        	String shareBody = getResources().getString(R.string.share_msg) + "\n" + url;    
		             
		        	Intent share = new Intent();      
		        	share.setAction(Intent.ACTION_SEND);
		            share.putExtra(Intent.EXTRA_TEXT, shareBody);
		            share.setType("text/plain");
		            share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		            startActivity(share);       
	        	} catch (Exception e) {
	        		e.printStackTrace();
	        	}
	            break;
	        // Opens the app's store page; if no activity can handle it, a toast is shown.
	        case R.id.nav_rate:
		        Uri uri = Uri.parse("market://details?id=" + getPackageName());
		        Intent rate = new Intent();
		        rate.setData(uri);
		        rate.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		        try {
		            startActivity(rate);
		        } catch (ActivityNotFoundException e) {
		            Toast.makeText(this,"Could not launch Play Store!",Toast.LENGTH_SHORT).show();
		        }
                break;
	        case R.id.nav_more:
	        	try {
	        		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:\"Example Apps\""));
	        		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		        	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
	        		startActivity(intent);
	        	} catch (Exception e) {
	        		e.printStackTrace();
	        	}
	        	break;
	        // If the font-provider app is missing, a dialog offers to install it and nothing else
	        // happens. Otherwise fonts are requested into Android/data/<package>/fonts, but only
	        // when external storage is available.
	        case R.id.nav_fontvending:
	        	try {
                    boolean installed = isAppInstalled(getApplicationContext(), "com.kupriyanov.fontvending");
                    if (!installed) {
                        showInstallFontVendingDialog("com.kupriyanov.fontvending");
                        return;
                    }
                    if (BitmapUtils.isExternalStorageAvailable()) {
                        File path = new File(Environment.getExternalStorageDirectory()+ File.separator + "Android" + File.separator + "data" 
                                        + File.separator + getPackageName() + File.separator + "fonts");
                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                        intent.setPackage("com.kupriyanov.fontvending");
                        intent.setType("font/*");
                        intent.putExtra("com.kupriyanov.fontvending.extra.CLIENT_PACKAGE", getPackageName());
                        intent.putExtra("com.kupriyanov.fontvending.extra.TARGET_PATH", path.getAbsolutePath());
                        // Request code 3 has no handling in onActivityResult beyond the OK check.
                        startActivityForResult(intent, 3);
                    }
	        	} catch (Exception e) {
	        		e.printStackTrace();
	        	}
	            break;
	    }
	}

    /**
     * Returns true when getPackageInfo succeeds and false when it throws NameNotFoundException.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        boolean installed = false;
        try {
           if (pm.getPackageInfo(packageName, 0) != null) {
               installed = true;
           }
        } catch (PackageManager.NameNotFoundException e) {
           installed = false;
        }
        return installed;
    }

    /**
     * The positive button opens a store search for the package name; the negative button only
     * closes the dialog.
     */
    private void showInstallFontVendingDialog(final String packageName) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.ic_fontvending).setTitle(getString(R.string.dialog_install_fontsvending_title))
                        .setMessage(getString(R.string.dialog_install_fontsvending)).setPositiveButton(getString(android.R.string.yes), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pname:" + packageName));
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);

                            }
                        }).setNegativeButton(getString(android.R.string.no), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).show();
    }

	/**
	 * The banner is paused before the activity pauses and resumed after it resumes, so it never
	 * runs while the screen is inactive.
	 */
	@Override
	public void onPause() {
		adView.pause();
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		adView.resume();
	}
	
	/**
	 * Both the photo and the canvas bitmaps are recycled here, so nothing may draw them after this
	 * point.
	 */
	@Override
	public void onDestroy() {
		adView.destroy();
		if (photoBitmap != null) {
			photoBitmap.recycle();
			photoBitmap = null;
		}
		drawView.recycleBitmaps();
		super.onDestroy();
	}

 	/**
 	 * Sets up the share provider.
 	 */
 	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);

		MenuItem shareItem = menu.findItem(R.id.share);
		shareActionProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(shareItem);
        shareActionProvider.setShareHistoryFileName("share_history.xml");
		shareActionProvider.setOnShareTargetSelectedListener(new ShareActionProvider.OnShareTargetSelectedListener() {

			@Override
			public boolean onShareTargetSelected(ShareActionProvider source, Intent intent) {
				shareImage();
				return false;
			}
		});

		// The share intent points at a fixed share file prepared in advance; when the user picks a
		// target, shareImage rewrites that same "BgChanger"/"share" file from the current canvas.
		File file = new SaveBitmapTask(this, null).getShareFile("BgChanger", "share");
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/*");
		intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///" + file.getAbsolutePath()));
		shareActionProvider.setShareIntent(intent);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case android.R.id.home:
            drawerLayout.openDrawer(Gravity.START);
            break;
		// Saves the current canvas into the "BgChanger" folder under a random UUID name; the
		// listener shows the name in a toast and closes the progress dialog.
		case R.id.save:
			showProgress();
            final String fileName = UUID.randomUUID().toString();

            SaveBitmapTask task = new SaveBitmapTask(this, new SaveBitmapTask.SaveListener() {

                @Override
                public void onSaved(Uri uri) {
                	Toast.makeText(ChangerActivity.this, "File saved " + fileName, Toast.LENGTH_SHORT).show();
                    hideProgress();
                }
            });
            task.execute(drawView.getSaveBitmap(), "BgChanger", fileName);
			break;
		}
		// true is returned for every item, including items not handled above.
		return true;
	}

	/**
	 * Writes the canvas to the fixed share file by calling save directly rather than through
	 * execute; the listener does nothing.
	 */
	private void shareImage() {
		SaveBitmapTask task = new SaveBitmapTask(this, new SaveBitmapTask.SaveListener() {

			@Override
			public void onSaved(Uri uri) {
			}
		});
		task.save("BgChanger", "share", drawView.getSaveBitmap());
	}


	/**
	 * A screen view hit is sent to the app tracker on every start.
	 */
	@Override
	public void onStart() {
		super.onStart();
		AnalyticsApp application = (AnalyticsApp) getApplication();
		Tracker mTracker = application.getTracker(AnalyticsApp.TrackerType.APP_TRACKER);
		mTracker.setScreenName("HomeActivity");
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}

    /**
     * While true, the next back press only shows a warning. It starts as true, so the very first
     * back press is also caught.
     */
    private boolean exitArmed = true;

    /**
     * First press: show the warning and disarm. Second press with no edit in between: maybe show
     * an interstitial, then leave.
     */
    @Override
    public void onBackPressed() {
        if (exitArmed) {
            exitArmed = false;
            Toast.makeText(this, R.string.warn_exit, Toast.LENGTH_LONG).show();
        } else {
            showInterstitialAd();
            super.onBackPressed();
        }
    }

	/**
	 * Shows an ad only when the current millisecond count is divisible by 3. Example: 999 shows
	 * one and 1000 skips. If none is loaded, a new one is requested instead.
	 */
	private void showInterstitialAd() {
		if (System.currentTimeMillis() % 3 == 0) {
			if (interstitialAd.isLoaded()) {
				interstitialAd.show();
			} else {
				AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
				interstitialAd.loadAd(adRequest);
			}
		}
	}

	/**
	 * The sticker is centred at its own scale; a null bitmap adds nothing.
	 */
	@Override
	public void onStickerSelected(Bitmap bitmap, MediaItem item) {
    	ImageLayer imageLayer = new ImageLayer();
    	if (bitmap != null) {
    		imageLayer.setBitmap(bitmap);
    		imageLayer.setItem(item);
    		imageLayer.setCenterX(drawView.getImageWidth() / 2);
    		imageLayer.setCenterY(drawView.getImageHeight() / 2);
    		drawView.addLayer(imageLayer);
    		drawView.invalidate();
    	}
    }

    /**
     * Applies the effect returned by the dialog to the active text layer and switches to the text
     * controls.
     */
    @Override
    public void updateTextStyle(TextEffect textEffect) {
        if (drawView.getActiveLayer() instanceof TextLayer) {
            imageControl.setVisibility(View.GONE);
            textControl.setVisibility(View.VISIBLE);
            ((TextLayer)drawView.getActiveLayer()).setStyle(textEffect);
            drawView.invalidate();
        }
    }

    /**
     * A non-null layer hides the carousel and shows the delete button; stroked bitmaps and text
     * each get their own bar, and other layer types change nothing else. null means no selection:
     * the carousel toggles and the filter controls return.
     */
    @Override
    public void onLayerAction(Layer layer, int index) {
        Log.d("HomeActivity", "OnLayerChange " + layer);
        if (layer != null) {
            hideFilterCarousel();
            deleteButton.setVisibility(View.VISIBLE);
            if (layer instanceof StrokedBitmapLayer) {
                StrokedBitmapLayer strokedBitmapLayer = (StrokedBitmapLayer) layer;
                imageControl.bringToFront();
                textControl.setVisibility(View.GONE);
                imageControl.setVisibility(View.VISIBLE);
                filterControl.setVisibility(View.GONE);
                iconView.setImageBitmap(strokedBitmapLayer.getBitmap());
            } else if (layer instanceof TextLayer) {
                textControl.bringToFront();
                imageControl.setVisibility(View.GONE);
                textControl.setVisibility(View.VISIBLE);
                filterControl.setVisibility(View.GONE);
                TextLayer textLayer = (TextLayer) layer;
                textInput.setText(textLayer.getText());
                alongPath = textLayer.isCurved();
                alongPathToggle.setChecked(alongPath);
            }
        } else {
            toggleFilterCarousel();
            filterControl.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.GONE);
            imageControl.setVisibility(View.GONE);
            textControl.setVisibility(View.GONE);
        }
    }

	/**
	 * Any open dialog is replaced rather than stacked, and the carousel slides away while work
	 * runs.
	 */
	@Override
	public void showProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		progressDialog = DialogFactory.create(this);
		progressDialog.show();
		hideFilterCarousel();
	}

    /**
     * Flips the carousel between shown and hidden using the animated helpers below.
     */
    private void toggleFilterCarousel() {
        if (filterCarousel.getVisibility() == View.VISIBLE) {
            hideFilterCarousel();
        } else {
            showFilterCarousel();
        }
    }

    /**
     * Runs only if the carousel is visible. The animation plays on filterControl, and the carousel
     * becomes INVISIBLE only when it ends.
     */
    private void hideFilterCarousel() {
        if (filterCarousel.getVisibility() == View.VISIBLE) {
            filterAnimation = AnimationUtils.loadAnimation(this, R.anim.holder_bottom_back);
            filterAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    filterCarousel.setVisibility(View.INVISIBLE);
                }
            });
            filterControl.startAnimation(filterAnimation);
        }
    }

    /**
     * Inverse of hideFilterCarousel: visibility changes at the end of the animation, and
     * filterControl is then brought above the other bars.
     */
    private void showFilterCarousel() {
        if (filterCarousel.getVisibility() != View.VISIBLE) {
            filterAnimation = AnimationUtils.loadAnimation(this, R.anim.holder_bottom);
            filterAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    filterCarousel.setVisibility(View.VISIBLE);
                    filterControl.bringToFront();
                }
            });
            filterControl.startAnimation(filterAnimation);
        }
    }

	/**
	 * Any result other than OK is ignored.
	 */
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) return;

        switch (requestCode) {
            // Copies the picked content into the temp file and then loads it, the same path a
            // shared image takes.
            case 0: // Image Gallery
                try (InputStream inputStream = getContentResolver().openInputStream(data.getData());
                     FileOutputStream outputStream = new FileOutputStream(tempPhotoFile)) {
                    BitmapUtils.copyStream(inputStream, outputStream);
                    outputStream.close();
                    assert inputStream != null;
                    inputStream.close();
                    photoBitmap = BitmapUtils.loadBitmap(tempPhotoFile, maxImageSize);
                    drawView.setPhoto(photoBitmap);
                } catch (Exception ex) {
                    Log.e("HomeActivity", "Error while creating temp file", ex);
                }
                break;
            // The camera was told to write into tempPhotoFile, so the file is read back directly.
            case 1: // Camera
                photoBitmap = BitmapUtils.loadBitmap(tempPhotoFile, maxImageSize);
                drawView.setPhoto(photoBitmap);
                break;
            // Reloads whatever is currently in the temp file.
            case 2:
                photoBitmap = BitmapUtils.loadBitmap(tempPhotoFile, maxImageSize);
                drawView.setPhoto(photoBitmap);
                break;
            case 3:
                break;
        }
	}

	/**
	 * Closes the dialog if one is open and slides the carousel back in.
	 */
	@Override
	public void hideProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		showFilterCarousel();
	}

	/**
	 * Posted to the UI thread so the dialog is only touched there, whichever thread calls this.
	 */
	@Override
	public void onProcessStart() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				showProgress();
			}
		});
	}

	@Override
	public void onProcessEnd() {
        runOnUiThread(new Runnable() {

			@Override
			public void run() {
                hideProgress();
            }
		});
	}

	/**
	 * Passes the chosen filter's file name to the canvas.
	 */
	@Override
	public void applyFilter(Filter filter) {
        Log.d("HomeActivity", "picked");
        drawView.applyFilter(filter.getFilename());
	}

	/**
	 * Gallery items are added centred at half scale, matching the "item.name" launch path in
	 * onCreate.
	 */
	@Override
	public void onImageSelected(Bitmap bitmap, ImageItem item) {
    	com.talvetor.bgremove.gallery.ImageLayer imageLayer = new com.talvetor.bgremove.gallery.ImageLayer();
    	if (bitmap != null) {
    		imageLayer.setBitmap(bitmap);
    		imageLayer.setItem(item);
    		imageLayer.setCenterX(drawView.getImageWidth() / 2);
    		imageLayer.setCenterY(drawView.getImageHeight() / 2);
    		imageLayer.setScaleFactor(0.5f);
    		drawView.addLayer(imageLayer);
    		drawView.invalidate();
    	}	
	}

}
