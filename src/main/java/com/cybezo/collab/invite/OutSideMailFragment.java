/*
 * Reuses all of the phone tab's view and text wiring, changing only the hint and the keyboard,
 * which is set to e-mail text input.
 */
package com.cybezo.collab.invite;

import android.text.InputType;

import com.cybezo.mingyuan.R;

/**
 * The e-mail tab of the outside invitation.
 */
public class OutSideMailFragment extends OutSidePhoneFragment {

    @Override
    protected int getHint() {
        return R.string.collab_outside_mail_hint;
    }

    @Override
    protected int getInputType() {
        return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
    }
}
