/*
 * Keeps one shared holder for the running Activity and its Cocos2dxGLSurfaceView, plus the plugins
 * that want to hear activity events. Whoever owns the activity stores it and its view through the
 * setters. It then reports each lifecycle event through the matching notify method, which calls
 * that plugin method on every registered plugin in registration order. The getters hand back
 * whatever was last set, which is null until then.
 */
package net.brineza.helper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import net.brineza.plugins.IPluginActivity;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

/**
 * Holds the current activity and GL view and hands every activity event on to the registered
 * plugins.
 */
public class VPlayHelper {

    /**
     * Built lazily by getInstance and never cleared here; the tests reset it by reflection to get
     * a helper with an empty plugin list.
     */
    private static VPlayHelper instance;

    private Activity currentActivity;
    private Cocos2dxGLSurfaceView currentGlView;
    /**
     * Plugins are never removed, and one added twice hears every event twice. Adding a plugin from
     * inside a notify loop would throw ConcurrentModificationException, since each for-each walks
     * this list's iterator.
     */
    private final List<IPluginActivity> plugins = new ArrayList<IPluginActivity>();

    /**
     * Synchronized so two first callers can't build two helpers, each with its own plugin list.
     */
    public static synchronized VPlayHelper getInstance() {
        if (instance == null) {
            instance = new VPlayHelper();
        }
        return instance;
    }

    public void addPluginActivityListener(IPluginActivity plugin) {
        plugins.add(plugin);
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    public Cocos2dxGLSurfaceView getCurrentGlView() {
        return currentGlView;
    }

    public void setCurrentGlView(Cocos2dxGLSurfaceView glView) {
        currentGlView = glView;
    }

    public void notifyPluginsCreate(Bundle savedInstanceState) {
        for (IPluginActivity plugin : plugins) {
            plugin.onPluginCreate(savedInstanceState);
        }
    }

    public void notifyPluginsStart() {
        for (IPluginActivity plugin : plugins) {
            plugin.onPluginStart();
        }
    }

    public void notifyPluginsResume() {
        for (IPluginActivity plugin : plugins) {
            plugin.onPluginResume();
        }
    }

    public void notifyPluginsPause() {
        for (IPluginActivity plugin : plugins) {
            plugin.onPluginPause();
        }
    }

    public void notifyPluginsStop() {
        for (IPluginActivity plugin : plugins) {
            plugin.onPluginStop();
        }
    }

    public void notifyPluginsDestroy() {
        for (IPluginActivity plugin : plugins) {
            plugin.onPluginDestroy();
        }
    }

    public void notifyPluginsSaveInstanceState(Bundle outState) {
        for (IPluginActivity plugin : plugins) {
            plugin.onSaveInstanceState(outState);
        }
    }

    public void notifyPluginsBackPressed() {
        for (IPluginActivity plugin : plugins) {
            plugin.onPluginBackPressed();
        }
    }

    public void notifyPluginsActivityResult(int requestCode, int resultCode, Intent data) {
        for (IPluginActivity plugin : plugins) {
            plugin.onPluginActivityResult(requestCode, resultCode, data);
        }
    }
}
