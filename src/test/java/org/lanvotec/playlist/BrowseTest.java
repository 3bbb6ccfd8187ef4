/*
 * Browsing the loaded CHANNELS playlist: switching between list and grid with the two buttons,
 * filtering by the category bar and filtering by search text. After each filter, the list and grid
 * adapters are both checked to show the same numbered rows.
 */
package org.lanvotec.playlist;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.SearchView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

    /**
     * Each row reads "<n>- <title>", numbered from 1 in playlist order.
     */
    private static final List<String> ALL_ROWS =
            Arrays.asList("1- World News", "2- Sport One", "3- Local NEWS", "4- Movies");

    @Test
    public void buttonsSwitchBetweenListAndGrid() throws Exception {
        SearchFragment screen = AppUnderTest.launchWith(AppUnderTest.CHANNELS);
        View list = screen.getListView();
        screen.gridFab.performClick();
        // The order is grid, list, list button, grid button: only the view chosen and the button
        // for the other view are visible.
        assertEquals(Arrays.asList(View.VISIBLE, View.GONE, View.VISIBLE, View.GONE), Arrays.asList(
                screen.channelGrid.getVisibility(), list.getVisibility(),
                screen.listFab.getVisibility(), screen.gridFab.getVisibility()));
        assertEquals(ALL_ROWS, AppUnderTest.rows(screen.channelGrid.getAdapter()));
        screen.listFab.performClick();
        assertEquals(Arrays.asList(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE), Arrays.asList(
                screen.channelGrid.getVisibility(), list.getVisibility(),
                screen.listFab.getVisibility(), screen.gridFab.getVisibility()));
    }

    @Test
    public void categoryFiltersListAndGrid() throws Exception {
        SearchFragment screen = AppUnderTest.launchWith(AppUnderTest.CHANNELS);
        HorizontalListView bar = screen.categoryList;
        // ALL comes first, then each group title once: News occurs twice in CHANNELS but appears
        // once here, and the ungrouped Movies entry adds no category.
        assertEquals(Arrays.asList("ALL", "News", "Sports"), AppUnderTest.rows(bar.getAdapter()));
        // Position 1 is News; numbering in the filtered rows restarts at 1.
        bar.performItemClick(null, 1, 1);
        List<String> news = Arrays.asList("1- World News", "2- Local NEWS");
        assertEquals(news, AppUnderTest.rows(screen.getListView().getAdapter()));
        assertEquals(news, AppUnderTest.rows(screen.channelGrid.getAdapter()));
        // Position 0, ALL, brings back all four rows.
        bar.performItemClick(null, 0, 0);
        assertEquals(ALL_ROWS, AppUnderTest.rows(screen.getListView().getAdapter()));
        assertEquals(ALL_ROWS, AppUnderTest.rows(screen.channelGrid.getAdapter()));
    }

    @Test
    public void searchFiltersByTitleIgnoringCase() throws Exception {
        SearchFragment screen = AppUnderTest.launchWith(AppUnderTest.CHANNELS);
        SearchView search = (SearchView) shadowOf(screen.getActivity()).getOptionsMenu()
                .findItem(R.id.action_search).getActionView();
        // "nEwS" matches both "World News" and "Local NEWS", so case is ignored.
        search.setQuery("nEwS", false);
        List<String> news = Arrays.asList("1- World News", "2- Local NEWS");
        assertEquals(news, AppUnderTest.rows(screen.getListView().getAdapter()));
        assertEquals(news, AppUnderTest.rows(screen.channelGrid.getAdapter()));
        search.setQuery("nothing", false);
        assertEquals(0, screen.getListView().getCount());
        // A plain substring match on " " would drop "Movies", which has no space, so expecting all
        // four rows means a blank query counts as no filter.
        search.setQuery(" ", false);
        assertEquals(ALL_ROWS, AppUnderTest.rows(screen.getListView().getAdapter()));
        assertEquals(ALL_ROWS, AppUnderTest.rows(screen.channelGrid.getAdapter()));
    }
}
