/*
 * Inflates a fixed upload-text row for items of the empty Element type. Binding writes nothing to
 * the views, so every row looks the same and Element only marks where in the list the row goes.
 */
package com.cybezo.collection.delegate;

import adapterdelegates.ListAdapterDelegate;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybezo.mingyuan.R;
import com.cybezo.widget.ViewBinder;
import com.cybezo.widget.annotations.ViewBind;

import java.io.Serializable;
import java.util.List;

/**
 * The delegate is typed by Element, so onBindItem receives that type without a cast.
 */
public class UploadTextDelegate extends ListAdapterDelegate<UploadTextDelegate.Element> {

    private Context context;

    public UploadTextDelegate(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_collection_upload_text, parent, false));
    }

    protected void bindElement(final Element element, int position, RecyclerView.ViewHolder holder, List<Object> payLoads) {
        // 无需绑定数据
    }


    @Override
    protected void onBindItem(Element data, int position, RecyclerView.ViewHolder holder, List payloads) {
        bindElement(data, position, holder, payloads);
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {

        @ViewBind(id = R.id.tv_upload_record)
        private TextView tvUploadRecord;
        @ViewBind(id = R.id.divider_upload_record)
        private View dividerUpload;

        public ViewHolder(View view) {
            super(view);
            ViewBinder.bind(this, view);
        }
    }


    /**
     * Has no fields; an instance only marks the row's position in the list.
     */
    public static class Element implements Serializable {
    }
}
