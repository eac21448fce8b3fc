package com.zensanex.gym.mine.vc;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.zensanex.gym.R;
import com.zensanex.gym.approot.AppBaseActivity;
import com.zensanex.gym.approot.InjectView;
import com.zensanex.gym.approot.ViewListAdapter;
import com.zensanex.gym.common.network.api.ApiRequest;
import com.zensanex.gym.common.network.baseresult.BaseResult;
import com.zensanex.gym.common.utility.TextHelper;
import com.zensanex.gym.eventbus.PersonalInfoEvent;
import com.zensanex.gym.home.view.RoundImageView;
import com.zensanex.gym.login.service.LogoutService;
import com.zensanex.gym.login.service.PersonalInfoService;
import com.zensanex.gym.login.vc.LoginVC;
import com.zensanex.gym.login.vc.NameEditorVC;
import com.zensanex.gym.login.vo.UserAccountVO;
import com.zensanex.gym.mine.service.MineCheckinRecordService;
import com.zensanex.gym.mine.view.LineCharView;
import com.zensanex.gym.mine.view.MineCheckinView;
import com.zensanex.gym.mine.vo.Months;
import com.zensanex.gym.msg.vc.MsgVC;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 我的: the member's profile and monthly chart above their check-in records, one row a month.
 */
public class MineVC extends AppBaseActivity implements ViewListAdapter.ItemViewFactory {

    /**
     * Field injection only fills this after autoInjectAllFields runs in setupViews.
     */
    @InjectView(viewId = R.id.mine_list_view)
    private ListView listView;

    @InjectView(viewId = R.id.mine_avatar)
    private RoundImageView avatarView;

    @InjectView(viewId = R.id.mine_name)
    private TextView nameText;

    @InjectView(viewId = R.id.mine_checkin_times)
    private TextView checkinTimesText;

    @InjectView(viewId = R.id.mine_vip_mark)
    private TextView vipMark;

    @InjectView(viewId = R.id.mine_line_chart)
    private LineCharView lineChart;

    @InjectView(viewId = R.id.mine_msg_entry)
    private TextView msgEntry;

    @InjectView(viewId = R.id.mine_msg_mark)
    private View msgMark;

    @InjectView(viewId = R.id.logout_button)
    private Button logoutButton;

    /**
     * The adapter is built on this list. onRetry clears it in place, and each page is appended to
     * it, so the adapter is never replaced and only needs notifyDataSetChanged.
     */
    private ArrayList<Months> records = new ArrayList<Months>();
    private ViewListAdapter<Months> adapter;
    // the last records page shown; paging stops at the first empty page
    private int page;
    /**
     * True while a records page is in flight, so onLoadMore cannot ask for the same page twice.
     * Both success and error clear it.
     */
    private boolean loadingRecords;
    /**
     * Set by a null or empty page. Only onRetry clears it again.
     */
    private boolean noMoreRecords;

    public static void start(Context context) {
        context.startActivity(new Intent(context, MineVC.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine);

        setupViews();
        setupListeners();

        onRetry();
    }

    @Override
    protected void setupViews() {
        super.setupViews();

        customNavBar.leftButton.setVisibility(View.VISIBLE);
        customNavBar.titleView.setText("我的");

        // The profile and chart scroll with the records as the list's header; the list finds
        // header views by id, so they are injected below.
        ListView list = (ListView) findViewById(R.id.mine_list_view);
        // The header is added before setAdapter at the end of setupViews, which older ListView
        // versions require.
        list.addHeaderView(getLayoutInflater().inflate(R.layout.mine_header, list, false));

        autoInjectAllFields();

        vipMark.setText("VIP");
        msgEntry.setText("我的消息");
        logoutButton.setText("退出登录");
        adapter = new ViewListAdapter<Months>(records, this);
        listView.setAdapter(adapter);
    }

    @Override
    protected void setupListeners() {
        super.setupListeners();

        nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MineVC.this, NameEditorVC.class));
            }
        });

        msgEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MsgVC.start(MineVC.this);
            }
        });

        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // logoutUser reads the openid, so it goes before logout() clears the account;
                // then login opens, as AppBaseActivity.serviceFailed does
                LogoutService.logoutUser();
                UserAccountVO.sharedInstance().logout();
                LoginVC.start(MineVC.this);
                finish();
            }
        });

        loadMoreAtEnd(listView);
    }

    @Override
    public View createView() {
        return new MineCheckinView(this);
    }

    @Override
    public void bindView(View view, Object entry) {
        ((MineCheckinView) view).setData((Months) entry);
    }

    /**
     * Loads everything again: on opening and after a login (AppBaseActivity.onLoginEvent).
     */
    @Override
    protected void onRetry() {
        // The profile reloads on its own request and does not wait for the records.
        loadPersonalInfo();

        // Clearing the list and resetting page and noMoreRecords before loadRecords makes a reload
        // after login start again from page 1.
        records.clear();
        adapter.notifyDataSetChanged();
        page = 0;
        noMoreRecords = false;
        loadRecords();
    }

    @Override
    protected void onLoadMore() {
        // Either guard stops the request: one page already loading, or an empty page already seen.
        if (!loadingRecords && !noMoreRecords) {
            loadRecords();
        }
    }

    @Subscribe
    public void onPersonalInfoEvent(PersonalInfoEvent event) {
        // The event's content is not used. The profile is fetched again from the server.
        loadPersonalInfo();
    }

    private void loadPersonalInfo() {
        PersonalInfoService.PersonalInfoParam param = new PersonalInfoService.PersonalInfoParam();
        param.openid = UserAccountVO.sharedInstance().getLoginResult().openid;

        PersonalInfoService service = new PersonalInfoService();
        service.param = param;
        // cancelled by AppBaseActivity.onDestroy
        service.groupTag = hashCode();

        showCommitLoading();
        service.getPersonalInfo(new ApiRequest.ApiCallback() {
            @Override
            public void onSuccess(ApiRequest request, BaseResult result) {
                serviceSuccess(request, result);
                PersonalInfoService.PersonalInfoResult info = (PersonalInfoService.PersonalInfoResult) result;
                // The account keeps the same info as this screen, so later readers of
                // UserAccountVO see what is shown here.
                UserAccountVO.sharedInstance().setPersonalInfo(info);
                showPersonalInfo(info);
            }

            @Override
            public void onError(ApiRequest request, NetworkResponse error) {
                serviceFailed(request, error);
            }
        });
    }

    private void showPersonalInfo(PersonalInfoService.PersonalInfoResult info) {
        avatarView.setImgUrl(TextHelper.resolveStaticUrl(info.avatar));
        nameText.setText(info.name);
        // For example, checkin_times 12 shows as "12次".
        checkinTimesText.setText(info.checkin_times + "次");
        vipMark.setVisibility(info.is_vip ? View.VISIBLE : View.GONE);
        msgMark.setVisibility(info.unread ? View.VISIBLE : View.GONE);
        // a missing graph leaves the chart as it was
        if (info.graph != null) {
            // oldest month first
            Collections.sort(info.graph, new GraphVOComparator());
            lineChart.setValue(info.graph);
        }
    }

    private void loadRecords() {
        // page advances only on a non-empty answer, so a failed page is asked for again. With page
        // 2 shown, nextPage is 3; an error leaves page at 2, and the next load more asks for 3
        // again.
        final int nextPage = page + 1;
        MineCheckinRecordService.MineCheckinRecordServiceParam param = new MineCheckinRecordService.MineCheckinRecordServiceParam();
        param.openid = UserAccountVO.sharedInstance().getLoginResult().openid;
        param.page = String.valueOf(nextPage);

        MineCheckinRecordService service = new MineCheckinRecordService();
        service.param = param;
        service.groupTag = hashCode();

        loadingRecords = true;
        service.getMineCheckinList(new ApiRequest.ApiCallback() {
            @Override
            public void onSuccess(ApiRequest request, BaseResult result) {
                serviceSuccess(request, result);
                loadingRecords = false;
                MineCheckinRecordService.MineCheckinRecordResult recordResult = (MineCheckinRecordService.MineCheckinRecordResult) result;
                // A null list and an empty list both end paging, and neither changes what is
                // shown.
                if (recordResult.record == null || recordResult.record.isEmpty()) {
                    noMoreRecords = true;
                } else {
                    page = nextPage;
                    records.addAll(recordResult.record);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(ApiRequest request, NetworkResponse error) {
                // The flag is cleared on failure as well, so a later scroll can retry the page.
                loadingRecords = false;
                serviceFailed(request, error);
            }
        });
    }
}
