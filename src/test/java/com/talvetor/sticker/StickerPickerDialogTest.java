/*
 * Exercises the sticker picker opened by the changer's sticker button. It checks which tabs show,
 * what a tap puts on the draw view, and how recently used stickers are ordered and survive a
 * restart. Each test starts from restartApp, with mounted storage and a photo written into the
 * app's folder, and tearDown calls restartApp again so the cached singletons do not carry over.
 * The helpers idle the main looper after every click, because clicks and fragment transactions are
 * posted.
 */
package com.talvetor.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TabHost;

import com.talvetor.bgremove.BgRemoverProvider;
import com.talvetor.bgremove.ChangerActivity;
import com.talvetor.bgremove.ChangerDrawView;
import com.talvetor.bgremove.R;
import com.talvetor.layer.Layer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowViewGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** The sticker jobs through ChangerActivity's sticker button and StickerPickerDialog. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {StickerPickerDialogTest.RealTabHost.class, StickerPickerDialogTest.RealTabSpec.class})
public class StickerPickerDialogTest {
    /** Android's own TabHost and TabSpec: Robolectric's shadows of them keep tabs aside and find no TabWidget outside an Activity. */
    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    // Listed with RealTabHost in @Config; since it declares no shadow methods, calls on TabSpec
    // run the framework's code.
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    // The dialog is looked up under this tag; a null result means it has closed.
    private static final String TAG = "StickerPickerDialogFragment";
    // Loose stickers go under stickers/<tab> and packs under packs/<pack>/<tab> in this folder.
    private File appStorage;

    @Before
    public void setUp() throws Exception {
        // Drops the cached helper and loader so the first activity of the test opens them anew.
        restartApp();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        appStorage = new File(Environment.getExternalStorageDirectory(), "Android/data/com.talvetor.bgremove");
        // the photo the home screen leaves for the changer: a blue square on white
        Bitmap photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.WHITE);
        Paint blue = new Paint();
        blue.setColor(Color.BLUE);
        // A 100x100 blue square centered on the 200x200 white photo.
        new Canvas(photo).drawRect(50, 50, 150, 150, blue);
        writePng(photo, new File(appStorage, "temp/temp_photo.jpg"));
    }

    @After
    public void tearDown() throws Exception {
        restartApp();
    }

    @Test
    public void pickBundledSticker() throws Exception {
        ChangerActivity activity = startChanger();
        TabHost tabs = openDialog(activity);
        // With no recents and no folders, only the bundled shapes tab shows.
        assertEquals("[shapes]", tags(tabs).toString());

        ChangerDrawView drawView = activity.findViewById(R.id.drawView);
        GridView grid = grid(tabs, "shapes");
        assertEquals(3, grid.getCount());
        ImageView cell = (ImageView) grid.getAdapter().getView(0, null, grid);
        // The cell's image is set as soon as the view is built.
        assertNotNull(cell.getDrawable());
        // Tapping a sticker closes the dialog and adds the sticker as the only layer.
        click(grid, 1);

        assertNull(activity.getSupportFragmentManager().findFragmentByTag(TAG));
        assertEquals(1, drawView.getLayers().size());
        ImageLayer layer = (ImageLayer) drawView.getLayers().get(0);
        // A new sticker is centered on the photo at scale 1, so its bitmap keeps the bundled 96x96
        // size.
        assertEquals(drawView.getImageWidth() / 2, layer.getCenterX());
        assertEquals(drawView.getImageHeight() / 2, layer.getCenterY());
        assertEquals(1f, layer.getScaleFactor(), 0f);
        assertEquals(96, layer.getBitmap().getWidth());
        assertEquals(96, layer.getBitmap().getHeight());
    }

    @Test
    public void recentsComeFirstNewestFirstAlsoAfterRestart() throws Exception {
        ChangerActivity activity = startChanger();
        // Picks position 0 and then position 2, which makes 2 the newest.
        click(grid(openDialog(activity), "shapes"), 0);
        click(grid(openDialog(activity), "shapes"), 2);

        TabHost tabs = openDialog(activity);
        // Once a sticker has been used, the recent tab is added ahead of shapes.
        assertEquals("[recent, shapes]", tags(tabs).toString());
        // Newest first: red_circle.png sits at position 2 and blue_square.png at position 0.
        assertEquals("[red_circle.png, blue_square.png]", names(grid(tabs, "recent")).toString());
        activity.finish();

        // restartApp drops the cached helper but not the database file, so the recents read next
        // come from storage.
        restartApp();
        activity = startChanger();
        tabs = openDialog(activity);
        assertEquals("recent", tags(tabs).get(0));
        GridView recent = grid(tabs, "recent");
        assertEquals("[red_circle.png, blue_square.png]", names(recent).toString());
        // Picking the older recent moves it to the front, as the last assertion shows.
        click(recent, 1);

        ChangerDrawView drawView = activity.findViewById(R.id.drawView);
        // The new activity has no layers from the earlier one, so this pick gives the single
        // layer.
        assertEquals(1, drawView.getLayers().size());
        assertEquals(96, ((ImageLayer) drawView.getLayers().get(0)).getBitmap().getWidth());
        assertEquals("[blue_square.png, red_circle.png]", names(grid(openDialog(activity), "recent")).toString());
    }

    @Test
    public void foldersAndPacksUnderAppStorageShowAsTabs() throws Exception {
        // A 40x30 sticker, so the width and height checks also catch a swapped orientation.
        Bitmap sticker = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        sticker.eraseColor(Color.RED);
        writePng(sticker, new File(appStorage, "stickers/animals/cat.png"));
        // Inside a pack, the tab is named after the inner folder; the pack's own name does not
        // appear.
        writePng(sticker, new File(appStorage, "packs/white/arrows/up.png"));
        writePng(sticker, new File(appStorage, "packs/other/signs/stop.png"));

        ChangerActivity activity = startChanger();
        TabHost tabs = openDialog(activity);
        // Folder tabs follow the bundled shapes tab: animals from stickers/, then arrows and signs
        // from the two packs.
        assertEquals("[shapes, animals, arrows, signs]", tags(tabs).toString());
        click(grid(tabs, "arrows"), 0);

        ChangerDrawView drawView = activity.findViewById(R.id.drawView);
        Layer layer = drawView.getLayers().get(0);
        // A sticker from storage keeps its 40x30 size.
        assertEquals(40, ((ImageLayer) layer).getBitmap().getWidth());
        assertEquals(30, ((ImageLayer) layer).getBitmap().getHeight());
        // Picking a stored sticker also records it as recent.
        assertEquals("[up.png]", names(grid(openDialog(activity), "recent")).toString());
    }

    private static ChangerActivity startChanger() {
        ChangerActivity activity = Robolectric.buildActivity(ChangerActivity.class).setup().get();
        // Idles so work posted during setup has run before the test looks at the views.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static TabHost openDialog(ChangerActivity activity) {
        activity.findViewById(R.id.sticker).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(TAG);
        return dialog.getView().findViewById(R.id.tabHost);
    }

    private static List<String> tags(TabHost tabs) {
        List<String> tags = new ArrayList<>();
        // TabHost offers no list of its tags, so each tab is made current in turn and its tag
        // read; the last tab stays current afterwards.
        for (int i = 0; i < tabs.getTabWidget().getTabCount(); i++) {
            tabs.setCurrentTab(i);
            tags.add(tabs.getCurrentTabTag());
        }
        return tags;
    }

    private static GridView grid(TabHost tabs, String tag) {
        tabs.setCurrentTabByTag(tag);
        // Catches an unknown tag, which would leave the previous tab current and return the wrong
        // grid.
        assertEquals(tag, tabs.getCurrentTabTag());
        // The grid is taken to be the first child of the current tab's content.
        return (GridView) ((ViewGroup) tabs.getCurrentView()).getChildAt(0);
    }

    private static List<String> names(GridView grid) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getCount(); i++) {
            names.add(((MediaItem) grid.getItemAtPosition(i)).getName());
        }
        return names;
    }

    private static void click(GridView grid, int position) {
        // Passes a fresh cell for the position with an id equal to the position. Idling afterwards
        // runs the dismissal and the layer update.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void writePng(Bitmap bitmap, File file) throws Exception {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    /** Drops the cached database and loader, as a new start of the app does. */
    public static void restartApp() throws Exception {
        // Closing the static helper before dropping it releases the open database, so the next
        // start opens it again.
        Field db = BgRemoverProvider.class.getDeclaredField("instance");
        db.setAccessible(true);
        // The field is null on the first call of a run.
        if (db.get(null) != null) {
            ((SQLiteOpenHelper) db.get(null)).close();
        }
        db.set(null, null);
        // Drops BitmapLoader's cached instance too, so the next start makes a new loader.
        Field loader = BitmapLoader.class.getDeclaredField("instance");
        loader.setAccessible(true);
        loader.set(null, null);
    }
}
