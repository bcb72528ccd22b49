/*
 * Stand-in for the Cocos2d-x engine's Java side (org.cocos2dx.lib), which is not served here: the
 * base activity of the game, reduced to what the app calls.
 */
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {

    private String packageName;

    /** Remembers the package whose files the engine reads. */
    protected void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
