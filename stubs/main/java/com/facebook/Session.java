/*
 * Stand-in for the Facebook SDK 3 for Android (com.facebook), which is served only as an AAR that
 * talks to Facebook's servers: members that the app calls, working against a local sign-in and
 * an in-memory graph.
 */
package com.facebook;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * A sign-in that opens at once for any application id: it gets a fresh token and a new user in
 * the graph. New permissions are asked for in a prompt: Allow grants them, Cancel or Back declines.
 */
public class Session implements Serializable {

    private static final String SESSION_BUNDLE_SAVE_KEY = "com.facebook.sdk.Session.saveSessionKey";

    private static Session activeSession;

    private final String applicationId;
    private SessionState state = SessionState.CREATED;
    private String accessToken;
    private String userId;
    private final List<String> permissions = new ArrayList<String>();
    private transient List<StatusCallback> callbacks = new ArrayList<StatusCallback>();

    private Session(String applicationId) {
        this.applicationId = applicationId;
    }

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    public static Session getActiveSession() {
        return activeSession;
    }

    public static void setActiveSession(Session session) {
        activeSession = session;
    }

    public static void saveSession(Session session, Bundle bundle) {
        if (session != null) {
            bundle.putSerializable(SESSION_BUNDLE_SAVE_KEY, session);
        }
    }

    public SessionState getState() {
        return state;
    }

    public boolean isOpened() {
        return state.isOpened();
    }

    public String getAccessToken() {
        return accessToken;
    }

    String getUserId() {
        return userId;
    }

    public List<String> getPermissions() {
        return Collections.unmodifiableList(permissions);
    }

    public void addCallback(StatusCallback callback) {
        callbacks.add(callback);
    }

    public void removeCallback(StatusCallback callback) {
        callbacks.remove(callback);
    }

    public void openForRead(OpenRequest request) {
        if (request != null && request.callback != null) {
            addCallback(request.callback);
        }
        if (applicationId == null) {
            setState(SessionState.CLOSED_LOGIN_FAILED, new FacebookException("No application id"));
            return;
        }
        userId = Request.signIn();
        accessToken = UUID.randomUUID().toString();
        setState(SessionState.OPENED, null);
    }

    /**
     * Read and publish requests share one prompt here, with no check of which kind each permission
     * is.
     */
    public void requestNewReadPermissions(NewPermissionsRequest request) {
        prompt(request);
    }

    public void requestNewPublishPermissions(NewPermissionsRequest request) {
        prompt(request);
    }

    private void prompt(final NewPermissionsRequest request) {
        new AlertDialog.Builder(request.activity)
                .setMessage("Allow " + request.permissions + "?")
                .setPositiveButton("Allow", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        grant(request.permissions);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        // Declined: the session stays as it was and reports why.
                        setState(state, new FacebookOperationCanceledException("Permissions declined"));
                    }
                })
                .show();
    }

    private void grant(List<String> requested) {
        for (String permission : requested) {
            if (!permissions.contains(permission)) {
                permissions.add(permission);
            }
        }
        accessToken = UUID.randomUUID().toString();
        setState(SessionState.OPENED_TOKEN_UPDATED, null);
    }

    public void closeAndClearTokenInformation() {
        accessToken = null;
        userId = null;
        permissions.clear();
        setState(SessionState.CLOSED, null);
    }

    /** No login activity runs here, so no result belongs to the session. */
    public boolean onActivityResult(Activity currentActivity, int requestCode, int resultCode, Intent data) {
        return false;
    }

    private void setState(SessionState newState, Exception exception) {
        // Callbacks run at once, on the calling thread and inside the call that changed the state,
        // where the SDK posts them through a handler.
        state = newState;
        // A copy, as a callback may remove itself while it is called.
        for (StatusCallback callback : new ArrayList<StatusCallback>(callbacks)) {
            callback.call(this, newState, exception);
        }
    }

    public static final class Builder {

        private String applicationId;

        /**
         * The context is ignored: the SDK's builder would read a missing application id from the
         * app's manifest metadata, but here an unset id stays null and makes openForRead fail.
         */
        public Builder(Context context) {
        }

        public Builder setApplicationId(String applicationId) {
            this.applicationId = applicationId;
            return this;
        }

        public Session build() {
            return new Session(applicationId);
        }
    }

    public static final class OpenRequest {

        private StatusCallback callback;

        public OpenRequest(Activity activity) {
        }

        public OpenRequest setCallback(StatusCallback callback) {
            this.callback = callback;
            return this;
        }

        /**
         * This and setLoginBehavior ignore their argument, where the SDK's OpenRequest keeps both
         * for the login.
         */
        public OpenRequest setDefaultAudience(SessionDefaultAudience defaultAudience) {
            return this;
        }

        public OpenRequest setLoginBehavior(SessionLoginBehavior loginBehavior) {
            return this;
        }
    }

    public static final class NewPermissionsRequest {

        private final Activity activity;
        private final List<String> permissions;

        public NewPermissionsRequest(Activity activity, List<String> permissions) {
            this.activity = activity;
            this.permissions = permissions;
        }
    }
}
