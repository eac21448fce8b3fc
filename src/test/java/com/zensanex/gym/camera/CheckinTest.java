/*
 * Exercises check-in by photo from start to finish. A shadow camera hands the picture callback a
 * JPEG that the test encodes, CameraVC shows it under the first filter and uploads it, and the
 * home calendar must then draw the check-in colour. Other tests cover a missing picture, a refused
 * upload, and switching to the front camera with its zoom and orientation listener. The last test
 * checks which GPUImage filter class each FilterConfigVO id builds. The static jpeg field is
 * shared across tests, so each test that takes a picture sets it first.
 */
package com.zensanex.gym.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.zensanex.gym.AppTest;
import com.zensanex.gym.R;
import com.zensanex.gym.camera.filter.GPUColorPencilFilter;
import com.zensanex.gym.camera.filter.GPUCurve2DFilter;
import com.zensanex.gym.camera.filter.GPUImageBeautyFilter;
import com.zensanex.gym.camera.filter.GPUImageBeautyQingXinMeiBaiFilter;
import com.zensanex.gym.camera.filter.GPUImageBeautyShenDuMeiBaiFilter;
import com.zensanex.gym.camera.filter.GPUImageLOMOFilter;
import com.zensanex.gym.camera.filter.GPUImagePeacefulGrayFilter;
import com.zensanex.gym.camera.vc.CameraVC;
import com.zensanex.gym.camera.view.CameraView;
import com.zensanex.gym.camera.view.FilterImageView;
import com.zensanex.gym.camera.vo.FilterConfigVO;
import com.zensanex.gym.camera.vo.FilterFactory;
import com.zensanex.gym.home.vc.HomeVC;
import com.zensanex.gym.login.vo.UserAccountVO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLookupFilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics mode gives real JPEG encoding and real drawing, which jpeg and showsCheckMark
 * depend on.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = CheckinTest.JpegCamera.class)
public class CheckinTest extends AppTest {

    /** The camera stand-in, handing the picture callback the test's JPEG (ShadowCamera's empty one when null). */
    @Implements(Camera.class)
    public static class JpegCamera extends ShadowCamera {
        /**
         * Static so a test can set it before clicking; nothing here resets it between tests.
         */
        static byte[] jpeg;

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpegCallback) {
            if (jpeg == null) {
                super.takePicture(shutter, raw, jpegCallback);
            } else {
                // The shutter and raw callbacks are skipped, and the JPEG callback runs at once on
                // the calling thread with a null Camera.
                jpegCallback.onPictureTaken(jpeg, null);
            }
        }
    }

    @Test
    public void photoTakenUploadedAndCheckedOnCalendar() {
        // nanoTime gives each run a new member name, so the calendar starts with no check-in.
        login("camera_" + System.nanoTime());
        HomeVC home = Robolectric.buildActivity(HomeVC.class).setup().get();
        View calendar = home.findViewById(R.id.calendar_view);
        // The calendar is read only once customHintView is cleared, and a new member must have no
        // check mark yet.
        waitUntil(() -> home.customHintView == null);
        assertFalse(showsCheckMark(calendar));

        home.findViewById(R.id.checkin_button).performClick();
        // opened returns the started CameraVC, and its surface is brought up before the take
        // button is used.
        CameraVC camera = surfaceUp(opened(CameraVC.class));
        // A 64 by 48 picture, so its width of 64 identifies it in the image view.
        JpegCamera.jpeg = jpeg(64, 48);
        camera.findViewById(R.id.take_button).performClick();

        FilterImageView image = camera.findViewById(R.id.filter_image_view);
        assertEquals(64, image.getOriginalBitmap().getWidth());
        // the first filter, 原图, is chosen: the photo itself is shown
        assertSame(image.getOriginalBitmap(), image.getProcessedBitmap());
        assertTrue(shows(camera.findViewById(R.id.filter_controls), "原图"));
        assertEquals(View.VISIBLE, camera.findViewById(R.id.filter_icon_bk).getVisibility());

        camera.findViewById(R.id.upload_button).performClick();
        // After the upload CameraVC finishes, and the calendar must then come to show the check
        // mark with customHintView cleared.
        waitUntil(camera::isFinishing);
        waitUntil(() -> home.customHintView == null && showsCheckMark(calendar));
    }

    @Test
    public void noPhotoRefusedAndFailedUploadTold() {
        login("camera_" + System.nanoTime());
        CameraVC camera = surfaceUp(Robolectric.buildActivity(CameraVC.class).setup().get());
        // Null falls back to ShadowCamera's empty picture, which the screen refuses with a toast
        // while keeping the filter controls hidden.
        JpegCamera.jpeg = null;
        camera.findViewById(R.id.take_button).performClick();
        assertEquals("拍照失败,请重试", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, camera.findViewById(R.id.filter_controls).getVisibility());

        // the server refuses an unknown member: the error reaches the screen
        JpegCamera.jpeg = jpeg(8, 8);
        camera.findViewById(R.id.take_button).performClick();
        // The openid is changed after the picture is taken, so only the upload is refused.
        UserAccountVO.sharedInstance().getLoginResult().openid = "nobody";
        camera.findViewById(R.id.upload_button).performClick();
        waitUntil(() -> "请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        // The screen stays open after the refused upload.
        assertFalse(camera.isFinishing());
    }

    @Test
    public void switchingCamerasKeepsOneFrontCameraItsZoomAndOneOrientationListener() {
        login("camera_" + System.nanoTime());
        // a back camera without a flash unit zooming to 40, and two front cameras zooming to 10
        Camera.Parameters back = cameraParameters(0, Camera.CameraInfo.CAMERA_FACING_BACK, 40);
        // Removing flash-mode-values leaves the back camera with no flash modes listed.
        back.remove("flash-mode-values");
        // Two front cameras with the same maximum zoom, to show that the switch opens only the
        // first one.
        Camera.Parameters front = cameraParameters(1, Camera.CameraInfo.CAMERA_FACING_FRONT, 10);
        Camera.Parameters otherFront = cameraParameters(2, Camera.CameraInfo.CAMERA_FACING_FRONT, 10);
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // An accelerometer is added so the orientation listener has a sensor to register with, and
        // the shadow sensor manager counts those listeners.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));

        CameraVC camera = surfaceUp(Robolectric.buildActivity(CameraVC.class).setup().get());
        assertNull(ShadowToast.getTextOfLatestToast());
        CameraView preview = camera.findViewById(R.id.camera_view);
        // Zoom 30 is above the front cameras' maximum of 10, so after the switch the front camera
        // sits at 10, its own highest, not at 30.
        preview.setZoom(30);
        camera.findViewById(R.id.switch_button).performClick();
        // the first front camera only, at its own highest zoom
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertEquals(10, front.getZoom());
        // The second front camera keeps the default zoom of 0, so nothing set it.
        assertEquals(0, otherFront.getZoom());
        // One listener after the switch: the back camera's listener was not left registered
        // alongside the new one.
        assertEquals(1, shadowOf(sensors).getListeners().size());

        // the preview's surface goes away with the camera, and its orientation listener too
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            // Destroying the surface must release the camera and unregister the listener, which
            // leaves none.
            callback.surfaceDestroyed(preview.getHolder());
        }
        assertEquals(0, shadowOf(sensors).getListeners().size());
    }

    /** Registers a camera facing that way, with zoom up to maxZoom, and returns the parameters it opens with. */
    private static Camera.Parameters cameraParameters(int id, int facing, int maxZoom) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        // The info is registered before Camera.open, so the shadow knows this id's facing.
        ShadowCamera.addCameraInfo(id, info);
        Camera camera = Camera.open(id);
        // The test later reads the zoom from this object, so it relies on ShadowCamera handing
        // later opens of this id the same Parameters.
        Camera.Parameters parameters = camera.getParameters();
        // zoom-supported and max-zoom are the keys from which Camera.Parameters answers
        // isZoomSupported and getMaxZoom.
        parameters.set("zoom-supported", "true");
        parameters.set("max-zoom", maxZoom);
        // Released before CameraVC opens cameras of its own.
        camera.release();
        return parameters;
    }

    @Test
    public void filterIdsGiveTheirFilters() {
        Context context = RuntimeEnvironment.getApplication();
        // The original id and the end marker both give no filter, so the photo is shown unchanged.
        assertNull(FilterFactory.getFilter(context, FilterConfigVO.FilterOriginal));
        assertNull(FilterFactory.getFilter(context, FilterConfigVO.FilterEnd));
        // Pairs of a filter id and the exact class getFilter must return; comparing with getClass
        // means a subclass does not pass.
        Object[][] rules = {
                {FilterConfigVO.FilterBeautyFace, GPUImageBeautyFilter.class},
                {FilterConfigVO.FilterMetal, GPUImageLookupFilter.class},
                {FilterConfigVO.FilterTest, GPUImageLookupFilter.class},
                {FilterConfigVO.FilterColorfulLead, GPUColorPencilFilter.class},
                {FilterConfigVO.FilterDeskmate, GPUCurve2DFilter.class},
                {FilterConfigVO.FilterPeacefulGray, GPUImagePeacefulGrayFilter.class},
                {FilterConfigVO.FilterLomo, GPUImageLOMOFilter.class},
        };
        for (Object[] rule : rules) {
            // The cast unboxes the id stored as Object.
            assertEquals(rule[1], FilterFactory.getFilter(context, (Integer) rule[0]).getClass());
        }
        // the groups: the beauty pass first, then the whitening
        assertEquals(Arrays.asList(GPUImageBeautyFilter.class, GPUImageBeautyShenDuMeiBaiFilter.class),
                classes(FilterFactory.getFilter(context, FilterConfigVO.FilterBlues)));
        assertEquals(Arrays.asList(GPUImageBeautyFilter.class, GPUImageBeautyQingXinMeiBaiFilter.class),
                classes(FilterFactory.getFilter(context, FilterConfigVO.FilterFresh)));
    }

    private static List<Class<?>> classes(GPUImageFilter group) {
        List<Class<?>> list = new ArrayList<>();
        // The cast throws ClassCastException if getFilter returned something other than a group;
        // the classes keep the group's order.
        for (GPUImageFilter f : ((GPUImageFilterGroup) group).getFilters()) {
            list.add(f.getClass());
        }
        return list;
    }

    private static byte[] jpeg(int width, int height) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 90 on a blank ARGB bitmap is enough, because only the picture's width is ever
        // checked.
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** Lets the preview's surface come up, which opens the camera stand-in. */
    private static CameraVC surfaceUp(CameraVC camera) {
        SurfaceView preview = camera.findViewById(R.id.camera_view);
        // Every callback registered on the fake holder gets surfaceCreated, as the platform would
        // call it when the surface appears.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        return camera;
    }

    /** Whether the calendar draws a check-in's yellow circle. */
    private static boolean showsCheckMark(View calendar) {
        // Draws the calendar at its laid-out size into an offscreen bitmap; a width or height of
        // zero would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(calendar.getWidth(), calendar.getHeight(), Bitmap.Config.ARGB_8888);
        calendar.draw(new Canvas(bitmap));
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        for (int pixel : pixels) {
            // An exact, fully opaque ARGB match: blended edge pixels do not count, but any one
            // exact pixel is enough.
            if (pixel == 0xFFFFE500) {
                return true;
            }
        }
        return false;
    }
}
