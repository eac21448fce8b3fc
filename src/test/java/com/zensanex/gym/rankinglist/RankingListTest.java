/*
 * Seeds four members with three, two, two and one check-ins in July 2031. It opens the ranking
 * from the home screen and checks each member's row: a medal image for the top places, the same
 * medal for a tie, a long name cut short, the times text, and a plain rank number for fourth
 * place. Tapping the fourth row opens OtherCheckinVC titled with that member's name. position
 * finds a row by openid, so the checks hold wherever other members rank.
 */
package com.zensanex.gym.rankinglist;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zensanex.gym.AppTest;
import com.zensanex.gym.R;
import com.zensanex.gym.home.vc.HomeVC;
import com.zensanex.gym.othercheckin.vc.OtherCheckinVC;
import com.zensanex.gym.rankinglist.vc.RankingListVC;
import com.zensanex.gym.rankinglist.vo.RankingListVO;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RankingListTest extends AppTest {

    @Test
    public void showsThisMonthsRankingAndOpensAMember() {
        // a month no other test checks in, so these four lead the ranking
        String first = member("rankFirstLongName"), tieA = member("rankTieA"), tieB = member("rankTieB"), fourth = member("rankFour");
        for (int day = 1; day <= 3; day++) checkin(first, LocalDate.of(2031, 7, day));
        for (int day = 1; day <= 2; day++) checkin(tieA, LocalDate.of(2031, 7, day));
        for (int day = 1; day <= 2; day++) checkin(tieB, LocalDate.of(2031, 7, day));
        checkin(fourth, LocalDate.of(2031, 7, 1));

        HomeVC home = Robolectric.buildActivity(HomeVC.class).setup().get();
        home.findViewById(R.id.ranking_button).performClick();
        RankingListVC vc = opened(RankingListVC.class);
        ListView list = vc.findViewById(R.id.ranking_list_view);
        waitUntil(() -> list.getAdapter().getCount() > 0);

        // Names longer than eight characters are cut to eight plus "...": "rankFirstLongName"
        // becomes "rankFirs...", while the eight-letter names below are shown whole.
        assertRow(list, first, R.mipmap.rank1, "rankFirs...", "3次");
        // The two tied members both get the second-place medal.
        assertRow(list, tieA, R.mipmap.rank2, "rankTieA", "2次");
        assertRow(list, tieB, R.mipmap.rank2, "rankTieB", "2次");
        // Fourth place has no medal: the image is invisible and the row shows the number 4
        // instead.
        View row = assertRow(list, fourth, 0, "rankFour", "1次");
        assertTrue(shows(row, "4"));

        list.performItemClick(row, position(list, fourth), 0);
        OtherCheckinVC other = opened(OtherCheckinVC.class);
        assertTrue(shows(other.customNavBar, "rankFour"));
    }

    private String member(String name) {
        return login(name);
    }

    private static int position(ListView list, String openid) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows are matched by openid, not by the name shown, and an absent member fails the
            // check.
            if (openid.equals(((RankingListVO) list.getAdapter().getItem(i)).openid)) return i;
        }
        throw new AssertionError("not ranked: " + openid);
    }

    /** The member's row as the list shows it: medal (0 for none, then the rank number), name, times. */
    private static View assertRow(ListView list, String openid, int medal, String name, String times) {
        View row = list.getAdapter().getView(position(list, openid), null, list);
        ImageView seqImage = row.findViewById(R.id.img_seq);
        // A medal of 0 means no image is expected; any other value must be the resource the
        // drawable was created from.
        if (medal != 0) {
            assertEquals(View.VISIBLE, seqImage.getVisibility());
            assertEquals(medal, shadowOf(seqImage.getDrawable()).getCreatedFromResId());
        } else {
            assertEquals(View.INVISIBLE, seqImage.getVisibility());
        }
        assertEquals(name, ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(times, ((TextView) row.findViewById(R.id.tv_times)).getText().toString());
        return row;
    }
}
