/*
 * Shows a non-cancelable dialog with yes, no and rule buttons, mapped to the listener's onConfirm,
 * onCancel and onRule. Each button handler calls its listener method and then dismisses. Every
 * handler is wrapped in NBSEventTraceEngine enter and exit calls. show rebuilds the AlertDialog
 * each time, after dismissing any showing one.
 */
package com.zensanex.gym.home.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.zensanex.gym.R;
import com.zensanex.gym.common.control.DialogListener;

public class ConfirmDialog {
	private View dialogView;
	private AlertDialog dialog;
	private Context context;
	private DialogListener listener;
	public ConfirmDialog(Context context,DialogListener listener){
		this.context=context;
		this.listener=listener;
		initView();
	}
	
	private void initView(){
		dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_gym_layout, null);
		TextView yesText=(TextView)dialogView.findViewById(R.id.dialog_button_yes);
		TextView noText=(TextView)dialogView.findViewById(R.id.dialog_button_no);
		TextView ruleText=(TextView)dialogView.findViewById(R.id.dialog_button_rule);
		// The buttons are wired once at construction, so the same handlers serve every later show.
		yesText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				// With a null listener the click does nothing and the dialog stays open. An
				// exception from the listener skips both the dismiss and the trace exit call; the
				// other two buttons behave the same way.
				if(listener!=null){
					listener.onConfirm();
					dismiss();
				}
				NBSEventTraceEngine.onClickEventExit();
			}
		});
		
		noText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				if(listener!=null){
					listener.onCancel();
					dismiss();
				}
				NBSEventTraceEngine.onClickEventExit();
			}
		});
		
		ruleText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				if(listener!=null){
					listener.onRule();
					dismiss();
				}
				NBSEventTraceEngine.onClickEventExit();
			}
		});
	}
	
	/**
	 * Content is set after show(), so the AlertDialog's own layout, installed when first shown,
	 * does not replace dialogView.
	 */
	public void show(){
		dismiss();
		dialog = new AlertDialog.Builder(context).create();
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		
		dialog.show();
		Window window = dialog.getWindow();
		window.setBackgroundDrawableResource(R.color.ColorTransparent);
		window.setContentView(dialogView);
	}
	
	/**
	 * A dialog that is no longer showing keeps its reference until the next show replaces it.
	 */
	public void dismiss(){
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog=null;
			
		}
	}
}
