/*
 * Text-entry dialog pinned to the bottom of the screen at full width, with a confirm button and a
 * checkbox. Subclasses implement onConfirm to receive the entered text and the checkbox state.
 * Views are found and set up in onCreate, which runs when the dialog is first shown, so none of
 * them exist before that.
 */
package com.zensanex.gym.othercheckin.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.zensanex.gym.R;
import com.zensanex.gym.common.utility.DisplayUtils;

public abstract class TextInputDialog extends Dialog {
    private final Context context;
    EditText inputEditText;
    TextView confirmView;
    private CheckBox checkBox;
    private String confirmText;
    private final String hint;
    private int maxLength;

    public TextInputDialog(Context context, String hint, int maxLength) {
        super(context, R.style.InputTextTheme);
        this.context = context;
        this.hint = hint;
        this.maxLength = maxLength;
    }

    /**
     * Called only with non-empty text from which all spaces were removed, just before the dialog
     * dismisses itself.
     */
    abstract public void onConfirm(String text, boolean isChecked);

    @Override
    public void onBackPressed() {
        // Back only dismisses the dialog, without calling onConfirm.
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();

        // requestFeature must run before setContentView, so the title is removed first.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        setContentView(R.layout.dialog_text_input);

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = DisplayUtils.getScreenWidth(context);
        inputEditText = (EditText) findViewById(R.id.et_input_text);
        confirmView = (TextView) findViewById(R.id.tv_confirm_input);
        checkBox = (CheckBox) findViewById(R.id.dialog_checkbox_btn);
        setCanceledOnTouchOutside(true);

        // A null or empty hint falls back to a built-in prompt.
        if (!TextUtils.isEmpty(hint)) {
            inputEditText.setHint(hint);
        } else {
            inputEditText.setHint("说点什么鼓励一下～");
        }
        if (!TextUtils.isEmpty(confirmText)) {
            confirmView.setText(confirmText);
        }
        // A maxLength of 0 leaves the input unlimited; any other value adds a LengthFilter that
        // caps how many characters can be typed or pasted.
        if (maxLength != 0) {
            inputEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // Spaces are stripped before the emptiness check, so input of only spaces counts
                // as empty.
                if (inputEditText.getText().toString().replace(" ", "").length() > 0) {
                    // Spaces are removed everywhere, not just at the ends, so "a b" is confirmed
                    // as "ab".
                    onConfirm(inputEditText.getText().toString().replace(" ", ""), checkBox.isChecked());
                    dismiss();
                } else {
                    // Empty input keeps the dialog open and shows a long toast instead.
                    Toast.makeText(context, "不能为空", Toast.LENGTH_LONG).show();
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }
}
