/*
 * Stand-in for the Facebook SDK 3 for Android (com.facebook), which is served only as an AAR that
 * talks to Facebook's servers: members that the app calls, working against a local sign-in and
 * an in-memory graph.
 */
package com.facebook.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;

/**
 * The feed dialog: shows the post's parameters; Share posts them to me/feed and completes with
 * its post_id, Cancel completes with no values, and closing it otherwise completes with a
 * FacebookOperationCanceledException.
 */
public class WebDialog extends Dialog {

    public interface OnCompleteListener {
        void onComplete(Bundle values, FacebookException error);
    }

    /**
     * The parameters are shown as plain key and value text, in the bundle's key order, instead of
     * the SDK's web page in a WebView.
     */
    private WebDialog(Context context, final Session session, final Bundle params, final OnCompleteListener listener) {
        super(context);
        StringBuilder text = new StringBuilder();
        for (String key : params.keySet()) {
            text.append(key).append(": ").append(params.getString(key)).append('\n');
        }
        TextView message = new TextView(context);
        message.setId(android.R.id.message);
        message.setText(text);

        Button share = new Button(context);
        share.setId(android.R.id.button1);
        share.setText("Share");
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                // The post runs at once on the UI thread, and a failed post completes with a
                // FacebookException carrying the graph error's message.
                Response response = new Request(session, "me/feed", params, HttpMethod.POST, null).executeAndWait();
                if (response.getError() != null) {
                    listener.onComplete(null, new FacebookException(response.getError().getErrorMessage()));
                } else {
                    Bundle values = new Bundle();
                    values.putString("post_id", response.getGraphObject().getInnerJSONObject().optString("id"));
                    listener.onComplete(values, null);
                }
            }
        });

        Button cancel = new Button(context);
        cancel.setId(android.R.id.button2);
        cancel.setText("Cancel");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                listener.onComplete(new Bundle(), null);
            }
        });

        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                listener.onComplete(null, new FacebookOperationCanceledException("Dialog closed"));
            }
        });

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(message);
        layout.addView(share);
        layout.addView(cancel);
        setContentView(layout);
    }

    public static class FeedDialogBuilder {

        private final Context context;
        private final Session session;
        private final Bundle params;
        private OnCompleteListener listener;

        public FeedDialogBuilder(Context context, Session session, Bundle params) {
            this.context = context;
            this.session = session;
            this.params = params;
        }

        public FeedDialogBuilder setOnCompleteListener(OnCompleteListener listener) {
            this.listener = listener;
            return this;
        }

        public WebDialog build() {
            return new WebDialog(context, session, params, listener);
        }
    }
}
