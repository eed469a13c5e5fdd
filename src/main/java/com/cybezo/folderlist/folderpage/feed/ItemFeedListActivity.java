/*
 * Activity that hosts an ItemFeedListFragment for one file or folder passed in the intent.
 * onCreate reads the item and the fromPreview and fromWorkbench flags, logs a page-view event for
 * the item's kind, and adds the fragment. setupActionBar and finish then read fromWorkbench to
 * choose the action bar contents and the exit animation.
 */
package com.cybezo.folderlist.folderpage.feed;

import android.content.Intent;
import android.os.Bundle;

import com.cybezo.CybezoRedirector;
import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.actionbar.actions.Action;
import com.cybezo.actionbar.actions.ActionIconBeen;
import com.cybezo.analysis.AnalysisManager;
import com.cybezo.analysis.EventType;
import com.cybezo.anim.CybezoAnimationUtils;
import com.cybezo.framework.BaseActionBarActivity;
import com.cybezo.mingyuan.R;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;

public class ItemFeedListActivity extends BaseActionBarActivity {

    BaseItem item;
    private boolean fromWorkbench;

    @Override
    public boolean setupActionBar() {
        ActionLayoutManager actionLayout = getActionLayoutManager();
        ActionLayoutManager.Params.Builder builder = ActionLayoutManager.Params.builder();
        // Outside the workbench the bar shows a generic feeds title with a close button; from the
        // workbench it shows the item's name instead.
        if (!fromWorkbench) {
            builder.setTitle(getString(R.string.feeds));
            builder.setLeftText(getString(R.string.close));
        } else {
            builder.setTitle(item.name);
        }
        // The preview icon is added only for files opened from the workbench, which is what makes
        // the FileItem cast in the listener hold.
        if (fromWorkbench && item instanceof FileItem) {
            builder.addActionIcon(new ActionIconBeen(R.drawable.vector_view, Action.view, "view"))
                    .setOnActionClickListener(new ActionLayoutManager.ActionClickListener() {
                        @Override
                        public boolean onEvent(Action type) {
                            CybezoRedirector.previewFile(ItemFeedListActivity.this, (FileItem) item, false, null, null);
                            return false;
                        }
                    });
        }
        actionLayout.setParams(builder.build());
        return true;
    }

    @Override
    public void finish() {
        super.finish();
        // The exit animation plays after super.finish and is skipped for workbench launches.
        if (!fromWorkbench) {
            CybezoAnimationUtils.playExitAnimation(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container);
        // The "ItemInfo" extra is required: item.isFolder() is called right away, and
        // setupActionBar reads item as well.
        item = ((BaseItem) getIntent().getSerializableExtra("ItemInfo"));
        AnalysisManager.trackEvent(this, item.isFolder() ? EventType.GotoPage_Folder_follow
                : EventType.GotoPage_File_follow);
        boolean fromPreview = getIntent().getBooleanExtra("fromPreview", false);
        fromWorkbench = getIntent().getBooleanExtra("fromWorkbench", false);
        // Only on a fresh start. After recreation the FragmentManager restores the existing
        // fragment, so it is not rebuilt and its state is kept.
        if (savedInstanceState == null) {
            ItemFeedListFragment itemFeedListFragment = new ItemFeedListFragment();
            // fromPreview is passed on to the fragment; fromWorkbench stays with the activity.
            itemFeedListFragment.setArguments(ItemFeedListFragment.createArguments(item, fromPreview));
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, itemFeedListFragment)
                    .commit();
        }

    }
}
