/*
 * Checks the join offer on the home screen: accepting it through the dialog's yes button makes the
 * member VIP, and after the next login the offer dialog no longer appears. inDialog looks up a
 * view in the shown dialog.
 */
package com.zensanex.gym.home;

import com.zensanex.gym.AppTest;
import com.zensanex.gym.R;
import com.zensanex.gym.home.vc.HomeVC;
import com.zensanex.gym.login.vo.UserAccountVO;

import org.junit.Test;
import org.robolectric.Robolectric;

import static com.zensanex.gym.home.ApkUpdateTest.inDialog;
import static org.junit.Assert.assertNull;

public class JoinGameTest extends AppTest {

    @Test
    public void joiningStoresVipAndVipIsNotOffered() {
        login("joiner");
        Robolectric.buildActivity(HomeVC.class).setup();
        inDialog(R.id.dialog_button_yes).performClick();
        // The VIP flag is set asynchronously after joining, so the second login waits for it.
        waitUntil(() -> UserAccountVO.sharedInstance().getPersonalInfo().is_vip);

        // the server now reports the member as VIP at login
        login("joiner");
        Robolectric.buildActivity(HomeVC.class).setup();
        assertNull(inDialog(R.id.dialog_button_yes));
    }
}
