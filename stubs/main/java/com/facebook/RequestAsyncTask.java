/*
 * Stand-in for the Facebook SDK 3 for Android (com.facebook), which is served only as an AAR that
 * talks to Facebook's servers: members that the app calls, working against a local sign-in and
 * an in-memory graph.
 */
package com.facebook;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

/** Runs requests in the background and hands each response to its request's callback. */
public class RequestAsyncTask extends AsyncTask<Void, Void, List<Response>> {

    private final Request[] requests;

    public RequestAsyncTask(Request... requests) {
        this.requests = requests;
    }

    @Override
    protected List<Response> doInBackground(Void... params) {
        List<Response> responses = new ArrayList<Response>();
        // Each request runs on its own here, in order, where the SDK's task sends them all
        // together as one batch.
        for (Request request : requests) {
            responses.add(request.executeAndWait());
        }
        return responses;
    }

    @Override
    protected void onPostExecute(List<Response> responses) {
        for (int i = 0; i < requests.length; i++) {
            if (requests[i].callback != null) {
                requests[i].callback.onCompleted(responses.get(i));
            }
        }
    }
}
