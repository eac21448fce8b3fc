/*
 * Checks the update that HomeVC offers when the server reports a newer version. Confirming it
 * downloads the file with a progress bar and starts the package installer through a FileProvider
 * URI. An empty download shows the failure toast, and the current version shows no dialog. Tests
 * that change the server's version put version 1 back in finally, so later tests see no update.
 */
package com.zensanex.gym.home;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.view.View;

import com.zensanex.gym.AppTest;
import com.zensanex.gym.R;
import com.zensanex.gym.common.utility.DisplayUtils;
import com.zensanex.gym.home.vc.HomeVC;
import com.zensanex.gym.home.view.AppDownloadProgressbar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ApkUpdateTest extends AppTest {

    /** The view with this id in a showing dialog, or null. */
    static View inDialog(int id) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Dialogs that were shown and later dismissed are skipped, so only what is on screen
            // is found.
            View v = d.isShowing() ? d.getWindow().getDecorView().findViewById(id) : null;
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    /** Opens HomeVC for a new member and confirms the offered update. */
    private View confirmUpdate(String name) {
        // External storage is reported as mounted before the screen opens, since the file is
        // written to the path from getApkPath.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        login(name);
        Robolectric.buildActivity(HomeVC.class).setup();
        // The update dialog appears only after the version check answers, so the test waits for
        // its OK button.
        waitUntil(() -> inDialog(R.id.tuotian_message_ok) != null);
        inDialog(R.id.tuotian_message_ok).performClick();
        // After OK, the progress bar is in a showing dialog.
        return inDialog(R.id.download_progressbar);
    }

    @Test
    public void downloadsNewerVersionAndHandsItToInstaller() throws Exception {
        // 10000 bytes that are all 7, so the saved file can be compared byte for byte.
        byte[] apk = new byte[10000];
        Arrays.fill(apk, (byte) 7);
        server.setVersion(2, apk);
        try {
            AppDownloadProgressbar bar = (AppDownloadProgressbar) confirmUpdate("update_new");
            Application app = RuntimeEnvironment.getApplication();
            Intent[] started = new Intent[1];
            // getNextStartedActivity removes the intent from the queue, so the array keeps the one
            // the lambda read.
            waitUntil(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);

            Intent intent = started[0];
            // A progress of 1 means the whole download was counted.
            assertEquals(1f, bar.getProgress(), 0f);
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals("application/vnd.android.package-archive", intent.getType());
            // Read permission on the URI lets the installer open the file.
            assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
            File file = new File(DisplayUtils.getApkPath(2));
            // The data must be the URI that the FileProvider authority gives for version 2's path.
            assertEquals(FileProvider.getUriForFile(app, "com.zensanex.gym.fileprovider", file), intent.getData());
            assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        } finally {
            server.setVersion(1, "stand-in apk".getBytes());
        }
    }

    @Test
    public void failedDownloadIsTold() {
        // no bytes: no Content-Length, which FileDownloader counts as failure
        server.setVersion(2, new byte[0]);
        try {
            confirmUpdate("update_failed");
            waitUntil(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            server.setVersion(1, "stand-in apk".getBytes());
        }
    }

    @Test
    public void upToDateShowsNothing() {
        login("update_none");
        Robolectric.buildActivity(HomeVC.class).setup();
        // With no dialog expected there is nothing to wait for, so the test waits a fixed 2
        // seconds for the version check to answer.
        long end = System.currentTimeMillis() + 2000;
        waitUntil(() -> System.currentTimeMillis() > end);
        // No OK button in any showing dialog means no update was offered.
        assertNull(inDialog(R.id.tuotian_message_ok));
    }
}
