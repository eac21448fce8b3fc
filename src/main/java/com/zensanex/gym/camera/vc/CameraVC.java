/*
 * Runs the check-in photo screen from live preview to upload. setupViews binds the injected views
 * and adds one FilterButton per filter config item. setupListeners then wires the preview, zoom,
 * flash, camera switch, shutter, filter and upload controls. A taken picture hides the camera
 * panel, shows the filter panel and applies the first filter, and each filter choice renders from
 * the untouched original. A successful upload posts UploadPicEvent and closes the screen, while a
 * failure leaves it open.
 */
package com.zensanex.gym.camera.vc;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.android.volley.NetworkResponse;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.zensanex.gym.R;
import com.zensanex.gym.approot.AppBaseActivity;
import com.zensanex.gym.approot.InjectView;
import com.zensanex.gym.camera.view.CameraView;
import com.zensanex.gym.camera.view.FilterButton;
import com.zensanex.gym.camera.view.FilterImageView;
import com.zensanex.gym.camera.vo.FilterConfigVO;
import com.zensanex.gym.camera.vo.FilterFactory;
import com.zensanex.gym.common.network.request.RequestManager;
import com.zensanex.gym.eventbus.UploadPicEvent;
import com.zensanex.gym.login.vo.UserAccountVO;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * 打卡: takes the photo, applies a filter and uploads it as today's check-in.
 */
public class CameraVC extends AppBaseActivity {

    @InjectView(viewId = R.id.camera_view)
    private CameraView cameraView;

    @InjectView(viewId = R.id.camera_controls)
    private View cameraControls;

    @InjectView(viewId = R.id.zoom_bar)
    private SeekBar zoomBar;

    @InjectView(viewId = R.id.flash_button)
    private Button flashButton;

    @InjectView(viewId = R.id.take_button)
    private Button takeButton;

    @InjectView(viewId = R.id.switch_button)
    private Button switchButton;

    @InjectView(viewId = R.id.filter_image_view)
    private FilterImageView filterImageView;

    @InjectView(viewId = R.id.filter_controls)
    private View filterControls;

    @InjectView(viewId = R.id.filter_row)
    private LinearLayout filterRow;

    @InjectView(viewId = R.id.upload_button)
    private Button uploadButton;

    /**
     * Read once when the activity is created; its order is the order of filterButtons, so index i
     * names the same filter in both lists.
     */
    private List<FilterConfigVO.FilterItemVO> filterItems = FilterConfigVO.getFilterConfig();
    private List<FilterButton> filterButtons = new ArrayList<>();

    public static void start(Context context) {
        context.startActivity(new Intent(context, CameraVC.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);

        // setupListeners must follow setupViews because it attaches listeners to the injected
        // views and to the filter buttons that setupViews builds.
        setupViews();
        setupListeners();
    }

    @Override
    protected void setupViews() {
        super.setupViews();

        customNavBar.titleView.setText("打卡");

        // Runs before any injected field is used; showFlashMode on the next line already reads
        // flashButton and cameraView.
        autoInjectAllFields();

        showFlashMode();
        takeButton.setText("拍照");
        switchButton.setText("切换");
        uploadButton.setText("上传");

        // Buttons are added in filterItems order, each given its item's icon, decoded from
        // resources, and its name.
        for (FilterConfigVO.FilterItemVO item : filterItems) {
            FilterButton button = new FilterButton(this);
            button.setFilterIcon(NBSBitmapFactoryInstrumentation.decodeResource(getResources(), item.iconResId));
            button.setFilterName(item.filterName);
            filterRow.addView(button);
            filterButtons.add(button);
        }
    }

    @Override
    protected void setupListeners() {
        super.setupListeners();

        // added after CameraView's own callback, so the camera is open when this one runs
        cameraView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // The bar's range follows the open camera's maximum zoom and starts at its current
                // zoom; the flash label is refreshed as well now that the camera is open.
                zoomBar.setMax(cameraView.getMaxZoom());
                zoomBar.setProgress(cameraView.getZoom());
                showFlashMode();
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
            }
        });

        cameraView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Focus is requested once per tap, on release; returning true for every event
                // keeps the gesture coming to this view, which Android requires for ACTION_UP to
                // arrive.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // the preview is shown turned 90 degrees: the camera's x runs down the view
                    // and its y from right to left
                    int x = (int) (event.getY() * 2000 / v.getHeight()) - 1000;
                    int y = 1000 - (int) (event.getX() * 2000 / v.getWidth());
                    // With a 1080x1920 view, a release at (270, 480) gives x = 480 * 2000 / 1920 -
                    // 1000 = -500 and y = 1000 - 270 * 2000 / 1080 = 500, so any tap maps into
                    // -1000..1000 on both axes.
                    cameraView.onCameraFocus(new Point(x, y), null);
                }
                return true;
            }
        });

        zoomBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The setProgress call in surfaceCreated also lands here, with fromUser false, so
                // the camera's own zoom is not written back to it.
                if (fromUser) {
                    cameraView.setZoom(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        flashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CameraView.FlashMode[] modes = CameraView.FlashMode.values();
                // Steps to the next FlashMode in declaration order; the modulo wraps the last mode
                // back to the first.
                cameraView.setFlashMode(modes[(cameraView.getFlashMode().ordinal() + 1) % modes.length]);
                showFlashMode();
            }
        });

        switchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cameraView.switchCamera();
            }
        });

        takeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shutter result arrives through the callback; showPhoto handles the null case
                // as well.
                cameraView.takePicture(new CameraView.OnTakePicFinishListener() {
                    @Override
                    public void onTakePicFinish(Bitmap bitmap) {
                        showPhoto(bitmap);
                    }
                });
            }
        });

        for (int i = 0; i < filterButtons.size(); i++) {
            // Copied into a final local so each anonymous listener keeps its own index.
            final int index = i;
            filterButtons.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    chooseFilter(index);
                }
            });
        }

        uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upload();
            }
        });
    }

    private void showFlashMode() {
        switch (cameraView.getFlashMode()) {
            case ON:
                flashButton.setText("闪光灯:开");
                break;
            case OFF:
                flashButton.setText("闪光灯:关");
                break;
            // Every mode other than ON and OFF is shown as 自动.
            default:
                flashButton.setText("闪光灯:自动");
                break;
        }
    }

    private void showPhoto(Bitmap bitmap) {
        if (bitmap == null) {
            showToast("拍照失败,请重试");
            // taking a picture stops the preview
            cameraView.startPreview();
            return;
        }
        // hiding the preview destroys its surface, which releases the camera
        cameraView.setVisibility(View.GONE);
        cameraControls.setVisibility(View.GONE);
        filterImageView.setVisibility(View.VISIBLE);
        filterControls.setVisibility(View.VISIBLE);

        // The original is kept as is; every later filter is applied to it, not to the last
        // filtered result.
        filterImageView.setOriginalBitmap(bitmap);
        // Choosing index 0 marks the first button and fills the processed bitmap, so upload has an
        // image even if the user picks no filter.
        chooseFilter(0);
    }

    private void chooseFilter(int index) {
        // Exactly one button, the one at index, ends up selected.
        for (int i = 0; i < filterButtons.size(); i++) {
            filterButtons.get(i).setIsSelected(i == index);
        }

        Bitmap photo = filterImageView.getOriginalBitmap();
        GPUImageFilter filter = FilterFactory.getFilter(this, filterItems.get(index).filterId);
        // A filter id for which FilterFactory returns null shows the photo unchanged.
        if (filter == null) {
            filterImageView.setProcessedBitmap(photo);
            return;
        }
        // A fresh GPUImage renders off screen from the original each time, so switching filters
        // never stacks one on another.
        GPUImage gpuImage = new GPUImage(this);
        gpuImage.setImage(photo);
        gpuImage.setFilter(filter);
        filterImageView.setProcessedBitmap(gpuImage.getBitmapWithFilterApplied());
    }

    private void upload() {
        // Assumes a logged-in user; the openid forms the path, e.g. /user/abc/checkin.
        String openid = UserAccountVO.sharedInstance().getLoginResult().openid;

        showCommitLoading();
        // Sends the processed bitmap currently on screen as the only image.
        RequestManager.getInstance().upload("/user/" + openid + "/checkin", null,
                Collections.singletonList(filterImageView.getProcessedBitmap()), new RequestManager.ResponseCallback() {
                    @Override
                    public void onResponse(JSONObject response) {
                        serviceSuccess(null, null);
                        // Subscribers to UploadPicEvent hear of the new check-in before this
                        // screen finishes.
                        EventBus.getDefault().post(new UploadPicEvent());
                        finish();
                    }

                    @Override
                    public void onErrorResponse(NetworkResponse error) {
                        // On failure the screen stays open with the filtered photo, so upload can
                        // be pressed again.
                        serviceFailed(null, error);
                    }
                });
    }
}
