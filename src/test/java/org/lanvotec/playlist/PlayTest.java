/*
 * Tapping a channel. With a matching player installed, the stream goes out in an ACTION_VIEW
 * intent. Without one, a dialog offers an install page by http address. When the NV setting names
 * a package, playback is blocked and the dialog's button opens that package's market page. Each
 * tap first turns on strict intent resolution, so an intent that nothing handles is not recorded
 * as started.
 */
package org.lanvotec.playlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class PlayTest {

    /** makes an app that views http addresses, of the given type if not null, present */
    private static void install(String packageName, String type) throws Exception {
        // Registers a fake activity with the shadow package manager so intent resolution can find
        // it.
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName viewer = new ComponentName(packageName, packageName + ".View");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        // Implicit startActivity intents always carry CATEGORY_DEFAULT, so a filter must list it
        // to match.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        if (type != null) {
            // With no type the filter matches only typeless http intents; an intent that carries a
            // MIME type does not resolve to it.
            filter.addDataType(type);
        }
        packages.addActivityIfNotPresent(viewer);
        packages.addIntentFilterForActivity(viewer, filter);
    }

    private static AlertDialog tapSecondRow(SearchFragment screen) {
        // With checkActivities(true), startActivity throws ActivityNotFoundException when nothing
        // resolves the intent, as on a device, instead of recording every intent.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // Row 1 is "Sport One", whose stream is sport.m3u8.
        screen.getListView().performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void tapHandsChannelToPlayer() throws Exception {
        install("org.videolan.vlc", "application/x-mpegURL");
        SearchFragment screen = AppUnderTest.launchWith(AppUnderTest.CHANNELS);
        tapSecondRow(screen);
        Intent played = shadowOf(screen.getActivity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, played.getAction());
        assertEquals("http://127.0.0.1:1/sport.m3u8", played.getDataString());
        // The type must match the one in the installed filter for the intent to resolve.
        assertEquals("application/x-mpegURL", played.getType());
        // The intent names the player package explicitly rather than letting the system choose.
        assertEquals("org.videolan.vlc", played.getPackage());
    }

    @Test
    public void missingPlayerOffersInstallFromWebWithoutStore() throws Exception {
        // This app views only typeless http, so the typed play intent finds no handler.
        install("org.example.browser", null);
        SearchFragment screen = AppUnderTest.launchWith(AppUnderTest.CHANNELS);
        AlertDialog dialog = tapSecondRow(screen);
        assertEquals(screen.getString(R.string.dialog_VLC_not_installed_title), shadowOf(dialog).getTitle());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The expected install link is an http address, which the app installed above can open; a
        // market: link has no handler here.
        assertEquals("http://play.google.com/store/apps/details?id=org.videolan.vlc",
                shadowOf(screen.getActivity()).getNextStartedActivity().getDataString());
    }

    @Test
    public void newVersionBlocksPlayAndOpensStorePage() throws Exception {
        // NV is passed as an extra setting after the playlist's L.
        SearchFragment screen = AppUnderTest.launchWith(AppUnderTest.CHANNELS, "NV", "org.example.newer");
        AlertDialog dialog = tapSecondRow(screen);
        // No intent was started, so playback was blocked.
        assertNull(shadowOf(screen.getActivity()).getNextStartedActivity());
        // Turned off so the market: intent is recorded even though no installed activity handles
        // that scheme.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=org.example.newer",
                shadowOf(screen.getActivity()).getNextStartedActivity().getDataString());
    }
}
