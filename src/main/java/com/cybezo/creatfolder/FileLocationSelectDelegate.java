/*
 * Draws each SpaceLocation as a row with its path name and a checkbox, ticked only for the
 * location equal to selectedLocation. A tap on any other row reports the change through the
 * callback. The delegate never changes selectedLocation itself: the owner must call
 * setSelectedLocation and rebind for the tick to move.
 */
package com.cybezo.creatfolder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.mingyuan.R;

import java.util.List;

import adapterdelegates.ListAdapterDelegate;

/**
 * A row of a place to put files in: its name and a check on the selected one. A tap on another
 * row tells the callback (from, to, the row's position).
 */
public class FileLocationSelectDelegate extends ListAdapterDelegate<SpaceLocation> {
    public interface OnLocationChangedCallBack {
        void onLocationChanged(SpaceLocation from, SpaceLocation to, int type);
    }

    private final Context context;
    /**
     * Compared with equals when binding and tapping; null ticks no row and lets every tap through.
     */
    private SpaceLocation selectedLocation;
    private OnLocationChangedCallBack callBack;

    public FileLocationSelectDelegate(Context context) {
        this.context = context;
    }

    public void setSelectedLocation(SpaceLocation location) {
        selectedLocation = location;
    }

    public void setOnLocationChangedCallBack(OnLocationChangedCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.extersion_select_path_item, parent, false)) {
        };
    }

    @Override
    protected void onBindItem(final SpaceLocation item, final int pos, final RecyclerView.ViewHolder holder, List<Object> payloads) {
        ((TextView) holder.itemView.findViewById(R.id.selected_name)).setText(item.getPathName(context));
        ((CheckBox) holder.itemView.findViewById(R.id.checkbox)).setChecked(item.equals(selectedLocation));
        // Set again on each bind, so the listener holds the current item and position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the ticked row does nothing. Otherwise the callback gets the old
                // selection, which may be null, then the tapped item, then its adapter position in
                // the parameter named type.
                if (callBack != null && !item.equals(selectedLocation)) {
                    callBack.onLocationChanged(selectedLocation, item, pos);
                }
            }
        });
    }
}
