/*
 * Background task that renders the fragment's QR image. doInBackground encodes the url parameter
 * into a 118 dp square file at imagePath, using the app icon as logo. onSuccess then loads that
 * file into the image view on the UI thread. Nothing is shown when encoding fails or when the
 * activity is gone or finishing.
 */
package com.cybezo.scan;

import android.graphics.BitmapFactory;

import com.cybezo.mingyuan.R;
import com.cybezo.utils.SystemHelper;

import taskpoll.execute.process.BaseProcessable;
import taskpoll.execute.process.ProcessParam;

class QRImageFragment$CreateQRImage extends BaseProcessable {
    final QRImageFragment fragment;

    QRImageFragment$CreateQRImage(QRImageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected void onSuccess(ProcessParam param, Object result) {
        if ((result == null) || (!((Boolean) result).booleanValue()) || (this.fragment.getActivity() == null) || (this.fragment.getActivity().isFinishing())) {
            return;
        }
        this.fragment.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The bitmap is decoded from the file just written rather than kept from the
                // encoding step.
                QRImageFragment$CreateQRImage.this.fragment.imageView.setImageBitmap(BitmapFactory.decodeFile(QRImageFragment$CreateQRImage.this.fragment.imagePath));
            }
        });
    }

    @Override
    protected Object doInBackground(ProcessParam param) {
        return ScanEventPresenter.encodeQrToFile((String) param.get("url"), SystemHelper.dpToPx(this.fragment.getActivity(), 118.0F), SystemHelper.dpToPx(this.fragment.getActivity(), 118.0F), BitmapFactory.decodeResource(this.fragment.getResources(), R.drawable.icon), this.fragment.imagePath);
    }
}
