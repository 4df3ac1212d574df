/*
 * Drives the photo picker dialog end to end. It opens the picker from the home screen or from the
 * changer, waits for grid thumbnails, taps one, and checks the downloaded file, the spinner, the
 * failure toast and the changer's background. Each test first calls serve, which resets static
 * singletons by reflection, writes two solid-color PNGs under the temporary folder, starts the
 * photo server on them and stores its base URL in the default preferences. tearDown stops the
 * server. Downloads and image loads complete asynchronously, so every wait goes through waitFor,
 * which alternates real sleeps with idling the main looper.
 */
package com.talvetor.photo;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TabHost;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.talvetor.bgremove.ChangerActivity;
import com.talvetor.bgremove.ChangerDrawView;
import com.talvetor.bgremove.MainActivity;
import com.talvetor.bgremove.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.Callable;

import photoserver.PhotoServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The themed picker, against the stand-in photo server serving travel/beach.png (blue) and
 * nature/forest.png (green). The static helpers serve the other photo tests too.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoPickerFragmentTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private PhotoServer server;

    @Before
    public void setUp() throws Exception {
        server = serve(folder.getRoot());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void pickerFromHomeDownloadsThePhotoAndOpensTheChangerOnIt() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Consumes the permission request made by the home screen, so the next started activity
        // examined below is the one the pick starts.
        shadowOf(main).getNextStartedActivity(); // the storage permission request
        DialogFragment picker = open(main, R.id.pickThemeChanger, "PhotoPickerDialogFragment");
        TabHost tabs = (TabHost) picker.getView().findViewById(R.id.tabHost);
        assertNotNull(shadowOf(tabs).getSpecByTag("Travel"));
        assertNotNull(shadowOf(tabs).getSpecByTag("Nature"));
        // The nature grid has one cell, for forest.png.
        assertEquals(1, ((GridView) picker.getView().findViewById(R.id.gridView2)).getAdapter().getCount());

        // Waits for the travel thumbnail to come in blue, then taps it.
        pick(picker, R.id.gridView1, Color.BLUE);
        // A progress dialog shows while the full photo downloads.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        // peek leaves the intent in place for getNextStartedActivity below.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        // The full photo is saved under photos/ in the app's folder with its own file name.
        assertTrue(new File(data(), "photos/beach.png").exists());
        assertFalse(picker.isAdded());

        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(ChangerActivity.class.getName(), started.getComponent().getClassName());
        // Builds the changer from the captured intent, as the app would open it on the downloaded
        // photo.
        ChangerActivity changer = Robolectric.buildActivity(ChangerActivity.class, started).setup().get();
        // Uses near rather than equality, since the photo may be recompressed on its way to the
        // background.
        waitFor(() -> near(background(changer), Color.BLUE));
    }

    @Test
    public void pickerInTheChangerHandsOnAKeptPhotoAndToastsAFailedDownload() throws Exception {
        // The kept forest photo is red, and with the server gone nothing can be downloaded.
        square(new File(data(), "photos/forest.png"), Color.RED);
        // The changer opens on a shared white square, so a red background later can only come from
        // the picked photo.
        ChangerActivity changer = changerWith(Color.WHITE);
        waitFor(() -> near(background(changer), Color.WHITE));

        // Closed while its download runs, the picker takes its spinner along and hears no more.
        DialogFragment closed = open(changer, R.id.pickThemeChanger, "PhotoPickerDialogFragment");
        // With the server stopped, the download has to fail; color 0 skips the thumbnail wait,
        // which could not succeed.
        server.stop();
        pick(closed, R.id.gridView1, 0);
        // The latest dialog is the spinner that the pick just showed.
        Dialog spinner = ShadowDialog.getLatestDialog();
        closed.dismiss();
        // Idling runs the dismissal so the spinner's state is settled before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(spinner.isShowing());

        DialogFragment failed = open(changer, R.id.pickThemeChanger, "PhotoPickerDialogFragment");
        pick(failed, R.id.gridView1, 0);
        // This time the picker stays open until the failed download closes it.
        waitFor(() -> !failed.isAdded());
        assertEquals(changer.getString(R.string.download_fail), ShadowToast.getTextOfLatestToast());

        // The kept photo's thumbnail is made from it.
        DialogFragment picker = open(changer, R.id.pickThemeChanger, "PhotoPickerDialogFragment");
        // The nature thumbnail comes out red, matching the kept forest.png rather than the
        // server's green one.
        pick(picker, R.id.gridView2, Color.RED);
        assertTrue(new File(data(), "photos-thumb/forest.png").exists());
        // Lets the kept photo reach the changer, which needs no download.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(picker.isAdded());
        assertTrue(near(background(changer), Color.RED));
    }

    @Test
    public void aRecycledRowKeepsItsOwnKeptThumbnail() throws Exception {
        // Only the kept photo has a local thumbnail, a red square in photos-thumb.
        Photo remote = new Photo(), kept = new Photo();
        remote.setThumbUrl(server.getBaseUrl() + "travel/thumb/beach.png");
        remote.setFullUrl(server.getBaseUrl() + "travel/beach.png");
        kept.setThumbUrl(server.getBaseUrl() + "travel/thumb/kept.png");
        kept.setFullUrl(server.getBaseUrl() + "travel/kept.png");
        square(new File(data(), "photos-thumb/kept.png"), Color.RED);
        Context app = RuntimeEnvironment.getApplication();
        PhotoAdapter adapter = new PhotoAdapter(app, R.layout.i_bg, Arrays.asList(remote, kept));
        // The row is first bound to the remote photo, which starts its thumbnail load, and is then
        // recycled for the kept photo.
        android.view.View row = adapter.getView(0, null, null);
        adapter.getView(1, row, null);

        // Once the remote thumbnail has come in, the row still shows the kept one.
        final boolean[] loaded = {false};
        // Loading the same URL into a throwaway view signals when Picasso has the remote
        // thumbnail. The one-element array lets the anonymous callback set a flag that the lambda
        // can read.
        Picasso.with(app).load(remote.getThumbUrl()).into(new ImageView(app), new Callback.EmptyCallback() {
            @Override
            public void onSuccess() {
                loaded[0] = true;
            }
        });
        waitFor(() -> loaded[0]);
        ImageView thumb = (ImageView) row.findViewById(R.id.imageView);
        // A red center shows that the late remote thumbnail did not overwrite the recycled row.
        assertTrue(near(((BitmapDrawable) thumb.getDrawable()).getBitmap().getPixel(50, 50), Color.RED));
    }

    /**
     * Fresh singletons and mounted storage; serves root with travel/beach.png and
     * nature/forest.png and points the app at it.
     */
    public static PhotoServer serve(File root) throws Exception {
        // Marking the storage as mounted makes the paths under data() usable.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        set(PhotoManager.class, "instance", null);
        set(PhotoManager.class, "photosByCategory", new HashMap<String, Object>());
        set(Picasso.class, "singleton", null);
        // Blue and green 200x200 squares, so the tests can tell the two photos apart by color.
        square(new File(root, "travel/beach.png"), Color.BLUE);
        square(new File(root, "nature/forest.png"), Color.GREEN);
        PhotoServer server = PhotoServer.start(root, 0);
        // commit writes synchronously, so the server URL is in place before any activity reads the
        // preferences.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("photo_server", server.getBaseUrl()).commit();
        return server;
    }

    /**
     * The target is null because the field is static; setAccessible lets it reach private fields.
     */
    private static void set(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** The app's folder on external storage, where it keeps the lists and the photos. */
    public static File data() {
        return new File(Environment.getExternalStorageDirectory(), "Android/data/com.talvetor.bgremove");
    }

    /**
     * Writes a solid square of the color as a PNG. The quality value 100 has no effect for PNG,
     * which is lossless.
     */
    public static void square(File file, int color) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    /** Idles the main looper (and Picasso's delays) until done, for at most ~20 s. */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        // Up to 200 rounds. Each one sleeps 100 ms of real time and advances the looper clock by
        // 250 ms for posted and delayed work, so about 20 s real and 50 s of looper time in all.
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
        // Checks once more, so a timeout fails the test here rather than passing silently.
        assertTrue(done.call());
    }

    /** Close to the color, as after a JPEG round trip. */
    public static boolean near(int pixel, int color) {
        // Sums the absolute channel differences and ignores alpha. For example, pixel (10, 10,
        // 240) against blue (0, 0, 255) gives 10+10+15 = 35, which is not near, while (5, 5, 245)
        // gives 20, which is.
        return Math.abs(Color.red(pixel) - Color.red(color)) + Math.abs(Color.green(pixel) - Color.green(color))
                + Math.abs(Color.blue(pixel) - Color.blue(color)) < 30;
    }

    /** Taps the button and returns the dialog it shows once the catalog has loaded. */
    public static DialogFragment open(FragmentActivity activity, int button, String tag) throws Exception {
        final PhotoManager manager = PhotoManager.getInstance(activity);
        // Each category has exactly one photo on the server, so one apiece means the catalog is
        // fully loaded.
        waitFor(() -> manager.getPhotos("travel").size() == 1 && manager.getPhotos("nature").size() == 1);
        activity.findViewById(button).performClick();
        // Idling runs the fragment transaction the click posts, so the lookup below can find the
        // dialog.
        shadowOf(Looper.getMainLooper()).idle();
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Waits for the grid's first thumbnail to show the color (unless 0), then taps it. */
    public static void pick(DialogFragment dialog, int gridId, int color) throws Exception {
        GridView grid = (GridView) dialog.getView().findViewById(gridId);
        // Builds a fresh view for position 0 from the adapter instead of taking one of the grid's
        // children, so the view loads its own thumbnail.
        android.view.View cell = grid.getAdapter().getView(0, null, grid);
        ImageView thumb = (ImageView) cell.findViewById(R.id.imageView);
        // Color 0 turns the wait off; any other color waits until the center pixel is near it.
        waitFor(() -> color == 0 || thumb.getDrawable() instanceof BitmapDrawable
                && near(((BitmapDrawable) thumb.getDrawable()).getBitmap().getPixel(50, 50), color));
        grid.performItemClick(cell, 0, 0);
    }

    /** The changer as a share of a photo of the color starts it, with its photo buttons shown. */
    public static ChangerActivity changerWith(int color) throws Exception {
        File shared = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shared.png");
        square(shared, color);
        // A share with an image type and EXTRA_STREAM is how the changer receives its starting
        // photo.
        Intent share = new Intent(Intent.ACTION_SEND).setType("image/png")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shared));
        return Robolectric.buildActivity(ChangerActivity.class, share).setup().get();
    }

    /** A pixel of the changer's background photo; 0 while it has none. */
    public static int background(ChangerActivity changer) {
        ChangerDrawView drawView = (ChangerDrawView) changer.findViewById(R.id.drawView);
        try {
            // getSaveBitmap throws until a photo is set, and that case maps to 0. near(0, c) is
            // false for white, blue and red, so waits keep polling.
            return drawView.getSaveBitmap().getPixel(5, 5);
        } catch (NullPointerException noPhotoYet) {
            return 0;
        }
    }
}
