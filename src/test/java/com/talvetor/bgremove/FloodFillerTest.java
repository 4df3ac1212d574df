/*
 * Checks the remover's flood fill on a 5x5 grey picture seeded at (2,2) with threshold 20.
 * Reachable pixels must turn black in a new mask of the same size. Pixels with any channel 21 off
 * stay transparent, and the source bitmap stays unchanged.
 */
package com.talvetor.bgremove;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FloodFillerTest {

    /** The auto remover's rule: connected to the tap and each channel within the threshold. */
    @Test
    public void fillsConnectedPixelsWithinTheThresholdOnly() {
        int ground = Color.rgb(100, 100, 100);
        Bitmap photo = Bitmap.createBitmap(5, 5, Bitmap.Config.ARGB_8888);
        photo.eraseColor(ground);
        // Red is 20 above and blue 20 below the ground, so a difference equal to the threshold
        // still counts as inside.
        photo.setPixel(1, 1, Color.rgb(120, 100, 80));  // 20 off: inside
        photo.setPixel(2, 3, Color.rgb(100, 121, 100)); // 21 off: outside
        // The only side neighbours of (4,4) are (3,4) and (4,3). With both outside, the fill never
        // reaches it, which also shows it does not step diagonally from (3,3).
        photo.setPixel(3, 4, Color.rgb(100, 100, 79));  // walls in the island at (4,4)
        photo.setPixel(4, 3, Color.rgb(100, 100, 79));

        FloodFiller filler = new FloodFiller(photo, Color.BLACK, Color.TRANSPARENT);
        filler.setThreshold(20);
        Bitmap mask = filler.fill(2, 2);

        assertEquals(5, mask.getWidth());
        assertEquals(Color.BLACK, mask.getPixel(0, 0));
        assertEquals(Color.BLACK, mask.getPixel(1, 1));
        assertEquals(Color.TRANSPARENT, mask.getPixel(2, 3));
        assertEquals(Color.TRANSPARENT, mask.getPixel(3, 4));
        assertEquals(Color.TRANSPARENT, mask.getPixel(4, 4)); // same colour, not connected
        assertEquals(ground, photo.getPixel(4, 4));
    }
}
