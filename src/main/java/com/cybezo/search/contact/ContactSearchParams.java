package com.cybezo.search.contact;

import java.io.Serializable;

/**
 * The settings of one contact search, carried as the argument "ContactType": what is searched,
 * whether the results can be ticked, and the file (typed id) or review whose members alone are
 * searched.
 */
public class ContactSearchParams implements Serializable {
    private ContactType contactType;
    private boolean selectable;
    private long fileId = -1;
    private long reviewId = -1;
    private String searchHintText;

    public static ContactSearchParams buildByType(ContactType contactType) {
        ContactSearchParams params = new ContactSearchParams();
        params.contactType = contactType;
        return params;
    }

    public ContactSearchParams setSelectable(boolean selectable) {
        this.selectable = selectable;
        return this;
    }

    public ContactSearchParams setFileId(long fileId) {
        this.fileId = fileId;
        return this;
    }

    public ContactSearchParams setReviewId(long reviewId) {
        this.reviewId = reviewId;
        return this;
    }

    public ContactSearchParams setSearchHintText(String searchHintText) {
        this.searchHintText = searchHintText;
        return this;
    }

    public ContactType getContactType() {
        return contactType;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public long getFileId() {
        return fileId;
    }

    public long getReviewId() {
        return reviewId;
    }

    public String getSearchHintText() {
        return searchHintText;
    }
}
