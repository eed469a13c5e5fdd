package com.cybezo.framework.dataObtainer;

/**
 * An obtainer that a MultiObtainer can start: it loads from the library and/or the network and
 * tells the MultiObtainer when it is done.
 */
public interface ObtainerRegisterable {
    void refreshData(boolean fromLibrary, boolean useNetwork);
}
