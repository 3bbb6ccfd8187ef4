/*
 * Turning an M3U playlist into rows: the launcher opens the channel list, and rows are numbered in
 * file order. Also checked are how #EXTINF attributes and titles are parsed, that a missing
 * #EXTM3U header or an unreadable address leaves the screen without adapters, and that a tvg-logo
 * image reaches the row's ImageView.
 */
package org.lanvotec.playlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Base64;

@RunWith(RobolectricTestRunner.class)
public class LoadPlaylistTest {

    @Test
    public void launcherOpensChannelScreen() throws Exception {
        SearchFragment screen = AppUnderTest.launchWith(AppUnderTest.CHANNELS);
        // getListView must return the view with the id android.R.id.list in the fragment's layout.
        assertSame(screen.getView().findViewById(android.R.id.list), screen.getListView());
        assertEquals(4, screen.getListView().getCount());
    }

    @Test
    public void showsNumberedRowsInPlaylistOrder() throws Exception {
        SearchFragment screen = AppUnderTest.launchWith(AppUnderTest.CHANNELS);
        assertEquals(Arrays.asList("1- World News", "2- Sport One", "3- Local NEWS", "4- Movies"),
                AppUnderTest.rows(screen.getListView().getAdapter()));
    }

    @Test
    public void parsesExtInfAttributes() throws Exception {
        // The leading blank line and the lowercase "#extm3u" header are expected to be accepted.
        SearchFragment screen = AppUnderTest.launchWith("\n#extm3u\n"
                + "#EXTINF:-1 logo=\"http://h/a.png\" tvg-logo=\"http://h/b.png\" group-title=\"Kids And Family\",Title, with comma\n"
                + "http://h/one.m3u8\n"
                + "#EXTINF:-1 tvg-logo=http://h/c.png?size=2 mime-type=\"video/mp2t\",Two\n"
                + "# a comment\n"
                + "http://h/two.ts\n"
                + "http://h/three.m3u8\n");
        ChannelListAdapter rows = screen.channelListAdapter;
        // Three items are expected: the "# a comment" line between an #EXTINF line and its URL is
        // skipped, and the bare third URL still makes an entry.
        assertEquals(3, rows.getCount());
        MediaItem first = rows.getItem(0);
        // The title is everything after the first comma of the #EXTINF line, so any later commas
        // stay in it.
        assertEquals("Title, with comma", first.getTitle());
        // When both logo and tvg-logo are present, the value of logo (a.png) is expected rather
        // than tvg-logo (b.png).
        assertEquals("http://h/a.png", first.getThumbnail());
        // group-title becomes the description, and a quoted value keeps its spaces.
        assertEquals("Kids And Family", first.getDescription());
        assertEquals("http://h/one.m3u8", first.getUrl());
        // The unquoted value keeps "?size=2", so it ends at whitespace rather than at punctuation.
        assertEquals("http://h/c.png?size=2", rows.getItem(1).getThumbnail());
        assertEquals("", rows.getItem(1).getDescription());
        // A URL line with no #EXTINF before it yields an item with an empty title and a null
        // thumbnail.
        MediaItem orphan = rows.getItem(2);
        assertEquals("", orphan.getTitle());
        assertNull(orphan.getThumbnail());
        assertEquals("http://h/three.m3u8", orphan.getUrl());
    }

    @Test
    public void missingHeaderOrUnreadableAddressLeavesScreenEmpty() throws Exception {
        // Without the header the list and category bar get no adapter at all, rather than an empty
        // one.
        SearchFragment noHeader = AppUnderTest.launchWith("#EXTINF:-1,One\nhttp://h/one.m3u8\n");
        assertNull(noHeader.getListView().getAdapter());
        assertNull(noHeader.categoryList.getAdapter());
        // The "-gone" suffix yields a path that is not in the server's map, so the playlist
        // request gets a 404.
        SearchFragment unreadable = AppUnderTest.launch("L", AppUnderTest.serve("/other", new byte[0]) + "-gone");
        assertNull(unreadable.getListView().getAdapter());
        // Searching on a screen that has no adapter must not throw, and the count stays 0.
        unreadable.onQueryTextChange("a");
        assertEquals(0, unreadable.getListView().getCount());
    }

    @Test
    public void logoReachesRowImage() throws Exception {
        // a 3x2 pixel PNG
        String logo = AppUnderTest.serve("/logo.png", Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAMAAAACCAIAAAASFvFNAAAAEElEQVR4nGM4wcUFQQxwFgA4GAUpBor2lAAAAABJRU5ErkJggg=="));
        SearchFragment screen = AppUnderTest.launchWith("#EXTM3U\n#EXTINF:-1 tvg-logo=\"" + logo + "\",One\nhttp://h/one.m3u8\n");
        // The row view is built before settle so the image load it starts can finish during the
        // wait.
        ImageView image = screen.channelListAdapter.getView(0, null, screen.getListView()).findViewById(R.id.image_view);
        AppUnderTest.settle();
        // A width of 3 px can only come from decoding the served PNG, so it shows the download
        // reached the ImageView.
        assertEquals(3, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
    }
}
