/*
 * Unit checks under Robolectric, without the app's test base. They cover the fragment pager
 * adapter with CBPageChangeListener, the alpha fade, FileSizeUtils on a large sparse file and
 * under a comma-decimal locale, and TextHelper.parseAmount. The directory size test counts the
 * process's open descriptors before and after, to show that measuring closes every file it opens.
 */
package com.zensanex.gym.common;

import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;

import com.zensanex.gym.R;
import com.zensanex.gym.approot.AppBaseFragment;
import com.zensanex.gym.common.adapter.CommonFragmentPagerAdapter;
import com.zensanex.gym.common.convenientbanner.listener.CBPageChangeListener;
import com.zensanex.gym.common.utility.AlphaAnimationUtils;
import com.zensanex.gym.common.utility.FileSizeUtils;
import com.zensanex.gym.common.utility.TextHelper;
import com.zensanex.gym.mine.view.MineCheckinViewCopy;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The shared parts that no screen joins yet: the fragment pager and its dots, the fade, file sizes and amounts. */
@RunWith(RobolectricTestRunner.class)
public class CommonTest {

    /**
     * A new folder for each test, deleted afterwards, so the directory size counts only files made
     * here.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void pagerPagesItsFragmentsAndMarksTheSelectedDot() {
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        ViewPager pager = new ViewPager(host);
        // FragmentPagerAdapter names its fragments by the container's id, so the pager needs one.
        pager.setId(View.generateViewId());
        host.setContentView(pager);
        pager.setAdapter(new CommonFragmentPagerAdapter(host.getSupportFragmentManager(),
                new ArrayList<AppBaseFragment>(Arrays.asList(new MineCheckinViewCopy(), new MineCheckinViewCopy()))));
        ArrayList<ImageView> dots = new ArrayList<>(Arrays.asList(new ImageView(host), new ImageView(host)));
        int[] dotIds = {R.drawable.loading_frame_1, R.drawable.loading_frame_2};
        pager.addOnPageChangeListener(new CBPageChangeListener(dots, dotIds));

        pager.setCurrentItem(1);
        assertEquals(1, pager.getCurrentItem());
        // With page 1 selected, dot 0 shows the first drawable and dot 1, the selected one, shows
        // the second.
        assertEquals(dotIds[0], shadowOf(dots.get(0).getDrawable()).getCreatedFromResId());
        assertEquals(dotIds[1], shadowOf(dots.get(1).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void fadingInLeavesTheViewShown() {
        View view = new View(RuntimeEnvironment.getApplication());
        view.setVisibility(View.GONE);
        AlphaAnimationUtils.fadeView(view, AlphaAnimationUtils.AnimationState.STATE_SHOW, 100);
        Animation fade = view.getAnimation();
        // Frames at 0 and 1000 ms carry the 100 ms fade from its start to past its end.
        fade.getTransformation(0, new Transformation());
        fade.getTransformation(1000, new Transformation());
        // The view ends VISIBLE even though it started GONE.
        assertEquals(View.VISIBLE, view.getVisibility());
    }

    @Test
    public void measuresFilesOfTwoGigabytesAndMoreAndLeavesNoneOpen() throws IOException {
        // Ten empty files add no bytes but give the size code more files to open and close.
        for (int i = 0; i < 10; i++) {
            new RandomAccessFile(folder.newFile(), "rw").close();
        }
        try (RandomAccessFile big = new RandomAccessFile(folder.newFile(), "rw")) {
            // 3L << 30 is 3,221,225,472 bytes, more than Integer.MAX_VALUE, so the size would
            // overflow an int.
            big.setLength(3L << 30);
        }
        int open = openFiles();
        // Unit 4 gives the folder's total in gigabytes, exactly 3, with zero tolerance.
        assertEquals(3.0, FileSizeUtils.getFileSize(folder.getRoot().getPath(), 4), 0);
        // An unchanged count means every file the sizing opened was closed.
        assertEquals(open, openFiles());
    }

    @Test
    public void decimalsSurviveALocaleWithACommaMark() throws IOException {
        Locale before = Locale.getDefault();
        // The German locale uses a comma as the decimal mark, so any formatting with the default
        // locale writes 1,5 rather than 1.5.
        Locale.setDefault(Locale.GERMANY);
        try {
            // 1.239 gives 1.23, so parseAmount cuts to two places instead of rounding to 1.24.
            assertEquals(1.23, TextHelper.parseAmount("1.239"), 0);
            File file = folder.newFile();
            try (RandomAccessFile sized = new RandomAccessFile(file, "rw")) {
                sized.setLength(1536);
            }
            // 1536 bytes at unit 2 is 1536 / 1024 = 1.5 kilobytes.
            assertEquals(1.5, FileSizeUtils.getFileSize(file.getPath(), 2), 0);
        } finally {
            // The default locale is process-wide, so it is restored for the tests that run later.
            Locale.setDefault(before);
        }
    }

    private static int openFiles() {
        // Linux only: each entry in /proc/self/fd is one descriptor the process holds open.
        return new File("/proc/self/fd").list().length;
    }
}
