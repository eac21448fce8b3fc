/*
 * Lists every check-in of one member, given by openid and name, as a photo pager above a
 * two-column grid. onCreate reads both extras, builds the views, then loadCheckins fetches the
 * member's check-ins. On success the list feeds the grid adapter first, and then the pager's urls
 * in the list's order as it stands after setCheckins. The checkins field is shared between the
 * load callback and onItemClicked, which indexes it by grid position and opens CommentVC with that
 * check-in as JSON.
 */
package com.zensanex.gym.othercheckin.vc;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.volley.NetworkResponse;
import com.google.gson.Gson;
import com.zensanex.gym.R;
import com.zensanex.gym.approot.AppBaseActivity;
import com.zensanex.gym.approot.InjectView;
import com.zensanex.gym.calendar.service.CheckinService;
import com.zensanex.gym.calendar.vo.CheckinVO;
import com.zensanex.gym.common.network.api.ApiRequest;
import com.zensanex.gym.common.network.baseresult.BaseResult;
import com.zensanex.gym.othercheckin.adapter.RecycleAdapter;
import com.zensanex.gym.rankinglist.adapter.GalleryPhotoAdapter;
import com.zensanex.gym.rankinglist.view.ScaleViewPager;

import java.util.ArrayList;

/**
 * Another member's check-ins: their photos to swipe and zoom, and below them a grid to open one's comments.
 */
public class OtherCheckinVC extends AppBaseActivity implements RecycleAdapter.ItemClickListener {

    /**
     * Intent keys that start writes and onCreate reads.
     */
    private static final String EXTRA_OPENID = "openid";
    private static final String EXTRA_NAME = "name";

    @InjectView(viewId = R.id.photo_pager)
    private ScaleViewPager photoPager;

    @InjectView(viewId = R.id.checkin_grid)
    private RecyclerView checkinGrid;

    private String openid;
    private String name;
    private ArrayList<CheckinVO> checkins;
    private RecycleAdapter adapter;

    public static void start(Context context, String openid, String name) {
        Intent intent = new Intent(context, OtherCheckinVC.class);
        intent.putExtra(EXTRA_OPENID, openid);
        intent.putExtra(EXTRA_NAME, name);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_checkin);

        // Read before setupViews, which puts name in the title bar.
        openid = getIntent().getStringExtra(EXTRA_OPENID);
        name = getIntent().getStringExtra(EXTRA_NAME);

        setupViews();
        setupListeners();

        loadCheckins();
    }

    @Override
    protected void setupViews() {
        super.setupViews();

        customNavBar.leftButton.setVisibility(View.VISIBLE);
        customNavBar.titleView.setText(name);

        autoInjectAllFields();

        adapter = new RecycleAdapter(this, this);
        // Two columns of check-in cells.
        checkinGrid.setLayoutManager(new GridLayoutManager(this, 2));
        // the page scrolls, not the grid
        checkinGrid.setNestedScrollingEnabled(false);
        checkinGrid.setAdapter(adapter);
    }

    @Override
    protected void onRetry() {
        loadCheckins();
    }

    private void loadCheckins() {
        CheckinService.CheckinParam param = new CheckinService.CheckinParam();
        param.openid = openid;
        // no date: all of the member's check-ins

        CheckinService service = new CheckinService();
        service.param = param;
        // The group tag ties this request to this activity instance.
        service.groupTag = hashCode();

        showCommitLoading();
        service.getCheckinCalendar(new ApiRequest.ApiCallback() {
            @Override
            public void onError(ApiRequest request, NetworkResponse error) {
                serviceFailed(request, error);
                showEmbedErrorView();
            }

            @Override
            public void onSuccess(ApiRequest request, BaseResult result) {
                serviceSuccess(request, result);
                // Kept in the field so onItemClicked can map a grid position back to its check-in.
                checkins = ((CheckinService.GetCheckinResult) result).checkins;
                // A null or empty list shows the no-result view and leaves both the grid and the
                // pager unfilled.
                if (checkins == null || checkins.isEmpty()) {
                    showEmbedNoResultView();
                    return;
                }
                requestResultView.setVisibility(View.GONE);
                // sorts checkins by date, so the photos follow the grid's order
                adapter.setCheckins(checkins);
                // One url per check-in in list order, so pager page i and list entry i are the
                // same photo.
                ArrayList<String> urls = new ArrayList<String>();
                for (CheckinVO checkin : checkins) {
                    urls.add(checkin.url);
                }
                photoPager.setAdapter(new GalleryPhotoAdapter(urls));
            }
        });
    }

    @Override
    public void onItemClicked(int position) {
        // Relies on grid position i showing checkins.get(i).
        CheckinVO checkin = checkins.get(position);
        // pId and pName are written onto the shared object before it is serialized, and CommentVC
        // sends pId as image_author.
        checkin.pId = openid;
        checkin.pName = name;
        CommentVC.start(this, new Gson().toJson(checkin));
    }
}
