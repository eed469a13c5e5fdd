/*
 * Sends an audio or video preview request for a file either to a matching offline copy or to the
 * representation manager, and passes the outcome to the callback registered for that file. Callers
 * register a GetMediaStateCallback with putCallback before requesting. Every path looks the
 * callback up in the shared map only when a result arrives. A callback registered or replaced
 * while a request is in flight therefore receives its events, and events for a removed one are
 * dropped silently. Callbacks stay in the map until removeCallback is called. Representation
 * events pass through MyRepretationStateListener, which maps each one to a callback method.
 */
package com.cybezo.network.helper;

import com.cybezo.coredata.OfflineItemService;
import com.cybezo.filecache.CybezoFileCache;
import com.cybezo.model.DataTypes.FileVersion;
import com.cybezo.model.DataTypes.Representation;
import com.cybezo.model.DataTypes.Representation_Kind;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.transfer.OfflineItem;
import com.cybezo.network.NetworkException;
import com.cybezo.network.repretation.RepretationManager;
import com.cybezo.network.repretation.RepretationStateListener;

import java.util.HashMap;

public class PreviewMediaHelper {

    /**
     * Single shared instance. The static helpers and the nested listener all read its callbacks
     * map.
     */
    static PreviewMediaHelper instance = new PreviewMediaHelper();

    /**
     * Keyed by FileItem, so which callback an event reaches depends on FileItem's equals and
     * hashCode.
     */
    HashMap<FileItem, GetMediaStateCallback> callbacks = new HashMap<>();
    private RepretationManager repretationManager = new RepretationManager();

    private PreviewMediaHelper() {
    }

    /**
     * What becomes of one item's audio or video: a matching offline copy, the representation while
     * it is generated and once it is, its failure, or a stop before the end.
     */
    public interface GetMediaStateCallback {
        void onLocalMedia(FileItem item, OfflineItem offlineItem);

        void onMediaGenerated(FileItem item, Representation representation);

        void onMediaAttempt(FileItem item, Representation representation);

        void onMediaError(FileItem item, Representation representation, NetworkException e);

        void onMediaPending(FileItem item);
    }

    public static PreviewMediaHelper getInstance() {
        return instance;
    }

    public static void removeCallback(FileItem key) {
        instance.callbacks.remove(key);
    }

    /**
     * Keeps at most one callback per item: registering again for the same key replaces the earlier
     * one.
     */
    public static void putCallback(FileItem key, GetMediaStateCallback callback) {
        if (instance.callbacks.containsKey(key)) {
            instance.callbacks.remove(key);
        }
        instance.callbacks.put(key, callback);
    }

    /**
     * Anything CybezoFileCache does not classify as audio is requested as video.
     */
    public static Representation_Kind getMediaKind(FileItem target) {
        return CybezoFileCache.isAudio(target) ? Representation_Kind.audio : Representation_Kind.video;
    }

    /**
     * 通过指定大小 获取media
     *
     * @param target
     */
    public void requestMediaWithLength(final FileItem target, long width) {
        final Representation_Kind mediaKind = getMediaKind(target);
        // The anonymous listener overrides only onGenerated. Attempts, errors and pending states
        // use the default forwarding of MyRepretationStateListener.
        repretationManager.requestBySize(target, mediaKind, width, new MyRepretationStateListener() {
            @Override
            public void onGenerated(FileItem fileItem, Representation_Kind kind, Representation representation) {
                OfflineItem offlineItem = OfflineItemService.getInstance().getItem(fileItem.getItemId());
                //原图本地存在
                if (offlineItem != null && offlineItem.file_version_key.equals(fileItem.getFile_version_key())) {
                    GetMediaStateCallback getMediaStateCallback = callbacks.get(fileItem);
                    if (getMediaStateCallback != null)
                        getMediaStateCallback.onLocalMedia(fileItem, offlineItem);

                } else {
                    // No matching offline copy, so the generated representation is forwarded as
                    // usual.
                    super.onGenerated(fileItem, kind, representation);
                }
            }
        });
    }

    public void requestMediaVersion(final FileItem target, final FileVersion version) {
        final OfflineItem offlineItem = OfflineItemService.getInstance().getItem(target.getItemId());

        // The current version is reported as local media only when an offline copy of that version
        // exists. Any other case goes to the server.
        if (target != null && target.getFile_version_key().equals(version.file_version_key)
                && offlineItem != null && version.file_version_key.equals(offlineItem.file_version_key)) {
            GetMediaStateCallback getMediaStateCallback = callbacks.get(target);
            if (getMediaStateCallback != null)
                getMediaStateCallback.onLocalMedia(target, offlineItem);
        } else {
            // Requests the representation of this exact version, with the kind chosen by
            // getMediaKind.
            repretationManager.requestByVersion(target, getMediaKind(target), version, new MyRepretationStateListener());
        }

    }

    /** The media of a file shown in a review: the file's current version. */
    public void requestReviewMedia(final FileItem target, long reviewId) {
        requestMedia(target);
    }

    public void requestMedia(final FileItem target) {
        final OfflineItem offlineItem = OfflineItemService.getInstance().getItem(target.getItemId());
        // The offline copy counts only when its version key equals the file's current one. An
        // offline copy of an older version falls through to a server request.
        if (offlineItem != null && offlineItem.file_version_key.equals(target.getFile_version_key())) {
            GetMediaStateCallback getMediaStateCallback = callbacks.get(target);
            if (getMediaStateCallback != null)
                getMediaStateCallback.onLocalMedia(target, offlineItem);
        } else {
            repretationManager.requestRepresentation(target, getMediaKind(target), new MyRepretationStateListener());
        }
    }

    /**
     * Static, so it reaches the callbacks through the shared instance rather than through an
     * enclosing object. The representation kind and the attempt count it receives are not passed
     * on.
     */
    static class MyRepretationStateListener implements RepretationStateListener {
        @Override
        public void onGenerated(FileItem fileItem, Representation_Kind kind, Representation representation) {
            GetMediaStateCallback getMediaStateCallback = instance.callbacks.get(fileItem);
            if (getMediaStateCallback != null)
                getMediaStateCallback.onMediaGenerated(fileItem, representation);

        }

        @Override
        public void onAttempt(FileItem fileItem, Representation_Kind kind, Representation representation, int count) {
            GetMediaStateCallback getMediaStateCallback = instance.callbacks.get(fileItem);
            if (getMediaStateCallback != null)
                getMediaStateCallback.onMediaAttempt(fileItem, representation);

        }

        @Override
        public void onError(FileItem fileItem, Representation_Kind kind, Representation representation, NetworkException e) {
            GetMediaStateCallback getMediaStateCallback = instance.callbacks.get(fileItem);
            if (getMediaStateCallback != null)
                getMediaStateCallback.onMediaError(fileItem, representation, e);
        }

        @Override
        public void onPending(FileItem fileItem, Representation_Kind kind, Representation representation) {
            GetMediaStateCallback getMediaStateCallback = instance.callbacks.get(fileItem);
            // Only the item is passed on; the pending representation is dropped.
            if (getMediaStateCallback != null)
                getMediaStateCallback.onMediaPending(fileItem);

        }
    }

}
