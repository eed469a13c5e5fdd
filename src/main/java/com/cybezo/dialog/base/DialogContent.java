package com.cybezo.dialog.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Ready-made bodies of a dialog that DialogBuilder shows under its title.
 */
public abstract class DialogContent extends IDialogContentHolder {
    protected final Context context;

    public DialogContent(Context context, View view) {
        super(view);
        this.context = context;
    }

    @Override
    public void bindView(ViewGroup rootView, DialogBuilder builder) {
    }

    /**
     * A plain text as the body.
     */
    public static class TextTips extends DialogContent {

        public TextTips(Context context) {
            super(context, new TextView(context));
            int padding = (int) (20 * context.getResources().getDisplayMetrics().density);
            view.setPadding(padding, padding / 2, padding, 0);
        }

        public TextTips setText(String text) {
            ((TextView) view).setText(text);
            return this;
        }
    }

    /**
     * A layout as the body.
     */
    public static class ContentView extends DialogContent {

        public ContentView(Context context, int layout) {
            super(context, LayoutInflater.from(context).inflate(layout, null));
        }

        /**
         * Told when the body goes on and off screen, to fill its views.
         */
        public ContentView setAttachStateChangeListener(View.OnAttachStateChangeListener listener) {
            view.addOnAttachStateChangeListener(listener);
            return this;
        }
    }
}
