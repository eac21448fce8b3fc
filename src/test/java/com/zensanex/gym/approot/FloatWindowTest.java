/*
 * Checks the floating button that the app adds as a window of its own. Dragging it moves that
 * window and opens nothing, and a tap opens a server settings panel. In that panel Cancel keeps
 * the base URL and OK replaces it with a preset. The button's window is shown while an activity is
 * started and hidden after it stops. Views are looked up across every window the shadow window
 * manager holds, because the button and the panel are reached through the window service rather
 * than through an activity.
 */
package com.zensanex.gym.approot;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.text.SpannableString;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.zensanex.gym.AppTest;
import com.zensanex.gym.R;
import com.zensanex.gym.home.vc.HomeVC;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
public class FloatWindowTest extends AppTest {

    /**
     * The application context, whose window service holds the floating windows and whose getString
     * reads the preset server's URL.
     */
    private Context app = RuntimeEnvironment.getApplication();

    /** The view with this id in the windows added through the window service, or null. */
    private View windowView(int id) {
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        // Searches each added window root in turn and returns the first match; the settings ids
        // are found only while the panel is added, so the null checks show that it has closed.
        for (View window : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            View view = window.findViewById(id);
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    private static void touch(View view, int action, int x) {
        // Down time and event time are both now, y is fixed at 10 and meta state is 0, so only x
        // differs between calls.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, 10, 0));
    }

    @Test
    public void dragsAndSwitchesServer() {
        login("float-window");
        HomeVC home = Robolectric.buildActivity(HomeVC.class).setup().get();
        waitUntil(() -> home.requestResultView.getVisibility() == View.GONE);

        // shown since the app came to the foreground; a drag moves it and opens nothing
        View button = windowView(R.id.float_id);
        // The window position is read from the layout params of the button's parent, which are
        // WindowManager.LayoutParams; the same object is checked after the drag, so the drag
        // handler must update it in place.
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) ((View) button.getParent()).getLayoutParams();
        int x = params.x;
        touch(button, MotionEvent.ACTION_DOWN, 10);
        touch(button, MotionEvent.ACTION_MOVE, 110);
        touch(button, MotionEvent.ACTION_UP, 110);
        // Down at x 10 and a move to 110 is a 100 pixel drag, so the window's x goes from x to x +
        // 100.
        assertEquals(x + 100, params.x);
        // A click right after the drag must not open the settings panel.
        button.performClick();
        assertNull(windowView(R.id.settings_ok));

        button.performClick();
        TextView url = (TextView) windowView(R.id.settings_edit_text);
        // The panel's text field starts with the current base URL.
        assertEquals(server.baseUrl(), url.getText().toString());
        windowView(R.id.settings_server6).performClick();
        windowView(R.id.settings_cancel).performClick();
        assertNull(windowView(R.id.settings_ok));
        // Cancel closed the panel and left the base URL as the server's.
        assertEquals(server.baseUrl(), AppConfig.getBaseUrl());

        button.performClick();
        windowView(R.id.settings_server6).performClick();
        windowView(R.id.settings_ok).performClick();
        assertNull(windowView(R.id.settings_ok));
        // OK stores the chosen preset's string as the base URL.
        assertEquals(app.getString(R.string.test_server6), AppConfig.getBaseUrl());
        // LoginEvent reloads the screen, now from the preset server, where nothing answers
        waitUntil(() -> home.requestResultView.getVisibility() == View.VISIBLE);
    }

    @Test
    public void aStyledTitleCountsTowardsTheForeground() {
        // Created but not started, so the title is set to a SpannableString, not a plain String,
        // before the start that shows the button.
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).create();
        screen.get().setTitle(new SpannableString("styled"));
        screen.start();
        // The view with float_id sits inside the window root, and that root's visibility is what
        // start and stop switch.
        View floatWindow = (View) windowView(R.id.float_id).getParent();
        assertEquals(View.VISIBLE, floatWindow.getVisibility());
        screen.stop();
        assertEquals(View.GONE, floatWindow.getVisibility());
    }
}
