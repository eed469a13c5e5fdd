package com.cybezo.framework.fragmentstack;

/**
 * An activity or fragment that hosts a fragment stack.
 */
public interface FragmentStackManageInterface {
    FragmentStackManager getStackManager();
}
