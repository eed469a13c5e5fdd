/*
 * Lets a stacked fragment be opened by intent, receive repeat intents, and be identified.
 */
package com.cybezo.framework.fragmentstack;

import com.cybezo.framework.BaseFragment;

public interface FragmentStackContext {
    BaseFragment startFragment(FragmentIntent intent);

    void onNewIntent(FragmentIntent intent);


    String getUniqueKey();
}
