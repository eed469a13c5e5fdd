/*
 * Starts background polling for a file's preview representation in three variants: by explicit
 * file version, by file alone, and by file size. Each variant is an anonymous
 * BaseGetRepretationTask whose fetchRepresentation makes one FileFolderApi.getRepresentation call
 * through NetEngine. The kind comes from the caller or, when the caller passes null, from the
 * file's categories through PreviewableUrl. Every fetched result goes through ensureKind before
 * the poll loop inspects it. startTask wraps the caller's listener so that a finishing callback
 * drops the file's entry from tasks before forwarding.
 */
package com.cybezo.network.repretation;

import android.text.TextUtils;

import com.cybezo.coredata.HDSupportService;
import com.cybezo.model.DataTypes;
import com.cybezo.model.DataTypes.FileVersion;
import com.cybezo.model.DataTypes.Representation;
import com.cybezo.model.DataTypes.Representation_Kind;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.HDSupport;
import com.cybezo.network.NetworkException;
import com.cybezo.network.restful.FileFolderApi;
import com.cybezo.network.scene.NetEngine;

import java.util.HashMap;

import taskpoll.execute.TaskBuilder;

public class RepretationManager {

    /**
     * Keyed by FileItem. The wrapped listener removes an entry whenever polling for that file ends
     * with onGenerated, onError or onPending.
     */
    HashMap<FileItem, BaseGetRepretationTask> tasks = new HashMap<>();

    /**
     * A null response is replaced by a fault representation for the kind, and an empty kind is
     * filled in. For example, a reply with no kind for an image_1024 request comes back with kind
     * image_1024.
     */
    private Representation ensureKind(Representation representation, DataTypes.Representation_Kind kind) {
        if (representation == null) {
            representation = Representation.newFaultRepresentation(kind.name());
        }
        if (TextUtils.isEmpty(representation.kind))
            representation.kind = kind.name();
        return representation;
    }

    /**
     * A null kind keeps the one detected from the file's categories.
     */
    private PreviewableUrl buildUrl(FileItem fileItem, DataTypes.Representation_Kind kind) {
        PreviewableUrl url = PreviewableUrl.fromFileItem(fileItem);
        if (kind != null) {
            url.setKind(kind);
        }
        return url;
    }

    /**
     * The task's listener is wrapped: each terminal callback removes the file's entry from tasks,
     * then every callback goes on to the listener given to the task's constructor.
     */
    private void startTask(BaseGetRepretationTask get, FileItem fileItem) {
        // The original listener is captured before the replacement is set, so the wrapper forwards
        // to it. Reading it inside the wrapper would return the wrapper itself.
        final RepretationStateListener listener = get.getListener();
        get.setListener(new RepretationStateListener() {
            @Override
            public void onGenerated(FileItem item, Representation_Kind kind, Representation representation) {
                if (RepretationManager.this.tasks.containsKey(fileItem)) {
                    tasks.remove(fileItem);
                }
                listener.onGenerated(item, kind, representation);
            }

            @Override
            public void onAttempt(FileItem item, Representation_Kind kind, Representation representation, int attempts) {
                listener.onAttempt(item, kind, representation, attempts);
            }

            @Override
            public void onError(FileItem item, Representation_Kind kind, Representation representation, NetworkException exception) {
                if (RepretationManager.this.tasks.containsKey(fileItem)) {
                    tasks.remove(fileItem);
                }
                listener.onError(item, kind, representation, exception);
            }

            @Override
            public void onPending(FileItem item, Representation_Kind kind, Representation representation) {
                if (RepretationManager.this.tasks.containsKey(fileItem)) {
                    tasks.remove(fileItem);
                }
                listener.onPending(item, kind, representation);
            }
        });
        // The listener is swapped before execution, so even the first onAttempt goes through the
        // wrapper.
        TaskBuilder.getInstance().execute(get);
    }

    /**
     * 请求预览图
     */
    public void requestByVersion(FileItem item, DataTypes.Representation_Kind kind, FileVersion version, RepretationStateListener listener) {
        PreviewableUrl url = buildUrl(item, kind);
        BaseGetRepretationTask get = new BaseGetRepretationTask(item, kind, listener) {
            @Override
            protected Representation fetchRepresentation(int attempts) throws NetworkException {
                // Sends version.id and version.file_id in the second and third slots, and -1 in
                // the fourth slot, where requestBySize passes the file size.
                return ensureKind(NetEngine.getInstance().request(FileFolderApi.getRepresentation(url.getItemId(), version.id, version.file_id, -1, url.getKind().name())).execute(), url.getKind());
            }
        };
        startTask(get, item);

    }

    /**
     * 请求预览图
     */
    public void requestRepresentation(FileItem item, DataTypes.Representation_Kind kind, RepretationStateListener listener) {
        PreviewableUrl url = buildUrl(item, kind);
        BaseGetRepretationTask get = new BaseGetRepretationTask(item, kind, listener) {
            @Override
            protected Representation fetchRepresentation(int attempts) throws NetworkException {
                long fileId = url.getItemId();
                // The item id fills both the first and third slots, and -1 fills the second and
                // fourth.
                Representation result = NetEngine.getInstance().request(FileFolderApi.getRepresentation(fileId, -1, fileId, -1, url.getKind().name())).execute();
                // When the reply says has_2048 is available, HD support is recorded under the
                // file's version key and id. This is repeated on each poll that reports it.
                if (result != null && result.has_2048) {
                    HDSupportService.saveHDSupport(new HDSupport(item.getFile_version_key(), fileId));
                }
                return ensureKind(result, url.getKind());
            }
        };
        startTask(get, item);
    }

    /**
     * 请求预览图
     */
    public void requestBySize(FileItem item, DataTypes.Representation_Kind kind, long fileSize, RepretationStateListener listener) {
        PreviewableUrl url = buildUrl(item, kind);
        BaseGetRepretationTask get = new BaseGetRepretationTask(item, kind, listener) {
            @Override
            protected Representation fetchRepresentation(int attempts) throws NetworkException {
                long fileId = url.getItemId();
                // Same call as requestRepresentation, but with the caller's file size in the
                // fourth slot and no HD support record.
                return ensureKind(NetEngine.getInstance().request(FileFolderApi.getRepresentation(fileId, -1, fileId, fileSize, url.getKind().name())).execute(), url.getKind());
            }
        };
        startTask(get, item);
    }


}
