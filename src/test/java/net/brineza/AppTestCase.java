/*
 * Base class for the Robolectric tests. It gives each test a fresh state and tears down every
 * activity the test built through startMainActivity. Its RecordingPlugin writes each event it
 * receives as a short word, so a test can compare the whole sequence.
 */
package net.brineza;

import android.content.Intent;
import android.os.Bundle;

import com.facebook.Session;

import engine.natives.ShadowFacebookItem;
import engine.natives.ShadowNativeUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import at.soltalor.highjump.MainActivity;
import net.brineza.helper.App;
import net.brineza.helper.VPlayHelper;
import net.brineza.plugins.IPluginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts each test from a clean app: the statics that Robolectric keeps from one test to the next
 * (VPlayHelper, the shared GL view, the active session, the native side) are reset, and the
 * activities that a test built are destroyed.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    /**
     * Every activity controller this test built, so teardown can reach them.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<ActivityController<?>>();

    @Before
    public void resetStatics() throws Exception {
        // VPlayHelper has no reset method, so the private field is nulled instead. The next
        // getInstance then builds a new helper with an empty plugin list, and plugins from an
        // earlier test hear nothing.
        Field instance = VPlayHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Cleared so MainActivity does not reuse a GL view left from an earlier test's activity;
        // LifecycleTest shows that a view set here is kept.
        App.setSurfaceView(null);
        Session.setActiveSession(null);
        ShadowFacebookItem.reset();
        ShadowNativeUtils.calls.clear();
    }

    @After
    public void destroyActivities() {
        for (ActivityController<?> controller : controllers) {
            // Activities a test already destroyed, as LifecycleTest does, are skipped.
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
    }

    protected ActivityController<MainActivity> startMainActivity() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        controllers.add(controller);
        // setup takes the activity through create, start, post-create, resume and visible before
        // the controller is returned.
        return controller.setup();
    }

    /** A plugin that records the events it gets. */
    public static class RecordingPlugin implements IPluginActivity {

        public final List<String> events = new ArrayList<String>();

        @Override
        public void onPluginCreate(Bundle savedInstanceState) {
            events.add("create");
        }

        @Override
        public void onPluginStart() {
            events.add("start");
        }

        @Override
        public void onPluginResume() {
            events.add("resume");
        }

        @Override
        public void onPluginPause() {
            events.add("pause");
        }

        @Override
        public void onPluginStop() {
            events.add("stop");
        }

        @Override
        public void onPluginDestroy() {
            events.add("destroy");
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            events.add("save");
        }

        @Override
        public void onPluginBackPressed() {
            events.add("back");
        }

        @Override
        public void onPluginActivityResult(int requestCode, int resultCode, Intent data) {
            // With RESULT_OK, which is -1, request 7 reads "result 7 -1".
            events.add("result " + requestCode + " " + resultCode);
        }
    }
}
