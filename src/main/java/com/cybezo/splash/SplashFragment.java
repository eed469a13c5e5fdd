/*
 * Shows one splash page: an image animated through Glide and a title, both taken from the
 * arguments built by newArguments and read in onCreate. When the page becomes visible it creates
 * the Glide target and sets the title. The target loops unless loop is false, in which case the
 * animation plays once. loadImage starts the load into that target, so it must come after the
 * fragment has been made visible; onDestroy clears the image view's Glide request.
 */
package com.cybezo.splash;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.cybezo.framework.BaseFragment;
import com.cybezo.mingyuan.R;
import com.cybezo.utils.SystemHelper;
import com.cybezo.widget.ViewBinder;
import com.cybezo.widget.annotations.ViewBind;
import com.cybezo.widget.optiondialog.OptionSystemConfig;

public class SplashFragment extends BaseFragment {

    private GlideDrawableImageViewTarget imageTarget;
    @ViewBind(id = R.id.image)
    private ImageView imageView;
    @ViewBind(id = R.id.title)
    private TextView titleText;
    private boolean loaded = false;
    String title;
    int drawableRes;
    boolean loop;

    /**
     * The keys written here must match the ones read in onCreate.
     */
    public static Bundle newArguments(String title, int drawableRes, boolean loop) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putInt("drawable", drawableRes);
        bundle.putBoolean("loop", loop);
        return bundle;
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_splash, null);
        ViewBinder.bind(this, view);
        OptionSystemConfig option = new OptionSystemConfig(getActivity());
        // When the system option config is enabled, the image gets a 40 dp bottom margin, applied
        // only if it sits in a LinearLayout.
        if (option.isEnabled()) {
            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            if (params instanceof LinearLayout.LayoutParams) {
                ((LinearLayout.LayoutParams) params).bottomMargin = SystemHelper.dpToPx(getContext(), 40);
                imageView.setLayoutParams(params);
            }
        }
        return view;
    }

    @Override
    protected String getFragmentTag() {
        return SplashFragment.class.getSimpleName();
    }

    @Override
    public void onVisibilityChanged(boolean isVisibleToUser, Bundle bundle) {
        super.onVisibilityChanged(isVisibleToUser, bundle);
        if (isVisibleToUser) {
            imageTarget = loop ? new GlideDrawableImageViewTarget(imageView) : new GlideDrawableImageViewTarget(imageView, 1);
            titleText.setText(title);
        }
    }

    public void loadImage() {
        loaded = true;
        // The memory cache is skipped, and only the source data is kept on disk.
        Glide.with(this).load(drawableRes).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageTarget);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        title = args.getString("title");
        drawableRes = args.getInt("drawable");
        loop = args.getBoolean("loop");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Glide.clear(imageView);
    }
}
