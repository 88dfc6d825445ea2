/*
 * Gives each SDK test a fresh start. The constructor clears the singleton instances of the listed
 * SDK and core classes by reflection. It then builds a Robolectric Activity with phone-state
 * permission granted, starts the server and points the SDK at its URL, and installs listeners that
 * record platform and share callbacks. The helpers click Robolectric's latest alert dialog and
 * wait by idling the main looper until a condition holds. Results are therefore only visible after
 * a press, idle or await.
 */
package com.s.stub.server;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.widget.EditText;

import com.s.core.model.CallbackData;
import com.zaltevel.framework.SpadeSDK;
import com.zaltevel.framework.platform.SpadeSDKPlatform;
import com.zaltevel.framework.share.SpadeSDKShare;

import java.lang.reflect.*;
import java.util.*;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** SDK tests: fresh singletons, a started server (stop it after), an Activity, callbacks. */
public class SpadeTestSupport {
    public final SpadeServer server = new SpadeServer();
    public final Activity activity;
    public final List<CallbackData> callbacks = new ArrayList<>(), shares = new ArrayList<>();

    public SpadeTestSupport() throws Exception {
        // For each listed class, every static field whose type is the class itself is set to null,
        // so no instance left by an earlier test in the same JVM is reused.
        for (String name : ("zaltevel.framework.SpadeSDK zaltevel.framework.platform.SpadeSDKPlatform "
                + "zaltevel.framework.share.SpadeSDKShare s.core.callback.PluginRegistry s.core.plugin.PluginManager "
                + "s.core.common.AppConfig s.core.request.RequestCache s.core.helper.SNetworkDBHelper "
                + "s.plugin.platform.floatwindow.FloatWindow").split(" ")) {
            // The names leave out the shared "com." prefix, which is added here; a misspelled name
            // makes the constructor throw ClassNotFoundException.
            Class<?> c = Class.forName("com." + name);
            for (Field f : c.getDeclaredFields()) {
                // Only fields typed exactly as their declaring class are cleared; other static
                // fields keep their values across tests.
                if (Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Granted up front so init goes straight to its dialog; the permission tests deny it again
        // before they call init.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        SpadeSDK.getInstance().setApiURL(server.start());
        // A test that sets its own listener replaces this one, and callbacks or shares then stay
        // empty unless that listener fills them.
        SpadeSDKPlatform.getInstance().setListener((c, p) -> callbacks.add(new CallbackData(c, p)));
        SpadeSDKShare.getInstance().setListener((c, p) -> shares.add(new CallbackData(c, p)));
    }

    /**
     * Builds a new mutable map on each call; appId 1001 and abbreviation demo also make up the
     * init URL that stokenCoversStime posts to.
     */
    public Map<String, String> app() {
        return new HashMap<>(Map.of("appId", "1001", "appKey", "key1", "gameName", "Demo",
                "abbreviation", "demo", "orientation", "0"));
    }

    public void init() {
        SpadeSDK.getInstance().init(activity, app());
        idle();
    }

    /** Init, then log in through the dialogs; returns callback 3's params. */
    public Map<String, String> login(String account) {
        init();
        // The first press answers the init dialog; the second answers the login dialog once type
        // has filled its text field.
        press(AlertDialog.BUTTON_POSITIVE);
        SpadeSDKPlatform.getInstance().doLogin();
        type(account);
        press(AlertDialog.BUTTON_POSITIVE);
        return awaitCode(3);
    }

    public void press(int which) {
        // Clicks a button of the most recently created alert dialog and then idles, so the click's
        // work has run; with no dialog at all, getLatestAlertDialog gives null and this throws
        // NullPointerException.
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        idle();
    }

    /**
     * Assumes the latest dialog's custom view is itself an EditText; any other view throws
     * ClassCastException.
     */
    public void type(String text) {
        ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText(text);
    }

    public boolean dialog(String title) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // String.valueOf turns a null title into "null", so an untitled dialog only matches that
        // literal text.
        return d != null && d.isShowing() && title.equals(String.valueOf(shadowOf(d).getTitle()));
    }

    /** Idles the main looper (loopj answers come there) until the condition holds; 10 s limit. */
    public void await(BooleanSupplier condition) {
        // The condition is checked before every idle, so a condition that already holds returns at
        // once. The deadline is only tested after a failed check, with a 5 ms park between checks.
        // A timeout names the codes received so far.
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); idle()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timeout, got " + codes());
            }
            LockSupport.parkNanos(5_000_000);
        }
    }

    public Map<String, String> awaitCode(int code) {
        await(() -> codes().contains(code));
        // Returns the params of the newest callback with that code. The index taken from codes()
        // is valid in callbacks because both lists share the same order.
        return callbacks.get(codes().lastIndexOf(code)).params;
    }

    public List<Integer> codes() {
        return callbacks.stream().map(c -> c.code).toList();
    }

    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
