/*
 * Holds an in-memory list of comments and binds each one to a row with its author, formatted time,
 * and either its text or a voice button. setComments replaces the list, addComment grows it and
 * removeComment shrinks it by id, each followed by the matching notify call so the RecyclerView
 * stays in step. Tapping a voice row decodes its Base64 clip into the audio cache on first play
 * and hands the file to SpeexManager. The delete action calls the listener set with
 * setOnDeleteListener.
 */
package com.cybezo.comments;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybezo.filecache.CybezoFileCache;
import com.cybezo.mingyuan.R;
import com.cybezo.model.DataTypes.Comment;
import com.gauss.SpeexManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a comment list: author, time, and the text or a voice clip that plays on a tap. A
 * row shows a delete action only when a delete listener is set and the comment is the user's own.
 */
public class CommentListAdapter extends RecyclerView.Adapter<CommentListAdapter.CommentHolder> {

    public interface OnDeleteListener {
        void onDelete(Comment comment);
    }

    private final Context context;
    /**
     * Compared with each comment author's id to decide which rows may show delete.
     */
    private final long currentUserId;
    private final List<Comment> comments = new ArrayList<>();
    private OnDeleteListener deleteListener;

    public CommentListAdapter(Context context, long currentUserId) {
        this.context = context;
        this.currentUserId = currentUserId;
    }

    public void setOnDeleteListener(OnDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    /**
     * A null list just empties the adapter.
     */
    public void setComments(List<Comment> list) {
        comments.clear();
        if (list != null) {
            comments.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void addComment(Comment comment) {
        comments.add(comment);
        // The comment is appended, so the inserted position is the new last index; for example, a
        // size of 3 after adding gives position 2.
        notifyItemInserted(comments.size() - 1);
    }

    public void removeComment(Comment comment) {
        // Matches by id rather than by reference, so a different object for the same comment still
        // finds its row. Only the first match is removed.
        for (int i = 0; i < comments.size(); i++) {
            if (comments.get(i).id == comment.id) {
                comments.remove(i);
                notifyItemRemoved(i);
                return;
            }
        }
    }

    public List<Comment> getComments() {
        return comments;
    }

    @Override
    public CommentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CommentHolder(LayoutInflater.from(context).inflate(R.layout.comment_item, parent, false));
    }

    @Override
    public void onBindViewHolder(CommentHolder holder, int position) {
        final Comment comment = comments.get(position);
        holder.user.setText(comment.user != null ? comment.user.getName() : "");
        // created_at is passed straight to formatDateTime, which takes milliseconds since the
        // epoch.
        holder.time.setText(DateUtils.formatDateTime(context, comment.created_at, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME));
        if (comment.isVoice()) {
            holder.content.setVisibility(View.GONE);
            holder.voice.setVisibility(View.VISIBLE);
            holder.voice.setText(context.getString(R.string.comment_voice_length, comment.voice_length));
            holder.voice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    play(comment);
                }
            });
        } else {
            holder.voice.setVisibility(View.GONE);
            holder.content.setVisibility(View.VISIBLE);
            holder.content.setText(comment.content);
        }
        // Delete shows only when a listener is set, the author is known and the author's id equals
        // currentUserId.
        boolean deletable = deleteListener != null && comment.user != null && comment.user.getId() == currentUserId;
        holder.delete.setVisibility(deletable ? View.VISIBLE : View.GONE);
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteListener.onDelete(comment);
            }
        });
    }

    /**
     * Writes the clip to the audio cache once, then plays it.
     */
    private void play(Comment comment) {
        // The cache file is named by comment id, so each clip is decoded and written once and
        // later taps reuse the file.
        File file = new File(CybezoFileCache.getAudioCachePath(), "comment_" + comment.id + ".ogg");
        if (!file.exists()) {
            try {
                file.getParentFile().mkdirs();
                FileOutputStream out = new FileOutputStream(file);
                try {
                    out.write(Base64.decode(comment.voice_data, Base64.NO_WRAP));
                } finally {
                    out.close();
                }
            } catch (IOException e) {
                // When the clip cannot be written, playback is skipped.
                e.printStackTrace();
                return;
            }
        }
        SpeexManager.getInstance().play(file.getAbsolutePath());
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    static class CommentHolder extends RecyclerView.ViewHolder {
        final TextView user;
        final TextView time;
        final TextView content;
        final TextView voice;
        final TextView delete;

        CommentHolder(View itemView) {
            super(itemView);
            user = (TextView) itemView.findViewById(R.id.comment_user);
            time = (TextView) itemView.findViewById(R.id.comment_time);
            content = (TextView) itemView.findViewById(R.id.comment_content);
            voice = (TextView) itemView.findViewById(R.id.comment_voice);
            delete = (TextView) itemView.findViewById(R.id.comment_delete);
        }
    }
}
