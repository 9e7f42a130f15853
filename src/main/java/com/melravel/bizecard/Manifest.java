/*
 * Defines the C2D_MESSAGE permission name as a string constant.
 */
package com.melravel.bizecard;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="icom.bize.bizecard.permission.C2D_MESSAGE";
    }
}
