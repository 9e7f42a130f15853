package com.melravel.bizecard.support;

import android.util.Patterns;

public class Validator {

    /**
     * The email format check, the same pattern that the other screens use directly.
     */
    public static boolean emailValidator(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
