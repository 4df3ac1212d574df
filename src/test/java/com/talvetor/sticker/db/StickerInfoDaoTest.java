package com.talvetor.sticker.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import com.talvetor.sticker.MediaItem;
import com.talvetor.sticker.StickerPickerDialogTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** StickerInfoTable's mapping of a MediaItem to a row and back, through StickerInfoDao. */
@RunWith(RobolectricTestRunner.class)
public class StickerInfoDaoTest {

    @Before
    @After
    public void restart() throws Exception {
        StickerPickerDialogTest.restartApp();
    }

    @Test
    public void mediaItemRoundTripsThroughInsertAndRead() throws Exception {
        StickerInfoDao dao = new StickerInfoDao(RuntimeEnvironment.getApplication());
        MediaItem full = new MediaItem();
        full.setName("cat.png");
        full.setLabel("animals");
        full.setPath("/s/animals/cat.png");
        full.setType("folder");
        full.setCreated("1500000000123");
        long first = dao.b(full);
        MediaItem bare = new MediaItem();
        bare.setName("b.png");
        long second = dao.b(bare);
        assertEquals(first, full.getId());
        assertNotEquals(0, first);
        assertNotEquals(first, second);

        List<MediaItem> rows = dao.a("_id");
        assertEquals(2, rows.size());
        MediaItem read = rows.get(0);
        assertEquals(first, read.getId());
        assertEquals("cat.png", read.getName());
        assertEquals("animals", read.getLabel());
        assertEquals("/s/animals/cat.png", read.getPath());
        assertEquals("folder", read.getType());
        assertEquals("1500000000123", read.getCreated());
        assertEquals(second, rows.get(1).getId());
        assertEquals("b.png", rows.get(1).getName());
        assertNull(rows.get(1).getLabel());
        assertNull(rows.get(1).getCreated());
    }
}
