package com.cybezo.dialog.base;

import android.content.Context;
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
}
