// Stand-in for the QQ open SDK's IUiListener (com.tencent.tauth), which no Maven registry serves:
// how a QQ share reports that it was sent, failed or was cancelled.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
