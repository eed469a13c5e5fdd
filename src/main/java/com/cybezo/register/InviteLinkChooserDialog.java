/*
 * A bottom dialog listing six share targets in a grid, each with a tinted icon and a label.
 * `createContentView` configures width, gravity, margins and dragging, keeps the inflater, then
 * builds the grid. Tapping a cell reads that cell's label text and passes it to the registered
 * listener, then dismisses the dialog; the cancel button only dismisses. Callers tell targets
 * apart by the label string, so they depend on the localized texts.
 */
package com.cybezo.register;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.cybezo.mingyuan.R;
import com.cybezo.widget.optiondialog.OptionDialog;
import com.cybezo.widget.utils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class InviteLinkChooserDialog extends OptionDialog {

    /**
     * Must be set before the user taps a cell, since the click handler calls it without a null
     * check.
     */
    OnChooseItemClickListener itemClickListener;
    private LayoutInflater inflater;

    public InviteLinkChooserDialog(Context context) {
        super(context);
    }



    @Override
    protected View createContentView(LayoutInflater inflater) {
        setFillWidth(true);
        setDialogGravity(Gravity.BOTTOM);
        setContentMargins(0, 0, 0, 0);
        setDraggable(true, contentLayout);
        setDragOverDistance(getResources().getDimensionPixelOffset(R.dimen.option_dialog_drag_over_distance));

        // Stored before `createShareView` runs, because that method inflates through this field
        // rather than through a parameter.
        this.inflater = inflater;
        return createShareView();
    }

    protected View createShareView() {
        View view = inflater.inflate(R.layout.invite_chooser, null);
        GridView gridView = (GridView) view.findViewById(R.id.grid_share_file);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The label is read back from the clicked cell's text view, so the listener
                // receives exactly the text shown.
                String title = ((TextView) view.findViewById(R.id.shareText)).getText().toString();
                itemClickListener.onChooseItem(title);
                dismissDialog();
            }
        });

        Button cacelButton = (Button) view.findViewById(R.id.grid_share_cancel);
        cacelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        // Maps "ItemImage" and "ItemText" onto the cell views. "Color" is not in the key list, so
        // the adapter never binds it; it is read only in `getView` below.
        SimpleAdapter simpleAdapter = new SimpleAdapter(getContext(),
                createShareItems(), R.layout.share_gridview_item,
                new String[]{"ItemImage", "ItemText" }, new int[]{
                R.id.share_image, R.id.shareText}) {

            @Override
            public View getView(int i, View view, ViewGroup viewGroup) {
                // Reads the row map before binding, then tints the icon with the row's drawable
                // and color resource ids; the tint step overrides the plain image the adapter set.
                HashMap<String, Object> data = (HashMap<String, Object>) getItem(i);
                view = super.getView(i, view, viewGroup);
                ImageView imageView = (ImageView) view.findViewById(R.id.share_image);

                ViewUtils.setTintedImage(imageView, (Integer) data.get("ItemImage"), (Integer) data.get("Color"));

                return view;
            }
        };
        gridView.setAdapter(simpleAdapter);
        return view;
    }

    /**
     * Builds the rows in display order: the first row's label comes from `qq_msg`, followed by QQ,
     * dingding, copy URL, SMS and email. Each map carries a drawable id, a color id and a label.
     */
    protected ArrayList<HashMap<String, Object>> createShareItems() {
        ArrayList<HashMap<String, Object>> shareItems = new ArrayList<>();
        HashMap<String, Object> wx = new HashMap<>();
        wx.put("ItemImage", R.drawable.send_wx);
        wx.put("Color", R.color.color_send_wx);
        wx.put("ItemText", getString(R.string.qq_msg));
        shareItems.add(wx);
        HashMap<String, Object> qq = new HashMap<>();
        qq.put("ItemImage", R.drawable.send_qq);
        qq.put("Color", R.color.color_send_qq);
        qq.put("ItemText", getString(R.string.QQ));
        shareItems.add(qq);
        HashMap<String, Object> ding = new HashMap<>();
        ding.put("ItemImage", R.drawable.send_dingding);
        ding.put("Color", R.color.color_send_dingding);
        ding.put("ItemText", getContext().getString(R.string.dingding));
        shareItems.add(ding);
        HashMap<String, Object> copy_url = new HashMap<>();
        copy_url.put("ItemImage", R.drawable.share_copy);
        copy_url.put("Color", R.color.color_share_copy);
        copy_url.put("ItemText", getContext().getString(R.string.copy_url));
        shareItems.add(copy_url);
        HashMap<String, Object> map4 = new HashMap<>();
        map4.put("ItemImage", R.drawable.send_sms);
        map4.put("Color", R.color.color_send_sms);
        map4.put("ItemText", getString(R.string.sms));
        shareItems.add(map4);
        HashMap<String, Object> map5 = new HashMap<>();
        map5.put("ItemImage", R.drawable.send_email);
        map5.put("Color", R.color.color_send_email);
        map5.put("ItemText", getString(R.string.email));
        shareItems.add(map5);
        return shareItems;
    }

    public void setOnChooseItemClickListener(OnChooseItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public static interface OnChooseItemClickListener {
        void onChooseItem(String button);
    }
}
