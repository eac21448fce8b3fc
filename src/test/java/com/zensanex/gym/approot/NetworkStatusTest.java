/*
 * Checks the offline dialog that connectivity broadcasts drive. Repeated disconnect broadcasts
 * show a single dialog, and a connect broadcast closes it. The dialog of a later outage opens the
 * wireless settings. Each change sets the shadow connectivity manager's active network and then
 * idles the main looper, so receivers have run before the asserts.
 */
package com.zensanex.gym.approot;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.zensanex.gym.AppTest;
import com.zensanex.gym.R;
import com.zensanex.gym.login.vc.LoginVC;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NetworkStatusTest extends AppTest {

    private Application app = RuntimeEnvironment.getApplication();

    /** Sets the network state, then sends the system's connectivity broadcast. */
    private void network(boolean up) {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wi-Fi network info with subtype 0 and available set to true; connected follows up.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                up ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, up));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Without idling, the broadcast would still be queued when the dialog is checked.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void offlineDialogShowsOnceAndClosesWhenNetworkReturns() {
        Robolectric.buildActivity(LoginVC.class).setup();
        network(false);
        // A second disconnect while the dialog is up must not open another, hence the count of one
        // shown dialog.
        network(false);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        network(true);
        assertFalse(dialog.isShowing());

        // the next outage's dialog opens the wireless settings
        network(false);
        ShadowDialog.getLatestDialog().findViewById(R.id.common_confirm_ok).performClick();
        // Tapping OK starts an activity with the wireless settings action.
        assertEquals("android.settings.WIRELESS_SETTINGS", shadowOf(app).getNextStartedActivity().getAction());
    }
}
