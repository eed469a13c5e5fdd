/*
 * Shows the share-link list for the item given in the "ItemInfo" extra, inside a
 * ShareLinkListFragment. The "slide_from_bottom" extra decides two things at once: the action bar
 * style (a titled bar with a close button, or a plain title) and the exit animation in finish.
 * onCreate first looks for a fragment under the item's tag and creates one with the item as its
 * argument only when none exists.
 */
package com.cybezo.share;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.cybezo.actionbar.ActionBarHelperNew;
import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.anim.CybezoAnimationUtils;
import com.cybezo.framework.BaseActionBarActivity;
import com.cybezo.mingyuan.R;
import com.cybezo.model.item.BaseItem;
import com.cybezo.share.list.ShareLinkListFragment;

public class ShareLinkListActivity extends BaseActionBarActivity {

    /**
     * Read once in onCreate from "slide_from_bottom", which defaults to false.
     */
    private boolean isSlideFromBottom;

    @Override
    public boolean setupActionBar() {
        if (isSlideFromBottom) {
            ActionLayoutManager.Params.Builder builder = ActionLayoutManager.Params.builder().setTitle(getString(R.string.my_share_link))
                    .setLeftText(getString(R.string.close));
            getActionLayoutManager().setParams(builder.build());
        } else {
            ActionBarHelperNew.showTitle(this, getResources().getString(R.string.my_share_link), true);
        }
        return true;
    }

    @Override
    public void finish() {
        super.finish();
        // This branch must match the one in setupActionBar, so a screen that slid in from the
        // bottom also slides back out that way.
        if (isSlideFromBottom) {
            CybezoAnimationUtils.slideOutToBottom(this);
        } else {
            CybezoAnimationUtils.playExitAnimation(this);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_share_link);

        // The intent must carry extras, because getExtras() is used without a null check.
        BaseItem item = (BaseItem) getIntent().getExtras().getSerializable("ItemInfo");
        isSlideFromBottom = getIntent().getBooleanExtra("slide_from_bottom", false);

        FragmentManager fm = getSupportFragmentManager();
        ShareLinkListFragment shareLinkListFragment = (ShareLinkListFragment) fm.findFragmentByTag(
                ShareLinkListFragment.getFragmentTag(item));
        // A fragment already registered under this item's tag, such as one restored by the
        // FragmentManager, is reused. Only a new one gets the item as its argument.
        if (shareLinkListFragment == null) {
            shareLinkListFragment = new ShareLinkListFragment();
            Bundle args = new Bundle();
            args.putSerializable("ItemInfo",item);
            shareLinkListFragment.setArguments(args);
        }
        FragmentTransaction ft = fm.beginTransaction();
        // Replaces the container content with the same tag used in the lookup above, so the next
        // lookup for this item finds this fragment.
        ft.replace(R.id.content_my_share_link, shareLinkListFragment, ShareLinkListFragment.getFragmentTag(item));
        ft.commit();
    }
}
