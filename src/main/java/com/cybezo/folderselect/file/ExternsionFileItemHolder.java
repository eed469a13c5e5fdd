/*
 * Holds the views of one file row in the extension select list: a thumbnail, a name and a
 * checkbox. bindFileItem fills the row and setChecked sets its check state separately, so a binder
 * has to call both for a reused row to show the right state.
 */
package com.cybezo.folderselect.file;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.folderlist.holder.BaseItemHolder;
import com.cybezo.folderlist.holder.holdertools.ItemHolderTools;
import com.cybezo.mingyuan.R;
import com.cybezo.model.item.FileItem;

public class ExternsionFileItemHolder extends BaseItemHolder {

    private FileItem fileItem;
    private Context context;
    private ImageView thumbView;
    private TextView nameView;
    private CheckBox checkBox2;

    public ExternsionFileItemHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
        thumbView = (ImageView) itemView.findViewById(R.id.selected_album_thumb);
        nameView = (TextView) itemView.findViewById(R.id.selected_name);
        checkBox2 = (CheckBox) itemView.findViewById(R.id.checkbox);
    }

    /**
     * Ignores the position, so every row gets the same space divider drawable.
     */
    @Override
    public Drawable getDivider(int position) {
        return ContextCompat.getDrawable(context, R.drawable.item_divider_space_folder_v2);
    }

    /**
     * Keeps the item, lets ItemHolderTools load its thumbnail into thumbView and shows its name;
     * the checkbox is left as it was.
     */
    public void bindFileItem(FileItem fileItem) {
        this.fileItem = fileItem;
        ItemHolderTools.updateThumbPic(context,fileItem,thumbView);
        nameView.setText(fileItem.name);
    }

    @Override
    public void setChecked(boolean checked) {
        checkBox2.setChecked(checked);
    }
}
