/*
 * Checks both ways a session ends: a logout from the profile screen, and the server rejecting the
 * current openid. Either way the in-memory login is cleared, the openid leaves the stored account,
 * and exactly one LoginVC is started. After logging in again from that screen, the HomeVC already
 * open loads its calendar data and the login screen closes.
 */
package com.zensanex.gym.login;

import android.widget.TextView;

import com.zensanex.gym.AppTest;
import com.zensanex.gym.R;
import com.zensanex.gym.calendar.view.CalendarView;
import com.zensanex.gym.common.prefs.AppPrefs;
import com.zensanex.gym.home.vc.HomeVC;
import com.zensanex.gym.login.vc.LoginVC;
import com.zensanex.gym.login.vo.UserAccountVO;
import com.zensanex.gym.mine.vc.MineVC;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SessionTest extends AppTest {

    @Test
    public void logoutClearsAccountAndOpensLogin() {
        String openid = login("session-logout");
        Robolectric.buildActivity(HomeVC.class).setup();
        MineVC mine = Robolectric.buildActivity(MineVC.class).setup().get();
        mine.findViewById(R.id.logout_button).performClick();
        assertTrue(mine.isFinishing());
        assertFalse(UserAccountVO.sharedInstance().isLogin());
        assertFalse(AppPrefs.getAccount().contains(openid));
        // Logout starts the login screen once and only once.
        openedOnce();
    }

    @Test
    public void expiredSessionClearsAccountAndHomeReloadsAfterLogin() {
        String openid = login("session-expired");
        // the server answers 401 for an openid it does not know
        UserAccountVO.sharedInstance().getLoginResult().openid = "expired";
        HomeVC home = Robolectric.buildActivity(HomeVC.class).setup().get();
        waitUntil(() -> !UserAccountVO.sharedInstance().isLogin());
        assertFalse(AppPrefs.getAccount().contains(openid));

        // The expired session likewise started just one login screen.
        LoginVC login = openedOnce();
        ((TextView) login.findViewById(R.id.input_test_name)).setText("session-expired");
        login.findViewById(R.id.test_login_button).performClick();
        CalendarView calendar = home.findViewById(R.id.calendar_view);
        // The HomeVC built before the new login fetches its check-ins again without being rebuilt.
        waitUntil(() -> calendar.getCheckinResult() != null);
        assertTrue(login.isFinishing());
    }

    /** Opens the LoginVC the app started, checking that no second one was started. */
    private static LoginVC openedOnce() {
        // getNextStartedActivity takes the next queued start each time, so null after opened's
        // start means no second one was queued.
        LoginVC login = opened(LoginVC.class);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        return login;
    }
}
