/*
 * Searches contacts as the user types and lists the answers. Each text change sends a request, and
 * an answer is shown only if its text still equals the latest keyword, so a late reply to an
 * earlier keystroke cannot overwrite a newer one. The search settings come from the "ContactType"
 * argument read in onCreate, and onCreateView depends on them. Tick state is read and written
 * through SelectManager with this fragment as the key, a row tap opens the contact's info, and
 * cancel pops the back stack.
 */
package com.cybezo.search.contact;

import adapterdelegates.ItemClickListener;
import adapterdelegates.ListDividerItemDecoration;
import adapterdelegates.adapter.ListDelegationAdapter;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.cybezo.CybezoRedirector;
import com.cybezo.contacts.delegate.ContactItemDelegate;
import com.cybezo.framework.BaseFragment;
import com.cybezo.framework.select.SelectManager;
import com.cybezo.mingyuan.R;
import com.cybezo.model.DataTypes;
import com.cybezo.model.user.Contact;
import com.cybezo.network.NetworkException;
import com.cybezo.network.restful.UserApi;
import com.cybezo.network.scene.NetEngine;

import java.util.ArrayList;

/**
 * The contact search laid over a contact list, with the settings of the argument "ContactType"
 * (ContactSearchParams): it searches as the user types; selectable results tick into the host's
 * selection, others open the contact's card. Cancel closes it.
 */
public class ContactSearchTabFragment extends BaseFragment {
    private ContactSearchParams params;
    private ListDelegationAdapter<Contact> adapter;
    private View emptyView;
    /** The keyword of the search last sent; older answers are dropped. */
    private String keyword = "";

    public ContactSearchTabFragment withArguments(Bundle arguments) {
        setArguments(arguments);
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The argument must be present: without it, params is null and onCreateView fails on its
        // first use.
        params = (ContactSearchParams) getArguments().getSerializable("ContactType");
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contact_search, null);
        EditText input = (EditText) view.findViewById(R.id.search_input);
        // Falls back to the colleagues hint when the params give none.
        input.setHint(params.getSearchHintText() != null ? params.getSearchHintText() : getString(R.string.search_colleagues));
        emptyView = view.findViewById(R.id.search_empty);
        RecyclerView list = (RecyclerView) view.findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        list.addItemDecoration(new ListDividerItemDecoration(getActivity()));
        adapter = new ListDelegationAdapter<>();
        // All three selection hooks defer to SelectManager, so a rebound row takes its ticked
        // state from there and not from the row view.
        ContactItemDelegate delegate = new ContactItemDelegate(getActivity(), params.isSelectable()) {
            @Override
            public void onSelectChanged(View view, Contact item, int position, boolean isSelected) {
                SelectManager.setSelected(ContactSearchTabFragment.this, item, isSelected);
            }

            @Override
            protected boolean isContactSelected(Contact contact) {
                return SelectManager.isSelected(ContactSearchTabFragment.this, contact);
            }

            @Override
            protected boolean isContactSelectable(Contact contact) {
                return SelectManager.isSelectable(ContactSearchTabFragment.this, contact);
            }
        };
        delegate.setItemClickListener(new ItemClickListener<Contact>() {
            @Override
            public void onItemClick(View view, Contact item, int position) {
                CybezoRedirector.showContactInfo(ContactSearchTabFragment.this, item);
            }
        });
        adapter.addDelegate(delegate);
        list.setAdapter(adapter);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Because of the trim, text made only of spaces counts as an empty search and
                // clears the list without a request. Every edit sends its own request.
                search(s.toString().trim());
            }
        });
        view.findViewById(R.id.search_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();
            }
        });
        return view;
    }

    private void search(final String text) {
        // Set before the request is sent, so any answer for an older text fails the equals check
        // in the callback.
        keyword = text;
        if (text.isEmpty()) {
            // Clears the list. With keyword now empty, showResults also hides the empty view.
            showResults(new ArrayList<Contact>());
            return;
        }
        // The contact type goes out as the enum constant's name, for example "contact" or
        // "DEPARTMENT".
        NetEngine.getInstance().request(UserApi.searchMembers(text, params.getContactType().name(), params.getFileId(), params.getReviewId()))
                .enqueue(new NetEngine.RestCallback2<DataTypes.MembersBundle>(this) {
                    @Override
                    public void onSuccess(final DataTypes.MembersBundle result) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // For example, typing "an" and then "ann" sends two requests. If
                                // the "an" answer arrives last, "an" does not equal keyword "ann"
                                // and it is dropped. The page check keeps closed views untouched.
                                if (text.equals(keyword) && !isPageClosed()) {
                                    showResults(result.contacts);
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure(final NetworkException exception) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Failures are not filtered by keyword, so an error from a
                                // superseded search is still reported.
                                handleException(exception);
                            }
                        });
                    }
                });
    }

    private void showResults(ArrayList<Contact> contacts) {
        adapter.setItems(contacts);
        // The placeholder shows only when a non-empty keyword found nothing. An empty list for
        // empty text shows no placeholder.
        emptyView.setVisibility(contacts.isEmpty() && !keyword.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
