/*
 * Draws the word "Text" at size 60 with each of the 37 text effect classes, once straight and once
 * along a curve. It fails for any effect that leaves 300 or fewer visible pixels. Effects are
 * created by reflection from the EFFECTS array, so each class needs a public no-argument
 * constructor. The test calls init with the application before building any effect. count does the
 * pixel tally with a mask, here keeping only the top alpha bit.
 */
package com.talvetor.text.effect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The rule the text jobs rest on: every effect draws.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextEffectTest {

    /**
     * Adding an effect means adding its class here and raising the count asserted in the test.
     */
    private static final Class<?>[] EFFECTS = {BitmapTextEffect.class, BlackOutlineGradientTextEffect.class,
            BlackOutlineShadowText.class, BlackOutlineText.class, ColoredEmbossTextEffect.class,
            ColoredOutlineShadowText.class, ColoredOutlineText.class, ColoredTripleLayerEmbossTextEffect.class,
            DarkOutlineText.class, DarkShadowOutlineText.class, EmbossText.class, EmbossTextEffect.class,
            FillShadowText.class, FilledStrokedShadowedGradientTextEffect.class,
            FiveColorTripleLayerTextEffect.class, GradientShadowText.class, GradientText.class,
            GradientTextEffect.class, InnerBlurText.class, LayeredOutlineText.class, LayeredShadowText.class,
            OutlineShadowText.class, OutlineText.class, OutlineText2.class, OutlinedShadowGradientTextEffect.class,
            PlainText.class, ShadowText.class, ShadowedGradientTextEffect.class, ShadowedOutlineText.class,
            SimpleText.class, StrokedFillText.class, StrokedGradientTextEffect.class,
            StrokedShadowedGradientTextEffect.class, TripleLayerGradientTextEffect.class, TripleShadowText.class,
            WideOutlineText.class, WideShadowText.class};
    /** Alpha 128 or more. */
    private static final int VISIBLE = 0x80000000;

    /** Pixels p with (p & mask) == (value & mask). */
    private static int count(Bitmap bitmap, int value, int mask) {
        int n = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                // With VISIBLE as both value and mask, alpha 0x80 and above has the top bit set
                // and matches, while 0x7F does not, so only pixels at least half opaque count.
                if ((bitmap.getPixel(x, y) & mask) == (value & mask)) {
                    n++;
                }
            }
        }
        return n;
    }

    /** Each effect, fresh, straight and (on another fresh one) along a curve, on a clear bitmap. */
    @Test
    public void everyEffectDrawsStraightAndOnAPath() throws Exception {
        TextEffect.init(RuntimeEnvironment.getApplication());
        // Keeps the array from losing or gaining an entry unnoticed.
        assertEquals(37, EFFECTS.length);
        Path path = new Path();
        path.moveTo(20, 120);
        // The curve runs from (20, 120), bows up toward (200, 20) and ends at (380, 120), within
        // the 400x160 bitmap.
        path.quadTo(200, 20, 380, 120);
        for (Class<?> type : EFFECTS) {
            Bitmap straight = Bitmap.createBitmap(400, 160, Bitmap.Config.ARGB_8888);
            TextEffect effect = (TextEffect) type.newInstance();
            effect.setTextSize(60);
            effect.draw(new Canvas(straight), 200, 100, "Text");
            // Out of 64,000 pixels, more than 300 must be visible, which rules out an effect that
            // draws nearly nothing.
            assertTrue(type.getSimpleName() + " straight", count(straight, VISIBLE, VISIBLE) > 300);

            Bitmap curved = Bitmap.createBitmap(400, 160, Bitmap.Config.ARGB_8888);
            // A fresh instance, so nothing changed by the straight draw carries into the path
            // draw.
            effect = (TextEffect) type.newInstance();
            effect.setTextSize(60);
            effect.drawAlongPath(new Canvas(curved), path, "Text");
            assertTrue(type.getSimpleName() + " on a path", count(curved, VISIBLE, VISIBLE) > 300);
        }
    }
}
