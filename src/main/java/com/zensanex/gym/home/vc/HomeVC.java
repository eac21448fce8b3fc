/*
 * Shows the member's check-ins for one month on a calendar and opens the check-in, profile,
 * ranking and comment screens. onCreate starts at the device's current month, then either loads
 * that month, checks for an app update and offers the game, or sends the user to LoginVC first.
 * The fields year and month are shared state: the title, the calendar and every check-in request
 * read them, and onDateEvent changes them. An accepted update sets apkPath, which
 * onDownloadApkEvent later hands to the installer.
 */
package com.zensanex.gym.home.vc;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.Button;

import com.android.volley.NetworkResponse;
import com.google.gson.Gson;
import com.zensanex.gym.R;
import com.zensanex.gym.approot.AppBaseActivity;
import com.zensanex.gym.approot.InjectView;
import com.zensanex.gym.calendar.service.CheckinService;
import com.zensanex.gym.calendar.view.CalendarView;
import com.zensanex.gym.calendar.view.YearMonthPickerDialog;
import com.zensanex.gym.calendar.vo.CheckinVO;
import com.zensanex.gym.camera.vc.CameraVC;
import com.zensanex.gym.common.control.DialogListener;
import com.zensanex.gym.common.network.api.ApiRequest;
import com.zensanex.gym.common.network.baseresult.BaseResult;
import com.zensanex.gym.common.utility.DisplayUtils;
import com.zensanex.gym.eventbus.DateEvent;
import com.zensanex.gym.eventbus.UploadPicEvent;
import com.zensanex.gym.eventbus.DownloadApkEvent;
import com.zensanex.gym.home.service.ApkUpdateService;
import com.zensanex.gym.home.service.JoinGameService;
import com.zensanex.gym.home.view.ApkDownloadDialog;
import com.zensanex.gym.home.view.ApkUpdateDialog;
import com.zensanex.gym.home.view.ConfirmDialog;
import com.zensanex.gym.login.service.LoginService;
import com.zensanex.gym.login.service.PersonalInfoService;
import com.zensanex.gym.login.vc.LoginVC;
import com.zensanex.gym.login.vo.UserAccountVO;
import com.zensanex.gym.mine.vc.MineVC;
import com.zensanex.gym.othercheckin.vc.CommentVC;
import com.zensanex.gym.rankinglist.vc.RankingListVC;

import org.greenrobot.eventbus.Subscribe;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;

/**
 * 首页: the member's check-in calendar, one month at a time.
 */
public class HomeVC extends AppBaseActivity {

    @InjectView(viewId = R.id.calendar_view)
    private CalendarView calendarView;

    @InjectView(viewId = R.id.checkin_button)
    private Button checkinButton;

    @InjectView(viewId = R.id.mine_button)
    private Button mineButton;

    @InjectView(viewId = R.id.ranking_button)
    private Button rankingButton;

    // the shown month; month is 0-based as in Calendar
    private int year;
    private int month;

    // the APK being downloaded, which DownloadApkEvent hands to the installer
    private String apkPath;
    // the join offer shows once per HomeVC
    private boolean joinOffered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // Calendar.getInstance uses the device's default time zone, so the first month shown is
        // the device's current month.
        Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);

        // setupListeners must follow setupViews, because the buttons and calendar it uses are only
        // injected there.
        setupViews();
        setupListeners();

        // Every call below reads getLoginResult().openid or the account's VIP flags, so they run
        // only for a logged-in member.
        if (UserAccountVO.sharedInstance().isLogin()) {
            loadCheckins();
            checkUpdate();
            offerJoin();
        } else {
            // LoginVC posts LoginEvent on success, which reloads through onRetry
            LoginVC.start(this);
        }
    }

    @Override
    protected void setupViews() {
        super.setupViews();

        // The home screen is the root screen, so its back button is hidden.
        customNavBar.backButton.setVisibility(View.GONE);
        showTitle();

        autoInjectAllFields();

        checkinButton.setText("打卡");
        mineButton.setText("我的");
        rankingButton.setText("排行榜");
    }

    @Override
    protected void setupListeners() {
        super.setupListeners();

        customNavBar.titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on the month shown; the month picked is applied in onDateEvent.
                new YearMonthPickerDialog(HomeVC.this, year, month).show();
            }
        });

        calendarView.setListener(new CalendarView.OnDateSelectedListener() {
            @Override
            public void onDateSelected(int year, int month, int day) {
                // The calendar gives a 0-based month, so month 0 and day 5 end in "-01-05";
                // Locale.US keeps the digits ASCII in any device language.
                openCheckin(String.format(Locale.US, "%d-%02d-%02d", year, month + 1, day));
            }
        });

        checkinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CameraVC.start(HomeVC.this);
            }
        });

        mineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MineVC.start(HomeVC.this);
            }
        });

        rankingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RankingListVC.start(HomeVC.this);
            }
        });
    }

    private void showTitle() {
        // Adds 1 because month is 0-based: month 11 shows as 12月.
        customNavBar.titleView.setText(year + "年" + (month + 1) + "月");
    }

    private void loadCheckins() {
        CheckinService.CheckinParam param = new CheckinService.CheckinParam();
        param.openid = UserAccountVO.sharedInstance().getLoginResult().openid;
        // The server takes a 1-based "yyyy-MM" month, so month 0 is sent with "-01" after the
        // year.
        param.date = String.format(Locale.US, "%d-%02d", year, month + 1);

        CheckinService service = new CheckinService();
        service.param = param;
        // cancelled by AppBaseActivity.onDestroy
        service.groupTag = hashCode();

        showCommitLoading();
        service.getCheckinCalendar(new ApiRequest.ApiCallback() {
            @Override
            public void onSuccess(ApiRequest request, BaseResult result) {
                serviceSuccess(request, result);
                // Hides the embedded error view that an earlier failure may have left on screen.
                requestResultView.setVisibility(View.GONE);

                CheckinService.GetCheckinResult checkinResult = (CheckinService.GetCheckinResult) result;
                checkinResult.sort();
                // clears the marks of the month shown before
                calendarView.setYearMonth(year, month);
                // The calendar keeps this result; openCheckin reads it back with getCheckinResult
                // when a day is tapped.
                calendarView.setCheckinResult(checkinResult);
            }

            @Override
            public void onError(ApiRequest request, NetworkResponse error) {
                // On failure the calendar and its stored result are left unchanged.
                serviceFailed(request, error);
                showEmbedErrorView();
            }
        });
    }

    /** Opens the comments of the check-in on that date ("yyyy-MM-dd"), if there is one. */
    private void openCheckin(String date) {
        // Searches only the result the calendar holds, so a tap before the month has loaded, or on
        // a day with no check-in, does nothing.
        CheckinService.GetCheckinResult result = calendarView.getCheckinResult();
        if (result == null || result.checkins == null) {
            return;
        }
        for (CheckinVO checkin : result.checkins) {
            if (date.equals(checkin.date)) {
                LoginService.LoginResult member = UserAccountVO.sharedInstance().getLoginResult();
                // These check-ins were loaded with the member's own openid, so the author fields
                // are filled from the login result; this changes the VO held by the calendar
                // itself.
                checkin.pId = member.openid;
                checkin.pName = member.name;
                // CommentVC receives the check-in as a JSON string made by Gson.
                CommentVC.start(this, new Gson().toJson(checkin));
                // Stops at the first check-in with that date, so a later one with the same date is
                // never opened.
                return;
            }
        }
    }

    @Subscribe
    public void onDateEvent(DateEvent event) {
        // The title, calendar and request all read these fields, so they are set before any of
        // them.
        year = event.year;
        month = event.month;
        showTitle();
        // Switches the calendar at once, before the request answers; loadCheckins sets the same
        // month again on success.
        calendarView.setYearMonth(year, month);
        loadCheckins();
    }

    /** CameraVC uploaded today's photo. */
    @Subscribe
    public void onUploadPicEvent(UploadPicEvent event) {
        // Reloads the month now shown, which may not be the month of the new photo if the user has
        // moved.
        loadCheckins();
    }

    /** Offers the newer version the server names, if there is one. */
    private void checkUpdate() {
        ApkUpdateService service = new ApkUpdateService();
        service.groupTag = hashCode();
        service.checkUpdate(new ApiRequest.ApiCallback() {
            @Override
            public void onSuccess(ApiRequest request, BaseResult result) {
                final ApkUpdateService.ApkUpdateResult update = (ApkUpdateService.ApkUpdateResult) result;
                // Only a strictly higher version code is offered; if versionCode() falls back to
                // 0, any positive server code counts as newer.
                if (update.version_code <= versionCode()) {
                    return;
                }
                new ApkUpdateDialog(HomeVC.this, update, new DialogListener() {
                    @Override
                    public void onConfirm() {
                        // Stored before the download starts, because onDownloadApkEvent builds the
                        // installer's file from this path; getApkPath names the file after the
                        // version code.
                        apkPath = DisplayUtils.getApkPath(update.version_code);
                        ApkDownloadDialog downloadDialog = new ApkDownloadDialog(HomeVC.this, update);
                        downloadDialog.show();
                        downloadDialog.startDownload();
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onDismiss() {
                    }
                }).show();
            }

            @Override
            public void onError(ApiRequest request, NetworkResponse error) {
                // the update check stays silent; the calendar tells network failures
            }
        });
    }

    /**
     * The installed version code from PackageManager, or 0 when the package cannot be found.
     */
    private int versionCode() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    @Subscribe
    public void onDownloadApkEvent(DownloadApkEvent event) {
        // A failed download only shows a toast; nothing is installed and apkPath keeps its value.
        if (!event.success) {
            showToast("下载失败");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The installer gets a FileProvider content URI rather than a file path; the authority
        // string must match a FileProvider declared for the app.
        intent.setDataAndType(FileProvider.getUriForFile(this, "com.zensanex.gym.fileprovider", new File(apkPath)),
                "application/vnd.android.package-archive");
        // Lets the installer read the content URI for the life of the started activity.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);
    }

    /** Offers a member who is not VIP to join the check-in game. */
    private void offerJoin() {
        UserAccountVO account = UserAccountVO.sharedInstance();
        // Returns when the offer was already made on this HomeVC or when either the login result
        // or the stored personal info marks the member as VIP.
        if (joinOffered || account.getLoginResult().is_vip || account.getPersonalInfo().is_vip) {
            return;
        }
        // Set before the dialog shows, so a later onRetry calling offerJoin again does not show a
        // second offer.
        joinOffered = true;
        new ConfirmDialog(this, new DialogListener() {
            @Override
            public void onConfirm() {
                joinGame();
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onDismiss() {
            }

            // Shows the game rules in a plain AlertDialog; a null listener on the positive button
            // simply closes it.
            @Override
            public void onRule() {
                new AlertDialog.Builder(HomeVC.this)
                        .setMessage(R.string.join_game_rule)
                        .setPositiveButton("知道了", null)
                        .show();
            }
        }).show();
    }

    private void joinGame() {
        JoinGameService.JoinGameParam param = new JoinGameService.JoinGameParam();
        param.openid = UserAccountVO.sharedInstance().getLoginResult().openid;

        JoinGameService service = new JoinGameService();
        service.param = param;
        service.groupTag = hashCode();

        showCommitLoading();
        service.joinGame(new ApiRequest.ApiCallback() {
            @Override
            public void onSuccess(ApiRequest request, BaseResult result) {
                serviceSuccess(request, result);
                // The answer replaces the stored personal info, whose is_vip flag offerJoin checks
                // before offering again.
                UserAccountVO.sharedInstance().setPersonalInfo((PersonalInfoService.PersonalInfoResult) result);
                // kept, so a restart does not offer the game again
                UserAccountVO.sharedInstance().saveUserAccount();
            }

            @Override
            public void onError(ApiRequest request, NetworkResponse error) {
                // A failed join leaves joinOffered true, so the offer is not repeated on this
                // screen.
                serviceFailed(request, error);
            }
        });
    }

    @Override
    protected void onRetry() {
        // A retry reloads the month and may offer the game, but does not check for an update
        // again.
        if (UserAccountVO.sharedInstance().isLogin()) {
            loadCheckins();
            offerJoin();
        }
    }
}
