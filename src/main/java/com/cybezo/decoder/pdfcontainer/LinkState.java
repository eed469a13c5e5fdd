package com.cybezo.decoder.pdfcontainer;

/**
 * How the PDF reader marks the links on a page.
 */
public enum LinkState {
    DEFAULT
}
