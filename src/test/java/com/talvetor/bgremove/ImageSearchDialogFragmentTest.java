/*
 * Drives the image search dialog end to end against a local photo server. An empty or unknown word
 * gives an empty grid and a nothing-found toast, while a matching word lists one photo. Picking
 * that photo downloads it: from the home screen the picture is staged as the temp photo and the
 * changer is started, and in the changer it becomes the background. Dismissing the dialog while
 * the download runs also closes its progress dialog.
 */
package com.talvetor.bgremove;

import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;
import android.widget.GridView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import photoserver.PhotoServer;

import static com.talvetor.photo.PhotoPickerFragmentTest.background;
import static com.talvetor.photo.PhotoPickerFragmentTest.changerWith;
import static com.talvetor.photo.PhotoPickerFragmentTest.near;
import static com.talvetor.photo.PhotoPickerFragmentTest.open;
import static com.talvetor.photo.PhotoPickerFragmentTest.pick;
import static com.talvetor.photo.PhotoPickerFragmentTest.serve;
import static com.talvetor.photo.PhotoPickerFragmentTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The image search, from the home screen and in the changer, against the stand-in photo
 * server serving travel/beach.png (blue) and nature/forest.png (green).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageSearchDialogFragmentTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private PhotoServer server;

    @Before
    public void setUp() throws Exception {
        // Started fresh in each test's temporary folder and stopped in tearDown, so no server
        // outlives its test.
        server = serve(folder.getRoot());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void searchFindsByFileNameAndHandsThePictureOnFromHomeAndInTheChanger() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).getNextStartedActivity(); // the storage permission request
        DialogFragment search = open(main, R.id.searchChanger, "ImageSeachDialogFragment");
        for (String word : new String[]{"", "desert"}) {
            // Reset so the toast read below belongs to this word alone and not to the previous
            // round.
            ShadowToast.reset();
            assertEquals(0, search(search, word));
            assertEquals(main.getString(R.string.nothing_found), ShadowToast.getTextOfLatestToast());
        }
        // Upper-case "BEA" finding beach.png shows the match ignores case and needs only part of
        // the file name.
        assertEquals(1, search(search, "BEA"));
        pick(search, R.id.gridView, Color.BLUE);
        // The download finishes off the main thread, so the test polls until the next activity has
        // been started.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(ChangerActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        File temp = new File(Environment.getExternalStorageDirectory(), "Android/data/com.talvetor.bgremove/temp/temp_photo.jpg");
        // Compared with near rather than equality because the staged photo is a JPEG and its
        // colours shift slightly.
        assertTrue(near(BitmapFactory.decodeFile(temp.getPath()).getPixel(5, 5), Color.BLUE));

        ChangerActivity changer = changerWith(Color.WHITE);
        // Closed while its download runs, the search takes its spinner along.
        DialogFragment closed = open(changer, R.id.searchChanger, "ImageSeachDialogFragment");
        search(closed, "forest");
        pick(closed, R.id.gridView, Color.GREEN);
        // Taken right after the pick, so this is the progress dialog the download opened.
        Dialog spinner = ShadowDialog.getLatestDialog();
        closed.dismiss();
        // Runs the work the dismissal queued before checking that the progress dialog went with
        // it.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(spinner.isShowing());

        DialogFragment inChanger = open(changer, R.id.searchChanger, "ImageSeachDialogFragment");
        assertEquals(1, search(inChanger, "forest"));
        pick(inChanger, R.id.gridView, Color.GREEN);
        waitFor(() -> near(background(changer), Color.GREEN));
    }

    /** Types the word, taps search and returns the number of photos shown. */
    private static int search(DialogFragment dialog, String word) {
        ((EditText) dialog.getView().findViewById(R.id.word)).setText(word);
        // Idling the main looper after the click lets the search fill the grid before its count is
        // read.
        dialog.getView().findViewById(R.id.search).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ((GridView) dialog.getView().findViewById(R.id.gridView)).getAdapter().getCount();
    }
}
