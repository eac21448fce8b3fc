/*
 * Shows the member ranking in a list of RankingListCell views and opens a member's check-ins when
 * a row is tapped. loadRanks fetches the ranking and lets the result compute each entry's index.
 * It then hands the list to a ViewListAdapter, which builds cells through createView and fills
 * them through bindView. The ranks field holds the same list the adapter shows, so a tapped row's
 * position maps straight to its member.
 */
package com.zensanex.gym.rankinglist.vc;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.NetworkResponse;
import com.zensanex.gym.R;
import com.zensanex.gym.approot.AppBaseActivity;
import com.zensanex.gym.approot.InjectView;
import com.zensanex.gym.approot.ViewListAdapter;
import com.zensanex.gym.common.network.api.ApiRequest;
import com.zensanex.gym.common.network.baseresult.BaseResult;
import com.zensanex.gym.othercheckin.vc.OtherCheckinVC;
import com.zensanex.gym.rankinglist.service.RankingListService;
import com.zensanex.gym.rankinglist.view.RankingListCell;
import com.zensanex.gym.rankinglist.vo.RankingListVO;

import java.util.ArrayList;

/**
 * 排行榜: this month's members, most check-ins first.
 */
public class RankingListVC extends AppBaseActivity implements ViewListAdapter.ItemViewFactory {

    @InjectView(viewId = R.id.ranking_list_view)
    private ListView listView;

    /**
     * Same list object the adapter holds; item clicks read from it by position.
     */
    private ArrayList<RankingListVO> ranks;
    private ViewListAdapter<RankingListVO> adapter;

    public static void start(Context context) {
        context.startActivity(new Intent(context, RankingListVC.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ranking_list);

        setupViews();
        setupListeners();

        loadRanks();
    }

    @Override
    protected void setupViews() {
        super.setupViews();

        customNavBar.leftButton.setVisibility(View.VISIBLE);
        customNavBar.titleView.setText("排行榜");

        autoInjectAllFields();

        // Starts with no items; this activity is the factory that creates and binds each row.
        adapter = new ViewListAdapter<RankingListVO>(null, this);
        listView.setAdapter(adapter);
    }

    @Override
    protected void setupListeners() {
        super.setupListeners();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows exist only after setItems(ranks), so position indexes the loaded list.
                RankingListVO member = ranks.get(position);
                // Passes openid and name, which OtherCheckinVC uses to fetch the member's
                // check-ins and to title its screen.
                OtherCheckinVC.start(RankingListVC.this, member.openid, member.name);
            }
        });
    }

    @Override
    protected void onRetry() {
        loadRanks();
    }

    private void loadRanks() {
        RankingListService service = new RankingListService();
        service.groupTag = hashCode();
        // no date: this month
        service.param = new RankingListService.RankingListParam();
        showCommitLoading();
        service.getRankingList(new ApiRequest.ApiCallback() {
            @Override
            public void onError(ApiRequest request, NetworkResponse error) {
                serviceFailed(request, error);
                showEmbedErrorView();
            }

            @Override
            public void onSuccess(ApiRequest request, BaseResult result) {
                serviceSuccess(request, result);
                RankingListService.RankingListResult rankingResult = (RankingListService.RankingListResult) result;
                // Runs before the list reaches the adapter, so each entry's index is already set
                // when its cell is bound.
                rankingResult.calculateIndex();
                ranks = rankingResult.ranks;
                // A null list is passed as well; the no-result view below then covers the empty
                // list.
                adapter.setItems(ranks);
                adapter.notifyDataSetChanged();
                if (ranks == null || ranks.isEmpty()) {
                    showEmbedNoResultView();
                } else {
                    requestResultView.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public View createView() {
        // Cells start empty, and bindView supplies each one's data.
        return new RankingListCell(this, null);
    }

    /**
     * Each entry is a RankingListVO from ranks.
     */
    @Override
    public void bindView(View convertView, Object entry) {
        ((RankingListCell) convertView).setRankingListVO((RankingListVO) entry);
    }
}
