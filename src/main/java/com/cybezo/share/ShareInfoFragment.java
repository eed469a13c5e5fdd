/*
 * Fetches a shared link by its unique name and shows either its note and item row, or a state
 * message. The first fetch, without a password, runs from onViewReady while no link has been
 * accepted. The password button fetches again with the typed text. Password errors reveal the
 * password panel. sharedLink is set only once a link that has not expired is shown, so
 * getSharedLink returns null until then.
 */
package com.cybezo.share;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.copymove.ItemCopyMoveEventProcessor;
import com.cybezo.framework.BaseFragment;
import com.cybezo.mingyuan.R;
import com.cybezo.model.DataTypes;
import com.cybezo.model.item.BaseItem;
import com.cybezo.network.NetworkException;
import com.cybezo.network.restful.ShareLinkApi;
import com.cybezo.network.scene.NetCallBack;
import com.cybezo.network.scene.NetEngine;
import com.cybezo.utils.Utils;

/**
 * A received share link: fetched by its unique name (with the password the user types when the
 * link asks for one), it shows the sender's note and the shared items, each with Save (into a
 * place the user picks), or the text of why it can't be opened (wrong or missing password,
 * expired, deleted).
 */
public class ShareInfoFragment extends BaseFragment {
    /**
     * These three are read from the arguments in onCreateView.
     */
    private String uniqueName;
    private String description;
    /**
     * When true, initActionLayout sets the share-link title.
     */
    private boolean simple;
    /**
     * Stays null after failures and expired links. It is the guard that decides whether
     * onViewReady fetches again.
     */
    private DataTypes.SharedLink sharedLink;

    private View loading;
    private View passwordPanel;
    private EditText passwordInput;
    private TextView stateText;
    private TextView descriptionText;
    private LinearLayout itemList;

    /**
     * @param simple true when opened from a URL (ShareInfoSimpleActivity), which has no message
     *               around the link and so shows its own title.
     */
    public static ShareInfoFragment newInstance(String uniqueName, String description, boolean simple) {
        Bundle args = new Bundle();
        args.putString("unique_name", uniqueName);
        args.putString("description", description);
        args.putBoolean("simple", simple);
        ShareInfoFragment fragment = new ShareInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
        uniqueName = getArguments().getString("unique_name");
        description = getArguments().getString("description");
        simple = getArguments().getBoolean("simple");
        View root = inflater.inflate(R.layout.fragment_share_info, null);
        loading = root.findViewById(R.id.loading);
        passwordPanel = root.findViewById(R.id.share_password_panel);
        passwordInput = (EditText) root.findViewById(R.id.et_share_password);
        stateText = (TextView) root.findViewById(R.id.tv_share_state);
        descriptionText = (TextView) root.findViewById(R.id.tv_share_description);
        itemList = (LinearLayout) root.findViewById(R.id.share_item_list);
        root.findViewById(R.id.btn_share_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the text as typed, untrimmed. An empty field sends an empty string, not
                // null.
                loadLink(passwordInput.getText().toString());
            }
        });
        return root;
    }

    @Override
    public void onViewReady(boolean isVisibleToUser, Bundle savedInstanceState) {
        super.onViewReady(isVisibleToUser, savedInstanceState);
        // Runs on the first view and again whenever no link has been accepted, for example after
        // an error or an expired link. It always fetches without a password.
        if (sharedLink == null) {
            loadLink(null);
        }
    }

    @Override
    public void initActionLayout(ActionLayoutManager actionLayoutManager) {
        if (simple) {
            actionLayoutManager.setTitle(getString(R.string.share_link));
        }
    }

    public DataTypes.SharedLink getSharedLink() {
        return sharedLink;
    }

    private void loadLink(String password) {
        // Every outcome path, showLink or showError, hides it again.
        loading.setVisibility(View.VISIBLE);
        NetEngine.getInstance().request(ShareLinkApi.getSharedLink(uniqueName, password)).enqueue(new NetCallBack<DataTypes.SharedLink>() {
            @Override
            public void onSuccess(final DataTypes.SharedLink result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Results that arrive after the page has closed are ignored, so no views
                        // are touched.
                        if (!isPageClosed()) {
                            showLink(result);
                        }
                    }
                });
            }

            @Override
            public void onFailure(final NetworkException exception) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isPageClosed()) {
                            showError(exception);
                        }
                    }
                });
            }
        });
    }

    private void showLink(DataTypes.SharedLink link) {
        loading.setVisibility(View.GONE);
        passwordPanel.setVisibility(View.GONE);
        // due_time is a numeric string, and null means the link never expires. An expired link
        // shows the expired state and is not stored in sharedLink.
        if (link.due_time != null && Utils.isExpired(Utils.convertTime(Long.valueOf(link.due_time)))) {
            showState(getString(R.string.share_link_expired));
            return;
        }
        sharedLink = link;
        stateText.setVisibility(View.GONE);
        // The description passed in wins over the link's page title. If both are empty, the note
        // view is hidden.
        String note = !TextUtils.isEmpty(description) ? description : link.customized_page_title;
        descriptionText.setVisibility(TextUtils.isEmpty(note) ? View.GONE : View.VISIBLE);
        descriptionText.setText(note);
        // Cleared first so a second load does not duplicate rows.
        itemList.removeAllViews();
        // Only the link's single item gets a row; there is none when it is null.
        if (link.item != null) {
            addItemRow(link.item);
        }
    }

    private void addItemRow(final BaseItem item) {
        // Inflated against itemList for layout params but not attached, because addView attaches
        // it below.
        View row = LayoutInflater.from(getContext()).inflate(R.layout.share_info_item, itemList, false);
        row.findViewById(R.id.tv_item_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The save flow, including choosing where to save, is handed to
                // ItemCopyMoveEventProcessor with this fragment as host.
                ItemCopyMoveEventProcessor.startSaveItem(ShareInfoFragment.this, item);
            }
        });
        ((TextView) row.findViewById(R.id.tv_item_name)).setText(item.name);
        ((TextView) row.findViewById(R.id.tv_item_info)).setText(item.isFolder() ? getString(R.string.folder)
                : android.text.format.Formatter.formatShortFileSize(getContext(), item.size));
        itemList.addView(row);
    }

    private void showError(NetworkException exception) {
        loading.setVisibility(View.GONE);
        NetworkException.NetExcep type = exception.getExceptionType();
        // Both password errors show the panel, each with its own message. Other errors leave the
        // panel's visibility as it was.
        if (type == NetworkException.NetExcep.share_link_password_required
                || type == NetworkException.NetExcep.share_link_invalid_password) {
            passwordPanel.setVisibility(View.VISIBLE);
            showState(getString(type == NetworkException.NetExcep.share_link_password_required
                    ? R.string.exception_share_link_password_required : R.string.exception_share_link_invalid_password));
        } else if (type == NetworkException.NetExcep.resource_not_found) {
            // Not found is reported as a deleted link, asking the user to contact the sender.
            showState(getString(R.string.share_link_was_deleted_please_contact_sender));
        } else {
            showState(exception.getMessage());
        }
    }

    private void showState(String text) {
        // Clears the items and the note so only the message is left. sharedLink itself is not
        // cleared here.
        itemList.removeAllViews();
        descriptionText.setVisibility(View.GONE);
        stateText.setVisibility(View.VISIBLE);
        stateText.setText(text);
    }
}
