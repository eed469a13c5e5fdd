package com.cybezo.model.access;

/**
 * Who may open a share link: anyone, or only members of the sharer's company.
 */
public enum Access {
    open, company
}
