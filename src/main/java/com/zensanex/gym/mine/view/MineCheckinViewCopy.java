/*
 * Fragment that shows one month of check-ins as a title above a grid of cells, filled from a JSON
 * string passed in the "DATA" argument. onCreateView inflates the layout and keeps the inflater's
 * context, then onActivityCreated injects the annotated views, parses the argument into Months and
 * hands it to bindMonths. bindMonths wraps the month's images in a ViewListAdapter that calls back
 * into createView and bindView, so each grid cell is a MineCheckinRecordCell bound to one
 * CheckinVO. The views must be injected before bindMonths uses them, and the context must be set
 * before the adapter builds cells.
 */
package com.zensanex.gym.mine.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zensanex.gym.R;
import com.zensanex.gym.approot.AppBaseFragment;
import com.zensanex.gym.approot.InjectView;
import com.zensanex.gym.approot.ViewListAdapter;
import com.zensanex.gym.calendar.vo.CheckinVO;
import com.zensanex.gym.mine.vo.Months;

@NBSInstrumented
public class MineCheckinViewCopy extends AppBaseFragment implements
        ViewListAdapter.ItemViewFactory {
    @InjectView(viewId = R.id.checkin_grid_view)
    GridView checkinGridView;
    @InjectView(viewId = R.id.checkin_fragment_title)
    TextView checkinTitleView;

    /**
     * A new adapter is built and set on the grid on every bindMonths call that gets non-null data.
     */
    ViewListAdapter<CheckinVO> adapter;

    private Context context;

    /**
     * Grid cells are built with the context field, which onCreateView assigns.
     */
    @Override
    public View createView() {
        return new MineCheckinRecordCell(context, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        context = inflater.getContext();
        contentView = inflater
                .inflate(R.layout.mine_checkin_cell, container, false);
        return contentView;
    }

    /**
     * Items come from months.images and cells from createView, so both casts match what the
     * adapter passes in.
     */
    @Override
    public void bindView(View v, Object data) {
        ((MineCheckinRecordCell)v).setCheckinVO((CheckinVO) data);
    }

    public void bindMonths(Months months) {
        if (months != null) {
            // Assumes the injected views are already assigned, which holds when bindMonths is
            // reached through onActivityCreated.
            checkinTitleView.setText(months.month);
            adapter = new ViewListAdapter<CheckinVO>(months.images, this);
            checkinGridView.setAdapter(adapter);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs before the arguments are read because bindMonths dereferences the @InjectView
        // fields.
        autoInjectAllFields();

        final Bundle args = getArguments();
        if (args != null) {
            String json = args.getString ( "DATA" );
            // A missing or unparsable "DATA" string gives null, which bindMonths ignores.
            bindMonths(NBSGsonInstrumentation.fromJson(new Gson(), json, Months.class));
        }

    }
}
