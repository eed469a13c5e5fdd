/*
 * Full-screen list of one item's tags. onCreate reads the item passed in the intent. With no tags
 * it shows a blank page whose message depends on edit permission; otherwise it adds one styled
 * label per tag to a vertical list. The action bar offers a close action, and finish plays an exit
 * animation.
 */
package com.cybezo.folderlist.tag;

import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.anim.CybezoAnimationUtils;
import com.cybezo.common.Blankpage;
import com.cybezo.folderlist.PermissionsManager;
import com.cybezo.framework.BaseActionBarActivity;
import com.cybezo.mingyuan.R;
import com.cybezo.model.Tag;
import com.cybezo.model.item.BaseItem;
import com.cybezo.utils.SystemHelper;
import com.cybezo.widget.ViewBinder;
import com.cybezo.widget.annotations.ViewBind;
import com.cybezo.widget.view.PageContainer;

import java.util.List;

public class TagListActivity extends BaseActionBarActivity {


    @ViewBind(id = R.id.tagList)
    private LinearLayout tagList;

    @ViewBind(id = R.id.tag_tip_from_web1)
    private TextView tagTipFromWeb;

    @ViewBind(id = R.id.page_content)
    private PageContainer pageContainer;

    /**
     * Builds one label with 15dp side margins and a 10dp top margin. setTextSize runs after
     * setTextAppearance, so the 16sp size replaces any size set by the style.
     */
    protected View createTagView(String name) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = SystemHelper.dpToPx(this, 15);
        params.topMargin = SystemHelper.dpToPx(this, 10);
        params.rightMargin = SystemHelper.dpToPx(this, 15);

        AppCompatTextView tv_tagName = new AppCompatTextView(this);
        tv_tagName.setText(name);
        tv_tagName.setTextAppearance(this, R.style.adapterLabel_fileTag);
        tv_tagName.setBackgroundResource(R.drawable.file_label_bg);
        tv_tagName.setPadding(SystemHelper.dpToPx(this, 10), SystemHelper.dpToPx(this, 6), SystemHelper.dpToPx(this, 10), SystemHelper.dpToPx(this, 6));
        tv_tagName.setTextSize(16);
        tv_tagName.setLayoutParams(params);

        return tv_tagName;
    }

    @Override
    public boolean setupActionBar() {
        getActionLayoutManager().setParams(ActionLayoutManager.Params.builder()
                .setLeftText(getString(R.string.close))
                .setTitle(getString(R.string.label))
                .build()
        );
        return true;
    }

    @Override
    public void finish() {
        super.finish();
        // The exit animation is started only after super.finish().
        CybezoAnimationUtils.playExitAnimation(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_taglist);
        // Binding runs after setContentView so the ids on the @ViewBind fields are found in the
        // inflated layout.
        ViewBinder.bind(this);

        // The extras must hold a BaseItem under ItemInfo; missing extras or another type make this
        // line throw.
        BaseItem item = (BaseItem) getIntent().getExtras().getSerializable("ItemInfo");
        List<Tag> tagNames = item.getTags();
        boolean isEdit = PermissionsManager.hasEditPermission(item.parsePermissions());
        // A null or empty tag list counts as no tags. Users with and without edit permission get
        // different blank-page messages.
        if (tagNames == null || tagNames.size() <= 0) {
            tagList.setVisibility(View.GONE);
            pageContainer.setEmptyPage(Blankpage.create(this, isEdit ? getString(R.string.desc_edit_tag_from_web_empty) : getString(R.string.no_labels)));
            pageContainer.setIsEmpty(true);
        } else {
            for (int i = 0; i < tagNames.size(); i++) {
                tagList.addView(createTagView(tagNames.get(i).name));
            }
            tagList.setVisibility(View.VISIBLE);
            // The extra tip is shown only to users with edit permission.
            tagTipFromWeb.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        }
    }

}
