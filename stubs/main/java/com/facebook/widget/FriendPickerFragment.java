/*
 * Stand-in for the Facebook SDK 3 for Android (com.facebook), which is served only as an AAR that
 * talks to Facebook's servers: members that the app calls, working against a local sign-in and
 * an in-memory graph.
 */
package com.facebook.widget;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Lists the friends of the user named in its arguments (else of "me") with a check box each, one
 * checked at most unless multi-select is on, and a Done button.
 */
public class FriendPickerFragment extends Fragment {

    public static final String USER_ID_BUNDLE_KEY = "com.facebook.widget.FriendPickerFragment.UserId";
    public static final String MULTI_SELECT_BUNDLE_KEY = "com.facebook.widget.FriendPickerFragment.MultiSelect";
    public static final String SHOW_TITLE_BAR_BUNDLE_KEY = "com.facebook.widget.PickerFragment.ShowTitleBar";

    public interface OnDoneButtonClickedListener {
        void onDoneButtonClicked(FriendPickerFragment fragment);
    }

    private OnDoneButtonClickedListener onDoneButtonClickedListener;
    private LinearLayout list;

    public void setOnDoneButtonClickedListener(OnDoneButtonClickedListener listener) {
        onDoneButtonClickedListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = getActivity();
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        String userId = args.getString(USER_ID_BUNDLE_KEY);
        final boolean multiSelect = args.getBoolean(MULTI_SELECT_BUNDLE_KEY);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        if (args.getBoolean(SHOW_TITLE_BAR_BUNDLE_KEY, true)) {
            TextView title = new TextView(context);
            title.setText("Choose Friends");
            layout.addView(title);
        }

        list = new LinearLayout(context);
        list.setId(android.R.id.list);
        list.setOrientation(LinearLayout.VERTICAL);
        CompoundButton.OnCheckedChangeListener singleSelect = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton checked, boolean isChecked) {
                for (int i = 0; isChecked && !multiSelect && i < list.getChildCount(); i++) {
                    if (list.getChildAt(i) != checked) {
                        ((CheckBox) list.getChildAt(i)).setChecked(false);
                    }
                }
            }
        };
        // The friends are fetched here, at once and on the calling thread, while the view is
        // built; the SDK's picker loads them in the background and only after loadData is called.
        Response response = new Request(Session.getActiveSession(), (userId != null ? userId : "me") + "/friends",
                null, HttpMethod.GET, null).executeAndWait();
        // A failed request leaves the list empty with no error reported, where the SDK's picker
        // passes errors to its OnErrorListener.
        if (response.getError() == null) {
            JSONArray friends = response.getGraphObject().getInnerJSONObject().optJSONArray("data");
            for (int i = 0; friends != null && i < friends.length(); i++) {
                CheckBox box = new CheckBox(context);
                box.setText(friends.optJSONObject(i).optString("name"));
                box.setTag(new GraphObject(friends.optJSONObject(i)));
                box.setOnCheckedChangeListener(singleSelect);
                list.addView(box);
            }
        }
        layout.addView(list);

        Button done = new Button(context);
        done.setId(android.R.id.button1);
        done.setText("Done");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onDoneButtonClickedListener != null) {
                    onDoneButtonClickedListener.onDoneButtonClicked(FriendPickerFragment.this);
                }
            }
        });
        layout.addView(done);
        return layout;
    }

    /**
     * Selected friends come back as plain GraphObject, where the SDK's picker returns a List of
     * GraphUser.
     */
    public List<GraphObject> getSelection() {
        List<GraphObject> selection = new ArrayList<GraphObject>();
        for (int i = 0; i < list.getChildCount(); i++) {
            CheckBox box = (CheckBox) list.getChildAt(i);
            if (box.isChecked()) {
                selection.add((GraphObject) box.getTag());
            }
        }
        return selection;
    }
}
