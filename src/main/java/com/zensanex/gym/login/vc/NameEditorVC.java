package com.zensanex.gym.login.vc;

import android.os.Bundle;
import android.view.View;

import com.zensanex.gym.R;
import com.zensanex.gym.approot.AppBaseActivity;
import com.zensanex.gym.approot.InjectView;
import com.zensanex.gym.common.control.TTEditText;
import com.zensanex.gym.login.vo.UserAccountVO;

public class NameEditorVC extends AppBaseActivity {

    @InjectView(viewId = R.id.input_name)
    private TTEditText inputName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.editor_name);

        setupViews();
        setupListeners();

        // getPersonalInfo never returns null, but name may be null; any exception is discarded so
        // the screen still opens.
        try {
            inputName.setText(UserAccountVO.sharedInstance().getPersonalInfo().name);
        } catch (Exception e) {
        }
    }

    @Override
    protected void setupListeners() {
        super.setupListeners();

        // The save button has an empty handler, so tapping it changes nothing.
        customNavBar.rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    protected void setupViews() {
        super.setupViews();

        customNavBar.leftButton.setVisibility(View.VISIBLE);
        customNavBar.titleView.setText("姓名");
        customNavBar.rightButton.setText("保存");
        customNavBar.rightButton.setVisibility(View.VISIBLE);

        // Fields marked with InjectView are bound here, and inputName is used in onCreate after
        // setupViews returns.
        autoInjectAllFields();
    }
}
