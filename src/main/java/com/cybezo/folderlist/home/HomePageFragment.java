package com.cybezo.folderlist.home;

import adapterdelegates.ItemClickListener;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.AppDataCache;
import com.cybezo.CybezoApplication;
import com.cybezo.CybezoRedirector;
import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.folderlist.adapters.element.SearchElement;
import com.cybezo.folderlist.adapters.element.SearchElementDelegate;
import com.cybezo.folderlist.recentlist.HomeRecentUseFragment;
import com.cybezo.framework.BaseFragment;
import com.cybezo.login.WebPageLoadActivity;
import com.cybezo.mingyuan.R;
import com.cybezo.model.user.UserInfo;
import com.cybezo.register.UserInviterCreateActivity;
import com.cybezo.scan.ScanEventPresenter;

/**
 * The main screen's home: the file search, the quick actions (new folder, photo, upload) over the
 * recently used files, one part each, the invite link for one who may invite, and the rows that
 * change the user's e-mail or phone (the server's pages) and log out.
 */
public class HomePageFragment extends BaseFragment {

    @Override
    protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_home_page, null);
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction()
                    .add(R.id.home_upload, new HomeUploadFragment())
                    .add(R.id.home_recent, new HomeRecentUseFragment())
                    .commit();
        }
        // The file search of all folders, as the department space offers its own.
        ViewGroup search = (ViewGroup) root.findViewById(R.id.home_search);
        search.addView(SearchElementDelegate.createRow(getContext(), search, getString(R.string.search_files), new ItemClickListener<SearchElement>() {
            @Override
            public void onItemClick(View view, SearchElement item, int position) {
                CybezoRedirector.toSearchPage(getActivity(), null);
            }
        }));
        // One who may invite others into the team finds the invite link here.
        UserInfo user = AppDataCache.getCurrentUser();
        View invite = root.findViewById(R.id.home_invite);
        invite.setVisibility(user != null && user.isCan_invite() ? View.VISIBLE : View.GONE);
        invite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), UserInviterCreateActivity.class));
            }
        });
        View.OnClickListener editPage = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), WebPageLoadActivity.class).putExtra("to_page", (String) v.getTag())
                        .putExtra("user", AppDataCache.getCurrentUser()));
            }
        };
        root.findViewById(R.id.home_edit_email).setOnClickListener(editPage);
        root.findViewById(R.id.home_edit_phone).setOnClickListener(editPage);
        root.findViewById(R.id.home_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CybezoApplication.getInstance().clearSession();
            }
        });
        return root;
    }

    @Override
    public void initActionLayout(ActionLayoutManager actionLayoutManager) {
        if (actionLayoutManager != null) {
            actionLayoutManager.setTitle(getString(R.string.main_tab_home));
            actionLayoutManager.setBackEnabled(false);
            // The scanner opens the links of the codes it reads.
            actionLayoutManager.setRightButton(getString(R.string.scan_title), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new ScanEventPresenter(HomePageFragment.this, null).startScan();
                }
            });
        }
    }
}
