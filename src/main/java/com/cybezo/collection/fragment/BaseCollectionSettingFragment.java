package com.cybezo.collection.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;

import com.cybezo.CybezoRedirector;
import com.cybezo.collection.view.CollectionSettingViewHolder;
import com.cybezo.contacts.addcontact.common.AddMemberFragment;
import com.cybezo.framework.BaseFragment;
import com.cybezo.mingyuan.R;
import com.cybezo.model.collection.Collection;
import com.cybezo.model.user.User;
import com.cybezo.network.NetworkException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The settings form shared by editing, starting and relaunching a collection: the title, the
 * description, the deadline and the invited people are written into a copy of the collection
 * (editingCollection), the people through the colleague picker; the subclass binds the form
 * (bindListeners) and sends it.
 */
public abstract class BaseCollectionSettingFragment extends BaseFragment {
    protected CollectionSettingViewHolder settingPanel;
    /** A copy of the collection passed in, changed by the form. */
    protected Collection editingCollection;
    /** The collection as the server answered it. */
    protected Collection resultCollection;
    /** The invited people (User), from "selected_list". */
    protected ArrayList<Serializable> actorList = new ArrayList<>();
    /** The ids of actorList, as the server takes them. */
    protected long[] selectedActors = new long[0];

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        editingCollection = ((Collection) getArguments().getSerializable("collection")).deepClone();
        ArrayList<Serializable> selected = (ArrayList<Serializable>) getArguments().getSerializable("selected_list");
        if (selected != null) {
            setActors(selected);
        }
    }

    /** Takes the chosen people as the collection's actors. */
    public void setActors(ArrayList<Serializable> actors) {
        actorList = actors;
        selectedActors = new long[actors.size()];
        for (int i = 0; i < actors.size(); i++) {
            selectedActors[i] = ((User) actors.get(i)).getId();
        }
        if (settingPanel != null) {
            settingPanel.setConfirmEnabled(canSubmit());
        }
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_collection_setting, null);
        settingPanel = new CollectionSettingViewHolder(getContext(), view);
        bindListeners();
        settingPanel.addTitleWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                editingCollection.name = s.toString().trim();
                settingPanel.setConfirmEnabled(canSubmit());
            }
        });
        settingPanel.setDescriptionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editDescription();
            }
        });
        settingPanel.setDeadlineClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickDeadline();
            }
        });
        view.findViewById(R.id.ll_contact_select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CybezoRedirector.gotoSelectContacts(BaseCollectionSettingFragment.this, actorList, null, true, null, null);
            }
        });
        settingPanel.setConfirmEnabled(canSubmit());
        return view;
    }

    /** The colleague picker's answer: the chosen people become the actors. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == AddMemberFragment.REQUEST_SELECT_MEMBERS && resultCode == Activity.RESULT_OK && data != null) {
            ArrayList<Serializable> chosen = new ArrayList<>();
            for (Serializable member : (List<Serializable>) data.getSerializableExtra("selected_list")) {
                if (member instanceof User) {
                    chosen.add(member);
                }
            }
            setActors(chosen);
        }
    }

    private void editDescription() {
        final EditText input = new EditText(getContext());
        input.setText(editingCollection.description);
        new AlertDialog.Builder(getContext()).setTitle(getString(R.string.collection_description)).setView(input)
                .setNegativeButton(getString(R.string.cancel), null)
                .setPositiveButton(getString(R.string.save), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        editingCollection.description = input.getText().toString().trim();
                        settingPanel.setDescription(editingCollection.description);
                    }
                }).show();
    }

    /** The deadline is the end of the chosen day; the server takes it in seconds. */
    private void pickDeadline() {
        Calendar calendar = Calendar.getInstance();
        new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                Calendar deadline = Calendar.getInstance();
                deadline.set(year, month, day, 23, 59, 59);
                editingCollection.expired = deadline.getTimeInMillis() / 1000;
                settingPanel.showDeadline(deadline.getTimeInMillis());
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    /** A title, and for a named collection at least one person. */
    public boolean canSubmit() {
        return !TextUtils.isEmpty(editingCollection.name) && (editingCollection.is_anonymous || selectedActors.length > 0);
    }

    /** The invited people's ids; none for an anonymous collection. */
    public long[] getCurrentActors() {
        return editingCollection.is_anonymous ? null : selectedActors;
    }

    /** Binds the form for the subclass's mode: its fill-in, the anonymity rows and the submit. */
    public abstract void bindListeners();

    @Override
    public abstract String getFragmentTag();

    /** Ends the screen after a successful submit; the subclass sets the result first. */
    public boolean finishWithResult() {
        return true;
    }

    public void showError(NetworkException exception) {
        handleException(exception);
    }
}
