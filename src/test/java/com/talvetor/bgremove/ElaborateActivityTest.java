/*
 * Covers ElaborateActivity end to end. The test writes a 60x40 cut-out (left half blue, right half
 * transparent) to the temp file the activity reads, opens the activity and compares the shown
 * bitmap pixel for pixel. Pressing save must then add exactly one item to ImageStore, start
 * MainActivity with that item's name and path, and finish. A second run after deleting the file
 * checks that save stores nothing and starts nothing.
 */
package com.talvetor.bgremove;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.ImageView;

import com.talvetor.bgremove.gallery.ImageItem;
import com.talvetor.bgremove.gallery.ImageStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ElaborateActivityTest {

    /** Shows the cut-out FirstActivity left; save keeps it in "my items" and hands it on. */
    @Test
    public void showsTheCutOutAndSaveAddsItToMyItemsForTheChanger() throws Exception {
        // ImageStore is a singleton held in a static field. Clearing it by reflection makes
        // getInstance build a fresh store, so the item count starts from this test alone.
        Field instance = ImageStore.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null); // the store of an earlier test's files folder
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File temp = new File(Environment.getExternalStorageDirectory(), "Android/data/com.talvetor.bgremove/temp");
        temp.mkdirs();
        Bitmap cutOut = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        cutOut.eraseColor(Color.TRANSPARENT);
        for (int x = 0; x < 30; x++)
            for (int y = 0; y < 40; y++)
                cutOut.setPixel(x, y, Color.BLUE);
        FileOutputStream out = new FileOutputStream(new File(temp, "temp_photo2.jpg"));
        // Saved as lossless PNG despite the .jpg name, so the transparent half survives and exact
        // sameAs comparisons can hold.
        cutOut.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        ElaborateActivity activity = Robolectric.buildActivity(ElaborateActivity.class).setup().get();
        Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.imageView)).getDrawable()).getBitmap();
        assertTrue(shown.sameAs(cutOut));

        activity.findViewById(R.id.save).performClick();
        List<ImageItem> items = ImageStore.getInstance(activity).getItems();
        assertEquals(1, items.size());
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The started intent carries the stored item's name and path, and CLEAR_TOP is set in its
        // flags.
        assertEquals(items.get(0).getName(), main.getStringExtra("item.name"));
        assertEquals(items.get(0).getPath(), main.getStringExtra("item.path"));
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // The stored file decodes to exactly the original pixels, transparency included.
        assertTrue(BitmapFactory.decodeFile(items.get(0).getPath()).sameAs(cutOut));
        assertTrue(activity.isFinishing());

        // The cut-out is missing: Save keeps nothing and stays.
        new File(temp, "temp_photo2.jpg").delete();
        activity = Robolectric.buildActivity(ElaborateActivity.class).setup().get();
        activity.findViewById(R.id.save).performClick();
        // Still only the one item from the first run.
        assertEquals(1, ImageStore.getInstance(activity).getItems().size());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
