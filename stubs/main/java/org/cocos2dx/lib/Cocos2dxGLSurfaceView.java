/*
 * Stand-in for the Cocos2d-x engine's Java side (org.cocos2dx.lib): the GL view the engine draws
 * in. The engine's renderer is not rebuilt, so this view draws nothing.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {

    private Cocos2dxEditText textField;

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
    }

    /** The field that takes keyboard input for the game. */
    public void setTextField(Cocos2dxEditText textField) {
        this.textField = textField;
    }
}
