package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import com.fenneLin.baidupcs.SignInActivity;

import com.fenneLin.entity.User;
import com.fenneLin.http.ServerApiUtil;
import com.fenneLin.syn.InforSyn;
import com.lekan.server.ReaderServer;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** A test's stand-in server with user 1 ("书友一号") signed in; settle waits for its replies. */
public final class SignedInServer extends ExternalResource {
    private ReaderServer server;

    @Override
    protected void before() throws Exception {
        server = ReaderServer.startForApp();
        ServerApiUtil.release();
        User user = new User();
        user.setUserId(1);
        user.setNickName("书友一号");
        user.setSessionKey("key");
        InforSyn.getInstance().setUser(user);
    }

    @Override
    protected void after() {
        server.stop();
        InforSyn.getInstance().setUser(null);
    }

    String url() {
        return server.url();
    }

    /**
     * Taps 登录 on the sign-in screen that caller (or its fragment) started last, over caller, and hands its answer
     * back to caller when it was asked for one.
     */
    public static void signInOn(Activity caller) {
        ShadowActivity.IntentForResult asked = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(SignInActivity.class.getName(), asked.intent.getComponent().getClassName());
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(caller);
        SignInActivity screen = Robolectric.buildActivity(SignInActivity.class, asked.intent).setup().get();
        ((ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0).performClick();
        if (asked.requestCode >= 0) {
            shadowOf(caller).receiveResult(asked.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        }
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(caller);
    }

    /** Runs the main looper for about a second while replies come in. */
    public static void settle() throws Exception {
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
