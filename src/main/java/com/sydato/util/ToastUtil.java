/*
 * Shows short toasts, either in the system's default place or centred. Each style takes plain text
 * or a string resource id, which is resolved through the context.
 */
package com.sydato.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtil {

    public static void showToastBottom(Context context, int textRes) {
        showToastBottom(context, context.getString(textRes));
    }

    public static void showToastBottom(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showToastCenter(Context context, int textRes) {
        showToastCenter(context, context.getString(textRes));
    }

    public static void showToastCenter(Context context, String text) {
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        // Gravity.CENTER with zero offsets puts the toast in the middle of the screen.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
