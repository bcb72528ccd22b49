/*
 * Stand-in for the Cocos2d-x engine's Java side (org.cocos2dx.lib): the typefaces that the game
 * registers by font file path, for the engine to draw text with.
 */
package org.cocos2dx.lib;

import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

public class Cocos2dxTypefaces {

    private static final Map<String, Typeface> typefaces = new HashMap<String, Typeface>();

    public static synchronized void registerFontFromFile(String path) {
        typefaces.put(path, Typeface.createFromFile(path));
    }

    public static synchronized Typeface get(String path) {
        return typefaces.get(path);
    }
}
