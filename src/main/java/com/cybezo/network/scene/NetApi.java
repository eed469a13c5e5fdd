package com.cybezo.network.scene;

/**
 * Base of the classes whose static methods build the NetParams of one area's server calls.
 */
public class NetApi {
}
