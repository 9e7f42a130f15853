/*
 * Holds two public static string constants, an application ID and client key.
 */
package com.melravel.bizecard.support;

public class Keys {

    public static final String applicationId = "YOUR_APPLICATION_ID";

    public static final String clientKey = "YOUR_CLIENT_KEY";

}
