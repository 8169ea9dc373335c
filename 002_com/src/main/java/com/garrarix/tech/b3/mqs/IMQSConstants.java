package com.garrarix.tech.b3.mqs;

/**
 * Constants of the MQSeries transport.
 */
interface IMQSConstants {
    /**
     * Held while MQEnvironment (which all queue manager connections of the JVM share)
     * is set and queue managers are connected with it.
     */
    Object ENVIRONMENT_LOCK = new Object();
}
