/*
 * Draws any BaseItem in the picker's list with the shared file row layout, hiding the more-menu
 * and the checkbox so that a row only responds to a tap. The divider drawable is loaded once in
 * the constructor and reused for every row this delegate binds.
 */
package com.cybezo.folderselect.folder;

import adapterdelegates.ListAdapterDelegate;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.cybezo.folderlist.holder.FileInfoHolder;
import com.cybezo.mingyuan.R;
import com.cybezo.model.item.BaseItem;

import java.util.List;

public class FolderSelectItemDelegate extends ListAdapterDelegate {
   private Context context;
   private Drawable divider;

   public FolderSelectItemDelegate(Context context) {
      this.context = context;
      this.divider = ContextCompat.getDrawable(context, R.drawable.item_divider_space_folder_v2);
   }

   @Override
   public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
      return new FileInfoHolder(this.context, LayoutInflater.from(this.context).inflate(R.layout.file_item, parent, false));
   }

   /**
    * Assumes the holder came from onCreateViewHolder above; onBindItem casts the item and forwards
    * everything here.
    */
   protected void bindItem(BaseItem item, int position, RecyclerView.ViewHolder holder, List<Object> list) {
      FileInfoHolder fileInfoHolder = (FileInfoHolder)holder;
      fileInfoHolder.setItem(item);
      fileInfoHolder.setMoreVisible(false);
      fileInfoHolder.setDivider(this.divider);
      fileInfoHolder.setCheckBoxVisible(false);
   }

   @Override
   public boolean matchesDataType(Object item) {
      // Any BaseItem matches, so folders and files both use this delegate.
      return item instanceof BaseItem;
   }

   @Override
   protected void onBindItem(Object item, int position, RecyclerView.ViewHolder holder, List list) {
      this.bindItem((BaseItem)item, position, holder, list);
   }
}
