/*
 * Exercises FirstActivity's background remover against a known photo of white ground, two blue
 * squares and a light bar. The photo is 300x200, worked on at 1080x720 (scale 3.6) and shown in a
 * 720x480 view (scale 2/3). drag, tap and pinch take working-image coordinates and convert them to
 * view touches. shown and screen read back the working bitmap and the drawn view. Since some work
 * runs on real threads, await polls while draining the main looper. The tests cover opening, flood
 * cut, erase and restore, undo and redo, move mode, filters, saving and the back press.
 */
package com.talvetor.bgremove;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The background remover driven as a user does, on a 720x1280 screen: FirstActivity opens on a
 * 300x200 photo that RemoverDrawView works on at 1080x720 and shows in a 720x480 view.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FirstActivityTest {
    /**
     * Not Color.BLUE. Every channel is far from white, so the squares survive taps on the white
     * ground at either threshold.
     */
    static final int BLUE = Color.rgb(30, 60, 200);
    FirstActivity activity;
    RemoverDrawView view;
    File temp;

    @Before
    public void mount() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        temp = new File(Environment.getExternalStorageDirectory(), "Android/data/com.talvetor.bgremove/temp");
        // The same temp folder that open() and the save test use.
        temp.mkdirs();
    }

    /** White ground; blue squares (60,40)-(120,100) and (180,100)-(240,160); a bar 30 off white. */
    static void writePhoto(File file, Bitmap.CompressFormat format) throws Exception {
        Bitmap b = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(Color.WHITE);
        Paint p = new Paint();
        p.setColor(BLUE);
        c.drawRect(60, 40, 120, 100, p);
        c.drawRect(180, 100, 240, 160, p);
        p.setColor(Color.rgb(225, 225, 225));
        // Grey at 225 sits 30 below white in each channel. That puts it outside threshold 20 but
        // inside threshold 40.
        c.drawRect(20, 175, 280, 190, p);
        FileOutputStream out = new FileOutputStream(file);
        b.compress(format, 100, out);
        out.close();
    }

    /** Opens as the home screen leaves it: its crop in temp/temp_photo.jpg. */
    void open() throws Exception {
        writePhoto(new File(temp, "temp_photo.jpg"), Bitmap.CompressFormat.JPEG);
        // Passing null builds the activity from a default launch, so it reads the staged temp
        // photo.
        open(null);
    }

    void open(Intent intent) throws Exception {
        activity = Robolectric.buildActivity(FirstActivity.class, intent).setup().get();
        view = (RemoverDrawView) activity.findViewById(R.id.drawView);
        final LinearLayout carousel = (LinearLayout) activity.findViewById(R.id.filterCarousel);
        // Three previews in the filter carousel are taken as the sign that loading has finished.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return carousel.getChildCount() == 3;
            }
        });
    }

    /** Background work runs on real threads: waits (10 s at most) while idling the UI thread. */
    static void await(Callable<Boolean> done) throws Exception {
        // Polls every 20 ms until the 10 s deadline. Each pass drains the main looper so that
        // results posted back from worker threads get to run.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call())
                return;
        }
        throw new AssertionError("timed out");
    }

    void click(int id) {
        activity.findViewById(id).performClick();
        // Draining after the click lets posted UI updates run before the next assert.
        shadowOf(Looper.getMainLooper()).idle();
    }

    Bitmap screen() {
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        return shot;
    }

    /** What the view shows, in photo pixels. */
    Bitmap shown() {
        screen();
        // Drawing first, then returning the working bitmap, so coordinates are in the 1080x720
        // space. For example, the first square (60,40)-(120,100) becomes 216..432 by 144..360,
        // with its centre at (324,252).
        return view.getMainBitmap();
    }

    /** Each channel within 3 (the photo went through JPEG). */
    static void assertColor(int expected, int actual) {
        // Checks the four bytes (blue, green, red, alpha) one at a time, each within 3.
        for (int shift = 0; shift < 32; shift += 8)
            assertEquals(Integer.toHexString(actual), (expected >>> shift) & 255, (actual >>> shift) & 255, 3);
    }

    static int alpha(Bitmap b, int x, int y) {
        return Color.alpha(b.getPixel(x, y));
    }

    /** One finger from photo point (x0,y0) to (x1,y1). */
    void drag(float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        // For the 720-wide view, k is 2/3, so working point (30,30) becomes view point (20,20).
        float k = view.getWidth() / 1080f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0 * k, y0 * k, 0));
        // Four moves at quarter steps give the view a path, not a jump.
        for (int i = 1; i <= 4; i++)
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
                    (x0 + (x1 - x0) * i / 4) * k, (y0 + (y1 - y0) * i / 4) * k, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x1 * k, y1 * k, 0));
    }

    void tap(float x, float y) {
        drag(x, y, x, y);
    }

    /** Slides the bar's thumb to progress and lets go. */
    void slide(int id, int progress) {
        SeekBar bar = (SeekBar) activity.findViewById(id);
        // Maps progress onto the track between the paddings. On a track of width w, progress 40
        // with max 100 lands at paddingLeft + 0.4w.
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * progress / (float) bar.getMax();
        float y = bar.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Touches down 40 px left of the target and then moves onto it. The assert checks that the
        // bar ends at exactly the requested progress.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x - 40, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y, 0));
        assertEquals(progress, bar.getProgress());
    }

    /** Two fingers on view row cy, from span `from` to span `to` around x cx. */
    void pinch(float cx, float cy, float from, float to) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].y = cy;
            coords[i].pressure = 1;
        }
        long t = SystemClock.uptimeMillis();
        for (int s = -1; s <= 7; s++) {
            // s runs from -1 to 7. The span stays at from for s ≤ 0, grows linearly through s =
            // 1..6 and stays at to for s = 7. With from 400 and to 600, s = 3 gives half = 250, so
            // the fingers sit at cx ± 250.
            float half = (from + (to - from) * Math.max(0, Math.min(s, 6)) / 6) / 2;
            coords[0].x = cx - half;
            coords[1].x = cx + half;
            int action = s == -1 ? MotionEvent.ACTION_POINTER_DOWN : s == 7 ? MotionEvent.ACTION_POINTER_UP : MotionEvent.ACTION_MOVE;
            if (s == -1)
                view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
            if (action != MotionEvent.ACTION_MOVE)
                action |= 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * (s + 2), action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        }
        // The last finger lifts, which ends the gesture.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 1, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    static View preview(LinearLayout carousel, String name) {
        for (int i = 0; i < carousel.getChildCount(); i++)
            if (name.equals(carousel.getChildAt(i).getContentDescription()))
                return carousel.getChildAt(i);
        throw new AssertionError("no preview " + name);
    }

    @Test
    public void opensOnTheTempPhotoOrASharedImageWithOnePreviewPerFilter() throws Exception {
        open();
        // (324,252) is the first square's centre, and (20,20) is on the white ground.
        assertColor(BLUE, shown().getPixel(324, 252));
        assertColor(Color.WHITE, shown().getPixel(20, 20));

        File shared = new File(activity.getCacheDir(), "shared.png");
        writePhoto(shared, Bitmap.CompressFormat.PNG);
        open(new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shared)));
        // A PNG share decodes without loss, so the exact colour is expected.
        assertEquals(BLUE, shown().getPixel(324, 252));
        LinearLayout carousel = (LinearLayout) activity.findViewById(R.id.filterCarousel);
        for (String name : new String[]{"none", "contrast", "snow"})
            assertEquals(100, ((android.widget.ImageView) preview(carousel, name)).getDrawable().getIntrinsicHeight());
        // Snow keeps the picture under its flakes: the row through the lower square stays opaque.
        Bitmap snow = ((android.graphics.drawable.BitmapDrawable)
                ((android.widget.ImageView) preview(carousel, "snow")).getDrawable()).getBitmap();
        for (int x = 0; x < snow.getWidth(); x++)
            assertEquals(255, alpha(snow, x, 60));

        // A shared "image" that is not a picture: the screen stays open with no photo.
        java.nio.file.Files.write(shared.toPath(), "thirty-one bytes of plain text.".getBytes());
        activity = Robolectric.buildActivity(FirstActivity.class, new Intent(Intent.ACTION_SEND).setType("image/jpeg")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shared))).setup().get();
        view = (RemoverDrawView) activity.findViewById(R.id.drawView);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        // Nothing was loaded: the square's centre is transparent.
        assertEquals(0, alpha(shown(), 324, 252));
    }

    @Test
    public void tapCutsTheConnectedGroundWithinTheThresholdBar() throws Exception {
        open();
        tap(30, 30);
        Bitmap shown = shown();
        // (500,300) lies between the squares and is cleared as well, since the ground is one
        // connected region.
        assertEquals(0, alpha(shown, 10, 10));
        assertEquals(0, alpha(shown, 500, 300));
        assertColor(BLUE, shown.getPixel(324, 252));
        assertColor(BLUE, shown.getPixel(756, 468));
        // The bar lies at working rows 630..684, so (540,655) is inside it.
        assertEquals(255, alpha(shown, 540, 655)); // the bar 30 off white stays at threshold 20

        click(R.id.autoRemove);
        // Raising the threshold to 40 pulls the bar's grey into the cut on the next tap, while the
        // squares stay.
        slide(R.id.threshold, 40);
        tap(30, 30);
        assertEquals(0, alpha(shown(), 540, 655));
        assertEquals(255, alpha(shown(), 324, 252));
    }

    @Test
    public void erasePathCutsAtTheBarSizeAndRestorePathBringsThePhotoBack() throws Exception {
        open();
        click(R.id.remove);
        slide(R.id.size, 80);
        drag(100, 300, 1000, 300);
        Bitmap shown = shown();
        // At size 80, an erase along row 300 reaches 35 rows from the path but not 60.
        assertEquals(0, alpha(shown, 540, 300));
        assertEquals(0, alpha(shown, 540, 335));
        assertEquals(255, alpha(shown, 540, 360));

        click(R.id.drawBack);
        drag(100, 300, 1000, 300);
        shown = shown();
        // Restore brings back the photo's own white on the same path.
        assertEquals(Color.WHITE, shown.getPixel(540, 300));
        assertEquals(Color.WHITE, shown.getPixel(540, 335));
    }

    @Test
    public void undoAndRedoStopAtTheirEnds() throws Exception {
        open();
        click(R.id.undo); // nothing to undo: the photo stays
        assertEquals(Color.WHITE, shown().getPixel(10, 10));
        tap(30, 30);
        click(R.id.undo);
        click(R.id.undo);
        // The second undo has nothing left to undo and changes nothing.
        assertEquals(Color.WHITE, shown().getPixel(10, 10));
        click(R.id.redo);
        click(R.id.redo);
        // Likewise, the second redo is a no-op, and the tap's cut is back.
        assertEquals(0, alpha(shown(), 10, 10));

        click(R.id.undo);
        click(R.id.remove);
        drag(100, 300, 1000, 300); // a new edit drops what could be redone
        // After a new edit, redo has nothing to redo, so the undone tap stays undone.
        click(R.id.redo);
        Bitmap shown = shown();
        assertEquals(Color.WHITE, shown.getPixel(10, 10));
        assertEquals(0, alpha(shown, 540, 300));
    }

    @Test
    public void moveModePinchesAndPansFitAndFillResize() throws Exception {
        open();
        Bitmap before = screen();
        click(R.id.toggle);
        // Move mode shows a second toggle row.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.toggle2).getVisibility());
        tap(30, 30); // moves, does not cut
        assertEquals(Color.WHITE, shown().getPixel(10, 10));
        // View (300,200) maps to working (450,300), which lies between the squares.
        assertEquals(Color.WHITE, screen().getPixel(300, 200));

        pinch(360, 240, 400, 600); // zooms about 1.4 times: the first blue square reaches (300,200)
        assertColor(BLUE, screen().getPixel(300, 200));
        drag(600, 400, 300, 205); // pans up-left past that square
        assertColor(Color.WHITE, screen().getPixel(300, 200));

        click(R.id.setFill); // covers the frame: 1056 high, 1584 wide
        // In fill mode the view takes its parent's height, and its width keeps the photo's 3:2
        // shape.
        assertEquals(((View) view.getParent()).getHeight(), view.getHeight());
        assertEquals(view.getHeight() * 3 / 2, view.getWidth());
        click(R.id.setFit); // back inside the frame, unzoomed and unpanned
        // The drawn view is pixel-identical to the first screenshot.
        assertTrue(before.sameAs(screen()));
    }

    @Test
    public void filterPreviewAppliesItsFilterAndNoneRestores() throws Exception {
        open();
        click(R.id.pickEffect);
        LinearLayout carousel = (LinearLayout) activity.findViewById(R.id.filterCarousel);
        // pickEffect shows the carousel.
        assertEquals(View.VISIBLE, carousel.getVisibility());
        screen();
        preview(carousel, "contrast").performClick();
        Thread.sleep(20);
        // The filter runs off the UI thread, so 20 ms after the click the old colours are still
        // shown.
        assertColor(BLUE, shown().getPixel(324, 252)); // while the filter works the photo stays
        await(new Callable<Boolean>() { // the filter thread asks for a redraw when it is done
            public Boolean call() {
                return view.isDirty();
            }
        });
        int c = shown().getPixel(324, 252); // contrast 1.2 takes (30,60,200) to about (0,30,231)
        assertColor(Color.rgb(0, 30, 231), c);

        click(R.id.pickEffect);
        preview(carousel, "none").performClick();
        assertColor(BLUE, shown().getPixel(324, 252));
    }

    @Test
    public void nextSavesTheCroppedCutOutWithAlphaAndOpensElaborate() throws Exception {
        writePhoto(new File(temp, "temp_photo.jpg"), Bitmap.CompressFormat.PNG); // sharp edges
        open(null);
        tap(30, 30);
        shown();
        // Saving works in the background, so the test waits until an activity has been started.
        shadowOf(activity).clickMenuItem(R.id.next);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(activity).peekNextStartedActivity() != null;
            }
        });
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ElaborateActivity.class.getName(), next.getComponent().getClassName());
        Bitmap saved = BitmapFactory.decodeFile(new File(temp, "temp_photo2.jpg").getPath());
        // cropped to what is left (the squares and the bar: 72..1007 x 144..683), ground clear
        assertEquals(936, saved.getWidth());
        assertEquals(540, saved.getHeight());
        // Crop (0,0) is working (72,144), left of the first square and on the ground. The last
        // column maps to (1007,144), also ground.
        assertEquals(0, alpha(saved, 0, 0));
        assertEquals(0, alpha(saved, saved.getWidth() - 1, 0));
        // Crop (160,10) is working (232,154), inside the first square.
        assertColor(BLUE, saved.getPixel(160, 10));
    }

    @Test
    public void backWarnsFirstAndLeavesOnTheSecondPressInARow() throws Exception {
        open();
        activity.onBackPressed();
        // The first press only shows the warning.
        assertEquals(activity.getString(R.string.warn_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        click(R.id.undo);
        // The undo in between breaks the run, so this press counts as a first press again.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        // Two presses in a row finish the activity.
        assertTrue(activity.isFinishing());
    }
}
