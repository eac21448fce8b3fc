/*
 * Wraps an Android Dialog built from a fixed layout with an optional title, a message and two text
 * buttons. Each button first tells the listener, if there is one, and then closes the dialog. The
 * dismiss listener then reports onDismiss, so a tap yields onConfirm or onCancel followed by
 * onDismiss. The back key and outside taps are turned off, so the dialog closes only through the
 * buttons or dismiss().
 */
package com.zensanex.gym.common.control;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.zensanex.gym.R;

/**
 * 确认对话框: an optional title, a message and cancel / confirm buttons.
 */
public class ConfirmDialog {

    private Dialog dialog;
    /**
     * May be null; each callback is then skipped.
     */
    private DialogListener listener;

    public ConfirmDialog(Context context, String title, String message, String cancelText, String confirmText, DialogListener listener) {
        this.listener = listener;

        dialog = new Dialog(context);
        // Android needs window features requested before content is set, so this call comes before
        // setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Inflated by the dialog itself, so the layout keeps its fixed width.
        dialog.setContentView(R.layout.common_confirm_dialog);
        // A transparent window background lets only the layout's own drawing show, without the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView titleText = (TextView) dialog.findViewById(R.id.common_confirm_title);
        TextView messageText = (TextView) dialog.findViewById(R.id.common_confirm_message);
        TextView cancelButton = (TextView) dialog.findViewById(R.id.common_confirm_cancel);
        TextView confirmButton = (TextView) dialog.findViewById(R.id.common_confirm_ok);

        // A null title hides the title row.
        if (TextUtils.isEmpty(title)) {
            titleText.setVisibility(View.GONE);
        } else {
            titleText.setText(title);
        }
        messageText.setText(message);
        cancelButton.setText(cancelText);
        confirmButton.setText(confirmText);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ConfirmDialog.this.listener != null) {
                    ConfirmDialog.this.listener.onCancel();
                }
                dismiss();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ConfirmDialog.this.listener != null) {
                    ConfirmDialog.this.listener.onConfirm();
                }
                dismiss();
            }
        });

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // However the dialog closes, the listener hears onDismiss.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (ConfirmDialog.this.listener != null) {
                    ConfirmDialog.this.listener.onDismiss();
                }
            }
        });
    }

    public void show() {
        dialog.show();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    /**
     * Guarded by isShowing, so calling it twice, or before show, does nothing; a listener that
     * dismisses from onConfirm or onCancel leaves the button's own dismiss with nothing to do.
     */
    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
