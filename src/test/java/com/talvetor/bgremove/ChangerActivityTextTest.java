/*
 * Drives ChangerActivity's text tools as a user would, checking both the layer model and what the
 * draw view actually paints. Before each test, start stages a 200x200 blue JPEG where the activity
 * reads its photo, builds the activity and drains the main looper. addText then creates a text
 * layer, and count lays the window out and renders the view to a bitmap so pixel colours can be
 * counted. openStyle opens the style dialog fragment and lays it out before the tests press its
 * buttons.
 */
package com.talvetor.bgremove;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.talvetor.layer.TextLayer;
import com.talvetor.text.effect.PlainText;
import com.talvetor.text.effect.ShadowText;
import com.talvetor.text.effect.TextEffect;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The text jobs of the changer, through the real ChangerActivity started on a staged
 * temp photo (a blue square), as the home screen starts it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChangerActivityTextTest {

    /**
     * Rebuilt by start before every test, so no test sees another's layers.
     */
    private ChangerActivity activity;
    private ChangerDrawView drawView;

    @Before
    public void start() throws Exception {
        // Marks external storage mounted so that the temp folder below it can be created and read.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File dir = new File(Environment.getExternalStorageDirectory(), "Android/data/com.talvetor.bgremove/temp");
        dir.mkdirs();
        Bitmap photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        FileOutputStream out = new FileOutputStream(new File(dir, "temp_photo.jpg"));
        // The photo is a flat colour, so even after JPEG it decodes close to pure blue and never
        // falls within the white tolerance used by count.
        photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
        out.close();
        // setup() drives the activity through create, start and resume, the same path a real
        // launch takes.
        activity = Robolectric.buildActivity(ChangerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChangerActivity.class)).setup().get();
        // Runs whatever the activity posted to the main thread during startup before the draw view
        // is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        drawView = (ChangerDrawView) activity.findViewById(R.id.drawView);
    }

    /** A 720x1280 screen; the draw view then maps touches 1:1 onto the 720x720 image. */
    private void layout() {
        View root = activity.getWindow().getDecorView();
        // The exact 720 width together with the asserts below pins the draw view to 720x720, so
        // view and image coordinates match in every test.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        assertEquals(720, drawView.getWidth());
        assertEquals(720, drawView.getHeight());
    }

    private TextLayer addText() {
        activity.findViewById(R.id.text).performClick();
        // Relies on the text button making the new layer the active one; if it is not a TextLayer,
        // the cast throws.
        return (TextLayer) drawView.getActiveLayer();
    }

    /** Pixels in rows top..bottom of the drawn view (image = view size here) matching color. */
    private int count(int top, int bottom, int color) {
        // Lays the window out first, because before layout the view's size is 0 and createBitmap
        // would reject a zero width.
        layout();
        Bitmap shot = Bitmap.createBitmap(drawView.getWidth(), drawView.getHeight(), Bitmap.Config.ARGB_8888);
        drawView.draw(new Canvas(shot));
        int n = 0;
        for (int y = top; y < bottom; y++) {
            for (int x = 0; x < shot.getWidth(); x++) {
                int p = shot.getPixel(x, y);
                // Each channel must lie within 59 of the target. For white against the blue ground
                // (0,0,255), red differs by 255, so ground pixels are never counted and only the
                // text's own pixels are.
                if (Math.abs(Color.red(p) - Color.red(color)) < 60 && Math.abs(Color.green(p) - Color.green(color)) < 60
                        && Math.abs(Color.blue(p) - Color.blue(color)) < 60) {
                    n++;
                }
            }
        }
        return n;
    }

    @Test
    public void addTextPutsCurvedTextNearTheBottom() {
        TextLayer layer = addText();
        assertTrue(layer.isCurved());
        assertEquals("Text", layer.getText());
        assertTrue(layer.getStyle() instanceof PlainText);
        // A new layer's curve starts at x 36 and has at least five points.
        assertEquals(36, layer.getSavePoints().get(0).x);
        assertTrue(layer.getSavePoints().size() >= 5);
        for (Point p : layer.getSavePoints()) {
            // On the 720-high image this accepts y from 504 (0.7*720) up to 517, since
            // (int)(0.72*720) is 518 and the bound is strict.
            assertTrue(p.y >= (int) (0.7 * drawView.getImageHeight()) && p.y < (int) (0.72 * drawView.getImageHeight()));
        }
        // Painted white falls only in rows 420 to 559, which hold the curve's rows, and nothing
        // appears in rows 0 to 399.
        assertTrue(count(420, 560, Color.WHITE) > 200);
        assertEquals(0, count(0, 400, Color.WHITE));
    }

    @Test
    public void typingRenamesAndAlongPathStraightens() {
        TextLayer layer = addText();
        ((EditText) activity.findViewById(R.id.text1)).setText("Hello");
        // Typing into the edit box reaches the layer immediately, with no confirm step.
        assertEquals("Hello", layer.getText());
        ToggleButton alongPath = (ToggleButton) activity.findViewById(R.id.alongPath);
        alongPath.performClick();
        // A single press both unchecks the toggle and straightens the layer, and the text is still
        // drawn in the same band.
        assertFalse(layer.isCurved() || alongPath.isChecked());
        assertTrue(count(420, 560, Color.WHITE) > 200);
        alongPath.performClick();
        assertTrue(layer.isCurved() && alongPath.isChecked());
        assertTrue(count(420, 560, Color.WHITE) > 200);
        // A second, curved text: selecting it shows its own state, and one press straightens it.
        alongPath.performClick();
        // The unnumbered press above left the first layer straight. The new layer starts curved,
        // so the toggle must switch back on to reflect the newly selected layer.
        TextLayer second = addText();
        assertTrue(alongPath.isChecked());
        alongPath.performClick();
        assertFalse(second.isCurved() || alongPath.isChecked());
        // Straightening the second layer leaves the first one as it was: straight.
        assertFalse(layer.isCurved());
    }

    @Test
    public void fingerStrokeBecomesTheCurve() {
        TextLayer layer = addText();
        layout();
        // After layout, touch coordinates equal image coordinates.
        long t = SystemClock.uptimeMillis();
        drawView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 60, 150, 0));
        MotionEvent move = MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 80, 150, 0);
        for (int i = 1; i <= 12; i++) {
            // addBatch takes time, x, y, pressure, size and meta state. x steps 125, 170 … 620,
            // and y alternates between 170 (odd i) and 150 (even i).
            move.addBatch(t + 10 + i * 5, 80 + i * 45, 150 + (i % 2) * 20, 1, 1, 0);
        }
        drawView.dispatchTouchEvent(move);
        drawView.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 620, 150, 0));
        assertTrue(layer.getSavePoints().size() > 5);
        for (Point p : layer.getSavePoints()) {
            // Every saved point lies inside the stroke's 150 to 170 band, so the stroke replaced
            // the default curve instead of adding to it.
            assertTrue(p.y >= 150 && p.y <= 170);
        }
        assertTrue(count(60, 200, Color.WHITE) > 200);
        // Nothing is left in the default band near the bottom.
        assertEquals(0, count(420, 560, Color.WHITE));
    }

    @Test
    public void styleDialogAppliesOnOkOnly() throws Exception {
        TextLayer layer = addText();
        // Kept to prove that Cancel leaves the very same effect object in place.
        TextEffect old = layer.getStyle();

        // The dialog's copy takes red in slot 0, then Cancel: the layer keeps its own white effect.
        AlertDialog dialog = openStyle();
        LinearLayout slots = (LinearLayout) dialog.findViewById(R.id.colorSlots);
        // A plain effect offers a single colour slot, and it shows the current white.
        assertEquals(1, slots.getChildCount());
        assertEquals(Color.WHITE, ((ColorDrawable) slots.getChildAt(0).getBackground()).getColor());
        ((LinearLayout) dialog.findViewById(R.id.palette)).getChildAt(3).performClick();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The same object, still white, and no red pixels below: the red was picked on a copy that
        // Cancel dropped.
        assertSame(old, layer.getStyle());
        assertEquals(Color.WHITE, old.getColor());
        assertEquals(0, count(420, 560, Color.RED));

        // ShadowText (third in the grid) in red, then OK.
        dialog = openStyle();
        ((GridView) dialog.findViewById(R.id.effects)).performItemClick(null, 2, 2);
        ((LinearLayout) dialog.findViewById(R.id.palette)).getChildAt(3).performClick();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the dismissal and its callbacks run before the layer is inspected.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(layer.getStyle() instanceof ShadowText);
        // OK installs a new effect object instead of changing the old one, and the asserts that
        // follow confirm that palette swatch 3 is red.
        assertNotSame(old, layer.getStyle());
        assertEquals(Color.RED, layer.getStyle().getColor());
        assertTrue(count(420, 560, Color.RED) > 200);
    }

    private AlertDialog openStyle() {
        // The changeColor button opens the style dialog as a fragment. The idle lets the fragment
        // transaction commit so it can be found by its tag.
        activity.findViewById(R.id.changeColor).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("StyleSettingDialogFragment");
        AlertDialog dialog = (AlertDialog) fragment.getDialog();
        assertTrue(dialog.isShowing());
        // Laid out, the grid draws its first effects with the layer's text.
        View root = dialog.getWindow().getDecorView();
        // The height is limited to 1280 but not forced, so the dialog sizes to its content; only
        // after this layout does the grid create child views.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, 720, root.getMeasuredHeight());
        GridView grid = (GridView) dialog.findViewById(R.id.effects);
        // The effects grid offers 37 entries, and its first cell already holds a rendered preview.
        assertEquals(37, grid.getAdapter().getCount());
        assertTrue(((ImageView) grid.getChildAt(0)).getDrawable() != null);
        return dialog;
    }
}
