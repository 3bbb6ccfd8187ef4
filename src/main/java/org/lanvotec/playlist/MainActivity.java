/*
 * Launcher activity whose content is a single SearchFragment, added only on a fresh start.
 */
package org.lanvotec.playlist;

import android.app.Activity;
import android.os.Bundle;

/** The launcher activity: hosts the channel screen. */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the activity is recreated, the fragment manager restores the saved fragment itself,
        // so adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(android.R.id.content, new SearchFragment()).commit();
        }
    }
}
