/*
 * Carries a user's id, username and profile image URL as read from the database.
 */
package com.syverio.getpad.Model;

/**
 * Firebase-mapped user under "Users/<uid>".
 */
public class User {

    private String id;
    private String username;
    private String imageurl;

    /**
     * Firebase needs this no-argument constructor to build a User from a snapshot.
     */
    public User() {
    }

    public String getId() { return id; }

    public void setId(String id) { this.id = id; }

    public String getUsername() { return username; }

    public void setUsername(String username) { this.username = username; }

    public String getImageurl() { return imageurl; }

    public void setImageurl(String imageurl) { this.imageurl = imageurl; }

}
