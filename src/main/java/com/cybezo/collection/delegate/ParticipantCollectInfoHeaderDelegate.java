/*
 * Shows a collection's header card (title, status, serial number, creation time, deadline,
 * originator, optional description) and lets the user fold the details in and out. The delegate
 * takes items that are Collection instances and hands them to its ViewHolder, which fills the
 * views in bind. Bind then posts a measuring step that records each child height of the container.
 * toggleExpand reads those heights, so it depends on that posted step having run. A shared
 * animating flag drops taps while a height animation runs, and expanded tracks which height to
 * animate to next.
 */
package com.cybezo.collection.delegate;

import adapterdelegates.ListAdapterDelegate;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.anim.CybezoAnimationUtils;
import com.cybezo.baseutils.TimeUtils;
import com.cybezo.mingyuan.R;
import com.cybezo.model.collection.Collection;
import com.cybezo.widget.ViewBinder;
import com.cybezo.widget.annotations.ViewBind;

import java.util.ArrayList;
import java.util.List;

public class ParticipantCollectInfoHeaderDelegate extends ListAdapterDelegate {

    Context context;

    public ParticipantCollectInfoHeaderDelegate(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // Each holder keeps a reference to this delegate so it can reach the Context for string
        // lookups.
        return new ParticipantCollectInfoHeaderDelegate.ViewHolder(this, LayoutInflater.from(context).inflate(R.layout.layout_participant_collection_info_header, parent, false));
    }

    /**
     * 显示收集信息
     *
     * @param collection
     * @param position
     * @param holder
     * @param payLoads
     */
    protected void bindCollection(final Collection collection, int position, RecyclerView.ViewHolder holder, List<Object> payLoads) {
        ParticipantCollectInfoHeaderDelegate.ViewHolder collectionHolder = (ParticipantCollectInfoHeaderDelegate.ViewHolder) holder;
        collectionHolder.bind(collection);
    }


    @Override
    public boolean matchesDataType(Object data) {
        return data instanceof Collection;
    }

    @Override
    protected void onBindItem(Object data, int position, RecyclerView.ViewHolder holder, List payloads) {
        // The cast is sound only because matchesDataType accepted this item as a Collection.
        bindCollection((Collection) data, position, holder, payloads);
    }


    static class ViewHolder extends RecyclerView.ViewHolder {
        final ParticipantCollectInfoHeaderDelegate delegate;
        @ViewBind(id = R.id.tv_title)
        private TextView tvTitle;
        @ViewBind(id = R.id.tv_collection_id)
        private TextView tvCollectionID;
        @ViewBind(id = R.id.tv_collection_time)
        private TextView tvCollectionTime;
        @ViewBind(id = R.id.tv_collection_originator)
        private TextView tvCollectionOriginator;
        @ViewBind(id = R.id.tv_description)
        private TextView tvDescription;
        @ViewBind(id = R.id.tv_status)
        private TextView tvStatus;
        @ViewBind(id = R.id.iv_status)
        private ImageView ivStatus;
        @ViewBind(id = R.id.tv_deadline)
        private TextView tvDeadline;
        @ViewBind(id = R.id.ll_expand)
        private View llExpand;
        @ViewBind(id = R.id.ll_container)
        ViewGroup llContainer;
        @ViewBind(id = R.id.tv_expand)
        TextView tvExpand;
        @ViewBind(id = R.id.iv_expand)
        ImageView ivExpand;
        /**
         * Cleared and filled again in the post after each bind, so every bound collection gets its
         * own measurement.
         */
        List<Integer> heights;
        /**
         * False means the container shows only its first two children; it is reset to false on
         * every bind.
         */
        boolean expanded;
        /**
         * Set by the animation start callback and cleared on end or cancel; while true, taps on
         * either expand view are ignored.
         */
        boolean animating;
        public ViewHolder(final ParticipantCollectInfoHeaderDelegate delegate, View itemView) {
            super(itemView);
            this.delegate = delegate;
            // Binding has to run before the listeners below, since llExpand and llContainer are
            // null until ViewBinder fills them.
            ViewBinder.bind(this, itemView);
            heights=new ArrayList<>();
            llExpand.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!animating)toggleExpand();
                }
            });
            llContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!animating)toggleExpand();
                }
            });
        }
        /**
         * Collapsed height is the sum of the first two child heights, and expanded height is the
         * sum of all of them. For children of 40, 60 and 100 px, that is 100 and 200. expanded,
         * the label and the arrow change only in onAnimationEnd. A cancelled animation clears
         * animating but leaves expanded as it was, so the next tap aims at the same target again.
         */
        final void toggleExpand(){
            if (expanded){
                int originalHeight=heights.get(0);
                int height=originalHeight+heights.get(1);
                CybezoAnimationUtils.animateHeight(llContainer, height, new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        animating=true;
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        tvExpand.setText(delegate.context.getString(R.string.view_all));
                        ivExpand.setImageResource(R.drawable.vector_arrow_down);
                        animating=false;
                        expanded=false;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        animating=false;
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
            }else {
                int totalHeight=0;
                for (int i = 0; i < heights.size(); i++) {
                    totalHeight += heights.get(i);
                }
                CybezoAnimationUtils.animateHeight(llContainer, totalHeight, new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        animating=true;
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        tvExpand.setText(delegate.context.getString(R.string.collapse));
                        ivExpand.setImageResource(R.drawable.vector_arrow_up);
                        animating=false;
                        expanded=true;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        animating=false;
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
            }
        }

        public void bind(Collection collection) {
            tvTitle.setText(collection.name);
            // Expired or closed wins over validity, so a collection that is both closed and
            // invalid shows the red expired state.
            if (collection.is_expired||collection.is_closed) {
                // mutate() gives this holder its own drawable state, so the tint does not carry
                // over to other views sharing the same drawable.
                DrawableCompat.setTint(ivStatus.getDrawable().mutate(), Color.parseColor("#ff5555"));
                tvStatus.setTextColor(Color.parseColor("#ff5555"));
                tvStatus.setText(delegate.context.getString(R.string.is_expired));
            }else {
                if (!collection.is_valid) {
                    DrawableCompat.setTint(ivStatus.getDrawable().mutate(), Color.parseColor("#dbdcdd"));
                    tvStatus.setTextColor(Color.parseColor("#dbdcdd"));
                    tvStatus.setText(delegate.context.getString(R.string.is_invalid));
                } else {
                    DrawableCompat.setTint(ivStatus.getDrawable().mutate(), Color.parseColor("#00cf72"));
                    tvStatus.setTextColor(Color.parseColor("#00cf72"));
                    tvStatus.setText(delegate.context.getString(R.string.in_progress));
                }
            }

            // TextUtils.isEmpty treats both null and "" as empty, and either one hides the
            // description row.
            if (TextUtils.isEmpty(collection.description)) {
                tvDescription.setVisibility(View.GONE);
            } else {
                tvDescription.setVisibility(View.VISIBLE);
                tvDescription.setText(collection.description);
            }
            tvCollectionID.setText(collection.serial_number);
            // created and expired are seconds.
            tvCollectionTime.setText(TimeUtils.formatTime(collection.created * 1000));
            // Zero or a negative value is read as no deadline and shows the "none" string.
            if (collection.expired <= 0) {
                tvDeadline.setText(delegate.context.getString(R.string.none));
            } else {
                tvDeadline.setText(TimeUtils.formatTime(collection.expired * 1000));
            }
            tvCollectionOriginator.setText(collection.user.getName());
            // The holder may be recycled from a row that was left expanded, so the label, arrow
            // and flag are reset here.
            tvExpand.setText(delegate.context.getString(R.string.view_all));
            ivExpand.setImageResource(R.drawable.vector_arrow_down);
            expanded=false;
            // Going back to WRAP_CONTENT lets every child lay out at its full height, which the
            // posted step then measures.
            llContainer.getLayoutParams().height=ViewGroup.LayoutParams.WRAP_CONTENT;
            llContainer.requestLayout();
            // The runnable runs after the pending layout pass, so getHeight() returns laid-out
            // sizes rather than 0.
            llContainer.post(new Runnable() {
                @Override
                public void run() {
                    heights.clear();
                    if (heights.size()==0) {
                        for (int i = 0; i < llContainer.getChildCount(); i++) {
                            heights.add(llContainer.getChildAt(i).getHeight());
                        }
                    }
                    ViewGroup.LayoutParams layoutParams=llContainer.getLayoutParams();
                    // Needs at least two children in llContainer; the card then starts collapsed
                    // to the first two rows.
                    layoutParams.height=heights.get(0)+heights.get(1);
                    llContainer.setLayoutParams(layoutParams);
                }
            });
        }
    }
}
