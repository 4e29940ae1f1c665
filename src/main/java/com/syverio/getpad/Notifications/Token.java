/*
 * Wraps a single messaging token string so that Firebase can store it and read it as an object.
 */
package com.syverio.getpad.Notifications;

/**
 * Firebase-mapped messaging token stored under "Tokens/<uid>".
 */
public class Token {

    private String token;

    public Token(String token) {
        this.token = token;
    }

    public Token() {
    }

    public String getToken() { return token; }

    public void setToken(String token) { this.token = token; }

}
