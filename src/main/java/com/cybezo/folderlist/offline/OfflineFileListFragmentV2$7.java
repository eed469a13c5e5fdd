/*
 * Title click listener that opens the space dropdown under the manager's title view. It turns the
 * title arrow up and builds a one-entry list holding the offline space type. It passes
 * OfflineFileListFragmentV2$7$1, which points the arrow down again on dismiss, so the arrow
 * follows the dropdown's open state.
 */
package com.cybezo.folderlist.offline;

import android.view.View;

import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.anim.DropdownMenuMaker;
import com.cybezo.mingyuan.R;
import com.cybezo.model.SpaceType;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 标题
 */
class OfflineFileListFragmentV2$7 implements View.OnClickListener {
    final OfflineFileListFragmentV2 fragment;
        final ActionLayoutManager manager;

    OfflineFileListFragmentV2$7(OfflineFileListFragmentV2 fragment, ActionLayoutManager manager) {
            this.fragment = fragment;
            this.manager = manager;
        }

        @Override
        public void onClick(View v) {
            manager.setTitleIcon(R.drawable.vector_arrow_up);
            ArrayList<Serializable> list = new ArrayList<>();
            list.add(new SpaceType(SpaceType.Type.offline_space));
            DropdownMenuMaker.getInstance().showDropdown(fragment.getBaseActivity(), fragment.getFragmentManager(), manager.getTitleView(), list, new OfflineFileListFragmentV2$7$1(this));
        }

}
