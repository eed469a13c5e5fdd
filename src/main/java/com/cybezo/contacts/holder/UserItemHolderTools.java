/*
 * Fills a row's avatar pair: an ImageView circle and a TextView letter drawn over it. A user gets
 * a colored circle chosen by the first letter of the name, with that letter shown. When a profile
 * picture key exists, the image loader replaces the circle with the downloaded picture. The
 * TextView's tag records which picture the row currently expects, and resetIcon and
 * bindUserIconFlagged both rewrite it and cancel loads, so a late load for a recycled row is
 * dropped.
 */
package com.cybezo.contacts.holder;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.baseutils.imagecache.ImageLoaderHelper;
import com.cybezo.mingyuan.R;
import com.cybezo.model.user.Contact;
import com.cybezo.model.user.User;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.HashMap;
import java.util.Map;

public class UserItemHolderTools {
    /**
     * Maps uppercase Latin letters to five circle drawables by alphabet position modulo five. A,
     * F, K, P, U and Z (positions 0, 5, 10, 15, 20 and 25) share one drawable, B, G, L, Q and V
     * the next, and so on, with exactly 26 keys.
     */
    private static Map<String, Integer> firstLetterIconMap = new HashMap<>();

    static {
        firstLetterIconMap.put("A", R.drawable.vector_circle_afkpuz);
        firstLetterIconMap.put("F", R.drawable.vector_circle_afkpuz);
        firstLetterIconMap.put("K", R.drawable.vector_circle_afkpuz);
        firstLetterIconMap.put("P", R.drawable.vector_circle_afkpuz);
        firstLetterIconMap.put("U", R.drawable.vector_circle_afkpuz);
        firstLetterIconMap.put("Z", R.drawable.vector_circle_afkpuz);
        firstLetterIconMap.put("B", R.drawable.vector_circle_bglqv);
        firstLetterIconMap.put("G", R.drawable.vector_circle_bglqv);
        firstLetterIconMap.put("L", R.drawable.vector_circle_bglqv);
        firstLetterIconMap.put("Q", R.drawable.vector_circle_bglqv);
        firstLetterIconMap.put("V", R.drawable.vector_circle_bglqv);
        firstLetterIconMap.put("C", R.drawable.vector_circle_chmrw);
        firstLetterIconMap.put("H", R.drawable.vector_circle_chmrw);
        firstLetterIconMap.put("M", R.drawable.vector_circle_chmrw);
        firstLetterIconMap.put("R", R.drawable.vector_circle_chmrw);
        firstLetterIconMap.put("W", R.drawable.vector_circle_chmrw);
        firstLetterIconMap.put("D", R.drawable.vector_circle_dinsx);
        firstLetterIconMap.put("I", R.drawable.vector_circle_dinsx);
        firstLetterIconMap.put("N", R.drawable.vector_circle_dinsx);
        firstLetterIconMap.put("S", R.drawable.vector_circle_dinsx);
        firstLetterIconMap.put("X", R.drawable.vector_circle_dinsx);
        firstLetterIconMap.put("E", R.drawable.vector_circle_ejoty);
        firstLetterIconMap.put("J", R.drawable.vector_circle_ejoty);
        firstLetterIconMap.put("O", R.drawable.vector_circle_ejoty);
        firstLetterIconMap.put("T", R.drawable.vector_circle_ejoty);
        firstLetterIconMap.put("Y", R.drawable.vector_circle_ejoty);
    }

    /**
     * Clearing the tag first makes any pending avatar callback fail its tag check. The load itself
     * is then cancelled before the fixed icon and hidden letter are set. Nothing changes if either
     * view is null.
     */
    public static void resetIcon(ImageView icon, final TextView iconText, int iconId) {
        if (icon == null || iconText == null) {
            return;
        }
        iconText.setTag(null);
        ImageLoaderHelper.getInstance(icon.getContext()).cancelDisplay(icon);
        iconText.setVisibility(View.GONE);
        icon.setImageResource(iconId);
    }

    public static void bindUserIcon(ImageView icon, final TextView iconText, User contact) {
        // With the flag set to true, inactive contacts always get the plain default circle.
        bindUserIconFlagged(icon, iconText, contact, true);
    }

    public static void bindUserIconFlagged(ImageView icon, final TextView iconText, User contact, boolean checkShowActive) {
        if (icon == null || iconText == null) {
            return;
        }
        int defaultIcon = R.drawable.vector_circle_default;
        // The letter comes from the name's first letter, or for a Contact from its full-name
        // pinyin. Only the first character is kept, uppercased, so pinyin "zhangsan" gives "Z".
        String letter = contact.getName_first_letter();
        if (TextUtils.isEmpty(letter) && contact instanceof Contact) {
            letter = ((Contact) contact).getFull_name_pinyin();
        }
        if (!TextUtils.isEmpty(letter)) {
            letter = letter.substring(0, 1).toUpperCase();
        }
        boolean showIcon = true;
        // The default circle stays and the letter is hidden for an inactive Contact when
        // checkShowActive is set. The same happens for a letter with no map entry, such as a
        // digit, a non-Latin character or none at all. Otherwise "Z", for example, picks the
        // afkpuz drawable and the letter is shown on it.
        if (checkShowActive && contact instanceof Contact && !((Contact) contact).is_active()) {
            showIcon = false;
        } else if (firstLetterIconMap.containsKey(letter)) {
            defaultIcon = firstLetterIconMap.get(letter);
        } else {
            showIcon = false;
        }
        icon.setImageResource(defaultIcon);
        iconText.setVisibility(showIcon ? View.VISIBLE : View.GONE);
        iconText.setText(letter);
        if (!TextUtils.isEmpty(contact.getProfile_pic_key())) {
            // A non-empty tag marks this view as waiting for this avatar. resetIcon clears it, and
            // the callback checks that it is still this user's before swapping in the bitmap.
            iconText.setTag(ImageLoaderHelper.buildImageTag(contact.getProfile_pic_key(), contact.getId()));
            // defaultIcon is passed to the loader along with the picture key and user id.
            ImageLoaderHelper.getInstance(icon.getContext()).displayImage(icon, contact.getProfile_pic_key(), contact.getId(), defaultIcon, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    ImageView imageView = ((ImageView) view);
                    // The view may have been rebound to another user or reset while loading, so
                    // only a matching tag lets the bitmap in. The letter is then hidden so it does
                    // not cover the picture.
                    if (imageView != null && ImageLoaderHelper.buildImageTag(contact.getProfile_pic_key(), contact.getId()).equals(iconText.getTag())) {
                        imageView.setImageBitmap(loadedImage);
                        iconText.setVisibility(View.GONE);
                    }
                }
            });
        } else {
            // With no picture, this clears the tag and cancels any load still running for an
            // earlier user of this view, so the circle set above stays.
            iconText.setTag(null);
            ImageLoaderHelper.getInstance(icon.getContext()).cancelDisplay(icon);
        }
    }
}
