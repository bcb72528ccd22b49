/*
 * Takes MainActivity through its whole life with two recording plugins and a recording GL view,
 * then starts a second MainActivity. It checks that every event reaches both plugins in the same
 * order, and that the view follows only window focus and pause. It also checks that the second
 * activity takes over the same view.
 */
package net.brineza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import at.soltalor.highjump.MainActivity;
import net.brineza.helper.App;
import net.brineza.helper.VPlayHelper;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class LifecycleTest extends AppTestCase {

    /** A GL view that records when it is paused and resumed. */
    static class RecordingGlView extends Cocos2dxGLSurfaceView {

        final List<String> events = new ArrayList<String>();

        RecordingGlView() {
            super(RuntimeEnvironment.getApplication());
        }

        @Override
        public void onPause() {
            events.add("pause");
            super.onPause();
        }

        @Override
        public void onResume() {
            events.add("resume");
            super.onResume();
        }
    }

    @Test
    public void everyEventReachesEveryPluginAndTheGlViewOutlivesTheActivity() {
        RecordingPlugin first = new RecordingPlugin();
        RecordingPlugin second = new RecordingPlugin();
        VPlayHelper.getInstance().addPluginActivityListener(first);
        VPlayHelper.getInstance().addPluginActivityListener(second);
        RecordingGlView glView = new RecordingGlView();
        App.setSurfaceView(glView);

        ActivityController<MainActivity> controller = startMainActivity();
        MainActivity activity = controller.get();
        // Nothing yet: setup's resume does not resume the GL view; window focus does.
        assertEquals(Arrays.asList(), glView.events);
        controller.windowFocusChanged(true);
        assertEquals(Arrays.asList("resume"), glView.events);

        controller.saveInstanceState(new Bundle());
        activity.startActivityForResult(new Intent("pick"), 7);
        // Hands the started intent back with RESULT_OK, so the plugins see request code 7.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, new Intent());
        activity.onBackPressed();
        controller.pause().stop().destroy();

        List<String> expected = Arrays.asList("create", "start", "resume", "save", "result 7 -1", "back", "pause",
                "stop", "destroy");
        assertEquals(expected, first.events);
        assertEquals(expected, second.events);
        // Stop and destroy leave the view alone, so it records one resume and one pause.
        assertEquals(Arrays.asList("resume", "pause"), glView.events);

        MainActivity next = startMainActivity().get();
        assertNotSame(activity, next);
        // The view outlived the first activity and was not replaced by the second.
        assertSame(glView, App.getSurfaceView());
        // Its root is now the second activity's decor view, so it moved to the new window.
        assertSame(next.getWindow().getDecorView(), glView.getRootView());
    }
}
