/*
 * Keeps process-wide static references that other classes read through the getters. The
 * application context and a Cocos2dxMusic player are created when the application starts, so both
 * are null before onCreate runs. The surface view is stored only through setSurfaceView.
 */
package net.brineza.helper;

import android.app.Application;
import android.content.Context;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxMusic;

public class App extends Application {

    // Global variables
    private static Context context;
    private static Cocos2dxMusic backgroundMusicPlayer;
    /**
     * Unlike the other two fields, this is not set in onCreate, so getSurfaceView returns null
     * until some caller stores a view.
     */
    private static Cocos2dxGLSurfaceView surfaceView;

    @Override
    public void onCreate() {
        super.onCreate();
        // Initializing global variables
        context = this.getApplicationContext();
        // Created after context is assigned, because the player is built from that context.
        backgroundMusicPlayer = new Cocos2dxMusic(context);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    //////////////////////////////////////////////////////////////////////////////////
    // Getters
    /////////////////////////////////////////////////////////////////////////////////

    public static Context getContext() {
        return context;
    }

    public static Cocos2dxMusic getBackgroundMusicPlayer() {
        return backgroundMusicPlayer;
    }

    public static Cocos2dxGLSurfaceView getSurfaceView() {
        return surfaceView;
    }

    //////////////////////////////////////////////////////////////////////////////////
    // Setters
    /////////////////////////////////////////////////////////////////////////////////

    public static void setSurfaceView(Cocos2dxGLSurfaceView surfaceView) {
        // Overwrites any earlier view, and a null argument clears it.
        App.surfaceView = surfaceView;
    }
}
