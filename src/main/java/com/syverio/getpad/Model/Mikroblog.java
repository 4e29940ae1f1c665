/*
 * Carries a micro-blog post's image, info text and category between the database and the app,
 * through getters and setters that Firebase maps.
 */
package com.syverio.getpad.Model;

/**
 * Firebase-mapped micro-blog post under "MikroBlog/<postid>".
 */
public class Mikroblog {

    private String postimage;
    private String info;
    private String category;

    /**
     * Needed by Firebase to build instances when it reads snapshots.
     */
    public Mikroblog() {
    }

    public String getPostimage() { return postimage; }

    public void setPostimage(String postimage) { this.postimage = postimage; }

    public String getİnfo() { return info; }

    public void setİnfo(String info) { this.info = info; }

    public String getCategory() { return category; }

    public void setCategory(String category) { this.category = category; }

}
