/*
 * Carries a post's id, description text, info text and publisher uid between the database and the
 * app, filled and read through Firebase's getter and setter mapping.
 */
package com.syverio.getpad.Model;

/**
 * Firebase-mapped thought ("Konusma") or draft ("TextDraft").
 */
public class Post {

    /**
     * Stored inside the entry itself, so an item read from a list still knows its own database
     * key.
     */
    private String postid;
    private String description;
    private String info;
    private String publisher;

    public Post() {
    }

    public String getPostid() { return postid; }

    public void setPostid(String postid) { this.postid = postid; }

    public String getDescription() { return description; }

    public void setDescription(String description) { this.description = description; }

    public String getİnfo() { return info; }

    public void setİnfo(String info) { this.info = info; }

    public String getPublisher() { return publisher; }

    public void setPublisher(String publisher) { this.publisher = publisher; }

}
