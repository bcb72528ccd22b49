/*
 * Drives FacebookItem the way native code does: session, token and permissions, graph GETs and
 * POSTs, the wall dialog and the friend picker, all against the SDK stub's local sign-in and
 * in-memory graph. Every job ends in a callback that ShadowFacebookItem records as its name and
 * arguments. In these tests a result code is 2 whenever no session is open, 1 after a decline, a
 * cancel or an unknown path, and 0 on success. Session state is 3 when opening fails, 1 when
 * opened and 2 when closed.
 */
package net.brineza.plugins.facebook;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.facebook.Session;

import engine.natives.ShadowFacebookItem;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import at.soltalor.highjump.MainActivity;
import net.brineza.AppTestCase;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Each job as native code calls it, answered through the native callbacks. */
public class FacebookItemTest extends AppTestCase {

    private ActivityController<MainActivity> controller;
    private FacebookItem facebook;

    @Before
    public void startApp() {
        // AsyncTask work runs inline on the test thread instead of on a pool, so no test has to
        // wait for a background thread.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        controller = startMainActivity();
        facebook = new FacebookItem();
    }

    private void openSession() {
        // An app id is what lets openSession succeed; without one it fails at once.
        ShadowFacebookItem.appId = "1234";
        facebook.openSession();
        // Drops the opened-state callback, so each test's checks see only the calls its own steps
        // made.
        ShadowFacebookItem.calls.clear();
    }

    private static HashMap<String, String> params(String key, String value) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put(key, value);
        return params;
    }

    /** The last callback, once the graph's answer is back on the UI thread. */
    private static List<Object> lastCall() {
        // Idling first delivers callbacks posted back to the main thread; without it this could
        // return an earlier call. Throws if nothing was recorded.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowFacebookItem.calls.get(ShadowFacebookItem.calls.size() - 1);
    }

    private static void allowPermissions() {
        // Accepts the permission prompt that a request missing a permission brings up.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static List<Object> call(Object... args) {
        return Arrays.asList(args);
    }

    @Test
    public void openSessionOpensOnceAndFailsWithoutAppId() {
        facebook.openSession();
        // Without an app id the single callback carries state 3.
        assertEquals(Arrays.asList(call("onSessionStateChanged", 3)), ShadowFacebookItem.calls);

        ShadowFacebookItem.appId = "1234";
        facebook.openSession();
        assertTrue(Session.getActiveSession().isOpened());
        // Opening an already open session records nothing more.
        facebook.openSession();
        assertEquals(Arrays.asList(call("onSessionStateChanged", 3), call("onSessionStateChanged", 1)),
                ShadowFacebookItem.calls);
    }

    @Test
    public void closeSessionClosesAnOpenSessionOnly() {
        // With no session there is nothing to close and nothing is recorded.
        facebook.closeSession();
        assertTrue(ShadowFacebookItem.calls.isEmpty());

        openSession();
        facebook.closeSession();
        assertEquals(Arrays.asList(call("onSessionStateChanged", 2)), ShadowFacebookItem.calls);
        // Closing also clears the active session, not just its state.
        assertNull(Session.getActiveSession());
    }

    @Test
    public void tokenAndPermissionsComeFromTheOpenSession() {
        // Null, not empty, while no session is open.
        assertNull(facebook.getAccessToken());
        assertNull(facebook.getGrantedPermissions());

        openSession();
        assertNotNull(facebook.getAccessToken());
        assertEquals(Session.getActiveSession().getAccessToken(), facebook.getAccessToken());
        // A freshly opened session has an empty permission array.
        assertArrayEquals(new String[0], facebook.getGrantedPermissions());
    }

    @Test
    public void graphRequestsAskForPermissionsThenPostAndGet() throws Exception {
        // Without a session both methods answer 2 with null data.
        facebook.postGraphRequest("me/scores", params("score", "42"));
        assertEquals(call("onPostGraphRequestFinished", "me/scores", 2, null), lastCall());
        facebook.getGraphRequest("me", new HashMap<String, String>());
        assertEquals(call("onGetGraphRequestFinished", "me", 2, null), lastCall());

        openSession();
        // From here a POST needs publish_actions and a GET needs user_games_activity; the prompt
        // appears only while the needed one is missing.
        ShadowFacebookItem.publishPermissions = new String[] {"publish_actions"};
        ShadowFacebookItem.readPermissions = new String[] {"user_games_activity"};
        // Declining the permission prompt answers the request with an error.
        facebook.postGraphRequest("me/scores", params("score", "42"));
        ShadowAlertDialog.getLatestAlertDialog().onBackPressed();
        assertEquals(call("onPostGraphRequestFinished", "me/scores", 1, null), lastCall());
        assertArrayEquals(new String[0], facebook.getGrantedPermissions());

        facebook.postGraphRequest("me/scores", params("score", "42"));
        allowPermissions();
        List<Object> posted = lastCall();
        // The data argument is the JSON object the POST created, carrying its new id.
        assertEquals(call("onPostGraphRequestFinished", "me/scores", 0), posted.subList(0, 3));
        String id = new JSONObject((String) posted.get(3)).getString("id");
        assertArrayEquals(new String[] {"publish_actions"}, facebook.getGrantedPermissions());

        facebook.getGraphRequest("me/scores", new HashMap<String, String>());
        allowPermissions();
        List<Object> got = lastCall();
        assertEquals(call("onGetGraphRequestFinished", "me/scores", 0), got.subList(0, 3));
        // The GET on that path lists the posted object under "data", with its parameters kept as
        // strings.
        JSONObject score = new JSONObject((String) got.get(3)).getJSONArray("data").getJSONObject(0);
        assertEquals(id, score.getString("id"));
        assertEquals("42", score.getString("score"));
        // Both are now granted, so later requests need no prompt.
        assertArrayEquals(new String[] {"publish_actions", "user_games_activity"}, facebook.getGrantedPermissions());

        facebook.getGraphRequest("me/nothing", new HashMap<String, String>());
        // A path never posted to answers 1 with null data; no prompt was needed, as both
        // permissions are held.
        assertEquals(call("onGetGraphRequestFinished", "me/nothing", 1, null), lastCall());
    }

    @Test
    public void wallDialogSharesCancelsAndCloses() throws Exception {
        // Without a session the answer is 2 with null data.
        facebook.openWallDialog(params("message", "I jumped 3 m"));
        assertEquals(call("onOpenWallDialogFinished", 2, null), lastCall());

        openSession();
        facebook.openWallDialog(params("message", "I jumped 3 m"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's message shows each parameter as "key: value".
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString()
                .contains("message: I jumped 3 m"));
        // button1 is the positive button, which shares the post.
        dialog.findViewById(android.R.id.button1).performClick();
        List<Object> shared = lastCall();
        // The third argument is the new post's id.
        assertEquals(call("onOpenWallDialogFinished", 0), shared.subList(0, 2));

        facebook.getGraphRequest("me/feed", new HashMap<String, String>());
        JSONObject post = new JSONObject((String) lastCall().get(3)).getJSONArray("data").getJSONObject(0);
        // The share posted to me/feed under the id the callback gave, with the message parameter.
        assertEquals(shared.get(2), post.getString("id"));
        assertEquals("I jumped 3 m", post.getString("message"));

        facebook.openWallDialog(params("message", "again"));
        // button2, the negative button, cancels and answers 1.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button2).performClick();
        assertEquals(call("onOpenWallDialogFinished", 1, null), lastCall());

        facebook.openWallDialog(params("message", "again"));
        ShadowDialog.getLatestDialog().onBackPressed();
        assertEquals(call("onOpenWallDialogFinished", 1, null), lastCall());
        // Four calls: share, the feed read, cancel and back. The no-session answer went when
        // openSession cleared the list, so back answered once, not twice.
        assertEquals(4, ShadowFacebookItem.calls.size());
    }

    /** Picks the given rows in the friend picker and answers what reaches native code. */
    private JSONArray pickFriends(boolean multiSelect, int... rows) throws Exception {
        MainActivity activity = controller.get();
        facebook.openFriendPickerDialog(multiSelect);
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Built from that very intent, so the picker gets whatever extras FacebookItem put on it.
        FriendPickerActivity picker = Robolectric.buildActivity(FriendPickerActivity.class, request).setup().get();
        ViewGroup list = picker.findViewById(android.R.id.list);
        for (int row : rows) {
            ((CheckBox) list.getChildAt(row)).setChecked(true);
        }
        // button1 is the Done button here.
        picker.findViewById(android.R.id.button1).performClick();
        // Robolectric does not pass a result between separately built activities, so the picker's
        // result code and intent are handed back by hand.
        shadowOf(activity).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The second argument of the callback is the friends JSON string.
        return new JSONArray((String) lastCall().get(1));
    }

    @Test
    public void friendPickerAnswersTheChosenFriends() throws Exception {
        facebook.openFriendPickerDialog(false);
        // Without a session the answer is "[]".
        assertEquals(call("onFriendPickerDialogFinished", "[]"), lastCall());

        openSession();
        for (String name : new String[] {"Ann", "Ben", "Cem"}) {
            // Three friends go under me/friends, which the picker lists in posting order: Ann, Ben
            // and Cem at rows 0, 1 and 2.
            facebook.postGraphRequest("me/friends", params("name", name));
        }
        // Single select with rows 0 and 2 checked keeps only the last check, Cem.
        JSONArray one = pickFriends(false, 0, 2);
        assertEquals(1, one.length());
        assertEquals("Cem", one.getJSONObject(0).getString("name"));
        // Multi select keeps both, in row order.
        JSONArray two = pickFriends(true, 0, 2);
        assertEquals(2, two.length());
        assertEquals("Ann", two.getJSONObject(0).getString("name"));
        assertEquals("Cem", two.getJSONObject(1).getString("name"));

        MainActivity activity = controller.get();
        facebook.openFriendPickerDialog(true);
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        // A cancel with no data answers "[]", as no session does.
        shadowOf(activity).receiveResult(request, Activity.RESULT_CANCELED, null);
        assertEquals(call("onFriendPickerDialogFinished", "[]"), lastCall());
    }

    @Test
    public void stateKeepsTheOpenSessionAndResumeLeavesItOpen() {
        openSession();
        Bundle state = new Bundle();
        // Saving the activity's state stores the active Session object itself under some key; the
        // loop finds it by identity.
        controller.saveInstanceState(state);
        boolean kept = false;
        for (String key : state.keySet()) {
            kept |= state.get(key) == Session.getActiveSession();
        }
        assertTrue(kept);

        // Pausing and resuming leaves the session open and sends no state callback.
        controller.pause().resume();
        assertTrue(Session.getActiveSession().isOpened());
        assertTrue(ShadowFacebookItem.calls.isEmpty());
    }
}
