/*
 * Empty marker event; posting it makes an open RouterActivity run its routing check again.
 */
package com.cybezo.router;

public class RouterEvent {
}
