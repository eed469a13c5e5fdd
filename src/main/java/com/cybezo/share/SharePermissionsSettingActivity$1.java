package com.cybezo.share;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/**
 * The settings screen's QQ callback; the screen shares nothing, so no outcome needs an answer.
 */
class SharePermissionsSettingActivity$1 implements IUiListener {
    final SharePermissionsSettingActivity activity;

    SharePermissionsSettingActivity$1(SharePermissionsSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(Object result) {
    }

    @Override
    public void onError(UiError error) {
    }

    @Override
    public void onCancel() {
    }
}
