/*
 * Stand-in for the engine's native libraries on NativeUtils' side: a Robolectric shadow of its
 * native callbacks, each recorded with its arguments, in order.
 */
package engine.natives;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.brineza.helper.NativeUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(NativeUtils.class)
public class ShadowNativeUtils {

    public static final List<List<Object>> calls = new ArrayList<List<Object>>();

    @Implementation
    protected static void messageBoxCallback(long reference, boolean result) {
        calls.add(Arrays.<Object>asList("messageBoxCallback", reference, result));
    }

    @Implementation
    protected static void textInputCallback(long reference, boolean result, String text) {
        calls.add(Arrays.<Object>asList("textInputCallback", reference, result, text));
    }
}
