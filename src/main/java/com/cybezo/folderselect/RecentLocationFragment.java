/*
 * Fragment that lists up to three recent upload locations, keeps one of them marked as selected,
 * and offers a button that opens the full folder picker. filterRecent keeps the list and the
 * selection in step by capping the history and putting the current selection first. The adapter's
 * delegate draws the mark and reports taps back. A location picked in the folder picker returns
 * through the upload presenter's result handling into selectLocation.
 */
package com.cybezo.folderselect;

import adapterdelegates.adapter.ListDelegationAdapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.cybezo.creatfolder.FileLocationSelectDelegate;
import com.cybezo.folderselect.processor.ExtersionHistoryProcessor;
import com.cybezo.framework.BaseFragment;
import com.cybezo.mingyuan.R;
import com.cybezo.upload.FileUploadPresenter;
import com.cybezo.upload.listener.SimpleFileUploadHandleInterface;

import java.util.ArrayList;
import java.util.List;

public class RecentLocationFragment extends BaseFragment {
    /**
     * Created in setupAdapter, which onCreateView calls, so it is null until the view exists;
     * selectLocation and removeLocation use it.
     */
    FileLocationSelectDelegate locationDelegate;
    /**
     * Null when nothing has been chosen and the history is empty.
     */
    SpaceLocation selectedLocation;
    private ExtersionHistoryProcessor historyProcessor;
    private FileUploadPresenter uploadPresenter;
    private ListDelegationAdapter<SpaceLocation> adapter = new ListDelegationAdapter<>();

    private List<SpaceLocation> filterRecent(List<SpaceLocation> all) {
        // Keeps the first three entries and then puts the selection at the front if it is missing,
        // dropping the last entry to stay at three. For history A,B,C,D with selection X the
        // result is X,A,B; with selection B it is A,B,C. A null history gives null.
        List<SpaceLocation> result;
        if (all == null) {
            result = null;
        } else {
            result = new ArrayList<>();
            for (int i = 0; i < all.size(); i++) {
                if (i < 3) {
                    result.add(all.get(i));
                }
            }
            int count = result.size();
            if (selectedLocation != null && !result.contains(selectedLocation)) {
                if (count >= 3 && !result.contains(selectedLocation)) {
                    result.remove(result.size() - 1);
                }
                result.add(0, selectedLocation);
            }
        }
        return result;

    }

    @Override
    protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
        Context context = getContext();
        View root = LayoutInflater.from(context).inflate(R.layout.recentselectlocation, null);
        RecyclerView recyclerView = (RecyclerView) root.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        setupAdapter(adapter);
        recyclerView.setAdapter(adapter);
        adapter.setItems(filterRecent(historyProcessor.getRecentLocations(null, 3)));
        // With no earlier selection the first row becomes selected, or nothing if the list is
        // empty.
        if (selectedLocation == null) {
            selectedLocation = adapter.getItems().isEmpty() ? null : adapter.getItems().get(0);
        }
        locationDelegate.setSelectedLocation(selectedLocation);
        root.findViewById(R.id.selectOtherLocation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker's answer arrives in onActivityResult, which forwards it to the upload
                // presenter.
                FileUploadPresenter.openFolderSelect(RecentLocationFragment.this);
            }
        });
        return root;
    }

    @Override
    protected String getFragmentTag() {
        return RecentLocationFragment.class.toString();
    }

    protected void setupAdapter(ListDelegationAdapter<SpaceLocation> adapter) {
        Context context = getContext();
        locationDelegate = new FileLocationSelectDelegate(context);
        locationDelegate.setOnLocationChangedCallBack(new FileLocationSelectDelegate.OnLocationChangedCallBack() {
            @Override
            public void onLocationChanged(SpaceLocation from, SpaceLocation to, int type) {
                // A tap moves the mark and the stored selection together.
                locationDelegate.setSelectedLocation(to);
                selectedLocation = to;
            }
        });
        adapter.addDelegate(locationDelegate);
    }

    public void selectLocation(SpaceLocation location) {
        // Rebuilds the list from history and prepends the location if it is missing. This does not
        // trim, so with an old selection X and history A,B,C the new location Y gives Y,X,A,B,
        // which is four rows.
        List<SpaceLocation> items = filterRecent(historyProcessor.getRecentLocations(null, 3));
        if (!items.contains(location)) {
            items.add(0, location);
        }
        this.selectedLocation = location;
        locationDelegate.setSelectedLocation(location);
        adapter.setItems(items);
    }

    public SpaceLocation getSelectedLocation() {
        return selectedLocation;
    }

    public void removeLocation(SpaceLocation location) {
        // Only a selection equal to the removed location is cleared, and the list then falls back
        // to its first row. The list is rebuilt from history, and this method does not filter the
        // location out.
        if (location.equals(selectedLocation)) {
            selectedLocation = null;
        }
        adapter.setItems(filterRecent(historyProcessor.getRecentLocations(null, 3)));
        if (selectedLocation == null) {
            selectedLocation = adapter.getItems().isEmpty() ? null : adapter.getItems().get(0);
        }
        locationDelegate.setSelectedLocation(selectedLocation);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The presenter handles the folder picker's result and calls onLocationSelected, which
        // goes to selectLocation.
        uploadPresenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both are created here, before onCreateView and onActivityResult use them.
        historyProcessor = new ExtersionHistoryProcessor(getContext());
        uploadPresenter = new FileUploadPresenter(this, new SimpleFileUploadHandleInterface(this) {
            @Override
            public void onLocationSelected(SpaceLocation location) {
                selectLocation(location);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

}
