/*
 * Launches the real MainActivity under Robolectric and drives each home screen path. It covers the
 * drawer and ads on start, camera and gallery pictures routed through the crop screen to
 * FirstActivity or straight to ChangerActivity, and item extras forwarded to the changer. It also
 * covers the drawer's share, rate and more entries, the quit confirmation and the rate prompt's
 * launch counting. Camera, gallery and crop results are faked by answering the started intents
 * with receiveResult, and pictures are checked in the temp file the app stages them in.
 */
package com.talvetor.bgremove;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.design.widget.NavigationView;
import android.support.v4.app.DialogFragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import eu.janmuller.android.simplecropimage.CropImage;
import eu.janmuller.android.simplecropimage.CropImageView;

/** The home screen's jobs, run through the real MainActivity as the launcher starts it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    /**
     * The file the app stages camera, gallery and cropped pictures in; tests delete it before a
     * step so that a later read proves that step rewrote it.
     */
    private File temp;

    @Before
    public void setUp() {
        // Marked mounted before each test so the app sees writable external storage for the temp
        // file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        temp = new File(Environment.getExternalStorageDirectory(),
                "Android/data/com.talvetor.bgremove/temp/temp_photo.jpg");
    }

    private static MainActivity launch(Intent intent) {
        // The explicit class makes the intent start MainActivity while keeping the caller's
        // action, category and extras.
        intent.setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private static MainActivity launch() {
        return launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    /** A 200x200 photo, blue on the left half and white on the right. */
    private static void writePhoto(File file) throws Exception {
        Bitmap photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.WHITE);
        Canvas canvas = new Canvas(photo);
        // Clipping to x 0..100 limits the blue fill to the left half, leaving x 100..199 white.
        canvas.clipRect(0, 0, 100, 200);
        canvas.drawColor(Color.BLUE);
        // Creates missing folders first, since neither the camera output path nor the cache path
        // need exist yet.
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        // Quality 100 keeps the halves close to pure blue and white, though JPEG still shifts
        // colours a little.
        photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
        out.close();
    }

    /** Answers the camera: the photo is written where EXTRA_OUTPUT points. */
    private static void answerCamera(MainActivity main) throws Exception {
        Intent camera = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The photo goes to the file path of the Uri the app passed, the way a camera answers a
        // capture request.
        writePhoto(new File(output.getPath()));
        // The result carries no data intent, so the app has to read the picture from the output it
        // named.
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);
    }

    /** Answers the gallery with a file Uri of a photo elsewhere. */
    private static void answerGallery(MainActivity main) throws Exception {
        Intent gallery = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        // Kept in the cache folder, outside the temp path, so any copy in temp can only come from
        // the app staging it.
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
        writePhoto(picked);
        shadowOf(main).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are equal, and the trailing 0 is the meta state, so no modifier
        // keys are held.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // Returns the event to the pool once it has been dispatched.
        event.recycle();
    }

    /**
     * Depth-first search in child order: returns the view itself if it matches, else the first
     * match among its descendants, or null when there is none.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void startShowsToolbarDrawerAdsAndSixButtons() {
        MainActivity main = launch();
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        assertNotNull(toolbar.getNavigationIcon());
        assertNotNull(main.<NavigationView>findViewById(R.id.navigation).getMenu().findItem(R.id.nav_rate));
        assertTrue(main.findViewById(R.id.adView) instanceof AdView);
        // The storage permission is requested at start with request code 1.
        assertEquals(1, shadowOf(main).getLastRequestedPermission().requestCode);
        // The ads list starts with no items.
        assertEquals(0, main.<RecyclerView>findViewById(R.id.ads_recycler_view).getAdapter().getItemCount());
        for (int id : new int[]{R.id.takeRemover, R.id.pickRemover, R.id.takeChanger,
                R.id.pickGalleryChanger, R.id.pickThemeChanger, R.id.searchChanger}) {
            assertTrue(main.findViewById(id).isShown());
        }
        // the drawer indicator opens the drawer
        shadowOf(main).clickMenuItem(android.R.id.home);
        View root = main.getWindow().getDecorView();
        Canvas frame = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        // Twenty 50 ms steps give the drawer one second of clock time, and drawing each frame
        // drives its slide, so isDrawerOpen reads true afterwards.
        for (int i = 0; i < 20; i++) { // the drawer slides in on drawn frames
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            root.draw(frame);
        }
        assertTrue(main.<DrawerLayout>findViewById(R.id.drawer_layout).isDrawerOpen(Gravity.START));
    }

    @Test
    public void removerGoesThroughTheCropThenFirstActivity() throws Exception {
        MainActivity main = launch();
        main.findViewById(R.id.takeRemover).performClick();
        answerCamera(main);
        Intent crop = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(CropImage.class.getName(), crop.getComponent().getClassName());
        // The crop screen receives the staged file's path, so it crops the camera picture in
        // place.
        assertEquals(temp.getPath(), crop.getStringExtra("image-path"));

        // the crop screen, as started: drag the left edge 120 picture pixels right, then Save
        CropImage cropScreen = Robolectric.buildActivity(CropImage.class, crop).setup().get();
        View root = cropScreen.getWindow().getDecorView();
        CropImageView view = find(root, CropImageView.class);
        // The 200x200 picture is scaled to the view's shorter side and centred. For example, a
        // 600x400 view gives scale 2, the picture's left edge at x 100 and its middle row at y
        // 200.
        float scale = Math.min(view.getWidth(), view.getHeight()) / 200f;
        float left = (view.getWidth() - 200 * scale) / 2;
        float middle = view.getHeight() / 2f;
        touch(view, MotionEvent.ACTION_DOWN, left, middle);
        // Moving the left edge 120 picture pixels leaves x 120..199, all in the white half, which
        // the cropped width of 80 and the white check below confirm.
        touch(view, MotionEvent.ACTION_MOVE, left + 120 * scale, middle);
        touch(view, MotionEvent.ACTION_UP, left + 120 * scale, middle);
        // The first Button in the view tree is taken as Save.
        find(root, Button.class).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(cropScreen).getResultCode());
        assertTrue(cropScreen.isFinishing());
        Bitmap cropped = BitmapFactory.decodeFile(temp.getPath());
        assertEquals(80, cropped.getWidth());
        assertEquals(200, cropped.getHeight());
        // Blue and red both above 200 means white, so column 0 of the crop lies right of the blue
        // half.
        assertTrue(Color.blue(cropped.getPixel(0, 100)) > 200 && Color.red(cropped.getPixel(0, 100)) > 200);

        // Feeds the crop's success back, then runs a second of clock time before checking that
        // FirstActivity was started.
        shadowOf(main).receiveResult(crop, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        Intent first = shadowOf(main).getNextStartedActivity();
        assertEquals(FirstActivity.class.getName(), first.getComponent().getClassName());

        // the gallery pick is staged and goes to the crop as well
        temp.delete();
        main.findViewById(R.id.pickRemover).performClick();
        answerGallery(main);
        assertEquals(200, BitmapFactory.decodeFile(temp.getPath()).getWidth());
        Intent galleryCrop = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(CropImage.class.getName(), galleryCrop.getComponent().getClassName());
    }

    @Test
    public void changerOpensAtOnceFromCameraAndGallery() throws Exception {
        MainActivity main = launch();
        main.findViewById(R.id.takeChanger).performClick();
        answerCamera(main);
        Intent changer = shadowOf(main).getNextStartedActivity();
        assertEquals(ChangerActivity.class.getName(), changer.getComponent().getClassName());
        // The camera was pointed at the temp file itself, so it exists without any copy step.
        assertTrue(temp.exists());

        temp.delete();
        main.findViewById(R.id.pickGalleryChanger).performClick();
        answerGallery(main);
        changer = shadowOf(main).getNextStartedActivity();
        assertEquals(ChangerActivity.class.getName(), changer.getComponent().getClassName());
        // The gallery picture is copied into temp at full width, since the changer path has no
        // crop.
        assertEquals(200, BitmapFactory.decodeFile(temp.getPath()).getWidth());
    }

    @Test
    public void launchWithItemIsForwardedToChanger() {
        // A launch carrying item.name and item.path goes on to the changer with both extras
        // unchanged.
        MainActivity main = launch(new Intent().putExtra("item.name", "cat").putExtra("item.path", "/items/cat.png"));
        shadowOf(main).getNextStartedActivity(); // the storage permission request, started after it
        Intent changer = shadowOf(main).getNextStartedActivity();
        assertEquals(ChangerActivity.class.getName(), changer.getComponent().getClassName());
        assertEquals("cat", changer.getStringExtra("item.name"));
        assertEquals("/items/cat.png", changer.getStringExtra("item.path"));
    }

    @Test
    public void drawerSharesRatesAndShowsMoreApps() {
        MainActivity main = launch();
        NavigationView navigation = main.findViewById(R.id.navigation);

        navigation.getMenu().performIdentifierAction(R.id.nav_share, 0);
        // Each drawer action is followed by 300 ms of clock time before the started intent is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text is the share message, a newline and the app's store page address.
        assertEquals(main.getString(R.string.share_msg)
                + "\nhttps://play.google.com/store/apps/details?id=com.talvetor.bgremove",
                share.getStringExtra(Intent.EXTRA_TEXT));

        navigation.getMenu().performIdentifierAction(R.id.nav_rate, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("market://details?id=com.talvetor.bgremove",
                shadowOf(main).getNextStartedActivity().getDataString());

        navigation.getMenu().performIdentifierAction(R.id.nav_more, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(shadowOf(main).getNextStartedActivity().getDataString().startsWith("market://search"));

        // no store app: a toast instead
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        navigation.getMenu().performIdentifierAction(R.id.nav_rate, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("Could not launch Play Store!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backAsksBeforeQuitting() {
        MainActivity main = launch();
        main.onBackPressed();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.really_quit), shadowOf(ask).getMessage());
        // The negative answer keeps the activity; the second back shows a fresh dialog whose
        // positive button finishes it.
        click(ask, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(main.isFinishing());
        main.onBackPressed();
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(main.isFinishing());
    }

    private static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // Idles so the button's handler and any fragment work run before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AlertDialog ratePrompt(MainActivity main) {
        // Idled first so that a prompt committed during launch is attached; returns null when no
        // fragment is tagged RateDialog.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment prompt = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("RateDialog");
        return prompt == null ? null : (AlertDialog) prompt.getDialog();
    }

    @Test
    public void rateAsksOnTheFifthLaunchAndActsOnItsAnswers() {
        // Launches in one test share the application's preferences, so the count carries across
        // them. Launches 1 to 4 show no prompt and the fifth does. After Later, nine more pass
        // quietly and the tenth after it asks again; after OK the store page opens and the next
        // launch stays quiet.
        for (int i = 1; i < 5; i++) {
            assertNull(ratePrompt(launch()));
        }
        MainActivity main = launch();
        click(ratePrompt(main), DialogInterface.BUTTON_NEUTRAL); // later
        for (int i = 1; i < 10; i++) {
            assertNull(ratePrompt(launch()));
        }
        main = launch();
        click(ratePrompt(main), DialogInterface.BUTTON_POSITIVE); // ok
        assertEquals("market://details?id=com.talvetor.bgremove",
                shadowOf(main).getNextStartedActivity().getDataString());
        assertNull(ratePrompt(launch()));
    }

    @Test
    public void rateNeverAsksAgainAfterNo() {
        for (int i = 1; i < 5; i++) {
            launch();
        }
        click(ratePrompt(launch()), DialogInterface.BUTTON_NEGATIVE);
        // After No, twelve further launches, past both the fifth and the tenth marks, show no
        // prompt.
        for (int i = 0; i < 12; i++) {
            assertNull(ratePrompt(launch()));
        }
    }
}
