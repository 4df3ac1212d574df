package com.talvetor.sticker;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Recents kept in the database by BitmapLoader. */
@RunWith(RobolectricTestRunner.class)
public class BitmapLoaderTest {

    @Before
    @After
    public void restart() throws Exception {
        StickerPickerDialogTest.restartApp();
    }

    @Test
    public void recentsComeBackNewestFirstWithoutDuplicatesAfterReopening() throws Exception {
        BitmapLoader loader = BitmapLoader.getInstance(RuntimeEnvironment.getApplication());
        loader.addRecent(sticker("shapes", "a.png", "bundle"));
        loader.addRecent(sticker("animals", "/s/animals/b.png", "folder"));
        loader.addRecent(sticker("shapes", "c.png", "bundle"));
        loader.addRecent(sticker("shapes", "a.png", "bundle"));

        StickerPickerDialogTest.restartApp();
        List<MediaItem> recents = BitmapLoader.getInstance(RuntimeEnvironment.getApplication()).getRecentStickers();
        List<String> seen = new ArrayList<>();
        for (MediaItem item : recents) {
            seen.add(item.getLabel() + ":" + item.getPath() + ":" + item.getType());
        }
        assertEquals("[shapes:a.png:bundle, shapes:c.png:bundle, animals:/s/animals/b.png:folder]", seen.toString());
    }

    private static MediaItem sticker(String label, String path, String type) {
        MediaItem item = new MediaItem();
        item.setName(path.substring(path.lastIndexOf('/') + 1));
        item.setLabel(label);
        item.setPath(path);
        item.setType(type);
        return item;
    }
}
