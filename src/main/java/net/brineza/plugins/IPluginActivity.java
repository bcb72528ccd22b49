/*
 * Callbacks a plugin gets for its host activity's events, as VPlayHelper passes them on; start,
 * stop and back have empty defaults, so only the other six need bodies.
 */
package net.brineza.plugins;

import android.content.Intent;
import android.os.Bundle;

/**
 * Activity events that VPlayHelper forwards to each registered plugin.
 */
public interface IPluginActivity {

    void onPluginCreate(Bundle savedInstanceState);

    void onPluginResume();

    void onPluginPause();

    void onPluginDestroy();

    void onPluginActivityResult(int requestCode, int resultCode, Intent data);

    void onSaveInstanceState(Bundle outState);

    default void onPluginStart() {
    }

    default void onPluginStop() {
    }

    default void onPluginBackPressed() {
    }
}
