/*
 * Keeps one process-wide holder for the session's access and refresh tokens, created eagerly when
 * the class loads. Callers set both tokens and can read back the access token. Nothing here
 * persists or clears them.
 */
package com.cyteria.app.domain.repository.api;

/**
 * Holds the tokens of the logged-in session in memory. The stored preferences stay the source of
 * truth; this holder is set on login.
 */
public class TokenManager {

    private static final TokenManager INSTANCE = new TokenManager();

    private String accessToken;
    private String refreshToken;

    public static TokenManager getInstance() {
        return INSTANCE;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }
}
