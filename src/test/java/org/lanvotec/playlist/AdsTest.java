/*
 * Ad behaviour, checked through the channel screen against the ad stubs: the banner placed in slot
 * lin1, the interstitial shown on a row tap and loaded again after closing, and the adblock dialog
 * after a load fails with code 2. The stub interstitial shows a plain dialog with the message
 * "Ad", so a dialog with that message means an ad was shown.
 */
package org.lanvotec.playlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * Taps row 0 and runs pending main-looper work so any dialog the tap opens is shown, then
     * returns the newest dialog Robolectric tracked.
     */
    private static AlertDialog tapFirstRow(SearchFragment screen) {
        screen.getListView().performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void bannerInSlotAndInterstitialShownThenReloaded() throws Exception {
        SearchFragment screen = AppUnderTest.launchWith(AppUnderTest.CHANNELS);
        ViewGroup slot = screen.getView().findViewById(R.id.lin1);
        AdView banner = (AdView) slot.getChildAt(0);
        // The stub banner paints a solid colour only in loadAd, so a ColorDrawable background
        // shows the banner was loaded.
        assertTrue(banner.getBackground() instanceof ColorDrawable);
        // BANNER is 50 dp tall: at density 1.5, for example, the expected height is round(75.0) =
        // 75 px.
        assertEquals(Math.round(50 * banner.getResources().getDisplayMetrics().density), banner.getHeight());
        AlertDialog ad = tapFirstRow(screen);
        assertEquals("Ad", shadowOf(ad).getMessage());
        // Dismissing the dialog fires the stub's onAdClosed, and idling lets the screen's response
        // run before the next tap.
        ad.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog next = tapFirstRow(screen);
        // The stub's show clears its loaded flag, so a second, different "Ad" dialog means a fresh
        // load happened after closing.
        assertNotSame(ad, next);
        assertEquals("Ad", shadowOf(next).getMessage());
    }

    @Test
    public void loadFailingWithCodeTwoShowsAdblockDialogThatClosesApp() throws Exception {
        // Code 3 fails the launch-time load, and the check below expects no dialog for that code.
        InterstitialAd.failNextLoad(3);
        SearchFragment screen = AppUnderTest.launchWith(AppUnderTest.CHANNELS);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // failNextLoad affects only the next loadAd of any interstitial, so it must be set before
        // the tap that is expected to cause that load.
        InterstitialAd.failNextLoad(2);
        AlertDialog dialog = tapFirstRow(screen);
        assertTrue(shadowOf(dialog).getTitle().toString().startsWith("Adblock Detected"));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.getActivity().isFinishing());
    }
}
