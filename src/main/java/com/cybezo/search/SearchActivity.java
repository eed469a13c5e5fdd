package com.cybezo.search;

import android.os.Bundle;

import com.cybezo.framework.BaseActivity;
import com.cybezo.mingyuan.R;
import com.cybezo.search.file.FileSearchTabFragment;

/**
 * The file search on a screen of its own, searching the extra "keywords" at once
 * (CybezoRedirector.toSearchPage).
 */
public class SearchActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, new FileSearchTabFragment().withArguments(getIntent().getExtras())).commit();
        }
    }
}
