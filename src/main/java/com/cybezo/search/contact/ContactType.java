package com.cybezo.search.contact;

/**
 * What a contact search looks for: colleagues, or the members of the department tree.
 */
public enum ContactType {
    contact, DEPARTMENT
}
