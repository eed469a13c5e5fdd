package com.cybezo.contacts.addcontact.presenter;

import com.cybezo.network.NetworkException;

import java.util.List;

/**
 * The list page of a member picker: it shows what its presenter loaded, sorted.
 */
public interface IMemberSelectView<T> {
    void showMembers(List<T> members);

    void showLoadFailed(NetworkException exception);
}
