/*
 * Stand-in for the engine's native libraries (libFacebookPlugin and the game) on FacebookItem's
 * side: a Robolectric shadow of its native methods. The app id and permission lists answer what a
 * run sets; each callback is recorded with its arguments, in order.
 */
package engine.natives;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.brineza.plugins.facebook.FacebookItem;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(FacebookItem.class)
public class ShadowFacebookItem {

    public static String appId;
    public static String[] readPermissions = {};
    public static String[] publishPermissions = {};
    public static final List<List<Object>> calls = new ArrayList<List<Object>>();

    public static void reset() {
        appId = null;
        readPermissions = new String[0];
        publishPermissions = new String[0];
        calls.clear();
    }

    @Implementation
    protected static void onSessionStateChanged(int state) {
        calls.add(Arrays.<Object>asList("onSessionStateChanged", state));
    }

    @Implementation
    protected static void onGetGraphRequestFinished(String graphPath, int error, String response) {
        calls.add(Arrays.<Object>asList("onGetGraphRequestFinished", graphPath, error, response));
    }

    @Implementation
    protected static void onPostGraphRequestFinished(String graphPath, int error, String response) {
        calls.add(Arrays.<Object>asList("onPostGraphRequestFinished", graphPath, error, response));
    }

    @Implementation
    protected static void onOpenWallDialogFinished(int error, String postId) {
        calls.add(Arrays.<Object>asList("onOpenWallDialogFinished", error, postId));
    }

    @Implementation
    protected static void onFriendPickerDialogFinished(String json) {
        calls.add(Arrays.<Object>asList("onFriendPickerDialogFinished", json));
    }

    @Implementation
    protected static String getAppId() {
        return appId;
    }

    @Implementation
    protected static String[] getPublishPermissions() {
        return publishPermissions;
    }

    @Implementation
    protected static String[] getReadPermissions() {
        return readPermissions;
    }
}
