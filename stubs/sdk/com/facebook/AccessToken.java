// Stand-in for the Facebook SDK's AccessToken: sign-in is not rebuilt, the current token is the setting facebook.token.
package com.facebook;

public final class AccessToken {
    private final String token;

    private AccessToken(String token) {
        this.token = token;
    }

    /**
     * Null (signed out) while the system property facebook.token is not set.
     */
    public static AccessToken getCurrentAccessToken() {
        String token = System.getProperty("facebook.token");
        return token == null ? null : new AccessToken(token);
    }

    public String getToken() {
        return token;
    }
}
