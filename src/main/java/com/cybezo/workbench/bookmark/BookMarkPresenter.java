/*
 * Sends the two bookmark menu actions to the server and opens a bookmark according to what kind of
 * item it holds. handleItemAction and handleMenuClick compare the action with the localized menu
 * strings. Adding and removing both go through send, which queues the request. Only when the
 * response reports success does send set the bean's marked flag and tell the view, on the page's
 * thread. A network failure shows the page's network error and leaves the bean as it was.
 * openBookMark sends no request and picks either the file viewer or the space screen.
 */
package com.cybezo.workbench.bookmark;

import com.cybezo.CybezoRedirector;
import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.framework.eventprocesser.BaseEventPresenter;
import com.cybezo.mingyuan.R;
import com.cybezo.model.DataTypes;
import com.cybezo.model.bookmark.BookMarkItem;
import com.cybezo.model.bookmark.BookMarkType;
import com.cybezo.model.bookmark.IBookMarkBean;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.network.NetworkException;
import com.cybezo.network.restful.BookmarkApi;
import com.cybezo.network.scene.NetCallBack;
import com.cybezo.network.scene.NetEngine;
import com.cybezo.network.scene.NetParams;
import com.cybezo.workbench.bookmark.view.IBookMarkView;

/**
 * Marks and unmarks items as frequently used (the menu texts set_as_common_use and
 * delete_common_use) and opens a bookmark. The view hears of each change the server made.
 */
public class BookMarkPresenter extends BaseEventPresenter {
    /**
     * The page told of each confirmed change; only send's success path calls it.
     */
    private final IBookMarkView view;

    public BookMarkPresenter(BasePageInterface page, IBookMarkView view) {
        super(page);
        this.view = view;
    }

    @Override
    public boolean handleItemAction(BaseItem item, String action) {
        // A null item is reported as not handled instead of being dereferenced. A BaseItem is
        // passed where an IBookMarkBean is expected, so BaseItem must be an IBookMarkBean for this
        // to compile.
        return item != null && handleMenuClick(item, action);
    }

    /**
     * True when the action is one of the bookmark's: the request is then sent.
     */
    public boolean handleMenuClick(IBookMarkBean bean, String action) {
        // The action is matched against the displayed menu text, so the caller must pass the same
        // localized string the menu showed. Any other action returns false and sends nothing.
        if (getString(R.string.set_as_common_use).equals(action)) {
            // The true flag is the state given to the bean and the view once the server confirms
            // the add.
            send(BookmarkApi.addBookMark(bean.getBookMarkType(), bean.getItemId()), bean, true);
            return true;
        } else if (getString(R.string.delete_common_use).equals(action)) {
            removeBookMark(bean.getBookMarkType(), bean.getItemId(), bean);
            return true;
        }
        return false;
    }

    /**
     * Lets callers that hold only a type and an id unmark an item; the bean is the object updated
     * and reported after success.
     */
    public void removeBookMark(BookMarkType type, long itemId, IBookMarkBean bean) {
        send(BookmarkApi.removeBookMark(type, itemId), bean, false);
    }

    /**
     * marked is the state applied on success: true for an add, false for a remove. A response
     * whose success is false neither updates the bean nor shows an error.
     */
    private void send(NetParams<DataTypes.SimpleResponse> params, final IBookMarkBean bean, final boolean marked) {
        NetEngine.getInstance().request(params).enqueue(new NetCallBack<DataTypes.SimpleResponse>() {
            @Override
            public void onSuccess(DataTypes.SimpleResponse result) {
                if (result.success) {
                    // The bean update and the view call are posted with runOnPageThread, so the
                    // view is called on its page's thread whichever thread delivers the callback.
                    runOnPageThread(new Runnable() {
                        @Override
                        public void run() {
                            // The flag is set before the view is told, so the view reads the new
                            // state from the bean.
                            bean.setMarked(marked);
                            view.onBookMarkChanged(bean, marked);
                        }
                    });
                }
            }

            @Override
            public void onFailure(final NetworkException exception) {
                runOnPageThread(new Runnable() {
                    @Override
                    public void run() {
                        showNetworkError(exception);
                    }
                });
            }
        });
    }

    /**
     * A file opens in the viewer; a folder, a department or an external coactor's space in the
     * main screen's spaces.
     */
    public void openBookMark(BookMarkItem bookMark) {
        // The checks run in order, so a file or folder item wins over department and
        // external_coactor. A bookmark with none of these opens nothing.
        if (bookMark.getItem() instanceof FileItem) {
            CybezoRedirector.previewFile(getPage().getBaseActivity(), (FileItem) bookMark.getItem(), false, null, null);
        } else if (bookMark.getItem() instanceof FolderItem) {
            CybezoRedirector.openSpaceLocation(getContext(), new SpaceLocation((FolderItem) bookMark.getItem()), "");
        } else if (bookMark.department != null) {
            CybezoRedirector.openSpaceLocation(getContext(), new SpaceLocation(bookMark.department), "");
        } else if (bookMark.external_coactor != null) {
            CybezoRedirector.openSpaceLocation(getContext(), new SpaceLocation(bookMark.external_coactor), "");
        }
    }
}
