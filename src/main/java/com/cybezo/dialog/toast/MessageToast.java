package com.cybezo.dialog.toast;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

/**
 * The app's short messages. They may be shown from any thread; a new one replaces the one still on
 * screen.
 */
public class MessageToast {
    private static Handler handler;
    private static Toast current;

    /**
     * Binds the toasts to the main thread; called once at start-up.
     */
    public static void init() {
        handler = new Handler(Looper.getMainLooper());
    }

    public static void show(Context context, String message) {
        show(context, message, ToastType.info);
    }

    public static void show(final Context context, final String message, final ToastType type) {
        if (handler == null) {
            init();
        }
        final Context appContext = context.getApplicationContext();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (current != null) {
                    current.cancel();
                }
                TextView text = new TextView(appContext);
                text.setText(message);
                text.setTextColor(0xFFFFFFFF);
                text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                int padding = (int) (12 * appContext.getResources().getDisplayMetrics().density);
                text.setPadding(padding * 2, padding, padding * 2, padding);
                GradientDrawable background = new GradientDrawable();
                background.setCornerRadius(padding);
                // Dark grey for a notice, red for an error; white text is readable on both.
                background.setColor(type == ToastType.error ? 0xE0C62828 : 0xE0333333);
                text.setBackground(background);
                current = new Toast(appContext);
                current.setView(text);
                current.setGravity(Gravity.CENTER, 0, 0);
                current.setDuration(Toast.LENGTH_SHORT);
                current.show();
            }
        });
    }
}
