/*
 * Base for Robolectric tests that drive the app's activities against one API server, which is
 * started once and shared by every test. Before each test, startApp points AppConfig at the
 * server, clears the server's day override and nulls three singleton fields by reflection. The
 * helpers log a member in through LoginVC, open the activity an earlier step started, search view
 * trees for visible text and upload check-ins. Network answers arrive on the main looper, so
 * waitUntil keeps idling it until a condition holds.
 */
package com.zensanex.gym;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.google.gson.Gson;
import com.zensanex.gym.approot.AppConfig;
import com.zensanex.gym.calendar.vo.CheckinVO;
import com.zensanex.gym.common.network.request.RequestManager;
import com.zensanex.gym.login.vc.LoginVC;
import com.zensanex.gym.login.vo.UserAccountVO;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test against one stand-in API server, with the app's singletons (account, event bus,
 * request queue) fresh as after a new start.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Static, so later tests reuse the server that the first test starts.
     */
    protected static ApiServer server;

    @Before
    public void startApp() throws Exception {
        if (server == null) {
            server = ApiServer.start();
        }
        AppConfig.setBaseUrl(server.baseUrl());
        // Null resets any day that an earlier checkin call set.
        server.setToday(null);
        // Nulls each class's static singleton field, so no login, subscriber or request queue from
        // an earlier test is reused through it.
        clear(UserAccountVO.class, "mInstance");
        clear(EventBus.class, "defaultInstance");
        clear(RequestManager.class, "instance");
    }

    private static void clear(Class<?> type, String name) throws Exception {
        // The name must be a field declared on that class itself; setAccessible opens private
        // fields, and the null target in set means a static field.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /** Runs the main looper, where Volley answers, until done holds. */
    public static void waitUntil(BooleanSupplier done) {
        // Ten-second limit, after which the test fails.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Runs what is queued on the main looper so far; the sleep then gives network threads
            // time to post more.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Logs in through LoginVC by test name and returns the new member's openid. */
    protected String login(String name) {
        // setup takes the activity through create, start and resume, so its views exist before
        // they are used.
        LoginVC vc = Robolectric.buildActivity(LoginVC.class).setup().get();
        ((TextView) vc.findViewById(R.id.input_test_name)).setText(name);
        vc.findViewById(R.id.test_login_button).performClick();
        // Done once the stored login result carries this name.
        waitUntil(() -> name.equals(UserAccountVO.sharedInstance().getLoginResult().name));
        return UserAccountVO.sharedInstance().getLoginResult().openid;
    }

    /** Opens the activity the app started last, checking its class. */
    protected static <T extends Activity> T opened(Class<T> type) {
        Application app = RuntimeEnvironment.getApplication();
        // Consumes the recorded intent, so each call reads a different one.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Built from that intent, so the new activity sees the caller's extras.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Whether the view tree shows a TextView with this text. */
    public static boolean shows(View view, String text) {
        // Only this view's own visibility is checked, and a hidden view's subtree is not searched.
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        // Matches only the full text exactly.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Uploads a small photo as the member's check-in on that day (null: today), as the app uploads one. */
    protected static CheckinVO checkin(String openid, LocalDate day) {
        // Set before the upload so the server dates the check-in to that day.
        server.setToday(day);
        // One-element array so the anonymous callback can hand the answer back to this method.
        final JSONObject[] answer = new JSONObject[1];
        RequestManager.getInstance().upload("/user/" + openid + "/checkin", null,
                Collections.singletonList(Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888)),
                new RequestManager.ResponseCallback() {
                    @Override
                    public void onResponse(JSONObject response) {
                        answer[0] = response;
                    }

                    @Override
                    public void onErrorResponse(NetworkResponse error) {
                        throw new AssertionError("upload failed: " + error.statusCode);
                    }
                });
        waitUntil(() -> answer[0] != null);
        // The server's JSON answer is read as the CheckinVO for this upload.
        return new Gson().fromJson(answer[0].toString(), CheckinVO.class);
    }
}
