/*
 * Shows a PDF in a MuPDF reader view inside a fragment, with a page-number label and a bottom
 * thumbnail slider drawn over it. loadPreview opens the document into pdfCore, then either asks
 * for a password or starts pageInfoLoader. The reader view, the thumbnail adapter and the slider
 * are built by initReaderView, createPreviewAdapter and setupSlider. All three need the layouts
 * from onCreateView, and setupSlider also needs the pager adapter and the reader view to exist.
 * Page moves in the reader update the label and slider, slider moves change the reader's page, and
 * the shown page is saved on pause under the file name and read back when the reader view is
 * built.
 */
package com.cybezo.decoder.pdfcontainer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.artifex.mupdf.MuPDFCore;
import com.artifex.mupdf.MuPDFPageAdapter;
import com.artifex.mupdf.MuPDFReaderView;
import com.artifex.mupdf.PDFPreviewPagerAdapter;
import com.cybezo.decoder.Previewable;
import com.cybezo.decoder.R;
import com.cybezo.decoder.common.PreviewParams;
import com.cybezo.decoder.thumb.PreviewHandler;
import com.cybezo.decoder.thumb.PreviewItemViewHolder;
import com.cybezo.decoder.thumb.seekbar.ThumbTouchView;

public class PdfDecoderFragment extends Previewable {

    protected FrameLayout rootLayout;
    protected FrameLayout contentLayout;
    protected AlertDialog.Builder dialogBuilder;
    protected MuPDFCore pdfCore;
    protected PDFPreviewPagerAdapter pagerAdapter;
    protected int currentPage = 0;
    /**
     * Started once the document is open: directly from loadPreview, or from the password dialog
     * after a correct password. It is released and set to null in onDestroy.
     */
    protected PageInfoLoader pageInfoLoader = new PageInfoLoader(this);
    /**
     * Created in onCreateView; updatePageNumber and setControlsVisible use it without a null
     * check, so they must run after the view is built.
     */
    protected TextView pageNumberView;

    MuPDFReaderView readerView;
    LinkState linkState = LinkState.DEFAULT;
    MuPDFPageAdapter pageAdapter;

    /**
     * Replaced on every showPasswordDialog call; the OK handler reads this field, so it reads the
     * field of the most recently built dialog.
     */
    EditText passwordField;
    protected PreviewHandler previewHandler = new PreviewHandler();
    /**
     * Created in onCreateView and kept GONE until setupSlider or setControlsVisible shows it for a
     * document with more than one page.
     */
    private ThumbTouchView thumbSlider;

    /**
     * Returns true when the document is locked and the password dialog is up; the caller then
     * leaves page loading to the dialog's OK handler.
     */
    private boolean promptPasswordIfNeeded(MuPDFCore md) {
        if (md.needsPassword()) {
            showPasswordDialog();
            return true;
        }
        return false;
    }


    /**
     * Returns true once the core is built, even while it still waits for a password. Any exception
     * while opening, including a null path reaching getNameFromPath, is printed and gives false.
     */
    @Override
    public boolean loadPreview(PreviewParams params) {
        super.loadPreview(params);

        String path = params.getPath();
        Log.d(getLogTag(), "Trying to open path" + path);

        boolean returnValue;
        FragmentActivity activity = getActivity();
        try {
            pdfCore = new MuPDFCore(activity, path, getNameFromPath(path));
            if (!promptPasswordIfNeeded(pdfCore)) {
                pageInfoLoader.load();
            }
            returnValue = true;
        } catch (Exception e) {
            e.printStackTrace();
            returnValue = false;
        }
        return returnValue;
    }

    /**
     * Takes the text after the last '/', e.g. "/x/docs/a.pdf" gives "a.pdf"; with no slash
     * lastIndexOf gives -1, so the whole string is returned.
     */
    public static String getNameFromPath(String filePath) {
        return filePath.substring(filePath.lastIndexOf("/") + 1, filePath.length());
    }

    /**
     * Returns null until initReaderView has created the reader view. The adapter is kept in
     * pagerAdapter because setupSlider's thumbnail loader binds images through it; item clicks are
     * forwarded to the given listener, which may be null.
     */
    public RecyclerView.Adapter createPreviewAdapter(final PreviewItemViewHolder.OnItemClickListener itemClickListener, int imgWidth, int imgHeight){
        if (readerView == null) return null;
        pagerAdapter = new PDFPreviewPagerAdapter(getActivity(), pdfCore);
        pagerAdapter.setImageLayout(imgWidth, imgHeight);
        pagerAdapter.setItemClickListener(new PreviewItemViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int pos) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, pos);
                }
            }
        });
        return pagerAdapter;
    }

    /**
     * For multi-page documents, shows " i+1 / n ", e.g. index 2 of 10 gives " 3 / 10 ". The label
     * is sized to the measured text plus the horizontal padding on both sides, the same padding
     * onCreateView sets. Visibility follows the controller's control state, single-page documents
     * hide the label, and nothing happens before a core exists.
     */
    protected void updatePageNumber(int index) {
        if(pdfCore != null){
            if (pdfCore.countPages() > 1) {
                pageNumberView.setVisibility(previewController != null && previewController.isControlShown() ? View.VISIBLE : View.GONE);
                String pageNumString = String.format(" %d / %d ", index + 1, pdfCore.countPages());
                float pageNumStringWidth = pageNumberView.getPaint().measureText(pageNumString);//1.测量文字宽度
                int resizeWidth = (int) (pageNumStringWidth + getResources().getDimensionPixelOffset(R.dimen.decoder_page_number_padding_hor) * 2);

                pageNumberView.setText(pageNumString);//设置文字
                ViewGroup.LayoutParams layoutParams = pageNumberView.getLayoutParams(); //设置更改的大小
                layoutParams.width = resizeWidth;
                pageNumberView.setLayoutParams(layoutParams);//2.设置改变后的宽度

            } else {
                pageNumberView.setVisibility(View.GONE);
            }
        }
    }

    protected void initReaderView(String itemId) {
        FragmentActivity activity = getActivity();
        // Page moves update the label and slider only once a core exists, and taps on the document
        // toggle the preview controls.
        readerView = new MuPDFReaderView(activity) {
            @Override
            protected void onMoveToChild(int i) {
                if (pdfCore == null) return;
                super.onMoveToChild(i);
                updatePageNumber(i);
                updateSliderSelection(i);
            }

            @Override
            protected void onTapMainDocArea() {
                if (previewController != null) {
                    previewController.switchControlLayout();
                }
            }

        };
        pageAdapter = new MuPDFPageAdapter(activity, pdfCore);
        readerView.setAdapter(pageAdapter);
        // Index 0 places the reader below the slider and page label that onCreateView added
        // earlier, so both stay drawn on top of the pages.
        contentLayout.addView(readerView, 0);
        // The saved page is read under "page" + itemId, the core's file name that PageInfoLoader
        // passes, as onPause writes it. With no saved entry, the view starts at page 0.
        SharedPreferences sharedPref = getActivity().getPreferences(Context.MODE_PRIVATE);
        int currentPageKey = sharedPref.getInt("page" + itemId, 0);
        readerView.setDisplayedViewIndex(currentPageKey);
    }

    /**
     * Single-page documents are left unchanged, so their slider and label stay hidden as
     * setupSlider and updatePageNumber left them.
     */
    public void setControlsVisible(boolean visible) {
        if(pdfCore != null  && pdfCore.countPages() > 1){
            if (visible) {
                thumbSlider.setVisibility(View.VISIBLE);
                pageNumberView.setVisibility(View.VISIBLE);
            } else {
                thumbSlider.setVisibility(View.GONE);
                pageNumberView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getPageCount() {
        return pdfCore != null ? pdfCore.countPages() : 0;
    }

    /**
     * The slider moves only once it has pages, and only when the handler's target page is -1 or
     * equals i; while the handler reports another page, the selection is left alone.
     */
    protected void updateSliderSelection(int i){
        if (thumbSlider != null && thumbSlider.getPageSize() > 0) {
            Log.d(getLogTag(), " ================================>>>>>>>>>>>> setPageSliderSelection " + i);
            if (previewHandler.getTargetPage() == -1 || previewHandler.getTargetPage() == i)
                thumbSlider.setSelection(i);
        }
    }

    /**
     * Needs dialogBuilder from onCreate. A wrong password reopens the dialog with a fresh field,
     * so the loop ends only on a correct password, which starts pageInfoLoader, or on Cancel,
     * which finishes the host activity.
     */
    public void showPasswordDialog() {
        passwordField = new EditText(getActivity());
        passwordField.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordField.setTransformationMethod(new PasswordTransformationMethod());

        AlertDialog alert = dialogBuilder.create();
        alert.setTitle(R.string.decoder_enter_password);
        alert.setView(passwordField);
        alert.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.mupdf_okay),
                new AlertDialog.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Page loading starts only after the core accepts the typed password.
                        if (pdfCore.authenticatePassword(passwordField.getText().toString())) {
                            pageInfoLoader.load();
                        } else {
                            showPasswordDialog();
                        }
                    }
                });
        alert.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.mupdf_cancel),
                new AlertDialog.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        getActivity().finish();
                    }
                });
        alert.show();
    }

    /**
     * Indices at or past the page count are ignored, and nothing happens before the reader view
     * exists.
     */
    public void showPage(int pageNum) {
        if (readerView == null) return;
        if (pageNum < pdfCore.countPages()) {
            readerView.setDisplayedViewIndex(pageNum);
        }
    }

    /**
     * Call after createPreviewAdapter and initReaderView: thumbnail requests go to
     * pagerAdapter.bindImage and the displayed index is read from readerView. Slider moves call
     * showPage, and the slider is given one thumbnail per page.
     */
    protected void setupSlider() {
        if (pdfCore != null) {
            if(pdfCore.countPages() > 1)
                thumbSlider.setVisibility(View.VISIBLE);
            else
                thumbSlider.setVisibility(View.GONE);
            thumbSlider.setRequestThumbPageLoad(new ThumbTouchView.ThumbPageLoad() {
                @Override
                public void requestLoad(ImageView thumbnailImage, int pageNum) {
                    pagerAdapter.bindImage(new PreviewItemViewHolder(thumbnailImage), pageNum);
                }
            });

            thumbSlider.setOnSeekChangeListener(new ThumbTouchView.OnSeekChangeListener() {
                @Override
                public void onProgressChanged(ThumbTouchView seekBarView, int newProgress) {
                    if (pdfCore != null) {
                        showPage(newProgress);
                    }
                }

                @Override
                public void onStopTrackingTouch(ThumbTouchView seekBarView) {

                }

                @Override public void onStartTrackingTouch(ThumbTouchView seekBarView) { }

                @Override
                public void onProgressChangeCanceled() {

                }
            });
            thumbSlider.setThumbImageCount(pdfCore.countPages());
        }


        // The page shown at this moment is captured and written to the label and the slider
        // selection 500 ms later; e.g. a restored index 4 shows " 5 / n " and selects thumbnail 4.
        int pos = readerView.getDisplayedViewIndex();
        if (thumbSlider != null) {
            previewHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    updatePageNumber(pos);
                    updateSliderSelection(pos);
                }
            }, 500);
        }
    }

    public int getCurrentPage(){
        return readerView != null ? readerView.getDisplayedViewIndex() : 0;
    }

    protected String getLogTag() {
        return PdfDecoderFragment.class.toString();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (readerView != null){
            // Re-applies the page index already displayed, so after the configuration change the
            // reader lays out the same page again.
            int orientation = readerView.getDisplayedViewIndex();
            readerView.setDisplayedViewIndex(orientation);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Built once per fragment; showPasswordDialog creates every dialog from it.
        dialogBuilder = new AlertDialog.Builder(getActivity());
    }

    /**
     * Builds the root frame and a content frame that holds the slider and page label, both centred
     * at the bottom and GONE; initReaderView inserts the reader view later.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = getActivity();
        rootLayout = new FrameLayout(context);
        rootLayout.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        rootLayout.setBackgroundColor(Color.TRANSPARENT);

        contentLayout = new FrameLayout(context);
        rootLayout.addView(contentLayout, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        thumbSlider = new ThumbTouchView(context);
        thumbSlider.setBackgroundColor(context.getResources().getColor(R.color.preview_bottom_bg));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) context.getResources().getDimension(R.dimen.decoder_thumb_view_height));
        int topWhat = (int) context.getResources().getDimension(R.dimen.decoder_preview_slider_margin);
        params.leftMargin = 0;
        params.rightMargin = 0;
        params.topMargin = topWhat;
        // The slider's bottom margin is the slider margin plus the bottom padding, e.g. a margin
        // of 8 px and padding of 4 px give 12 px.
        params.bottomMargin = topWhat + (int) context.getResources().getDimension(R.dimen.decoder_preview_slider_padding_bottom);
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

        contentLayout.addView(thumbSlider, params);
        thumbSlider.setVisibility(View.GONE);

        //Page no
        pageNumberView = new TextView(context);

        FrameLayout.LayoutParams numberParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        numberParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        int pageNumberBottomMargin = (int) context.getResources().getDimension(R.dimen.decoder_page_number_bottom_margin);
        int pageBottomMargin = (int) context.getResources().getDimension(R.dimen.decoder_preview_slider_padding_bottom);
        // The label is raised by the page-number margin plus the bottom padding once more: with
        // the numbers above and a 10 px page-number margin, 12 + 10 + 4 = 26 px.
        numberParams.bottomMargin = params.bottomMargin + pageNumberBottomMargin + pageBottomMargin;
        pageNumberView.setSingleLine();
        pageNumberView.setGravity(Gravity.CENTER);
        pageNumberView.setTextSize(18);
        pageNumberView.setBackgroundResource(R.drawable.page_num);
        int paddingVer = context.getResources().getDimensionPixelOffset(R.dimen.decoder_page_number_padding_ver);
        int paddingHor = context.getResources().getDimensionPixelOffset(R.dimen.decoder_page_number_padding_hor);
        // updatePageNumber adds this same horizontal padding twice when it sets the label width,
        // so the two must stay in step.
        pageNumberView.setPadding(paddingHor, paddingVer, paddingHor, paddingVer);
        pageNumberView.setTextColor(getResources().getColor(R.color.white));
        contentLayout.addView(pageNumberView, numberParams);
        pageNumberView.setVisibility(View.GONE);

        return rootLayout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        pageInfoLoader.release();
        pageInfoLoader = null;
        System.gc();

    }


    @Override
    public void onPause() {
        super.onPause();
        if (pdfCore != null && readerView != null) {
            SharedPreferences.Editor edit = getActivity().getPreferences(Context.MODE_PRIVATE).edit();
            // Written only when both the core and the reader exist; apply() stores the value in
            // the background, so pausing does not wait for the write.
            edit.putInt("page" + pdfCore.getFileName(), readerView.getDisplayedViewIndex());
            edit.apply();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The core's edits are written on every stop, with its alerts stopped before the save; a
        // document with no changes is not saved.
        if (pdfCore != null && pdfCore.hasChanges()) {
            pdfCore.stopAlerts();
            pdfCore.save();
        }
    }


}
