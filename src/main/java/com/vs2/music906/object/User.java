/*
 * Immutable account record of an id, a username and an email, which MyPreferenceManager.storeUser
 * saves field by field.
 */
package com.vs2.music906.object;

public class User {
    private String id, username, email;

    public User(String id, String username, String email) {
        this.id = id;
        this.username = username;
        this.email = email;
    }

    public String getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public String getEmail() {
        return email;
    }
}
