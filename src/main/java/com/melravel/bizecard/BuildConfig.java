package com.melravel.bizecard;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
