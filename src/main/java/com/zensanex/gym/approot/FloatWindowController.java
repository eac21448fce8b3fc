/*
 * Shows a draggable floating button in a toast-type window over the app, and a tap on it without a
 * drag opens a full-screen settings window for choosing a server address. The instance is the
 * click listener for every control in that window, so onClick dispatches on the clicked view.
 * Pressing OK stores the text as the AppConfig base URL, reloads the user account and posts a
 * LoginEvent. show builds the button once and afterwards only makes it visible again, while
 * dismiss removes whichever windows are still attached.
 */
package com.zensanex.gym.approot;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zensanex.gym.R;
import com.zensanex.gym.common.control.TTEditText;
import com.zensanex.gym.common.utility.DisplayUtils;
import com.zensanex.gym.eventbus.LoginEvent;
import com.zensanex.gym.login.vo.UserAccountVO;

@NBSInstrumented
public class FloatWindowController implements View.OnClickListener {

    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private LinearLayout floatLayout, settingsLayout;
    private Button floatButton;

    private TTEditText serverEditText;

    private int downX, downY, moveDistance, clickSlop;

    /**
     * One LayoutParams is kept for the floating button so drags can move the same window by
     * editing x and y. clickSlop is the platform touch slop in pixels.
     */
    public FloatWindowController(Context context) {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        // a move within the touch slop still counts as a tap
        clickSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Builds the settings window each time it opens and keeps it in settingsLayout. onClick uses
     * that field to recognise background taps and to remove the window.
     */
    private void showSettingsWindow() {
        // 新建布局
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = WindowManager.LayoutParams.TYPE_TOAST;
        params.format = PixelFormat.RGBA_8888;
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.x = 0;
        params.y = 0;
        // MATCH_PARENT in both directions makes the window cover the screen, so a tap outside its
        // controls lands on settingsLayout itself.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        LayoutInflater inflater = LayoutInflater.from(MyApplication.getAppContext());
        settingsLayout = (LinearLayout) inflater.inflate(R.layout.float_layout_settings, null);
        // 添加settingsLayout
        windowManager.addView(settingsLayout, params);

        serverEditText = (TTEditText) settingsLayout.findViewById(R.id.settings_edit_text);
        serverEditText.setText(AppConfig.getBaseUrl());
        settingsLayout.setOnClickListener(this);

        ((Button) settingsLayout.findViewById(R.id.settings_server1)).setOnClickListener(this);
        ((Button) settingsLayout.findViewById(R.id.settings_server2)).setOnClickListener(this);
        ((Button) settingsLayout.findViewById(R.id.settings_server3)).setOnClickListener(this);
        ((Button) settingsLayout.findViewById(R.id.settings_server4)).setOnClickListener(this);
        ((Button) settingsLayout.findViewById(R.id.settings_server5)).setOnClickListener(this);
        ((Button) settingsLayout.findViewById(R.id.settings_server6)).setOnClickListener(this);

        ((Button) settingsLayout.findViewById(R.id.settings_release_server)).setOnClickListener(this);

        ((Button) settingsLayout.findViewById(R.id.settings_ok))
                .setOnClickListener(this);
        ((Button) settingsLayout.findViewById(R.id.settings_cancel))
                .setOnClickListener(this);
    }

    /**
     * The first call creates and attaches the floating button. Later calls only make the existing
     * one visible again, since floatLayout is kept until dismiss.
     */
    public void show() {
        if (floatLayout == null) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
            layoutParams.format = PixelFormat.RGBA_8888;
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
            // Starts the button two 44dp widths from the right edge. If 44dp converts to 132px on
            // a 1080px-wide screen, x is 1080 - 264 = 816.
            downX = layoutParams.x = DisplayUtils.getScreenWidth(MyApplication.getAppContext()) - DisplayUtils.dpToPx(MyApplication.getAppContext(), 44.0F) * 2;
            downY = layoutParams.y = 0;
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

            LayoutInflater inflater = LayoutInflater.from(MyApplication.getAppContext());
            floatLayout = (LinearLayout) inflater.inflate(R.layout.float_layout, null);
            windowManager.addView(floatLayout, layoutParams);

            floatButton = (Button) floatLayout.findViewById(R.id.float_id);

            floatLayout.measure(
                    View.MeasureSpec.makeMeasureSpec(0,
                            View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                            .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

            floatButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // ACTION_DOWN records the raw screen position and restarts the horizontal drag
                    // total for this gesture.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        downX = (int) event.getRawX();
                        downY = (int) event.getRawY();
                        moveDistance = 0;

                    } else if (event.getAction() == MotionEvent.ACTION_MOVE
                            || event.getAction() == MotionEvent.ACTION_UP) {
                        // moveDistance sums only signed horizontal steps. Dragging right 30px and
                        // then left 30px nets 0 and still counts as a tap, and vertical drags
                        // never add to it.
                        moveDistance += (int) event.getRawX() - downX;
                        // Each step moves the window by the finger's change since the last event,
                        // and the new position then becomes the reference, which keeps the button
                        // under the finger.
                        layoutParams.x += (int) event.getRawX() - downX;
                        layoutParams.y += (int) event.getRawY() - downY;
                        windowManager.updateViewLayout(floatLayout, layoutParams); //刷新显示
                        downX = (int) event.getRawX();
                        downY = (int) event.getRawY();
                    }
                    // Returning false lets the button's own touch handling continue, and that is
                    // what lets the click listener below fire on ACTION_UP.
                    return false;
                }
            });
            floatButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSEventTraceEngine.onClickEventEnter(view, this);
                    // Opens the settings window only when the net horizontal drag is within
                    // clickSlop. For example, a 5px total against a slop of 8 counts as a tap.
                    if (Math.abs(moveDistance) <= clickSlop) {
                        showSettingsWindow();
                    }
                    moveDistance = 0;
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
        } else {
            floatLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Any exception while hiding the soft keyboard is printed and ignored.
     */
    protected void hideKeyboard(View v) {
        try {
            InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Only hides the button; the window stays attached so show can reveal it again.
     */
    public void hide() {
        if (floatLayout != null) {
            floatLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Removes the settings window first and then the button, nulling each one so that a later show
     * rebuilds the button from scratch.
     */
    public void dismiss() {
        if (settingsLayout != null) {
            windowManager.removeView(settingsLayout);
            settingsLayout = null;
        }
        if (floatLayout != null) {
            windowManager.removeView(floatLayout);
            floatLayout = null;
        }
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // A tap on the settings background hides the keyboard only while the address field has
        // focus.
        if (v == settingsLayout) {
            if (serverEditText.hasFocus()) {
                hideKeyboard(serverEditText);
            }
        } else if (v.getId() == R.id.settings_server1) {
            // The preset buttons only fill the field from string resources, and nothing is applied
            // until OK.
            serverEditText.setText(R.string.test_server1);
        } else if (v.getId() == R.id.settings_server2) {
            serverEditText.setText(R.string.test_server2);
        } else if (v.getId() == R.id.settings_server3) {
            serverEditText.setText(R.string.test_server3);
        } else if (v.getId() == R.id.settings_server4) {
            serverEditText.setText(R.string.test_server4);
        } else if (v.getId() == R.id.settings_server5) {
            serverEditText.setText(R.string.test_server5);
        } else if (v.getId() == R.id.settings_server6) {
            serverEditText.setText(R.string.test_server6);
        } else if (v.getId() == R.id.settings_release_server) {
            serverEditText.setText(R.string.release_server);
        } else if (v.getId() == R.id.settings_ok) {
            // OK closes the settings window and stores the typed text as the base URL before
            // reloading the account and posting LoginEvent, so both of those run after the new
            // address is in AppConfig.
            windowManager.removeView(settingsLayout);
            settingsLayout = null;
            AppConfig.setBaseUrl(serverEditText.getText().toString());
            UserAccountVO.sharedInstance().loadUserAccount();
            org.greenrobot.eventbus.EventBus.getDefault().post(new LoginEvent());
        } else if (v.getId() == R.id.settings_cancel) {
            // Cancel discards the typed text and leaves AppConfig unchanged.
            if (settingsLayout != null) {
                windowManager.removeView(settingsLayout);
                settingsLayout = null;
            }
        }
        NBSEventTraceEngine.onClickEventExit();
    }
}
