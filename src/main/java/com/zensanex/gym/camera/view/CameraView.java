/*
 * Shows a live camera preview and wraps android.hardware.Camera to switch between the back camera
 * and the first front one, set flash and zoom, focus on a point and capture a still that is passed
 * to a listener as a Bitmap. Surface callbacks drive the lifecycle: surfaceCreated opens the
 * camera if none is held, applies parameters, attaches the holder and starts preview, while
 * surfaceDestroyed stops and releases it. setCameraParameters picks 16:9 sizes, reapplies the
 * remembered flash and zoom, and restarts an orientation listener that keeps the JPEG rotation in
 * step with the device. takePicture, releaseCamera, isFlashTorch and onCameraFocus use mCamera
 * without a null check, so they need an open camera.
 */
package com.zensanex.gym.camera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.Size;
import android.media.MediaMetadataRetriever;
import android.util.AttributeSet;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.zensanex.gym.camera.vc.SensorController;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CameraView extends SurfaceView
{
    private Camera mCamera;
    private float pictureSize = 960;
    /**
     * Remembered flash choice; setCameraParameters reapplies it to each newly opened camera, so it
     * carries over a camera switch.
     */
    private FlashMode mFlashMode = FlashMode.AUTO;
    private boolean mIsFrontCamera;
    /**
     * Device orientation snapped to 0, 90, 180 or 270 by the orientation listener, and read by
     * updateCameraOrientation.
     */
    private int mOrientation = 0;
    /**
     * Last zoom index that setZoom actually applied; it is unchanged when zoom is unsupported or
     * no camera is open.
     */
    private int mZoom = 0;
    private OrientationEventListener orientationEventListener;

    private SurfaceHolder.Callback callback = new SurfaceHolder.Callback()
    {
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
        {
            // Reapplies rotation and display orientation for the current camera; it does nothing
            // if no camera is open.
            updateCameraOrientation();
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder)
        {
            try
            {
                // The two-argument constructor does not open the camera, so for a view inflated
                // from layout the first open happens here.
                if (mCamera == null)
                {
                    openCamera();
                }

                // If opening failed, mCamera is still null, so this line throws and the catch
                // below shows a short toast instead of crashing.
                setCameraParameters();
                mCamera.setPreviewDisplay(getHolder());
            }
            catch (Exception e)
            {
                Toast.makeText(getContext(), "打开相机失败", Toast.LENGTH_SHORT).show();
            }

            // Kept in its own try so that a failure to start preview is dropped silently and does
            // not trigger the toast.
            try
            {
                startPreview();
            }
            catch (Exception e)
            {
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder)
        {
            // Releasing on destroy lets other apps take the camera; a later surfaceCreated reopens
            // it because mCamera is null, and sets up the orientation listener again.
            if (orientationEventListener != null)
            {
                orientationEventListener.disable();
            }
            if (mCamera != null)
            {
                mCamera.stopPreview();
                mCamera.release();
                mCamera = null;
            }
        }
    };
    private SensorController mSensorController;

    /**
     * Recursively deletes every file below rootFile but leaves the directories themselves, so the
     * folder tree survives a cleanup.
     */
    private void cleanChildFiles(File rootFile)
    {
        if (rootFile.exists())
        {
            if (rootFile.isDirectory())
            {
                File[] files = rootFile.listFiles();

                for (File file : files)
                {
                    cleanChildFiles(file);
                }
            }
            else
            {
                rootFile.delete();
            }
        }
    }

    /**
     * Picks the size whose long-to-short side ratio is nearest totalRatio, among sizes with at
     * least one side of 1024 or more; it returns null if none qualifies. For a 16:9 target,
     * 1280x720 (ratio 1.7778, gap near 0) beats 1600x1200 (ratio 1.3333, gap 0.4444), and the
     * strict comparison keeps the earlier size on a tie.
     */
    private Size getClosestSize(List<Size> sizes, double totalRatio)
    {
        Size closestSize = null;
        double minGap = Float.MAX_VALUE;

        for (Size size : sizes)
        {
            double ratio = Math.max(1.0 * size.width / size.height, 1.0 * size.height / size.width);
            double gap = Math.abs(totalRatio - ratio);

            if ((gap < minGap) && (size.width >= 1024 || size.height >= 1024))
            {
                closestSize = size;
                minGap = gap;
            }
        }

        return closestSize;
    }

    /**
     * Root folder whose files cleanCache deletes; it is package-visible so code in the same
     * package can set it.
     */
    String mSavePath = "";

    /**
     * Releases any held camera first, then opens the back or front camera according to
     * mIsFrontCamera. It returns false only when an open call throws. If no camera faces front,
     * mCamera stays null and the result is still true, so callers test mCamera rather than the
     * return value.
     */
    private boolean openCamera()
    {
        // Called before any open, so mSensorController must already be set, which is why the
        // constructors assign it before opening.
        mSensorController.resetFocus();

        if (mCamera != null)
        {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }

        if (mIsFrontCamera)
        {
            CameraInfo info = new CameraInfo();
            int cnt = Camera.getNumberOfCameras();

            // The loop stops at the first front camera, so no other one is opened.
            for (int i = 0; i < cnt; i++)
            {
                Camera.getCameraInfo(i, info);
                if (info.facing == CameraInfo.CAMERA_FACING_FRONT)
                {
                    try
                    {
                        mCamera = Camera.open(i);
                        mSensorController.lockFocus();
                        break;
                    }
                    catch (Exception e)
                    {
                        mCamera = null;
                        return false;
                    }
                }
            }
        }
        else
        {
            try
            {
                // The no-argument open targets the first back-facing camera.
                mCamera = Camera.open();
                mSensorController.unlockFocus();
            }
            catch (Exception e)
            {
                mCamera = null;
                return false;
            }
        }

        return true;
    }

    /**
     * Needs an open camera. The parameters are read once, edited and written back in one
     * setParameters call, before flash and zoom, which read the camera's parameters afresh and
     * write them themselves.
     */
    private void setCameraParameters()
    {
        boolean found = false;

        Parameters parameters = mCamera.getParameters();

        List<Size> sizes = parameters.getSupportedPreviewSizes();

        // Uses the first supported preview size with a side of at least 1024 and a 16:9 ratio in
        // either orientation, within 1e-4; for example, 1920x1080 gives 1920/1080 = 1.77778 and
        // passes. Otherwise it takes the nearest ratio, and if that is null the camera's default
        // size stays.
        if (sizes.size() > 0)
        {
            for (Size size : sizes)
            {
                if ((size.width < 1024 && size.height < 1024) || (!(Math.abs(1.7777777 - 1.0 * size.height / size.width) <= 1e-4) && !(Math.abs(1.7777777 - 1.0 * size.width / size.height)
                        <= 1e-4)))
                {
                    continue;
                }

                parameters.setPreviewSize(size.width, size.height);
                found = true;

                Log.d("tuotian", "preview size width:" + size.width + " height:" + size.height + " found:true");
                break;
            }

            if (!found)
            {
                Size resultSize = getClosestSize(sizes, 1.7777777);

                if (resultSize != null)
                {
                    parameters.setPreviewSize(resultSize.width, resultSize.height);
                    Log.d("tuotian", "find preview size width:" + resultSize.width + " height:" + resultSize.height + " found:" + found);
                }
            }
        }

        found = false;
        sizes = parameters.getSupportedPictureSizes();

        if (sizes.size() > 0)
        {
            // Combined with the size check below, only a 16:9 size whose longer side is exactly
            // 1280, such as 1280x720, is taken directly, so a list with 1920x1080 and 1280x720
            // yields 1280x720.
            for (Size size : sizes)
            {
                if ((size.width < 1280 && size.height < 1280) || (!(Math.abs(1.7777777 - 1D * size.height / size.width) <= 1e-4) && !(Math.abs(1.7777777 - 1D * size.width / size.height)
                        <= 1e-4)))
                {
                    continue;
                }

                // A matching size larger than 1280 is skipped; without a 1280 one the closest size
                // is used
                if (size.width > 1280 || size.height > 1280)
                {
                    found = false;
                    continue;
                }

                parameters.setPictureSize(size.width, size.height);
                found = true;

                Log.d("tuotian", "picture size width:" + size.width + " height:" + size.height + " found:true");
                break;
            }

            if (!found)
            {
                // This fallback can pick a picture larger than 1280, because getClosestSize only
                // requires a side of 1024 or more.
                Size resultSize = getClosestSize(sizes, 1.7777777);

                if (resultSize != null)
                {
                    parameters.setPictureSize(resultSize.width, resultSize.height);
                    Log.d("tuotian", "find picture size width:" + resultSize.width + " height:" + resultSize.height + " found:" + found);
                }
            }
        }

        parameters.setPictureFormat(PixelFormat.JPEG);
        parameters.setJpegQuality(100);
        parameters.setJpegThumbnailQuality(100);

        // Auto focus is set only when the camera lists it; otherwise the camera keeps its default
        // focus mode.
        if (parameters.getSupportedFocusModes().contains(Parameters.FOCUS_MODE_AUTO))
        {
            parameters.setFocusMode(Parameters.FOCUS_MODE_AUTO);
        }

        // This must come before setFlashMode and setZoom; writing these parameters after them
        // would overwrite their values with the ones read at the start.
        mCamera.setParameters(parameters);

        setFlashMode(mFlashMode);
        // The stored zoom is kept within this camera's range, which may be smaller after a switch.
        setZoom(Math.min(mZoom, parameters.getMaxZoom()));
        // Each call replaces the orientation listener, disabling the one before.
        startOrientationChangeListener();
    }

    private void startOrientationChangeListener()
    {
        if (orientationEventListener != null)
        {
            orientationEventListener.disable();
        }
        orientationEventListener = new OrientationEventListener(getContext())
        {
            @Override
            public void onOrientationChanged(int rotation)
            {
                // An unknown orientation (-1) and angles above 315 map to 0. Angles 0 to 45 match
                // no branch and also stay 0. For example, 100 maps to 90 and 200 maps to 180.
                int orientation = 0;

                if (rotation < 0 || rotation > 315)
                {
                    orientation = 0;
                }
                else if (rotation > 45 && rotation <= 135)
                {
                    orientation = 90;
                }
                else if (rotation > 135 && rotation <= 225)
                {
                    orientation = 180;
                }
                else if (rotation > 225 && rotation <= 315)
                {
                    orientation = 270;
                }

                // The camera is updated only when the 90-degree bucket changes, not on every
                // sensor tick.
                if (orientation != mOrientation)
                {
                    mOrientation = orientation;
                    updateCameraOrientation();
                }
            }
        };

        orientationEventListener.enable();
    }

    private void updateCameraOrientation()
    {
        if (mCamera != null)
        {
            Camera.Parameters parameters = mCamera.getParameters();

            // Converts the device bucket to a JPEG rotation by adding 90 modulo 360, so 0 gives 90
            // and 270 gives 0.
            int rotation = mOrientation + 90 == 360 ? 0 : mOrientation + 90;

            // The front camera turns the opposite way, so 90 and 270 swap while 0 and 180 stay.
            if (mIsFrontCamera)
            {
                if (rotation == 90)
                {
                    rotation = 270;
                }
                else if (rotation == 270)
                {
                    rotation = 90;
                }
            }

            // setRotation only affects the rotation recorded for captured pictures; the on-screen
            // preview is fixed at 90 degrees, meaning portrait.
            parameters.setRotation(rotation);
            mCamera.setDisplayOrientation(90);
            mCamera.setParameters(parameters);
        }
    }

    private final PictureCallback pictureCallback = new PictureCallback()
    {
        @Override
        public void onPictureTaken(byte[] data, Camera camera)
        {
            // Decodes the JPEG bytes delivered by takePicture and hands the Bitmap to the listener
            // set by the latest takePicture call.
            Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeByteArray(data, 0, data.length);

            if (listener != null)
            {
                listener.onTakePicFinish(bitmap);
            }
        }
    };
    /**
     * Replaced on each takePicture call; only the most recent caller is notified.
     */
    OnTakePicFinishListener listener;

    public CameraView(Context context)
    {
        super(context);
        getHolder().addCallback(callback);

        mSensorController = SensorController.getInstance();
        // The back camera is opened here, because mIsFrontCamera is still false at this point.
        openCamera();

        mIsFrontCamera = false;
    }

    public CameraView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        getHolder().addCallback(callback);
        mIsFrontCamera = false;

        // The camera is not opened here; surfaceCreated opens it once the surface exists.
        mSensorController = SensorController.getInstance();
    }

    public void cleanCache()
    {
        cleanChildFiles(new File(mSavePath));
    }

    public FlashMode getFlashMode()
    {
        return mFlashMode;
    }

    /**
     * Returns -1 when no camera is open or zoom is unsupported, otherwise the camera's maximum
     * capped at 40; for example, a maximum of 99 reports 40.
     */
    public int getMaxZoom()
    {
        int ret = -1;

        if (mCamera == null)
        {
            return ret;
        }

        Parameters parameters = mCamera.getParameters();

        if (!parameters.isZoomSupported())
        {
            return ret;
        }
        else
        {
            if (parameters.getMaxZoom() > 40)
            {
                ret = 40;
            }
            else
            {
                ret = parameters.getMaxZoom();
            }
        }

        return ret;
    }

    /**
     * Reads one frame of the video at url and scales it to the view's aspect ratio; read errors
     * are logged and null is returned.
     */
    public Bitmap getVideoThumbnail(String url) throws IOException
    {
        Bitmap bitmap = null;

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();

        try
        {
            retriever.setDataSource(url);

            // A negative time lets the retriever return whatever frame it considers
            // representative.
            bitmap = retriever.getFrameAtTime(-1);
        }
        catch (IllegalArgumentException e)
        {
            e.printStackTrace();
        }
        catch (RuntimeException e)
        {
            e.printStackTrace();
        }
        finally
        {
            try
            {
                retriever.release();
            }
            catch (RuntimeException e)
            {
                e.printStackTrace();
            }
        }

        if (bitmap != null)
        {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();

            int viewW = getWidth();
            int viewH = getHeight();

            // The scale is the smaller of the two frame-to-view ratios, so the result takes the
            // view's shape and is stretched, not cropped. For example, a 1920x1080 frame in a
            // 1080x1920 view gives ratios 1.778 and 0.5625, so the scale is 0.5625 and the result
            // is 608x1080.
            float ratioW = 1.f * width / viewW;
            float ratioH = 1.f * height / viewH;

            float scale = Math.min(ratioW, ratioH);
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(viewW * scale), Math.round(viewH * scale), true);
        }

        return bitmap;
    }

    public int getZoom()
    {
        return mZoom;
    }

    public boolean isFlashTorch()
    {
        Camera.Parameters parameters = mCamera.getParameters();

        return parameters.getFlashMode().equals(Camera.Parameters.FLASH_MODE_TORCH);
    }

    public boolean isFrontCamera()
    {
        return mIsFrontCamera;
    }

    /**
     * Focuses on a point given in the camera's -1000..1000 area coordinates. It returns false when
     * the camera takes no focus areas, in which case a plain autofocus still runs.
     */
    public boolean onCameraFocus(Point point, Camera
            .AutoFocusCallback callback)
    {
        Camera.Parameters parameters = mCamera.getParameters();
        if (parameters.getMaxNumFocusAreas() <= 0)
        {
            mCamera.autoFocus(callback);
            return false;
        }
        List<Camera.Area> areas = new ArrayList<Camera.Area>();
        // Builds a 600x600 box around the point and clips it to the edges. For example, (900,
        // -800) becomes left 600, top -1000, right 1000, bottom -500.
        int left = point.x - 300;
        int top = point.y - 300;
        int right = point.x + 300;
        int bottom = point.y + 300;

        left = left < -1000 ? -1000 : left;
        top = top < -1000 ? -1000 : top;
        right = right > 1000 ? 1000 : right;
        bottom = bottom > 1000 ? 1000 : bottom;
        areas.add(new Camera.Area(new Rect(left, top, right, bottom), 100));
        parameters.setFocusAreas(areas);
        // A rejected area is only logged; autofocus below still runs with the previous areas.
        try
        {
            mCamera.setParameters(parameters);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        mCamera.autoFocus(callback);
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Forces the height to the width times 16/9 to match the 16:9 preview; for example, a
        // width of 1080 gives a height of 1919 (1919.99 truncated).
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int) (MeasureSpec.getSize(widthMeasureSpec) * 1.7777777), MeasureSpec.EXACTLY));
    }

    /**
     * Requires an open camera; mCamera is left null, so a later surfaceCreated or setUpCamera
     * opens a new one.
     */
    public void releaseCamera()
    {
        mCamera.setPreviewCallback(null);
        mCamera.release();
        mCamera = null;
    }

    public void setFlashMode(FlashMode flashMode)
    {
        // The mode is remembered only while a camera is open; with none, the call changes nothing.
        if (mCamera != null)
        {
            mFlashMode = flashMode;

            Parameters parameters = mCamera.getParameters();

            String flashParam;

            switch (flashMode)
            {
                case ON:
                    flashParam = Camera.Parameters.FLASH_MODE_ON;
                    break;
                case AUTO:
                    flashParam = Camera.Parameters.FLASH_MODE_AUTO;
                    break;
                // OFF and any other value turn the flash off.
                default:
                    flashParam = Camera.Parameters.FLASH_MODE_OFF;
                    break;
            }

            parameters.setFlashMode(flashParam);

            // Front cameras, cameras without a flash and unsupported modes keep the remembered mode
            // but never apply it, so setParameters cannot throw for it.
            if (!mIsFrontCamera)
            {
                if (parameters.getSupportedFlashModes() != null && parameters.getSupportedFlashModes().contains(flashParam))
                {
                    mCamera.setParameters(parameters);
                }
            }
        }
    }

    /**
     * Reopens and configures the camera but neither attaches the preview display nor starts
     * preview.
     */
    public void setUpCamera()
    {
        openCamera();
        setCameraParameters();
    }

    /**
     * newZoom has to lie within 0..getMaxZoom of the camera's parameters; mZoom changes only after
     * setParameters succeeds.
     */
    public void setZoom(int newZoom)
    {
        if (mCamera != null)
        {
            Parameters parameters = mCamera.getParameters();
            if (parameters.isZoomSupported())
            {
                parameters.setZoom(newZoom);
                mCamera.setParameters(parameters);

                mZoom = newZoom;
            }
        }
    }

    public void startPreview()
    {
        if (mCamera != null)
        {
            // Starts preview and runs one autofocus pass, whose result is only logged.
            mCamera.startPreview();
            mCamera.autoFocus(new Camera.AutoFocusCallback()
            {
                @Override
                public void onAutoFocus(boolean success, Camera camera)
                {
                    Log.d("tuotian", "onAutoFocus success: " + success);
                }
            });
        }
    }

    public void switchCamera()
    {
        // The flag is flipped first because openCamera reads it to choose a camera. If opening
        // fails, mCamera is null and no preview is restarted.
        mIsFrontCamera = !mIsFrontCamera;

        openCamera();

        if (mCamera != null)
        {
            setCameraParameters();
            updateCameraOrientation();

            try
            {
                // The new camera has no preview target yet, so the holder is reattached before
                // preview starts.
                mCamera.setPreviewDisplay(getHolder());
                startPreview();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }

    public void takePicture(OnTakePicFinishListener listener)
    {
        this.listener = listener;

        mSensorController.lockFocus();
        // Only the JPEG callback is passed, so no shutter or raw callbacks fire. Preview must be
        // running and a camera open.
        mCamera.takePicture(null, null, pictureCallback);
    }

    public static enum FlashMode
    {
        ON, OFF, AUTO
    }

    /**
     * Receives the still decoded from the JPEG data of the latest takePicture call.
     */
    public interface OnTakePicFinishListener
    {
        void onTakePicFinish(Bitmap bitmap);
    }
}
