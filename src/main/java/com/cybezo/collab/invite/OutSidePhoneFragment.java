/*
 * Inflates one text field whose hint and input type come from the overridable getHint and
 * getInputType. On every edit it pushes the field's whole text to the activity's
 * CollabInvitePresenter, keyed by this fragment's tag, so each tab keeps its own entry.
 */
package com.cybezo.collab.invite;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.cybezo.collab.presenter.CollabInvitePresenter.PresenterGetInterface;
import com.cybezo.framework.BaseFragment;
import com.cybezo.mingyuan.R;

/**
 * The phone tab of the outside invitation: the numbers typed go to the screen's presenter.
 */
public class OutSidePhoneFragment extends BaseFragment {

    /**
     * The hint and the input type are the only hooks a subclass overrides.
     */
    protected int getHint() {
        return R.string.collab_outside_phone_hint;
    }

    protected int getInputType() {
        return InputType.TYPE_CLASS_PHONE;
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_outside_invite, null);
        EditText addresses = (EditText) view.findViewById(R.id.outside_addresses);
        addresses.setHint(getHint());
        // The multi-line flag is added to whatever getInputType returns, so addresses can go one
        // per line, and line breaks are among the separators the presenter splits on.
        addresses.setInputType(getInputType() | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        addresses.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // The hosting activity must implement PresenterGetInterface or the cast fails. The
            // whole text is sent under the fragment's tag, so two tabs with the same tag would
            // overwrite each other.
            @Override
            public void afterTextChanged(Editable s) {
                ((PresenterGetInterface) getActivity()).getPresenter().setAddresses(getTag(), s.toString());
            }
        });
        return view;
    }
}
