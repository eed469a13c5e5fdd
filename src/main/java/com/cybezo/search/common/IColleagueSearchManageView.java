package com.cybezo.search.common;

import com.cybezo.search.contact.ContactType;

/**
 * The host of a contact list that opens the contact search over it.
 */
public interface IColleagueSearchManageView {
    void showContactSearch(ContactType contactType);
}
