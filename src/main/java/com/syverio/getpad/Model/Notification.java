/*
 * Carries one notification: the user it concerns, its text, a related post id and an ispost flag,
 * all mapped by Firebase through the getters and setters.
 */
package com.syverio.getpad.Model;

/**
 * Firebase-mapped entry of "Notifications/<uid>" or "Notificationss/<uid>".
 */
public class Notification {

    private String userid;
    private String text;
    private String postid;
    /**
     * Firebase maps this boolean through isIspost and setIspost under the key "ispost"; when a
     * snapshot lacks the key, the value stays false.
     */
    private boolean ispost;

    public Notification() {
    }

    public String getUserid() { return userid; }

    public void setUserid(String userid) { this.userid = userid; }

    public String getText() { return text; }

    public void setText(String text) { this.text = text; }

    public String getPostid() { return postid; }

    public void setPostid(String postid) { this.postid = postid; }

    public boolean isIspost() { return ispost; }

    public void setIspost(boolean ispost) { this.ispost = ispost; }

}
