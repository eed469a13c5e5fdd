package com.cybezo.tools;

/**
 * The push channels a token or message can come from.
 */
public enum Type {
    getui
}
