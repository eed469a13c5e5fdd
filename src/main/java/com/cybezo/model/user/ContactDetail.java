package com.cybezo.model.user;

/**
 * A contact with the details shown on its card.
 */
public class ContactDetail extends Contact {
}
