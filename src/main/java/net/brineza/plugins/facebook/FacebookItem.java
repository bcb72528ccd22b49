/*
 * Connects the Facebook SDK's session, Graph requests, feed dialog and friend picker to native
 * code. Methods called from the native side start the work, mostly on the UI thread, and report
 * each outcome through the static native callbacks using the RESULT_ and SESSION_ codes. The
 * shared state is the SDK's static active session: openSession creates and opens it, closeSession
 * clears it, and every other method reads it. A Graph request first checks that the session holds
 * the permissions native code lists for reads or for publishes, and reauthorizes when any are
 * missing, before it sends. The constructor subscribes the object to host activity events, so
 * login and friend-picker results return through onPluginActivityResult.
 */
package net.brineza.plugins.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionDefaultAudience;
import com.facebook.SessionLoginBehavior;
import com.facebook.SessionState;
import com.facebook.internal.SessionAuthorizationType;
import com.facebook.internal.Utility;
import com.facebook.widget.WebDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.brineza.helper.VPlayHelper;
import net.brineza.plugins.IPluginActivity;

public class FacebookItem implements IPluginActivity {

    public static final boolean DEBUG = false;
    private static final String LOG_TAG = "FacebookItem [java]";

    /**
     * Result codes passed to the native finished-callbacks: 0 for success, 1 for failure or a user
     * cancel, 2 when no open session exists.
     */
    private static final int RESULT_OK = 0;
    private static final int RESULT_ERROR = 1;
    private static final int RESULT_NOSESSION = 2;

    /**
     * Session codes passed to onSessionStateChanged; statusCallback only sends OPENED, CLOSED and
     * FAILED.
     */
    private static final int SESSION_NULL = 0;
    private static final int SESSION_OPENED = 1;
    private static final int SESSION_CLOSED = 2;
    private static final int SESSION_FAILED = 3;

    /**
     * Request code for startActivityForResult, matched in onPluginActivityResult to tell
     * friend-picker results apart from the SDK's own activity results.
     */
    private static final int PICK_FRIENDS_ACTIVITY = 1704763;

    private static final String SESSION_IS_ACTIVE_KEY = "com.facebook.sdk.FacebookActivity.sessionIsActiveKey";

    /**
     * Attached only to the open request built in openSession, and maps SDK states to SESSION_
     * codes for native code. Other states, such as opening, are only logged.
     */
    private Session.StatusCallback statusCallback = new Session.StatusCallback() {
        @Override
        public void call(Session session, SessionState state, Exception exception) {
            if (session.isOpened()) {
                log("SESSION is open...");
            }
            // OPENED_TOKEN_UPDATED also reports SESSION_OPENED, so when this callback sees a
            // refreshed token, native code is told the same thing as on a first login.
            switch (state) {
                case OPENED:
                case OPENED_TOKEN_UPDATED:
                    log("Session opened.");
                    onSessionStateChanged(SESSION_OPENED);
                    break;
                case CLOSED:
                    log("Session closed.");
                    onSessionStateChanged(SESSION_CLOSED);
                    break;
                case CLOSED_LOGIN_FAILED:
                    log("Session login failed: <" + exception.getMessage() + ">");
                    onSessionStateChanged(SESSION_FAILED);
                    break;
                default:
                    log("Session state changed to: " + state);
                    break;
            }
        }
    };

    /**
     * Registering here makes the onPlugin methods below receive the host activity's events, which
     * the session needs to finish logins and permission requests.
     */
    public FacebookItem() {
        log("Init new FacebookItem Java object...");
        VPlayHelper.getInstance().addPluginActivityListener(this);
    }

    /**
     * Creates a new session if currently no session exists or the existing one is closed,
     * then opens it. If the session is already opened nothing happens.
     */
    public void openSession() {
        VPlayHelper.getInstance().getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Read inside the runnable, so the session is bound to whichever activity is
                // current when the UI thread runs this.
                Activity activity = VPlayHelper.getInstance().getCurrentActivity();
                Session session = Session.getActiveSession();
                // A closed session is handled like a missing one: a fresh session is built for the
                // app id that native code supplies, then made active.
                if (session == null || session.getState().isClosed()) {
                    log("No session available, create new one...");
                    String appId = getAppId();
                    Session.setActiveSession(null);
                    Session.Builder builder = new Session.Builder(activity);
                    builder.setApplicationId(appId);
                    session = builder.build();
                    Session.setActiveSession(session);
                }
                // Opens for reading with a friends audience and single sign-on that falls back to
                // a web login. The outcome arrives later in statusCallback, not as a return value.
                if (!session.isOpened()) {
                    log("Session closed, new open request...");
                    Session.OpenRequest request = new Session.OpenRequest(activity);
                    if (request != null) {
                        request.setCallback(statusCallback);
                        request.setDefaultAudience(SessionDefaultAudience.FRIENDS);
                        request.setLoginBehavior(SessionLoginBehavior.SSO_WITH_FALLBACK);
                        session.openForRead(request);
                    }
                }
            }
        });
    }

    /**
     * Closes an opened session. If no session is opened nothing happens.
     */
    public void closeSession() {
        // Clearing the token information means the next openSession cannot reuse a cached token.
        // Dropping the active session makes openSession build a new one.
        if (Session.getActiveSession() != null && Session.getActiveSession().isOpened()) {
            log("Closing session...");
            Session.getActiveSession().closeAndClearTokenInformation();
            Session.setActiveSession(null);
        } else { // We cannot close a session if we don't have an open one.
            log("No open session.");
        }
    }

    /**
     * Read requests go out as GET and report through onGetGraphRequestFinished with the same path.
     * params must be non-null, because performGraphRequest iterates it.
     */
    public void getGraphRequest(final String graphPath, final HashMap<String, String> params) {
        graphRequest(SessionAuthorizationType.READ, graphPath, params);
    }

    /**
     * Publish requests go out as POST and report through onPostGraphRequestFinished, after publish
     * permissions are checked.
     */
    public void postGraphRequest(final String graphPath, final HashMap<String, String> params) {
        graphRequest(SessionAuthorizationType.PUBLISH, graphPath, params);
    }

    /**
     * Returns null when no session is open; no native callback is made in either case.
     */
    public String getAccessToken() {
        String token = null;
        if (Session.getActiveSession() != null && Session.getActiveSession().isOpened()) {
            log("Returning access token...");
            token = Session.getActiveSession().getAccessToken();
        } else {
            log("Warning, no open session.");
        }
        return token;
    }

    /**
     * Returns null, not an empty array, when no session is open.
     */
    public String[] getGrantedPermissions() {
        String[] permissionsArray = null;
        Session session = Session.getActiveSession();
        if (session != null && session.isOpened()) {
            log("Returning granted permissions...");
            List<String> permissions = session.getPermissions();
            permissionsArray = permissions.toArray(new String[permissions.size()]);
        } else {
            log("Warning, no open session.");
        }
        return permissionsArray;
    }

    @SuppressWarnings("incomplete-switch")
    private void graphRequest(final SessionAuthorizationType type, final String path, final HashMap<String, String> params) {
        final Session session = Session.getActiveSession();
        final Activity activity = VPlayHelper.getInstance().getCurrentActivity();
        if (session != null && session.isOpened()) {
            // Native code supplies the required permission list for each kind of request.
            String[] permissionsToCheck = null;
            switch (type) {
                case READ:
                    permissionsToCheck = getReadPermissions();
                    break;
                case PUBLISH:
                    permissionsToCheck = getPublishPermissions();
                    break;
            }
            // Copied into a list so it can be compared with the granted permissions. For example,
            // required [a, b] with only [a] granted triggers a reauthorization asking for [a, b].
            List<String> permissions = new ArrayList<String>(Arrays.asList(permissionsToCheck));
            if (!Utility.isSubset(permissions, session.getPermissions())) {

                log("Reauthorize session with new permissions: " + permissions.toString());
                Session.NewPermissionsRequest newPermissions = new Session.NewPermissionsRequest(activity, permissions);
                // Removes itself on its first call, so one reauthorization runs the pending
                // request at most once.
                session.addCallback(new Session.StatusCallback() {
                    @Override
                    public void call(Session changedSession, SessionState state, Exception exception) {
                        session.removeCallback(this);
                        // The request is sent only after the token is updated with the new
                        // permissions; an exception reports RESULT_ERROR for the matching request
                        // type.
                        if (exception == null && state == SessionState.OPENED_TOKEN_UPDATED) {
                            log("Got new permissions, perform requested action...");
                            performGraphRequest(type, path, params);
                        } else if (exception != null) {
                            log("Error while requesting permissions: <" + exception.getMessage() + ">");
                            if (type == SessionAuthorizationType.READ) {
                                onGetGraphRequestFinished(path, RESULT_ERROR, null);
                            } else {
                                onPostGraphRequestFinished(path, RESULT_ERROR, null);
                            }
                        }
                    }
                });
                // The SDK shows the permission prompt. Its result comes back through
                // onPluginActivityResult into session.onActivityResult, which then fires the
                // callback above.
                if (type == SessionAuthorizationType.READ) {
                    session.requestNewReadPermissions(newPermissions);
                } else {
                    session.requestNewPublishPermissions(newPermissions);
                }
            } else {
                log("Valid session with all permissions...");
                performGraphRequest(type, path, params);
            }
        } else {
            // Without an open session, RESULT_NOSESSION is reported right away on the calling
            // thread, and no request is made.
            log("No active session, open one first.");
            if (type == SessionAuthorizationType.READ) {
                onGetGraphRequestFinished(path, RESULT_NOSESSION, null);
            } else {
                onPostGraphRequestFinished(path, RESULT_NOSESSION, null);
            }
        }
    }

    /**
     * Built and started on the UI thread. RequestAsyncTask is an AsyncTask, so the network call
     * runs in the background and onCompleted runs back on the UI thread.
     */
    private void performGraphRequest(final SessionAuthorizationType type, final String graphPath, final HashMap<String, String> params) {
        VPlayHelper.getInstance().getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Bundle requestParams = new Bundle();
                // Each map entry becomes a string parameter of the request.
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    requestParams.putString(entry.getKey(), entry.getValue());
                }
                Request.Callback callback = new Request.Callback() {
                    @Override
                    public void onCompleted(Response response) {
                        FacebookRequestError error = response.getError();
                        if (error == null) {
                            // On success, the response's graph object is serialized to a JSON
                            // string for native code.
                            String result = response.getGraphObject().getInnerJSONObject().toString();
                            if (type == SessionAuthorizationType.READ) {
                                onGetGraphRequestFinished(graphPath, RESULT_OK, result);
                            } else {
                                onPostGraphRequestFinished(graphPath, RESULT_OK, result);
                            }
                        } else {
                            log("Error while requesting data: " + error.getErrorMessage());
                            if (type == SessionAuthorizationType.READ) {
                                onGetGraphRequestFinished(graphPath, RESULT_ERROR, null);
                            } else {
                                onPostGraphRequestFinished(graphPath, RESULT_ERROR, null);
                            }
                        }
                    }
                };
                log("Start request...");
                // Uses the session that is active when the request is sent, which may differ from
                // the one checked in graphRequest.
                Request request = new Request(Session.getActiveSession(), graphPath, requestParams,
                        type == SessionAuthorizationType.READ ? HttpMethod.GET : HttpMethod.POST, callback);
                RequestAsyncTask task = new RequestAsyncTask(request);
                task.execute();
            }
        });
    }

    /**
     * Opens the SDK feed dialog with params as its parameters. A returned post id reports
     * RESULT_OK. A dialog without a post id, a close, or an error reports RESULT_ERROR with a null
     * id. No open session reports RESULT_NOSESSION at once.
     */
    public void openWallDialog(final HashMap<String, String> params) {
        final Session session = Session.getActiveSession();
        final Activity activity = VPlayHelper.getInstance().getCurrentActivity();
        if (session != null && session.isOpened()) {
            VPlayHelper.getInstance().getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Bundle requestParams = new Bundle();
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        requestParams.putString(entry.getKey(), entry.getValue());
                    }
                    WebDialog feeddialog =
                            new WebDialog.FeedDialogBuilder(activity, session, requestParams).setOnCompleteListener(new WebDialog.OnCompleteListener() {
                                @Override
                                public void onComplete(Bundle values, FacebookException error) {
                                    if (error == null) {
                                        // With no error, a missing post_id means the user
                                        // cancelled inside the dialog, and that is reported the
                                        // same way as a failure.
                                        final String postId = values.getString("post_id");
                                        if (postId != null) {
                                            log("Wall post ok with post id: " + postId);
                                            onOpenWallDialogFinished(RESULT_OK, postId);
                                        } else {
                                            log("Wall post cancelled by user with Cancel button");
                                            onOpenWallDialogFinished(RESULT_ERROR, null);
                                        }
                                    } else if (error instanceof FacebookOperationCanceledException) {
                                        log("Wall post cancelled by user with X button");
                                        onOpenWallDialogFinished(RESULT_ERROR, null);
                                    } else {
                                        log("Wall post failed with generic error");
                                        onOpenWallDialogFinished(RESULT_ERROR, null);
                                    }
                                }
                            }).build();
                    feeddialog.show();
                }
            });
        } else {
            log("No active session, open one first.");
            onOpenWallDialogFinished(RESULT_NOSESSION, null);
        }
    }

    /**
     * The selection arrives later in onPluginActivityResult. Without an open session, "[]" is
     * reported right away, the same result a cancelled pick gives.
     */
    public void openFriendPickerDialog(final boolean multiSelect) {
        final Session session = Session.getActiveSession();
        final Activity activity = VPlayHelper.getInstance().getCurrentActivity();
        if (session != null && session.isOpened()) {
            VPlayHelper.getInstance().getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(activity, FriendPickerActivity.class);
                    FriendPickerActivity.populateParameters(intent, null, multiSelect, true);
                    activity.startActivityForResult(intent, PICK_FRIENDS_ACTIVITY);
                }
            });
        } else {
            log("No active session, open one first.");
            onFriendPickerDialogFinished("[]");
        }
    }

    @Override
    public void onPluginCreate(Bundle savedInstanceState) {
        log("Plugin onCreate");
    }

    /**
     * A session whose token was loaded from cache is opened here, when the activity resumes, so a
     * returning user needs no login prompt.
     */
    @Override
    public void onPluginResume() {
        Session session = Session.getActiveSession();
        if (session != null) {
            // Automatically reopen session if its token is loaded from cache but it isn't valid yet
            if (SessionState.CREATED_TOKEN_LOADED.equals(session.getState())) {
                session.openForRead(null);
            }
        }
    }

    @Override
    public void onPluginPause() {
    }

    @Override
    public void onPluginDestroy() {
    }

    /**
     * Friend-picker results report the JSON string from the "friends" extra, or "[]" when the
     * activity did not return RESULT_OK. Every other request code goes to the session, so that SDK
     * logins and permission requests can complete.
     */
    @Override
    public void onPluginActivityResult(int requestCode, int resultCode, Intent data) {
        Session session = Session.getActiveSession();
        if (session != null) {
            switch (requestCode) {
                case PICK_FRIENDS_ACTIVITY:
                    if (resultCode == Activity.RESULT_OK) {
                        String friends = data.getStringExtra("friends");
                        log("Friends: " + friends);
                        onFriendPickerDialogFinished(friends);
                    } else {
                        onFriendPickerDialogFinished("[]");
                    }
                    break;
                default:
                    session.onActivityResult(VPlayHelper.getInstance().getCurrentActivity(), requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the active session's state in outState so it can be restored when the activity is
        // recreated.
        Session session = Session.getActiveSession();
        Session.saveSession(session, outState);
    }

    private void log(String msg) {
        // DEBUG is a compile-time false constant, so these logs are off unless it is changed.
        if (DEBUG) {
            Log.i(LOG_TAG, msg);
        }
    }

    /**
     * C++ methods
     */
    public native static void onSessionStateChanged(int state);
    /**
     * Implemented natively. The graph path is passed back so native code can match each result to
     * its request.
     */
    public native static void onGetGraphRequestFinished(String graphPath, int error, String response);
    public native static void onPostGraphRequestFinished(String graphPath, int error, String response);
    public native static void onOpenWallDialogFinished(int error, String postId);
    public native static void onFriendPickerDialogFinished(String json);

    /**
     * Called from Java: getAppId when openSession builds a session, and the permission getters
     * when graphRequest checks what a request needs.
     */
    public native static String getAppId();
    public native static String[] getPublishPermissions();
    public native static String[] getReadPermissions();
}
