package net.brineza.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Vibrator;
import android.provider.Settings;
import android.widget.EditText;

import org.cocos2dx.lib.Cocos2dxTypefaces;

/**
 * Static entry points that native code calls. Anything touching views or dialogs is posted to the
 * current activity's UI thread, because Android only allows view access there.
 */
public class NativeUtils {

    public static void setDisplaySleepEnabled(final boolean isEnabled) {
        VPlayHelper.getInstance().getCurrentActivity().runOnUiThread(new Runnable() {
            public void run() {
                // Inverted: allowing the display to sleep means not keeping the screen on.
                VPlayHelper.getInstance().getCurrentGlView().setKeepScreenOn(!isEnabled);
            }
        });
    }

    public static void registerFontNative(String fontPath) {
        Cocos2dxTypefaces.registerFontFromFile(fontPath);
    }

    public static void openUrl(String url) {
        // Any exception, such as no app able to handle the URL, is swallowed. The caller gets no
        // signal either way.
        try {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            VPlayHelper.getInstance().getCurrentActivity().startActivity(browserIntent);
        } catch (Exception e) {
            // Failures to open the URL are ignored
        }
    }

    /**
     * reference is passed back unchanged to messageBoxCallback so the native side can match the
     * answer to its request. A null title or description throws on length(), while an empty one
     * just skips that field. Only numberOfButtons == 2 adds Cancel; any other value gives an
     * OK-only dialog.
     * Back or a tap outside answers false.
     */
    public static void displayMessageBox(final long reference, final String title, final String description, final int numberOfButtons) {
        VPlayHelper.getInstance().getCurrentActivity().runOnUiThread(new Runnable() {
            public void run() {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(VPlayHelper.getInstance().getCurrentActivity());
                if (title.length() > 0) {
                    alertDialog.setTitle(title);
                }
                if (description.length() > 0) {
                    alertDialog.setMessage(description);
                }
                alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        messageBoxCallback(reference, true);
                    }
                });
                if (numberOfButtons == 2) {
                    alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            messageBoxCallback(reference, false);
                        }
                    });
                }
                alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        messageBoxCallback(reference, false);
                    }
                });
                alertDialog.create().show();
            }
        });
    }

    /**
     * OK reports true with the current field text, which may be empty. Cancel reports false with
     * null text. Each of the four strings must be non-null, since length() is called on it; an
     * empty string skips that field. Back or a tap outside answers as Cancel does.
     */
    public static void displayTextInput(final long reference, final String title, final String description, final String placeholder, final String text) {
        VPlayHelper.getInstance().getCurrentActivity().runOnUiThread(new Runnable() {
            public void run() {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(VPlayHelper.getInstance().getCurrentActivity());
                if (title.length() > 0) {
                    alertDialog.setTitle(title);
                }
                if (description.length() > 0) {
                    alertDialog.setMessage(description);
                }

                final EditText input = new EditText(VPlayHelper.getInstance().getCurrentActivity());
                if (placeholder.length() > 0) {
                    input.setHint(placeholder);
                }
                if (text.length() > 0) {
                    input.setText(text);
                }
                alertDialog.setView(input);
                
                alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        String value = input.getText().toString();
                        textInputCallback(reference, true, value);
                    }
                });
                alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        textInputCallback(reference, false, null);
                    }
                });
                alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        textInputCallback(reference, false, null);
                    }
                });
                alertDialog.create().show();
            }
        });
    }

    public static void vibrate() {
        Vibrator v = (Vibrator) VPlayHelper.getInstance().getCurrentActivity().getSystemService(Context.VIBRATOR_SERVICE);
        // Duration in milliseconds.
        v.vibrate(300);
    }

    public static String getAndroidId() {
        return Settings.Secure.getString(
                VPlayHelper.getInstance().getCurrentActivity().getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    /**
     * C++ methods
     */
    private static native void messageBoxCallback(long reference, boolean result);

    private static native void textInputCallback(long reference, boolean result, String text);
}
