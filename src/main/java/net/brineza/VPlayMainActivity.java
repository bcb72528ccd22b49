/*
 * Hosts a Cocos2d-x game in an activity and relays its lifecycle to the plugins registered with
 * the VPlayHelper singleton. Creation builds a full-screen frame that holds an edit text under a
 * GL surface view. The surface view is kept in App, so it outlives a single activity instance and
 * is reused when the activity is recreated. Most lifecycle callbacks call the base class first and
 * then notify the plugins.
 */
package net.brineza;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import net.brineza.helper.App;
import net.brineza.helper.VPlayHelper;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxEditText;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class VPlayMainActivity extends Cocos2dxActivity {

    private FrameLayout layout;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Plugins see each result after the base class has handled it.
        VPlayHelper.getInstance().notifyPluginsActivityResult(requestCode,
                resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Plugins are told before the base handler runs, because that handler may finish the
        // activity.
        VPlayHelper.getInstance().notifyPluginsBackPressed();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String packageName = getApplication().getPackageName();
        // Passes the application's package name on to the Cocos2dx base class.
        super.setPackageName(packageName);


        layout = new FrameLayout(this);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        layout.setLayoutParams(layoutParams);

        setContentView(layout);

        Cocos2dxEditText edittext = new Cocos2dxEditText(this);
        edittext.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        edittext.setBackgroundDrawable(null);
        // The edit text is added first, so the surface view added later is drawn on top of it.
        layout.addView(edittext);

        // A view left in App by an earlier instance is reused, not created again.
        if (App.getSurfaceView() == null) {
            App.setSurfaceView(new Cocos2dxGLSurfaceView(this));
            App.getSurfaceView().setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }

        layout.addView(App.getSurfaceView());

        App.getSurfaceView().setTextField(edittext);

        // The helper has to know the activity and GL view before plugins get their create call.
        VPlayHelper.getInstance().setCurrentActivity(this);
        VPlayHelper.getInstance().setCurrentGlView(App.getSurfaceView());
        VPlayHelper.getInstance().notifyPluginsCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {

        // Detaches the shared view so the next instance's layout can add it, since a view can have
        // only one parent.
        layout.removeView(App.getSurfaceView());

        super.onDestroy();
        VPlayHelper.getInstance().notifyPluginsDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The GL view is paused here but resumed only when the window regains focus.
        App.getSurfaceView().onPause();

        VPlayHelper.getInstance().notifyPluginsPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        VPlayHelper.getInstance().notifyPluginsResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        VPlayHelper.getInstance().notifyPluginsSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        VPlayHelper.getInstance().notifyPluginsStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        VPlayHelper.getInstance().notifyPluginsStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            App.getSurfaceView().onResume();
        }
    }

    /**
     * Function loads all libraries required for VPlay
     **/
    protected static void loadVPlayLibraries() {
        // Loaded in this order from a subclass's static initializer, ahead of the subclass's own
        // libraries.
        System.loadLibrary("QtCore");
        System.loadLibrary("QtScript");
        System.loadLibrary("QtNetwork");
        System.loadLibrary("QtSql");
        System.loadLibrary("QtXml");
        System.loadLibrary("QtXmlPatterns");
        System.loadLibrary("QtGui");
        System.loadLibrary("QtDeclarative");
        System.loadLibrary("QtOpenGL");
        System.loadLibrary("Cocos2dx");
        System.loadLibrary("android-9");
        System.loadLibrary("VPlay");
    }

}
