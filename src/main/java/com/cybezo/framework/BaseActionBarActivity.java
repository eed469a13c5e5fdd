package com.cybezo.framework;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.mingyuan.R;

/**
 * A screen with the app's title bar above its content. The bar's back button goes back until
 * setupActionBar sets it up otherwise.
 */
public class BaseActionBarActivity extends BaseActivity {
    private ActionLayoutManager actionLayoutManager;

    @Override
    public void setContentView(int layoutResID) {
        setContentView(LayoutInflater.from(this).inflate(layoutResID, null));
    }

    @Override
    public void setContentView(View view) {
        ViewGroup root = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.activity_action_bar, null);
        ((ViewGroup) root.findViewById(R.id.action_content)).addView(view,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        super.setContentView(root);
        actionLayoutManager = new ActionLayoutManager(this, (ViewGroup) root.findViewById(R.id.actionbar_area));
        actionLayoutManager.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * The bar is filled once onCreate has set the screen's fields.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (actionLayoutManager != null) {
            setupActionBar();
        }
    }

    /**
     * Fills the title bar, which shows whatever this returns (screens that fill it return true or
     * false alike).
     */
    public boolean setupActionBar() {
        return true;
    }

    public void setActionBarTitle(String title) {
        if (actionLayoutManager != null) {
            actionLayoutManager.setTitle(title);
        }
    }

    @Override
    public ActionLayoutManager getActionLayoutManager() {
        return actionLayoutManager;
    }
}
