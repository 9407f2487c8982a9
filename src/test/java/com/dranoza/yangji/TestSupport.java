package com.dranoza.yangji;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.dranoza.yangji.stub.Store;
import com.dranoza.yangji.stub.StubServer;
import com.dranoza.yangji.utils.SharedPreferenceUtil;
import com.luck.picture.lib.tools.DoubleUtils;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

/**
 * Base of the tests: a fresh replacement server state and no signed-in user before each test,
 * and a wait for the server's replies, which Retrofit hands to the main looper as on a phone.
 */
public abstract class TestSupport {

    static {
        // Retrofit and OkHttp tell Android by this name. With it, Retrofit hands its replies to the
        // main looper as on a phone, where the app's callbacks toast and touch views; without it,
        // they ran on OkHttp's thread, where a toast throws and the rest of the callback is lost.
        System.setProperty("java.vm.name", "Dalvik");
    }

    @Before
    public void startServer() throws ReflectiveOperationException {
        StubServer.start();
        MyApplication.token = null;
        // PictureSelector ignores a pick within 0.8 s (real time) of the last one: a new test is a new user
        Field lastClick = DoubleUtils.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0);
    }

    /**
     * Opens the screen signed out, comes back from the login it opens without signing in, and
     * checks that the screen stays instead of opening login again.
     */
    public static void assertBackFromLoginStays(Class<? extends Activity> screen) {
        MyApplication.token = null;
        ActivityController<? extends Activity> c = Robolectric.buildActivity(screen).setup();
        ShadowActivity shadow = Shadows.shadowOf(c.get());
        Intent login = shadow.getNextStartedActivity();
        c.pause();
        shadow.receiveResult(login, Activity.RESULT_CANCELED, null);
        c.resume();
        assertNull("login isn't opened again", shadow.getNextStartedActivity());
    }

    /** Idles the main looper until the condition holds, failing after ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Runs the main looper's clock until the refresh layout is at rest: its animations ended and
     * no pull waiting for its reply.
     */
    public static void settle(RefreshLayout layout) {
        waitFor(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return layout.getState() == RefreshState.None;
        });
    }

    /** Pulls down to reload, as the user does, once the layout is at rest; waits until it is at rest again. */
    public static boolean pullDown(RefreshLayout layout) {
        settle(layout);
        boolean started = layout.autoRefresh();
        settle(layout);
        return started;
    }

    /** Pulls up for the next page, as pullDown does. */
    public static boolean pullUp(RefreshLayout layout) {
        settle(layout);
        boolean started = layout.autoLoadMore();
        settle(layout);
        return started;
    }

    /** Waits for a toast with this text. */
    public static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A registered user, signed in as the app signs in: token in MyApplication and the preferences. */
    public static Store.User signIn() {
        Store.User user = Store.get().addUser("13800138000", "abc123");
        MyApplication.token = user.token;
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferenceUtil.getInstance(context).putString("token", user.token);
        SharedPreferenceUtil.getInstance(context).putString("mobile", user.mobile);
        return user;
    }
}
