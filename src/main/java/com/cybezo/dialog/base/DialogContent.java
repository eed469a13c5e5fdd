package com.cybezo.dialog.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

/**
 * The body of a dialog that DialogBuilder shows under its title.
 */
public abstract class DialogContent {
    protected final Context context;

    public DialogContent(Context context) {
        this.context = context;
    }

    public abstract View createView();

    /**
     * A plain text as the body.
     */
    public static class TextTips extends DialogContent {
        private String text;

        public TextTips(Context context) {
            super(context);
        }

        public TextTips setText(String text) {
            this.text = text;
            return this;
        }

        @Override
        public View createView() {
            TextView view = new TextView(context);
            int padding = (int) (20 * context.getResources().getDisplayMetrics().density);
            view.setPadding(padding, padding / 2, padding, 0);
            view.setText(text);
            return view;
        }
    }

    /**
     * A layout as the body; the listener hears when it is attached, to fill it.
     */
    public static class ContentView extends DialogContent {
        private final int layoutId;
        private View.OnAttachStateChangeListener attachStateChangeListener;

        public ContentView(Context context, int layoutId) {
            super(context);
            this.layoutId = layoutId;
        }

        public ContentView setAttachStateChangeListener(View.OnAttachStateChangeListener listener) {
            this.attachStateChangeListener = listener;
            return this;
        }

        @Override
        public View createView() {
            View view = LayoutInflater.from(context).inflate(layoutId, null);
            if (attachStateChangeListener != null) {
                view.addOnAttachStateChangeListener(attachStateChangeListener);
            }
            return view;
        }
    }
}
