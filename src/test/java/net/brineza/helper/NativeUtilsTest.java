/*
 * Calls each NativeUtils entry point with MainActivity running, as native code would, and checks
 * the Android result: the GL view's keep-screen-on flag, a registered typeface, a VIEW intent,
 * alert dialogs, the vibrator and the device id. Dialog answers go back to native code.
 * ShadowNativeUtils records each such call with its arguments, and the tests compare that list
 * after running the main looper.
 */
package net.brineza.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;

import engine.natives.ShadowNativeUtils;

import java.util.Arrays;

import at.soltalor.highjump.MainActivity;
import net.brineza.AppTestCase;

import org.cocos2dx.lib.Cocos2dxTypefaces;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class NativeUtilsTest extends AppTestCase {

    private MainActivity activity;

    @Before
    public void startApp() {
        // Each test starts from a live MainActivity, whose started intents, system services and GL
        // view the checks read.
        activity = startMainActivity().get();
    }

    @Test
    public void displaySleepTogglesKeepScreenOnOfTheGlView() {
        // Disabling display sleep sets keep-screen-on; enabling it clears the flag again.
        NativeUtils.setDisplaySleepEnabled(false);
        assertTrue(App.getSurfaceView().getKeepScreenOn());
        NativeUtils.setDisplaySleepEnabled(true);
        assertFalse(App.getSurfaceView().getKeepScreenOn());
    }

    @Test
    public void registerFontNativeRegistersTheFile() {
        NativeUtils.registerFontNative("/fonts/jump.ttf");
        // The path itself is the typeface's key.
        assertNotNull(Cocos2dxTypefaces.get("/fonts/jump.ttf"));
    }

    @Test
    public void openUrlStartsAViewIntentAndSwallowsFailures() {
        NativeUtils.openUrl("https://example.org/highscores");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://example.org/highscores", intent.getDataString());

        // A null URL starts nothing and does not throw out of openUrl.
        NativeUtils.openUrl(null);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void messageBoxAnswersWithTheReference() {
        // 11 is the reference that native code passes in and gets back with the answer; the last
        // argument is the number of buttons.
        NativeUtils.displayMessageBox(11L, "Quit", "Really quit?", 2);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Quit", shadowOf(dialog).getTitle().toString());
        assertEquals("Really quit?", shadowOf(dialog).getMessage().toString());
        // Cancel answers false for 11.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        NativeUtils.displayMessageBox(12L, "Quit", "Really quit?", 2);
        // OK answers true for 12.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // One button and no title: OK alone, and the title is left out.
        NativeUtils.displayMessageBox(13L, "", "Saved", 1);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("", shadowOf(dialog).getTitle().toString());
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Back answers as Cancel does.
        NativeUtils.displayMessageBox(14L, "Quit", "Really quit?", 2);
        ShadowAlertDialog.getLatestAlertDialog().onBackPressed();

        // The answers are read only after the main looper runs, so any callback queued there has
        // been made: one call per dialog, in the order they were answered.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(
                Arrays.<Object>asList("messageBoxCallback", 11L, false),
                Arrays.<Object>asList("messageBoxCallback", 12L, true),
                Arrays.<Object>asList("messageBoxCallback", 13L, true),
                Arrays.<Object>asList("messageBoxCallback", 14L, false)), ShadowNativeUtils.calls);
    }

    @Test
    public void textInputAnswersWithTheTypedTextOrNull() {
        // The last two arguments become the field's hint and its starting text.
        NativeUtils.displayTextInput(21L, "Name", "Your name", "Player", "Ann");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText input = (EditText) shadowOf(dialog).getView();
        assertEquals("Player", input.getHint().toString());
        assertEquals("Ann", input.getText().toString());
        input.setText("Bob");
        // OK answers the text as it stands, "Bob", not the starting "Ann".
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        NativeUtils.displayTextInput(22L, "Name", "Your name", "Player", "");
        // Cancel and back both answer false with null, not an empty string.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        NativeUtils.displayTextInput(23L, "Name", "Your name", "Player", "");
        ShadowAlertDialog.getLatestAlertDialog().onBackPressed();

        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(
                Arrays.<Object>asList("textInputCallback", 21L, true, "Bob"),
                Arrays.<Object>asList("textInputCallback", 22L, false, null),
                Arrays.<Object>asList("textInputCallback", 23L, false, null)), ShadowNativeUtils.calls);
    }

    @Test
    public void vibrateVibratesFor300Milliseconds() {
        NativeUtils.vibrate();
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());
        assertEquals(300, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void androidIdIsTheDevicesId() {
        // Robolectric lets the test write the secure setting, so getAndroidId must read it back
        // unchanged.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "4f2a9c");
        assertEquals("4f2a9c", NativeUtils.getAndroidId());
    }
}
