/*
 * Offers an update through a non-cancelable dialog with confirm and cancel buttons, and forwards
 * the user's choice to a DialogListener. The constructor inflates the view and wires both buttons
 * to this class's onClick, which tells them apart by identity. show builds a fresh AlertDialog
 * each time, after dismissing any showing one, and dismiss clears the reference.
 */
package com.zensanex.gym.home.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zensanex.gym.R;
import com.zensanex.gym.common.control.DialogListener;
import com.zensanex.gym.home.service.ApkUpdateService;

@NBSInstrumented
public class ApkUpdateDialog implements View.OnClickListener {
	private Context context;

	private View dialogView;
	private AlertDialog dialog;

	private TextView okText;
	private TextView cancelText;
	
	private DialogListener listener;
	private ApkUpdateService.ApkUpdateResult updateResult;
	
	/**
	 * Clicks reach the listener only if it is non-null; see onClick.
	 */
	public ApkUpdateDialog(Context context, ApkUpdateService.ApkUpdateResult updateResult, DialogListener listener) {
		this.context = context;
		this.listener = listener;
		this.updateResult = updateResult;
		initView();
		bindListeners();
	}

	private void initView() {
		dialogView = LayoutInflater.from(context).inflate(R.layout.update_view_layout, null);
		cancelText = (TextView)dialogView.findViewById(R.id.tuotian_message_cancl);
		okText = (TextView)dialogView.findViewById(R.id.tuotian_message_ok);
	}

	private void bindListeners() {
		okText.setOnClickListener(this);
		cancelText.setOnClickListener(this);
	}
	
	/**
	 * setContentView follows show(), so the AlertDialog's own layout, installed on first show,
	 * does not replace dialogView.
	 */
	public void show() {
		dismiss();
		dialog = new AlertDialog.Builder(context).create();
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		
		dialog.show();
		Window window = dialog.getWindow();
		window.setBackgroundDrawableResource(R.color.ColorTransparent);
		window.setContentView(dialogView);
	}

	public void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
	}

	/**
	 * Confirm calls onConfirm and leaves the dialog open, so closing it is up to the listener or
	 * caller. Any other click calls onCancel and then dismisses. Exceptions from the listener,
	 * including those from a null listener, are swallowed, and if onCancel throws, the dismiss is
	 * skipped. The trace exit call sits outside the try, so it still runs.
	 */
	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		try {
			if (v == okText) {
				listener.onConfirm();
			} else {
				listener.onCancel();
				dismiss();
			}
		} catch (Exception ex) {
		}
		NBSEventTraceEngine.onClickEventExit();
	}
}
