/*
 * Vertical LinearLayout that, from every constructor, applies status-bar padding based on the
 * activity's translucency setting.
 */
package com.cybezo.actionbar;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.cybezo.utils.SystemHelper;
import com.cybezo.widget.optiondialog.OptionSystemConfig;

public class ActionBarLayout extends LinearLayout {
    public ActionBarLayout(Context context) {
        super(context);
        initLayout();
    }

    public ActionBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public ActionBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ActionBarLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initLayout();
    }

    private void initLayout() {
        setOrientation(LinearLayout.VERTICAL);
        Context context = getContext();
        // Padding is applied only when the context is itself an Activity; a wrapped context, as
        // some inflaters pass, skips it.
        if (context instanceof Activity) {
            OptionSystemConfig option = new OptionSystemConfig((Activity) context);
            SystemHelper.applyStatusBarPadding(this,option.isStatusBarTranslucent(),true);
        }
    }
}
