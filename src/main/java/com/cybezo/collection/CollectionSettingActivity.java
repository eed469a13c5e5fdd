/*
 * Hosts one of three collection setting fragments, chosen by the integer "mode" intent extra
 * (edit, initiate or launch), and gives the action bar a title for that mode plus a cancel button
 * that acts like back. onCreate reads the extras, reuses a fragment already registered under the
 * chosen class's simple name or builds a new one with the collection and an optional selected list
 * as arguments, and places it in the root view. Modes other than 1, 2 or 3 attach no fragment.
 */
package com.cybezo.collection;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.cybezo.actionbar.ActionLayoutManager.Params;
import com.cybezo.anim.CybezoAnimationUtils;
import com.cybezo.collection.fragment.BaseCollectionSettingFragment;
import com.cybezo.collection.fragment.EditCollectionFragment;
import com.cybezo.collection.fragment.InitCollectionFragment;
import com.cybezo.collection.fragment.LaunchCollectionFragment;
import com.cybezo.framework.BaseActionBarActivity;
import com.cybezo.mingyuan.R;
import com.cybezo.model.collection.Collection;

import java.util.ArrayList;

public class CollectionSettingActivity extends BaseActionBarActivity {

    // 1 = edit, 2 = initiate, 3 = launch
    private int mode;

    @Override
    public boolean setupActionBar() {
        Params.Builder builder = Params.builder();
        // Any mode outside 1 to 3, including the default 0, falls back to the initiate title.
        if (mode == 1) {
            builder.setTitle(getString(R.string.edit_collection));
        } else if (mode == 2) {
            builder.setTitle(getString(R.string.initiate_collection));
        } else if (mode == 3) {
            builder.setTitle(getString(R.string.lauch_collection));
        } else {
            builder.setTitle(getString(R.string.initiate_collection));

        }
        // Cancel routes through onBackPressed, so it follows the same path as the system back key.
        builder.setLeftText(getString(R.string.cancel)).setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        getActionLayoutManager().setParams(builder.build());

        return true;
    }

    @Override
    public void finish() {
        super.finish();
        CybezoAnimationUtils.playExitAnimation(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection_setting);
        // A missing "mode" extra gives 0, which matches no switch case below.
        mode = getIntent().getIntExtra("mode", 0);
        Collection collection = (Collection) getIntent().getSerializableExtra("collection");
        // Kept as a raw ArrayList and passed on unchanged; it is forwarded only for edit and
        // launch modes, and only when present.
        ArrayList selecteds = (ArrayList) getIntent().getSerializableExtra("selected_list");
        FragmentManager fragmentManager = getSupportFragmentManager();
        BaseCollectionSettingFragment fragment = null;
        switch (mode) {
            case 1:
                // An instance already registered under the class's simple name is reused as is,
                // keeping its earlier arguments; only a newly built fragment gets this intent's
                // collection and list.
                fragment = (EditCollectionFragment) fragmentManager.findFragmentByTag(EditCollectionFragment.class.getSimpleName());
                if (fragment == null) {
                    EditCollectionFragment editCollectionFragment = new EditCollectionFragment();
                    fragment = editCollectionFragment;
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("collection", collection);
                    if(selecteds != null) {
                        bundle.putSerializable("selected_list", selecteds);
                    }
                    fragment.setArguments(bundle);
                }
                break;
            case 2:
                // Initiate mode passes only the collection; any "selected_list" extra is not
                // forwarded.
                fragment = (InitCollectionFragment) fragmentManager.findFragmentByTag(InitCollectionFragment.class.getSimpleName());
                if (fragment == null) {
                    InitCollectionFragment initCollectionFragment = new InitCollectionFragment();
                    fragment = initCollectionFragment;
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("collection", collection);
                    fragment.setArguments(bundle);
                }
                break;
            case 3:
                fragment = (LaunchCollectionFragment) fragmentManager.findFragmentByTag(LaunchCollectionFragment.class.getSimpleName());
                if (fragment == null) {
                    LaunchCollectionFragment launchCollectionFragment = new LaunchCollectionFragment();
                    fragment = launchCollectionFragment;
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("collection", collection);
                    if(selecteds != null) {
                        bundle.putSerializable("selected_list", selecteds);
                    }
                    fragment.setArguments(bundle);
                }
                break;
        }
        // The fragment stays null only when mode matched no case, and then nothing is placed in
        // the root view.
        if (fragment != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // replace puts the chosen fragment in R.id.root_view under the tag it reports through
            // getFragmentTag.
            transaction.replace(R.id.root_view, fragment, fragment.getFragmentTag());
            transaction.commit();
        }
    }
}
