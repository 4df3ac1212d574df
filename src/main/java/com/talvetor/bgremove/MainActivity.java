/*
 * The activity is the app's home screen. It sets up the toolbar, the navigation drawer, a banner
 * ad, an interstitial ad, a one-item promotional list and a set of buttons that get a photo from
 * the camera, the gallery, a photo picker dialog or an image search dialog. Every source writes
 * its image into the one file held in tempPhotoFile and records in pickMode which flow started it.
 * Results come back through onActivityResult, matched by request code: 0 for gallery, 1 for
 * camera, 2 for crop. Mode 1 goes on to ChangerActivity, and any other mode crops first, then
 * opens FirstActivity after a bounce animation and showAdThen.
 */
package com.talvetor.bgremove;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.talvetor.ads.AdItem;
import com.talvetor.ads.AdManager;
import com.talvetor.ads.AdsAdapter;
import android.support.v7.widget.LinearLayoutManager;
import com.talvetor.dialog.RateDialog;
import com.talvetor.util.BitmapUtils;
import com.talvetor.photo.PhotoManager;
import com.talvetor.photo.PhotoPickerFragment;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MainActivity extends AppCompatActivity {

    private RecyclerView adsRecyclerView;
    /**
     * Backing list for the promotional RecyclerView. The ad load listener clears and refills it in
     * place, then notifies the adapter it was handed to.
     */
    private List<AdItem> adItems = new ArrayList<>();
    private AdsAdapter adsAdapter;
    private ImageButton takeRemoverButton;
    private ImageButton takeChangerButton;
    /**
     * Shared working image file that every pick path writes to before cropping or changing. It is
     * assigned at the end of onCreate and reassigned if the storage permission is granted.
     */
    private File tempPhotoFile;
    /**
     * External storage state captured just before the permission request, so the permission answer
     * can choose the same kind of directory.
     */
    private String storageState;
    private Animation bounceAnimation;
    private InterstitialAd interstitialAd;
    private AdView adView;
    private SharedPreferences preferences;
    private DrawerLayout drawerLayout;
    private int selectedNavId;
    /**
     * Records which flow was started: 0 for the remover buttons and 1 for the changer buttons. It
     * is -1 until a button is pressed. onActivityResult treats every value other than 1, including
     * -1, as the remover flow.
     */
    private int pickMode = -1;
    /**
     * Created with the activity on the main thread. It is used only to delay drawer navigation.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.ac_main);

        // The returned instance is discarded, so the call is made only for its side effects on the
        // shared photo manager. The same goes for BitmapUtils.init on the next line.
        PhotoManager.getInstance(this);
        BitmapUtils.init(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        ActionBar ab = getSupportActionBar();
        assert ab != null;
        ab.setHomeAsUpIndicator(R.drawable.ic_drawer);
        ab.setDisplayHomeAsUpEnabled(true);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        NavigationView navigationView = (NavigationView) findViewById(R.id.navigation);
        // The drawer listener is attached only when the layout actually contains a NavigationView.
        if (navigationView != null) {
            setupNavigationDrawer(navigationView);
        }

        preferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

        adView = (AdView) findViewById(R.id.adView);

        Intent intent = getIntent();

        // When launched with an item.name extra, the name and path are forwarded at once to
        // ChangerActivity. This activity still finishes the rest of its setup beneath it.
        if(intent.hasExtra("item.name")){
            Intent i = new Intent(MainActivity.this, ChangerActivity.class);
            i.putExtra("item.name", intent.getStringExtra("item.name"));
            i.putExtra("item.path", intent.getStringExtra("item.path"));
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
        }


        RateDialog rateDialog = new RateDialog(this);
        rateDialog.setConditions(5, 0, 10, 0);
        rateDialog.setCancelable(true);
        rateDialog.setMessage(getResources().getString(R.string.rate_me_message));
        rateDialog.setTitle(getResources().getString(R.string.rate_me_title));
        rateDialog.setOkText(getResources().getString(R.string.rate_me_ok));
        rateDialog.setNoText(getResources().getString(R.string.rate_me_no));
        rateDialog.setLaterText(getResources().getString(R.string.rate_me_later));
        rateDialog.show();

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("YOUR_AD_UNIT_ID");

        // The same request object loads both the banner and the first interstitial. The emulator
        // is registered as a test device.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
        adView.loadAd(adRequest);

        interstitialAd.loadAd(adRequest);



        adsRecyclerView = (RecyclerView) findViewById(R.id.ads_recycler_view);
        NestedScrollView nestedScrollView = (NestedScrollView) findViewById(R.id.nestedScrollView);

        adsRecyclerView.setHasFixedSize(true);
        adsRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adsAdapter = new AdsAdapter(this, adItems);
        adsRecyclerView.setAdapter(adsAdapter);
        // The list is still empty at this point and only fills when the ad load listener below
        // fires.
        adsAdapter.notifyDataSetChanged();

        AdManager am = AdManager.getInstance(this);
        // Collections.shuffle reorders the list passed in, and the loop keeps at most one entry.
        // For example, with 4 loaded items one random item is shown, and with 0 items the list
        // stays empty. The refresh is posted with runOnUiThread, so the adapter is notified on the
        // main thread whichever thread delivers the result.
        am.setAdLoadListener(new AdManager.AdLoadListener() {
            @Override
            public void onAdsLoaded(List<AdItem> items) {
                Collections.shuffle(items);
                adItems.clear();
                for (int i = 0;i < items.size() && i < 1; i++) {
                    adItems.add(items.get(i));
                    Log.d("MainActivity", items.size() + ":add " + items.get(i));
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adsAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
        // The listener is registered before loading starts, so a result delivered during loadAds
        // is not missed.
        am.loadAds();

        nestedScrollView.scrollTo(0, 0);

        takeRemoverButton = (ImageButton) findViewById(R.id.takeRemover);
        takeRemoverButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickMode = 0;
                takePicture();
            }
        });

        ImageButton galleryRemover = (ImageButton) findViewById(R.id.pickRemover);
        galleryRemover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both gallery buttons use request code 0. Only pickMode tells onActivityResult
                // whether to crop or go straight to the changer.
                pickMode = 0;
                try {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("image/*");
                    startActivityForResult(intent, 0);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });

        takeChangerButton = (ImageButton) findViewById(R.id.takeChanger);
        takeChangerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickMode = 1;
                takePicture();
            }
        });
        ImageButton galleryChanger = (ImageButton) findViewById(R.id.pickGalleryChanger);
        galleryChanger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickMode = 1;
                try {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("image/*");
                    startActivityForResult(intent, 0);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }

            }
        });
        ImageButton themeChanger = (ImageButton) findViewById(R.id.pickThemeChanger);
        themeChanger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickMode = 1;
                FragmentManager fragmentManager = getSupportFragmentManager();
                // Looking up the tag first stops a second picker dialog from opening while one is
                // already showing.
                Fragment fragment = fragmentManager.findFragmentByTag("PhotoPickerDialogFragment");
                if (fragment == null) {
                    PhotoPickerFragment f = new PhotoPickerFragment();
                    f.setOnPhotoSelectedListener(new PhotoPickerFragment.PhotoSelectListener() {
                        @Override
                        public void onPhotoSelected(int tab, final Bitmap bitmap) {
                            Log.d("MainActivity", "bitmapToFile=" + tempPhotoFile);
                            saveBitmap(tempPhotoFile, bitmap);

                            showAdThen(new ActionCallback() {
                                @Override
                                public void onComplete() {
                                    Intent i = new Intent(MainActivity.this, ChangerActivity.class);
                                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(i);
                                }
                            });

                        }
                    });
                    f.setArguments(new Bundle());
                    f.show(fragmentManager, "PhotoPickerDialogFragment");
                }
            }
        });

        ImageButton imageSearchChanger = (ImageButton) findViewById(R.id.searchChanger);
        imageSearchChanger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickMode = 1;
                FragmentManager fragmentManager = getSupportFragmentManager();
                // Same pattern as the photo picker: the tag check prevents duplicate dialogs, and
                // the selected bitmap is saved to the temp file before the changer opens.
                Fragment fragment = fragmentManager.findFragmentByTag("ImageSeachDialogFragment");
                if (fragment == null) {
                    ImageSearchDialogFragment f = new ImageSearchDialogFragment();
                    f.setImageSearchListener(new ImageSearchDialogFragment.ImageSearchListener() {
                        @Override
                        public void onImageSelected(final Bitmap bitmap) {
                            Log.d("MainActivity", "bitmapToFile=" + tempPhotoFile);
                            saveBitmap(tempPhotoFile, bitmap);

                            showAdThen(new ActionCallback() {
                                @Override
                                public void onComplete() {
                                    Intent i = new Intent(MainActivity.this, ChangerActivity.class);
                                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(i);
                                }
                            });
                        }
                    });
                    f.setArguments(new Bundle());
                    f.show(fragmentManager, "ImageSeachDialogFragment");
                }
            }
        });

        // The temp file goes under the app's own folder in external storage when available, with
        // missing directories created. Otherwise it goes in internal app storage.
        if (BitmapUtils.isExternalStorageAvailable()) {
            final File dir = new File(Environment.getExternalStorageDirectory() + File.separator + "Android" + File.separator + "data" + File.separator + getPackageName() + File.separator + "temp");

            if (!dir.exists()) {
                dir.mkdirs();
            }

            tempPhotoFile = new File(dir, "temp_photo.jpg");
        } else {
            tempPhotoFile = new File(getFilesDir(), "temp_photo.jpg");
        }

        // Answered in onRequestPermissionsResult, which compares the state seen here.
        storageState = Environment.getExternalStorageState();
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
    }

    /**
     * Only request code 1 is handled. On a grant, the temp file is recomputed using the storage
     * state captured in onCreate. On a denial, the file chosen in onCreate stays in place.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (Environment.MEDIA_MOUNTED.equals(storageState)) {
                        final File dir = new File(Environment.getExternalStorageDirectory() + File.separator + "Android" + File.separator + "data" + File.separator + getPackageName() + File.separator + "temp");

                        if (!dir.exists()) {
                            dir.mkdirs();
                        }

                        tempPhotoFile = new File(dir, "temp_photo.jpg");
                    } else {
                        tempPhotoFile = new File(getFilesDir(), "temp_photo.jpg");
                    }
                }
            }
        }
    }

    /**
     * The format is picked by file extension. A name ending in ".png" is written as PNG, and any
     * other name, such as temp_photo.jpg, as JPEG at quality 100. PNG is lossless, so the quality
     * argument has no effect there. It returns the absolute path, or null if opening or writing
     * fails. The callers in this activity ignore the return value.
     */
    public String saveBitmap(File file, Bitmap bitmap) {
        try {
            FileOutputStream out = new FileOutputStream(file);

            if (file.getName().endsWith(".png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } else {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            }
            out.flush();
            out.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            return null;
        }

        return file.getAbsolutePath();
    }

    /**
     * Each drawer selection is marked checked and its id stored in selectedNavId. The drawer is
     * closed, and the actual navigation is posted 250 ms later through the main-thread handler,
     * after the drawer has begun closing.
     */
    private void setupNavigationDrawer(NavigationView navigationView) {
        // Wire the navigation drawer list
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {

            @Override
            public boolean onNavigationItemSelected(final MenuItem menuItem) {
                menuItem.setChecked(true);
                selectedNavId = menuItem.getItemId();
                drawerLayout.closeDrawer(Gravity.START);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        navigateTo(menuItem.getItemId());
                    }
                }, 250L);
                return true;
            }
        });
    }


    /**
     * Handles three drawer items: share a text link to the app's store page, open the store
     * listing, or search the store for the publisher's apps. Any other id is only logged. Launch
     * failures are silently ignored, except for rating, which shows a toast.
     */
    private void navigateTo(int itemId) {
        Log.d("MainActivity", "navigate " + itemId);
        switch (itemId) {
            case R.id.nav_share: {
                try {
                    String APP_PATH = "https://play.google.com/store/apps/details?id=" + getPackageName();
                    // The shared text is the localized share message followed by a newline and the
                    // store URL built from the package name.
                    String ShareSub = getResources().getString(R.string.share_msg) + "\n" + APP_PATH;
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, ShareSub);
                    sendIntent.setType("text/plain");
                    sendIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(sendIntent);
                } catch (Exception e) {

                }
                break;
            }
            case R.id.nav_rate: {
                try {
                    Intent rateIntent = new Intent();
                    rateIntent.setData(Uri.parse("market://details?id=" + getPackageName()));
                    rateIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(rateIntent);
                } catch (ActivityNotFoundException anfe) {
                    Toast.makeText(this, "Could not launch Play Store!", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case R.id.nav_more: {
                try {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:\"Sample Studio\""));
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                } catch (Exception e) {
                }
                break;
            }
        }
    }

    /**
     * Returns true for every item, so the action bar never passes a selection on. Only the home
     * button has an effect, which is to open the drawer.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home: {
                drawerLayout.openDrawer(Gravity.START);
                break;
            }
        }
        return true;
    }

    /**
     * Requests a camera capture with request code 1. The output location is the temp file's URI
     * only when external storage is mounted. Otherwise the extra carries a null URI. A device with
     * no camera app just logs the failure.
     */
    private void takePicture() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        Uri mImageCaptureUri = null;
        try {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                mImageCaptureUri = Uri.fromFile(tempPhotoFile);
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
            intent.putExtra("return-data", true);
            startActivityForResult(intent, 1);
        } catch (ActivityNotFoundException e) {
            Log.d("MainActivity", "cannot take picture", e);
        }
    }

    /**
     * Starts the cropping screen on the temp file with request code 2. Its result is handled in
     * the case 2 branch of onActivityResult.
     */
    private void cropImage(File file) {
        Intent intent = new Intent(this, CropImage.class);
        intent.putExtra("image-path", file.getPath());
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra("scale", true);

        intent.putExtra("outputX", 0);
        intent.putExtra("outputY", 0);
        intent.putExtra("aspectX", 0);
        intent.putExtra("aspectY", 0);

        startActivityForResult(intent, 2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0:
                    // A gallery result is a content URI. Its stream is copied byte for byte into
                    // the temp file so the later steps can all work from one file path. Any
                    // failure, including a missing URI, is logged and ends the flow there.
                    try (InputStream imageStream = getContentResolver().openInputStream(data.getData());
                         FileOutputStream fos = new FileOutputStream(tempPhotoFile)) {
                        BitmapUtils.copyStream(imageStream, fos);
                        // The explicit closes run before routing, so the file is fully written
                        // before the crop or changer screen reads it. The try-with-resources close
                        // that follows is harmless on already closed streams.
                        fos.close();
                        assert imageStream != null;
                        imageStream.close();
                        Intent i;

                        switch (pickMode) {
                            case 1:
                                i = new Intent(this, ChangerActivity.class);
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(i);
                                break;

                            default:
                                cropImage(tempPhotoFile);
                                break;
                        }


                    } catch (Exception e) {
                        Log.e("MainActivity", "Error while creating temp file", e);
                    }
                    break;
                case 1:
                    // The camera has already written to the temp file through EXTRA_OUTPUT, so
                    // this branch only routes.
                    Intent i;
                    switch (pickMode) {
                        case 1:
                            i = new Intent(this, ChangerActivity.class);
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(i);
                            break;

                        default:
                            cropImage(tempPhotoFile);
                            break;
                    }
                    break;

                case 2:
                    switch (pickMode) {
                        case 1:
                            i = new Intent(this, ChangerActivity.class);
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(i);
                            break;
                        default:
                            // After a remover crop, the remover button bounces. FirstActivity
                            // opens only once the animation ends and showAdThen has finished.
                            bounceAnimation = AnimationUtils.loadAnimation(this, R.anim.bounce);
                            takeRemoverButton.startAnimation(bounceAnimation);

                            bounceAnimation.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {

                                    showAdThen(new ActionCallback() {
                                        @Override
                                        public void onComplete() {
                                            Intent i = new Intent(MainActivity.this, FirstActivity.class);
                                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            startActivity(i);
                                        }
                                    });
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {
                                }
                            });
                            break;
                    }

                    break;
            }
        }
    }

    /**
     * The banner is resumed before the activity's own resume work runs.
     */
    @Override
    protected void onResume() {
        if (adView != null) {
            adView.resume();
        }
        super.onResume();
    }

    /**
     * The banner is destroyed after the activity's teardown so it releases its resources.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adView != null) {
            adView.destroy();
        }
    }


    /**
     * The ad listener is replaced on every call, so only the most recent callback runs when the
     * interstitial closes. The adsCtrlCnt preference is reset to 0 on every call.
     */
    private void showAdThen(final ActionCallback callback) {
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                callback.onComplete();
            }
        });

        preferences.edit().putInt("adsCtrlCnt", 0).apply();

        // The ad is attempted only when the current millisecond count is divisible by 3, which
        // happens on roughly one call in three. For example, at 1000002 the remainder is 0 and an
        // ad is tried, while at 1000003 the remainder is 1 and the callback runs at once.
        if (System.currentTimeMillis() % 3 == 0) {
            // A loaded ad defers the callback until it closes. An ad that is not ready yet starts
            // a reload for a later call, and the flow continues immediately, so the user is never
            // blocked waiting on a load.
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            } else {
                AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
                interstitialAd.loadAd(adRequest);
                callback.onComplete();
            }
        } else {
            callback.onComplete();
        }

    }

    @Override
    public void onBackPressed() {
        // With at most one back-stack entry, Back asks for confirmation: the positive button
        // finishes the activity and the negative button just dismisses the dialog. With deeper
        // stacks, Back pops the stack as usual.
        if(getSupportFragmentManager().getBackStackEntryCount() <= 1) {
            new AlertDialog.Builder(this).setIcon(R.drawable.ic_launcher)
                    .setTitle(R.string.quit)
                    .setMessage(R.string.really_quit)
                    .setPositiveButton(R.string.quit_yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }).setNegativeButton(R.string.quit_no, null).show();
        }else {
            super.onBackPressed();
        }
    }

    /**
     * The continuation passed to showAdThen. It runs either right away or after the interstitial
     * is closed, and never both for the same call.
     */
    public interface ActionCallback {
        public void onComplete();
    }
}
