package com.cybezo.contacts.addcontact.common;

/**
 * The screen that holds an AddMemberFragment: it opens the colleague picker for it and refreshes
 * its title bar when the chosen members change.
 */
public interface AddMemberContainerInterface {
    void openContactPicker();

    void refreshActionBar();
}
