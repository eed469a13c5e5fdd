/*
 * Runs share-link network operations on files and folders as ShareLinkTask jobs handed to
 * TaskBuilder and reports each outcome as a ShareLinkMessage. In every public method the task
 * picks the folder or file variant of a NetworkManager call from BaseItem.isFolder(). It then
 * passes the result to the given listener as a success message from createMessage, or as a failure
 * message from createErrorMessage carrying the caught exception. Only updateLink falls back to the
 * default listener, which posts messages to the default EventBus.
 */
package com.cybezo.share.event;

import android.content.Context;
import android.os.Bundle;

import com.cybezo.model.DataTypes.GetShareLinksResponse;
import com.cybezo.model.DataTypes.ShareAction;
import com.cybezo.model.DataTypes.ShareResponse;
import com.cybezo.model.DataTypes.SharedLink;
import com.cybezo.model.item.BaseItem;
import com.cybezo.network.NetworkException;
import com.cybezo.network.NetworkManager;

import org.greenrobot.eventbus.EventBus;

import taskpoll.execute.TaskBuilder;

public class ShareLinkProcessor {
    Context context;
    /**
     * Default listener, used only by updateLink; it forwards each message to
     * EventBus.getDefault(), so subscribers receive the message there instead of a direct
     * callback.
     */
    private ProcessorListener listener;

    public ShareLinkProcessor(Context context) {
        this.context = context;
        listener = new ProcessorListener() {
            @Override
            public void onMessage(ShareLinkMessage message) {
                EventBus.getDefault().post(message);
            }
        };
    }

    /**
     * Success message, with error left null.
     */
    private ShareLinkMessage createMessage(ShareLinkMessage.Type type, Object data) {
        return ShareLinkMessage.builder()
                .setType(type)
                .setSuccess(true)
                .setData(data)
                .build();
    }

    /**
     * The data is still attached on failure so receivers can tell which link or response failed,
     * though it is null when the network call threw before returning.
     */
    private ShareLinkMessage createErrorMessage(ShareLinkMessage.Type type, Object data, Exception e) {
        return ShareLinkMessage.builder()
                .setType(type)
                .setSuccess(false)
                .setError(e)
                .setData(data)
                .build();
    }

    /**
     * Overload that reports through the EventBus-posting default listener instead of a
     * caller-supplied one.
     */
    public void updateLink(SharedLink link, BaseItem item, ShareAction action) {
        updateLinkAsync(link, item, action, listener);
    }

    public void updateLinkAsync(final SharedLink link, final BaseItem item, final ShareAction action, final ProcessorListener listener) {
        TaskBuilder.getInstance().execute(new ShareLinkTask() {
            @Override
            void runTask() {
                try {
                    ShareResponse response;
                    // Editing uses the same shareFolder/shareFile calls as link creation; the
                    // action decides what the server changes.
                    if (item.isFolder()) {
                        response = NetworkManager.getInstance(context).shareFolder(item.id, action);
                    } else {
                        response = NetworkManager.getInstance(context).shareFile(item.id, action);
                    }
                    // The local link is changed only after the server reports success; otherwise
                    // the link goes back unchanged, with a NetworkException as the error.
                    if (response.success) {
                        link.updateByAction(action);
                        listener.onMessage(createMessage(ShareLinkMessage.Type.edit, link));
                    } else {
                        listener.onMessage(createErrorMessage(ShareLinkMessage.Type.edit, link, new NetworkException(NetworkException.NetExcep.failed_to_process_request)));
                    }
                } catch (Exception e) {
                    // Catches any thrown error, such as from the network call or from a null item
                    // or response, and reports it as a failed edit.
                    listener.onMessage(createErrorMessage(ShareLinkMessage.Type.edit, link, e));
                }
            }
        });
    }

    public void deleteLink(final SharedLink link, final ProcessorListener listener) {
        TaskBuilder.getInstance().execute(new ShareLinkTask() {
            @Override
            void runTask() {
                // Created before the try so the error message can carry it; if deleteSharedLink
                // throws, the bundle is sent empty.
                Bundle bundle = new Bundle();
                try {
                    boolean success = NetworkManager.getInstance(context).deleteSharedLink(link);
                    bundle.putSerializable("sharedLink", link);
                    // A false result from the server still produces a success-flagged message, so
                    // receivers must read the "success" key to learn whether the link was deleted.
                    bundle.putBoolean("success", success);
                    listener.onMessage(createMessage(ShareLinkMessage.Type.delete, bundle));

                } catch (Exception e) {
                    listener.onMessage(createErrorMessage(ShareLinkMessage.Type.delete, bundle, e));
                }
            }
        });
    }


    /**
     * index is passed unchanged to the folder or file query; the response is reported under type
     * get_links.
     */
    public void getLinks(final BaseItem item, final int index, final ProcessorListener listener) {
        TaskBuilder.getInstance().execute(new ShareLinkTask() {
            @Override
            void runTask() {
                // Declared outside the try so the catch block can attach it; it is still null
                // there when the network call throws.
                GetShareLinksResponse response = null;
                try {
                    if (item.isFolder()) {
                        response = NetworkManager.getInstance(context).getFolderShareLinks(item.id, index);
                    } else {
                        response = NetworkManager.getInstance(context).getFileShareLinks(item.id, index);
                    }
                    listener.onMessage(createMessage(ShareLinkMessage.Type.get_links, response));
                } catch (Exception e) {
                    listener.onMessage(createErrorMessage(ShareLinkMessage.Type.get_links, response, e));
                }
            }
        });
    }

    /**
     * Makes the same server call as createLinkWithFeedback; the two differ only in message type,
     * create_no_feed_back versus create_feed_back, so receivers can react differently.
     */
    public void createLink(final BaseItem item, final ShareAction action, final ProcessorListener listener) {
        TaskBuilder.getInstance().execute(new ShareLinkTask() {
            @Override
            protected void runTask() {
                ShareResponse response = null;
                try {
                    if (item.isFolder()) {
                        response = NetworkManager.getInstance(context).shareFolder(item.id, action);
                    } else {
                        response = NetworkManager.getInstance(context).shareFile(item.id, action);
                    }
                    // Unlike updateLinkAsync, response.success is not checked here: any returned
                    // response is reported as a success message, and receivers must inspect it
                    // themselves.
                    listener.onMessage(createMessage(ShareLinkMessage.Type.create_no_feed_back, response));
                } catch (Exception e) {
                    listener.onMessage(createErrorMessage(ShareLinkMessage.Type.create_no_feed_back, response, e));
                }
            }
        });
    }

    public void createLinkWithFeedback(final BaseItem item, final ShareAction action, final ProcessorListener listener) {
        TaskBuilder.getInstance().execute(new ShareLinkTask() {
            @Override
            void runTask() {
                ShareResponse response = null;
                try {
                    if (item.isFolder()) {
                        response = NetworkManager.getInstance(context).shareFolder(item.id, action);
                    } else {
                        response = NetworkManager.getInstance(context).shareFile(item.id, action);
                    }
                    // Same rule as createLink: the ShareResponse is passed through as-is and only
                    // a thrown exception yields a failure message.
                    listener.onMessage(createMessage(ShareLinkMessage.Type.create_feed_back, response));
                } catch (Exception e) {
                    listener.onMessage(createErrorMessage(ShareLinkMessage.Type.create_feed_back, response, e));
                }

            }
        });
    }

    /**
     * Fetches the item's shared link and reports it under type get; when the call throws, the
     * error message carries a null link.
     */
    public void getLink(final BaseItem item, final ProcessorListener listener) {
        TaskBuilder.getInstance().execute(new ShareLinkTask() {
            @Override
            void runTask() {
                SharedLink link = null;
                try {
                    if (item.isFolder()) {
                        link = NetworkManager.getInstance(context).getFolderSharedLink(item.id);
                    } else {
                        link = NetworkManager.getInstance(context).getFileSharedLink(item.id);
                    }
                    listener.onMessage(createMessage(ShareLinkMessage.Type.get, link));
                } catch (Exception e) {
                    listener.onMessage(createErrorMessage(ShareLinkMessage.Type.get, link, e));
                }
            }
        });
    }
}
