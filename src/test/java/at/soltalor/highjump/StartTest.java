/*
 * Checks that launching MainActivity lays out its screen and registers the activity and its GL
 * view with VPlayHelper.
 */
package at.soltalor.highjump;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import net.brineza.AppTestCase;
import net.brineza.helper.App;
import net.brineza.helper.VPlayHelper;

import org.cocos2dx.lib.Cocos2dxEditText;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Starts the app as Android does: App from the manifest, then the launcher MainActivity. */
public class StartTest extends AppTestCase {

    @Test
    public void appStartsAndMainActivityBuildsItsScreen() {
        assertSame(RuntimeEnvironment.getApplication(), App.getContext());
        assertNotNull(App.getBackgroundMusicPlayer());

        // Added before the activity is built, so the plugin can see the create that setup
        // triggers.
        RecordingPlugin plugin = new RecordingPlugin();
        VPlayHelper.getInstance().addPluginActivityListener(plugin);
        MainActivity activity = startMainActivity().get();

        ViewGroup layout = (ViewGroup) App.getSurfaceView().getParent();
        // Exactly two children: the Cocos2dx edit text first, the GL view second.
        assertEquals(2, layout.getChildCount());
        assertTrue(layout.getChildAt(0) instanceof Cocos2dxEditText);
        assertTrue(layout.getChildAt(1) instanceof Cocos2dxGLSurfaceView);
        assertSame(activity, layout.getContext());
        // The activity and view the helper holds are the ones just built, set by the time setup
        // returns.
        assertSame(activity, VPlayHelper.getInstance().getCurrentActivity());
        assertSame(App.getSurfaceView(), VPlayHelper.getInstance().getCurrentGlView());
        // Only the first event is checked; setup also drives start and resume after it.
        assertEquals("create", plugin.events.get(0));
    }
}
