/*
 * Drives ChangerActivity through Robolectric with native graphics. Each test starts the activity
 * on a temp photo, a shared image or an item, and waits until the filter carousel has its three
 * entries. It then acts through clicks, synthetic touch events, activity results and menu actions.
 * The checks cover what the view draws, layer geometry, which controls are visible, files written
 * and intents started. setUp resets ImageStore's singleton so items added in one test do not reach
 * the next.
 */
package com.talvetor.bgremove;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.ShareActionProvider;
import android.support.v7.widget.Toolbar;
import android.view.InputDevice;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.SubMenu;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.talvetor.bgremove.gallery.ImageStore;
import com.talvetor.layer.Layer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.UUID;
import java.util.concurrent.Callable;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The background changer run as a user would, then the rules of layer
 * touch (hit test, delete). On a 720 px wide screen, so a square photo is 720x720 in image and
 * view pixels alike.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w720dp-h1280dp")
public class ChangerActivityTest {
    /**
     * Picture colours are chosen so the centre pixel tells which photo is shown; both differ from
     * white and from each other.
     */
    private static final int BLUE = Color.rgb(60, 90, 200), GREEN = Color.rgb(40, 180, 60);
    private final Context app = RuntimeEnvironment.getApplication();
    private File temp;

    @Before
    public void setUp() throws Exception {
        // Reports external storage as mounted, which is what
        // BitmapUtils.isExternalStorageAvailable checks.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Clears the static singleton by reflection, so ImageStore.getInstance builds a new store
        // in this test.
        Field store = ImageStore.class.getDeclaredField("instance");
        store.setAccessible(true);
        store.set(null, null);
        // startOnTemp writes its photo here before the activity starts.
        temp = new File(Environment.getExternalStorageDirectory(),
                "Android/data/com.talvetor.bgremove/temp/temp_photo.jpg");
    }

    /** A white photo with a centred square of the colour, half its size. */
    private static File photo(File file, int w, int h, int color) throws Exception {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.WHITE);
        // The square spans w/4 to 3w/4 - 1 on each axis; for 200 px that is 50 to 149, so the
        // centre pixel 100 has the colour.
        for (int x = w / 4; x < w * 3 / 4; x++)
            for (int y = h / 4; y < h * 3 / 4; y++) b.setPixel(x, y, color);
        // mkdirs creates the folder on first use, such as the temp folder under external storage.
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        // Up to 400 rounds of 25 ms, about ten seconds, running queued main-thread work each round
        // so posted results land. The final call fails the test if the condition never held.
        for (int i = 0; i < 400 && !done.call(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(done.call());
    }

    private ChangerActivity start(Intent intent) throws Exception {
        final ChangerActivity a = Robolectric.buildActivity(ChangerActivity.class,
                intent.setClass(app, ChangerActivity.class)).setup().get();
        // Three carousel children is the sign used here that the activity has finished loading.
        waitFor(() -> ((LinearLayout) a.findViewById(R.id.filterCarousel)).getChildCount() == 3);
        return a;
    }

    private ChangerActivity startOnTemp() throws Exception {
        // A 200 px photo on a 720 px screen; the test that opens on it expects it shown 720 wide.
        photo(temp, 200, 200, BLUE);
        return start(new Intent());
    }

    private ChangerActivity startOnShare(int w, int h, int color) throws Exception {
        File shared = photo(new File(app.getCacheDir(), "shared.png"), w, h, color);
        // Started the way another app shares a picture: ACTION_SEND with the file Uri as
        // EXTRA_STREAM.
        return start(new Intent(Intent.ACTION_SEND).setType("image/png")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shared)));
    }

    private ChangerActivity startOnItem() throws Exception {
        File item = photo(new File(app.getCacheDir(), "item.png"), 200, 200, GREEN);
        // With these extras the activity opens with the file as a layer;
        // opensOnTempPhotoSharedImageOrItem checks the layer's scale and centre.
        return start(new Intent().putExtra("item.name", "item").putExtra("item.path", item.getPath()));
    }

    private static ChangerDrawView view(ChangerActivity a) {
        return (ChangerDrawView) a.findViewById(R.id.drawView);
    }

    /** The pixel at the centre of the picture as the view shows it now. */
    private static int shownCentre(ChangerDrawView v) {
        // Idling first lets pending layout and posted drawing work run before the snapshot.
        shadowOf(getMainLooper()).idle();
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b.getPixel(v.getWidth() / 2, v.getHeight() / 2);
    }

    private static int visibility(ChangerActivity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    /** One touch event; xy are the image pixels of each finger, mapped to the view's size now. */
    private static void touch(ChangerDrawView v, int action, float... xy) {
        shadowOf(getMainLooper()).idle();
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            // Pointer ids 0 to n-1 match the pointer indices that the index bits in twoFingers
            // refer to.
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            // Image to view: for a 1080 px wide image in a 720 px view, image x 380 becomes 380 *
            // 720 / 1080 = 253.3.
            coords[i].x = xy[2 * i] * v.getWidth() / v.getImageWidth();
            coords[i].y = xy[2 * i + 1] * v.getHeight() / v.getImageHeight();
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        long t = SystemClock.uptimeMillis();
        // The arguments after coords are: no meta or button state, precision 1, device 0, no edge
        // flags, touchscreen source and no flags.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, n, props, coords, 0, 0, 1, 1, 0, 0,
                InputDevice.SOURCE_TOUCHSCREEN, 0));
    }

    private static void tap(ChangerDrawView v, float x, float y) {
        touch(v, MotionEvent.ACTION_DOWN, x, y);
        touch(v, MotionEvent.ACTION_UP, x, y);
    }

    /** Two fingers go down at the first pair of points, move through the others, and lift. */
    private static void twoFingers(ChangerDrawView v, float[]... steps) {
        // The second finger's action carries pointer index 1 in its index bits.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        // DOWN holds the first finger only; POINTER_DOWN then holds both.
        touch(v, MotionEvent.ACTION_DOWN, steps[0][0], steps[0][1]);
        touch(v, MotionEvent.ACTION_POINTER_DOWN | second, steps[0]);
        for (float[] step : steps) touch(v, MotionEvent.ACTION_MOVE, step);
        float[] last = steps[steps.length - 1];
        // Lifting mirrors landing: POINTER_UP for the second finger with both points, then UP for
        // the first finger alone.
        touch(v, MotionEvent.ACTION_POINTER_UP | second, last);
        touch(v, MotionEvent.ACTION_UP, last[0], last[1]);
    }

    private static GridView openMyItems(ChangerActivity a) {
        a.findViewById(R.id.my).performClick();
        shadowOf(getMainLooper()).idle();
        DialogFragment picker = (DialogFragment) a.getSupportFragmentManager()
                .findFragmentByTag("ItemPickerDialogFragment");
        // The picker's grid; the tests compare its adapter count with the items in ImageStore.
        return (GridView) picker.getView().findViewById(R.id.gridView);
    }

    @Test
    public void opensOnTempPhotoSharedImageOrItem() throws Exception {
        ChangerActivity a = startOnTemp();
        // A temp photo hides the take and search buttons; a shared image shows take.
        assertEquals(View.GONE, visibility(a, R.id.takeChanger));
        assertEquals(View.GONE, visibility(a, R.id.searchChanger));
        // Image and view are both 720 px wide, so image and view pixels coincide.
        assertEquals(720, view(a).getImageWidth());
        assertEquals(720, view(a).getWidth());
        assertEquals(BLUE, shownCentre(view(a)));

        a = startOnShare(400, 200, GREEN);
        assertEquals(View.VISIBLE, visibility(a, R.id.takeChanger));
        // A 2:1 share of 400x200 is expected 1440 wide, twice the 720 side.
        assertEquals(1440, view(a).getImageWidth());
        assertEquals(GREEN, shownCentre(view(a)));

        a = startOnItem();
        Layer layer = view(a).getLayers().get(0);
        // The 200 px item is expected as a layer at half scale, centred at 360, 360, the middle of
        // the 720 picture.
        assertEquals(0.5f, layer.getScaleFactor(), 0);
        assertEquals(360, layer.getCenterX());
        assertEquals(360, layer.getCenterY());
        assertEquals(GREEN, shownCentre(view(a)));
    }

    @Test
    public void cameraAndGalleryReplaceThePhoto() throws Exception {
        ChangerActivity a = startOnShare(200, 200, GREEN);
        a.findViewById(R.id.takeChanger).performClick();
        Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri out = camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        // The camera writes its picture where EXTRA_OUTPUT points, so the test writes a blue photo
        // there before reporting success with no data.
        photo(new File(out.getPath()), 200, 200, BLUE);
        shadowOf(a).receiveResult(camera, ChangerActivity.RESULT_OK, null);
        assertEquals(BLUE, shownCentre(view(a)));

        a.findViewById(R.id.pickGalleryChanger).performClick();
        Intent gallery = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        File picked = photo(new File(app.getCacheDir(), "picked.png"), 200, 200, Color.RED);
        // A gallery result carries the picked picture as the Intent's data Uri.
        shadowOf(a).receiveResult(gallery, ChangerActivity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertEquals(Color.RED, shownCentre(view(a)));
    }

    @Test
    public void myItemsAddsPickedItemAndDeletesAfterAsking() throws Exception {
        ImageStore store = ImageStore.getInstance(app);
        Bitmap red = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        // A transparent 50x50 item first, then the red 200x100 one.
        store.addItem(Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888));
        Thread.sleep(5); // items are named by the millisecond
        store.addItem(red);
        ChangerActivity a = startOnTemp();

        GridView grid = openMyItems(a);
        assertEquals(2, grid.getAdapter().getCount());
        // Position 1 is expected to be the red item: the layer shows red at the centre and is 100
        // px wide, half of its 200 px.
        grid.performItemClick(null, 1, 1);
        shadowOf(getMainLooper()).idle();
        Layer layer = view(a).getActiveLayer();
        assertEquals(100, layer.getBoundingRect().width());
        assertEquals(360, layer.getCenterX());
        assertEquals(360, layer.getCenterY());
        assertEquals(Color.RED, shownCentre(view(a)));
        assertEquals(View.VISIBLE, visibility(a, R.id.imageControl));

        grid = openMyItems(a);
        // Deletes from the cell view of position 0; nothing is removed until the confirmation's
        // positive button is clicked.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.delete).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getString(R.string.confirmDelete), shadowOf(ask).getMessage().toString());
        assertEquals(2, store.getItems().size());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals(1, store.getItems().size());
    }

    @Test
    public void touchSelectsDragsPinchesAndTurnsTheLayer() throws Exception {
        ChangerActivity a = startOnItem();
        // A 3:2 photo from the gallery: 1080x720 image pixels shown in a 720x480 view.
        a.findViewById(R.id.pickGalleryChanger).performClick();
        File wide = photo(new File(app.getCacheDir(), "wide.png"), 300, 200, BLUE);
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent,
                ChangerActivity.RESULT_OK, new Intent().setData(Uri.fromFile(wide)));
        ChangerDrawView v = view(a);
        shadowOf(getMainLooper()).idle();
        assertEquals(1080, v.getImageWidth());
        assertEquals(720, v.getWidth());
        // Image point 10, 10 is in the white corner outside the item layer, so no layer is active
        // and the image controls hide.
        tap(v, 10, 10);
        assertNull(v.getActiveLayer());
        assertEquals(View.GONE, visibility(a, R.id.imageControl));
        // 380, 340 lies on the layer centred at 360, 360.
        tap(v, 380, 340);
        Layer layer = v.getActiveLayer();
        assertNotNull(layer);
        assertEquals(View.VISIBLE, visibility(a, R.id.imageControl));

        touch(v, MotionEvent.ACTION_DOWN, 360, 360);
        // A 5 px move comes before the real one; after the last move the centre has followed the
        // finger by 100, 50 to 460, 410.
        touch(v, MotionEvent.ACTION_MOVE, 365, 360);
        touch(v, MotionEvent.ACTION_MOVE, 460, 410);
        touch(v, MotionEvent.ACTION_UP, 460, 410);
        assertEquals(460, layer.getCenterX());
        assertEquals(410, layer.getCenterY());

        // The fingers spread from 40 to 640 image pixels apart around 460, 410; the test expects
        // the scale factor to end at 1.0 and the angle to stay 0.
        twoFingers(v, new float[]{440, 410, 480, 410}, new float[]{300, 410, 620, 410},
                new float[]{140, 410, 780, 410});
        assertEquals(1.0f, layer.getScaleFactor(), 0.01f);
        assertEquals(0, layer.getAngle());

        // The finger pair turns from horizontal through 45 degrees (432, 382 to 488, 438) to
        // vertical, with its midpoint kept at 460, 410. So the angle is expected near 90 and the
        // centre within 2 px.
        twoFingers(v, new float[]{420, 410, 500, 410}, new float[]{432, 382, 488, 438},
                new float[]{460, 370, 460, 450});
        assertEquals(90, layer.getAngle(), 1);
        assertEquals(460, layer.getCenterX(), 2); // centres are ints: a pixel may drop a gesture
    }

    private static void pickFilter(LinearLayout carousel, String name) {
        for (int i = 0; i < carousel.getChildCount(); i++) {
            // Filters are found by their content description, so the names passed in must match
            // those descriptions.
            if (name.contentEquals(carousel.getChildAt(i).getContentDescription()))
                carousel.getChildAt(i).performClick();
        }
    }

    @Test
    public void filterChangesThePhotoAndNoneRestoresIt() throws Exception {
        ChangerActivity a = startOnShare(200, 200, BLUE);
        ChangerDrawView v = view(a);
        LinearLayout carousel = (LinearLayout) a.findViewById(R.id.filterCarousel);
        pickFilter(carousel, "contrast");
        // The filter shows this dialog while it runs; waiting for it to close means the filtered
        // photo is ready.
        final Dialog progress = ShadowDialog.getLatestDialog();
        waitFor(() -> !progress.isShowing());
        int filtered = shownCentre(v);
        // Contrast is expected to push BLUE's blue channel, 200, higher.
        assertTrue(Color.blue(filtered) > Color.blue(BLUE));
        pickFilter(carousel, "none");
        assertTrue(v.isDirty()); // asks for a redraw
        assertEquals(BLUE, shownCentre(v));

        // A gallery photo that comes while a filter still runs is shown as it is.
        pickFilter(carousel, "contrast");
        final Dialog again = ShadowDialog.getLatestDialog();
        a.findViewById(R.id.pickGalleryChanger).performClick();
        File wide = photo(new File(app.getCacheDir(), "wide.png"), 300, 200, GREEN);
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent,
                ChangerActivity.RESULT_OK, new Intent().setData(Uri.fromFile(wide)));
        // Waits on the second contrast run's dialog; once it closes, the centre must be the
        // gallery's plain green.
        waitFor(() -> !again.isShowing());
        assertEquals(GREEN, shownCentre(v));
    }

    @Test
    public void saveWritesPngUnderNewNameAndSaysSo() throws Exception {
        ChangerActivity a = startOnTemp();
        shadowOf(a).clickMenuItem(R.id.save);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // The toast text after "File saved " is the new name; UUID.fromString throws if it is not
        // a UUID.
        String name = ShadowToast.getTextOfLatestToast().replace("File saved ", "");
        UUID.fromString(name);
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "BgChanger/" + name + ".png");
        Bitmap b = android.graphics.BitmapFactory.decodeFile(saved.getPath());
        // The 200 px temp photo is written at the 720 px working size, with its centre still blue.
        assertEquals(720, b.getWidth());
        assertEquals(BLUE, b.getPixel(360, 360));
    }

    @Test
    public void shareNamesShareFileAndPickingATargetWritesIt() throws Exception {
        ChangerActivity a = startOnTemp();
        Menu menu = ((Toolbar) a.findViewById(R.id.toolbar)).getMenu();
        ShareActionProvider provider = (ShareActionProvider) MenuItemCompat.getActionProvider(menu.findItem(R.id.share));
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "BgChanger/share.png");
        // Removing the file first makes sure the one checked below was written by picking a
        // target.
        file.delete();
        SubMenu targets = menu.addSubMenu("targets");
        // Fills the submenu with the share targets the provider knows; the first is then chosen.
        provider.onPrepareSubMenu(targets);
        assertTrue(targets.size() > 0);
        targets.performIdentifierAction(targets.getItem(0).getItemId(), 0);

        Intent sent = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        Uri stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        // The sent stream must point at Pictures/BgChanger/share.png.
        assertEquals(file, new File(stream.getPath()));
        Bitmap b = android.graphics.BitmapFactory.decodeFile(file.getPath());
        assertEquals(BLUE, b.getPixel(360, 360));
    }

    private static Intent navigate(ChangerActivity a, int item) {
        ((NavigationView) a.findViewById(R.id.navigation)).getMenu().performIdentifierAction(item, 0);
        // 300 ms of main-looper time lets queued and delayed main-thread work due in that span run
        // before the started activity is read.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void drawerSharesRatesMoreAppsAndAsksToInstallFonts() throws Exception {
        ChangerActivity a = startOnTemp();
        Intent share = navigate(a, R.id.nav_share);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(a.getString(R.string.share_msg)));
        assertEquals("market://details?id=com.talvetor.bgremove", navigate(a, R.id.nav_rate).getDataString());
        assertTrue(navigate(a, R.id.nav_more).getDataString().startsWith("market://search?q=pub:"));
        // The font item starts no activity here; it shows the install dialog checked next.
        assertNull(navigate(a, R.id.nav_fontvending));
        AlertDialog install = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getString(R.string.dialog_install_fontsvending_title), shadowOf(install).getTitle().toString());
    }

    @Test
    public void firstBackWarnsSecondLeaves() throws Exception {
        ChangerActivity a = startOnTemp();
        // The first back only warns with a toast; the second finishes.
        a.onBackPressed();
        assertEquals(a.getString(R.string.warn_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void layersHitTestFrontFirstAndDeletingTheLastRestoresFilters() throws Exception {
        // A 200x200 item in the store, for My items to add as a second layer.
        ImageStore.getInstance(app).addItem(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
        ChangerActivity a = startOnItem();
        ChangerDrawView v = view(a);
        Layer first = v.getActiveLayer();
        openMyItems(a).performItemClick(null, 0, 0);
        Layer second = v.getActiveLayer();
        assertNotSame(first, second);
        // Drags the second layer's centre from 360 to 420. With both layers 100 px wide, the first
        // spans x 310 to 410 and the second 370 to 470.
        touch(v, MotionEvent.ACTION_DOWN, 360, 360);
        touch(v, MotionEvent.ACTION_MOVE, 365, 360);
        touch(v, MotionEvent.ACTION_MOVE, 420, 360);
        touch(v, MotionEvent.ACTION_UP, 420, 360);

        // At 390, inside both, the second layer, already active, stays active.
        tap(v, 390, 360);
        assertSame(second, v.getActiveLayer());
        // 320 is inside the first layer only.
        tap(v, 320, 360);
        assertSame(first, v.getActiveLayer());
        // Back in the overlap the first layer stays, so a tap inside the active layer keeps it
        // rather than switching to the layer in front.
        tap(v, 390, 360);
        assertSame(first, v.getActiveLayer());
        tap(v, 460, 360);
        assertSame(second, v.getActiveLayer());

        // Deleting the second layer makes the first active, and delete stays visible while a layer
        // remains.
        a.findViewById(R.id.delete).performClick();
        assertSame(first, v.getActiveLayer());
        assertEquals(View.VISIBLE, visibility(a, R.id.delete));
        a.findViewById(R.id.delete).performClick();
        // With no layers left, the layer controls hide and the filter control returns.
        assertTrue(v.getLayers().isEmpty());
        assertEquals(View.GONE, visibility(a, R.id.delete));
        assertEquals(View.GONE, visibility(a, R.id.imageControl));
        assertEquals(View.VISIBLE, visibility(a, R.id.filterControl));
    }
}
