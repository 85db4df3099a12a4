package com.online.shoppingchina;

/**
 * Keys of the signed-in user's session in the app's preferences (see {@link MyApplication}).
 */
public final class SharePrefCredentialManager {

    /** Boolean: a user is signed in. */
    public static final String KEY_IS_SIGN_IN = "is_sign_in";

    /**
     * Holds keys only and is never instantiated.
     */
    private SharePrefCredentialManager() {
    }
}
