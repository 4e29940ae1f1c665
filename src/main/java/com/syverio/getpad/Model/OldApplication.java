/*
 * Holds one record of five String properties, with an empty constructor and a getter for each. id
 * and id2 have no setters, so among its methods only the full constructor sets them.
 */
package com.syverio.getpad.Model;

public class OldApplication {

    private String id;
    private String id2;
    private String postid;
    private String nedeni;
    private String durum;


    /**
     * Parameter order differs from field order: id is the last argument and id2 the fourth.
     */
    public OldApplication(String postid, String nedeni, String durum, String id2, String id) {
        this.postid = postid;
        this.nedeni = nedeni;
        this.durum = durum;
        this.id2 = id2;
        this.id = id;
    }

    public OldApplication() {
    }

    public String getId() {
        return id;
    }

    public String getId2() {
        return id2;
    }

    public String getPostid() {
        return postid;
    }

    public void setPostid(String postid) {
        this.postid = postid;
    }

    public String getNedeni() {
        return nedeni;
    }

    public void setNedeni(String nedeni) {
        this.nedeni = nedeni;
    }

    public String getDurum() { return durum; }

    public void setDurum(String durum) {
        this.durum = durum;
    }

}
