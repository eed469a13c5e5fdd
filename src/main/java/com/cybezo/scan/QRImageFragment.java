package com.cybezo.scan;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.cybezo.framework.BaseFragment;
import com.cybezo.mingyuan.R;

import java.io.File;

import taskpoll.execute.TaskBuilder;
import taskpoll.execute.process.ProcessParam;

/**
 * The QR code of a link (argument "url"), with the app's icon in its middle, saved as an image
 * file (imagePath) and shown from it; a tap closes it.
 */
public class QRImageFragment extends BaseFragment {
    ImageView imageView;
    String imagePath;

    @Override
    protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_qr_image, null);
        imageView = (ImageView) view.findViewById(R.id.qr_image);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();
            }
        });
        return view;
    }

    @Override
    public void onViewReady(boolean isVisibleToUser, Bundle savedInstanceState) {
        String url = getArguments().getString("url");
        imagePath = new File(getActivity().getCacheDir(), "qr_" + Integer.toHexString(url.hashCode()) + ".jpg").getPath();
        TaskBuilder.getInstance().execute(new QRImageFragment$CreateQRImage(this).withParam(new ProcessParam("url", url)));
    }
}
