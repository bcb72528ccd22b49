/*
 * Shows FriendPickerFragment over the whole content area and turns its Done press into this
 * activity's result. The caller fills the launching intent with populateParameters, and onCreate
 * hands those extras to the fragment as its arguments. On Done, the chosen users' JSON objects are
 * joined into one JSON array string.
 */
package net.brineza.plugins.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.model.GraphObject;
import com.facebook.widget.FriendPickerFragment;

import org.json.JSONArray;

/**
 * Hosts the SDK's friend picker. Done finishes with RESULT_OK and the extra "friends", a JSON
 * array of the chosen users; backing out leaves RESULT_CANCELED.
 */
public class FriendPickerActivity extends Activity {

    public static void populateParameters(Intent intent, String userId, boolean multiSelect, boolean showTitleBar) {
        intent.putExtra(FriendPickerFragment.USER_ID_BUNDLE_KEY, userId);
        intent.putExtra(FriendPickerFragment.MULTI_SELECT_BUNDLE_KEY, multiSelect);
        intent.putExtra(FriendPickerFragment.SHOW_TITLE_BAR_BUNDLE_KEY, showTitleBar);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A recreated activity finds the fragment that the framework restored.
        FriendPickerFragment fragment = (FriendPickerFragment) getFragmentManager().findFragmentById(android.R.id.content);
        if (fragment == null) {
            fragment = new FriendPickerFragment();
            fragment.setArguments(getIntent().getExtras());
            getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
        // Set on every create, a restored fragment included, because a listener object is not
        // carried over when the activity is recreated.
        fragment.setOnDoneButtonClickedListener(new FriendPickerFragment.OnDoneButtonClickedListener() {
            @Override
            public void onDoneButtonClicked(FriendPickerFragment picker) {
                // Done with nothing chosen still finishes with RESULT_OK and "[]".
                JSONArray friends = new JSONArray();
                for (GraphObject friend : picker.getSelection()) {
                    friends.put(friend.getInnerJSONObject());
                }
                setResult(RESULT_OK, new Intent().putExtra("friends", friends.toString()));
                finish();
            }
        });
    }
}
