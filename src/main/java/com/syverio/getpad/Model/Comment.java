/*
 * Holds one comment's text and its publisher, which Firebase fills from the database and writes
 * back to it.
 */
package com.syverio.getpad.Model;

/**
 * Firebase-mapped comment under "Comments/<postid>".
 */
public class Comment {

    private String comment;
    private String publisher;

    /**
     * Firebase's object mapping needs this public no-argument constructor to create instances from
     * snapshots.
     */
    public Comment() {
    }

    public String getComment() { return comment; }

    public void setComment(String comment) { this.comment = comment; }

    public String getPublisher() { return publisher; }

    public void setPublisher(String publisher) { this.publisher = publisher; }

}
