/*
 * Checks the photo catalog that is built when the home activity starts. A category list on disk
 * that is still fresh is used as written, minus its unusable entries. A list backdated by eight
 * days is fetched again from the local photo server and written back. setUp starts that server
 * through the shared serve helper, and tearDown stops it.
 */
package com.talvetor.photo;

import android.text.format.DateUtils;

import com.talvetor.bgremove.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import photoserver.PhotoServer;

import static com.talvetor.photo.PhotoPickerFragmentTest.data;
import static com.talvetor.photo.PhotoPickerFragmentTest.serve;
import static com.talvetor.photo.PhotoPickerFragmentTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The catalog PhotoManager loads at the app's start, against the stand-in photo server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoManagerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private PhotoServer server;

    @Before
    public void setUp() throws Exception {
        // serve also clears PhotoManager's cached instance and categories, so each test builds its
        // catalog afresh.
        server = serve(folder.getRoot());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void startUsesAFreshKeptListSkippingBadEntriesAndFetchesAndKeepsAStaleOne() throws Exception {
        String date = "\"date\":\"2020-01-02 03:04:05\"";
        // Only the first and last travel entries have both a file and a parseable date. The test
        // expects the "soon" entry and the one with no file to be dropped, and the space in "kept
        // too.png" to come back percent-encoded in its URL.
        write(new File(data(), "travel.json"), "[{\"file\":\"kept.png\"," + date + "},{\"file\":\"bad.png\",\"date\":\"soon\"},{"
                + date + "},{\"file\":\"kept too.png\"," + date + "}]");
        File nature = write(new File(data(), "nature.json"), "[{\"file\":\"old.png\"," + date + "}]");
        // Eight days back is expected to make nature.json stale, so old.png is replaced by the
        // server's forest.png.
        nature.setLastModified(System.currentTimeMillis() - 8 * DateUtils.DAY_IN_MILLIS);

        Robolectric.buildActivity(MainActivity.class).setup();
        PhotoManager manager = PhotoManager.getInstance(RuntimeEnvironment.getApplication());
        // The fetch completes asynchronously, so the test polls until nature holds one photo.
        waitFor(() -> manager.getPhotos("nature").size() == 1);
        // A full URL is the base URL, then the category, a slash and the file name.
        assertEquals(Arrays.asList(server.getBaseUrl() + "nature/forest.png"), urls(manager.getPhotos("nature")));
        assertTrue(new String(Files.readAllBytes(nature.toPath()), "UTF-8").contains("forest.png"));
        // The fresh travel list stands: the server's beach.png is not asked for.
        assertEquals(Arrays.asList(server.getBaseUrl() + "travel/kept.png", server.getBaseUrl() + "travel/kept%20too.png"),
                urls(manager.getPhotos("travel")));
    }

    /**
     * Creates any missing parent folders first, since the app's folder may not exist yet on fresh
     * storage.
     */
    private static File write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        FileWriter writer = new FileWriter(file);
        writer.write(text);
        writer.close();
        return file;
    }

    /**
     * Reduces photos to their full URLs so that whole lists, order included, can be compared at
     * once.
     */
    private static List<String> urls(List<Photo> photos) {
        List<String> urls = new ArrayList<String>();
        for (Photo photo : photos) {
            urls.add(photo.getFullUrl());
        }
        return urls;
    }
}
