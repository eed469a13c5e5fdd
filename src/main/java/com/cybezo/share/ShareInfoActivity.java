/*
 * Shows the detail of a share message received in the "message" extra. onCreate reads the message
 * and calls bindShareMessage, which fills the sender, title and date views and puts a
 * ShareInfoFragment for the shared item into the container. If reading or binding throws, the
 * error is logged and the activity finishes. setupActionBar lets that fragment build the action
 * bar, and getMessage gives the message to the base detail activity.
 */
package com.cybezo.share;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.cybezo.analysis.AnalysisManager;
import com.cybezo.analysis.EventType;
import com.cybezo.anim.CybezoAnimationUtils;
import com.cybezo.baseutils.TimeUtils;
import com.cybezo.framework.BaseFragment;
import com.cybezo.mingyuan.R;
import com.cybezo.model.message.Message;
import com.cybezo.utils.AppDebug;
import com.cybezo.widget.ViewBinder;
import com.cybezo.widget.annotations.ViewBind;
import com.cybezo.workbench.message.BaseMessageDetailActivity;

public class ShareInfoActivity extends BaseMessageDetailActivity {

    private Message message;
    @ViewBind(id = R.id.share_title)
    private TextView share_title;
    @ViewBind(id = R.id.share_date)
    private TextView share_date;
    @ViewBind(id = R.id.tv_share_sender)
    private TextView tv_share_sender;

    private void bindShareMessage(Message message) {
        Message.ShareItemBundle bundle = message.getMessageContent(Message.ShareItemBundle.class);
        bindMessageViews(message);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.share_fragment_container, ShareInfoFragment.newInstance(bundle.unique_name, bundle.description, false)).commitNow();

    }

    public void bindMessageViews(Message message) {
        Message.ShareItemBundle bundle = message.getMessageContent(Message.ShareItemBundle.class);
        // Any item_type other than "file" is shown with the folder wording. item_type must be
        // non-null, or equals throws.
        String type = bundle.item_type.equals("file") ? getString(R.string.someone_share_file_to_you_2)
                : getString(R.string.someone_share_folder_to_you_2);
        tv_share_sender.setText(bundle.sender_full_name);
        share_title.setText(type);
        share_date.setText(TimeUtils.formatTime(getResources(), message.getModified_at()));
    }

    @Override
    protected Message getMessage() {
        return message;
    }

    @Override
    public boolean setupActionBar() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.share_fragment_container);
        // If no BaseFragment is in the container, for example after binding failed, the action
        // layout is left unchanged.
        if (fragment != null && fragment instanceof BaseFragment) {
            ((BaseFragment) fragment).initActionLayout(getActionLayoutManager());
        }
        return true;
    }

    @Override
    public void finish() {
        super.finish();
        CybezoAnimationUtils.playExitAnimation(this);
    }

    public String getTagName() {
        return ShareInfoActivity.class.toString();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalysisManager.trackEvent(this, EventType.GotoPage_ShareMessage);
        setContentView(R.layout.activity_share_message);
        ViewBinder.bind(this);
        // A missing or malformed message causes an exception here, including one from an
        // unexpected content bundle. It is logged and the screen closes instead of crashing.
        try {
            message = (Message) getIntent().getSerializableExtra("message");
            bindShareMessage(message);
        } catch (Exception e) {
            AppDebug.logError(getTagName(), "onCreate--occur--error", e);
            finish();
        }

    }

}
