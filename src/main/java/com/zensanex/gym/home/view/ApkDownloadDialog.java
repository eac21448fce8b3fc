/*
 * Shows a non-cancelable dialog that tracks an APK download and reports the outcome on the default
 * EventBus. The constructor inflates the view. startDownload registers this object as the
 * FileDownloader's listener, and the callbacks either update the widgets or close the dialog. Both
 * end states dismiss the dialog and then post a DownloadApkEvent. show and dismiss share the
 * dialog field, so a second show replaces the first dialog rather than stacking another.
 */
package com.zensanex.gym.home.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;

import com.zensanex.gym.R;
import com.zensanex.gym.common.download.FileDownloader;
import com.zensanex.gym.common.utility.DisplayUtils;
import com.zensanex.gym.eventbus.DownloadApkEvent;
import com.zensanex.gym.home.service.ApkUpdateService;

public class ApkDownloadDialog implements FileDownloader.DownloadListener {

	private Context context;
	private ApkUpdateService.ApkUpdateResult updateResult;

	private View dialogView;
	private TextView percentText;
	private TextView downloadSizeText;
	private TextView totalSizeText;
	private AppDownloadProgressbar progressBar;
	private AlertDialog dialog;
	
	/**
	 * The view is inflated here rather than in show, so progress callbacks can update the widgets
	 * whether or not the dialog is showing.
	 */
	public ApkDownloadDialog(Context context, ApkUpdateService.ApkUpdateResult updateResult) {
		this.context = context;
		this.updateResult = updateResult;
		initView();
	}

	private void initView() {
		dialogView = LayoutInflater.from(context).inflate(R.layout.tuotian_dialog_download_apk_view, null);
		percentText = (TextView)dialogView.findViewById(R.id.download_percent);
		downloadSizeText = (TextView)dialogView.findViewById(R.id.tv_download_size);
		totalSizeText = (TextView)dialogView.findViewById(R.id.tv_total_size);
		progressBar = (AppDownloadProgressbar)dialogView.findViewById(R.id.download_progressbar);

	}

	/**
	 * Dismisses, then posts a DownloadApkEvent built with its no-argument constructor; onFailed
	 * posts one built with false.
	 */
	@Override
	public void onFinish() {
		dismiss();

		EventBus.getDefault().post(new DownloadApkEvent());
	}

	/**
	 * Expects totalSize above zero, and divides sizes by 1024 twice to print them as M. Example:
	 * totalSize 2097152 and downloadedSize 1048576 give "50%", "2.00M" total, "1.00M" downloaded
	 * and a bar progress of 0.5.
	 */
	@Override
	public void onProgress(long totalSize, long downloadedSize) {
		percentText.setText(String.format("%.0f%%", downloadedSize * 1.0 / totalSize * 100));
		totalSizeText.setText(String.format("%.2fM", totalSize / 1024.0 / 1024));
		downloadSizeText.setText(String.format("%.2fM", downloadedSize / 1024.0 / 1024));
		progressBar.setProgress(downloadedSize * 1.0f / totalSize);
	}

	@Override
	public void onFailed() {
		dismiss();
		EventBus.getDefault().post(new DownloadApkEvent(false));
	}

	/**
	 * Dismisses any showing dialog first so repeated calls don't stack dialogs. The back key and
	 * outside touches can't close it, so it closes only through dismiss or the download callbacks.
	 */
	public void show() {
		dismiss();
		dialog = new AlertDialog.Builder(context).create();
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);

		// The view is set after show(), because an AlertDialog installs its own layout when first
		// shown and would replace any content set earlier.
		dialog.show();
		Window window = dialog.getWindow();
		window.setBackgroundDrawableResource(R.color.ColorTransparent);
		window.setContentView(dialogView);
	}

	/**
	 * Saves to the path that DisplayUtils.getApkPath derives from version_code, and registers this
	 * dialog for the download callbacks.
	 */
	public void startDownload() {
		new FileDownloader(updateResult.url, DisplayUtils.getApkPath(updateResult.version_code), this).start();
	}

	/**
	 * The reference is cleared only when a showing dialog is dismissed.
	 */
	public void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
	}
}
