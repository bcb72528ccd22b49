/*
 * Stand-in for the Cocos2d-x engine's Java side (org.cocos2dx.lib): the background music player,
 * which the engine's native side drives. It plays nothing here.
 */
package org.cocos2dx.lib;

import android.content.Context;

public class Cocos2dxMusic {

    private final Context context;

    public Cocos2dxMusic(Context context) {
        this.context = context;
    }
}
