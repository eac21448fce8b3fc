/*
 * Shows one month of check-ins as a titled grid of record cells and opens the comment screen for a
 * tapped one. setData takes a Months, sizes the grid for three items per row, and hands the image
 * list to a ViewListAdapter. The adapter calls back into createView and bindView for each cell.
 */
package com.zensanex.gym.mine.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zensanex.gym.R;
import com.zensanex.gym.approot.BaseFrameLayout;
import com.zensanex.gym.approot.InjectView;
import com.zensanex.gym.approot.ViewListAdapter;
import com.zensanex.gym.calendar.vo.CheckinVO;
import com.zensanex.gym.common.utility.DisplayUtils;
import com.zensanex.gym.login.service.PersonalInfoService;
import com.zensanex.gym.login.vo.UserAccountVO;
import com.zensanex.gym.mine.vo.Months;
import com.zensanex.gym.othercheckin.vc.CommentVC;

import java.util.ArrayList;

public class MineCheckinView extends BaseFrameLayout implements ViewListAdapter.ItemViewFactory {

    @InjectView(viewId = R.id.checkin_fragment_title)
    TextView titleText;

    @InjectView(viewId = R.id.checkin_grid_view)
    GridView gridView;

    private Context context;
    private ArrayList<CheckinVO> checkinList;

    public MineCheckinView(Context context) {
        this(context, null);
    }

    public MineCheckinView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // The layout is inflated before autoInjectAllFields so that titleText and gridView can be
        // found.
        this.mContentView = LayoutInflater.from(this.getContext()).inflate(R.layout.mine_checkin_cell, this, true);
        this.autoInjectAllFields();

    }

    @Override
    public View createView() {
        // Cells are created with null attributes; their content comes entirely from bindView.
        return new MineCheckinRecordCell(context, null);
    }

    @Override
    public void bindView(View view, Object itemData) {
        MineCheckinRecordCell recordCell = (MineCheckinRecordCell) view;
        CheckinVO checkinVO = (CheckinVO) itemData;
        recordCell.setCheckinVO(checkinVO);
    }

    public void setData(Months month) {
        if (month != null) {
            checkinList = month.images;

            // With a null or empty list the grid keeps its current layout params, though the title
            // and adapter are still set below.
            if (checkinList != null) {
                if (checkinList.size() > 0){
                    // Rows are the item count divided by 3, rounded up: 7 items give 2 rows plus 1
                    // for the remainder, so 3 rows and a height of 3 * 160 - 10 = 470 dp.
                    int gridViewLines=checkinList.size()/3;
                    if(checkinList.size()%3>0){
                        gridViewLines = gridViewLines + 1;
                    }

                    //设置高度,其中图片高度150dp+间距10dp,有多少行就循环多少行
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dp2px((float) (gridViewLines * 160 - 10)));

                    //设置边距,去除尾部有空白的行,平均每边12dp,图片间距10dp
                    params.setMargins(DisplayUtils.dp2px(12), DisplayUtils.dp2px(12), DisplayUtils.dp2px(12), DisplayUtils.dp2px(12));
                    gridView.setLayoutParams(params);
                }
            }
            titleText.setText(month.month);
            ViewListAdapter listAdapter = new ViewListAdapter(checkinList, this);
            gridView.setAdapter(listAdapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (checkinList != null && checkinList.size() > 0) {
                    	// The tapped item is stamped with the signed-in user's openid and name
                    	// before it is serialized, which changes the object held in checkinList
                    	// itself.
                    	PersonalInfoService.PersonalInfoResult personalInfoResult = UserAccountVO.sharedInstance().getPersonalInfo();
                    	CheckinVO checkin = checkinList.get(position);
                    	
                    	checkin.pId = personalInfoResult.openid;
                    	checkin.pName = personalInfoResult.name;
                    	
                        // The check-in goes to CommentVC as a JSON string rather than as an
                        // object.
                        Gson gson = new Gson();
                        CommentVC.start(context, gson.toJson(checkin));
                    }
                }
            });

        }
    }
}
