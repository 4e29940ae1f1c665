/*
 * Holds one record of eight String properties, with an empty constructor and getter and setter
 * pairs, the shape a bean-style mapper such as the Firebase Realtime Database's getValue(Class)
 * can fill and read.
 */
package com.syverio.getpad.Model;

public class AdsGetpad {

    private String id;
    private String postid;
    private String imageurl;
    private String info;
    private String quotation;
    private String publisher;
    private String promotion;
    private String link;


    /**
     * The argument order differs from the field order, so check positions when calling.
     */
    public AdsGetpad(String postid, String quotation, String link, String imageurl, String promotion, String info, String publisher, String id) {

        this.postid = postid;
        this.quotation = quotation;
        this.imageurl = imageurl;
        this.promotion = promotion;
        this.info = info;
        this.id = id;
        this.publisher = publisher;
        this.link = link;

    }

    /**
     * Mappers create the object through this constructor first and then set its properties; every
     * field starts null.
     */
    public AdsGetpad() {

    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPostid() {
        return postid;
    }

    public String getQuotation() {
        return quotation;
    }

    public void setQuotation(String quotation) {
        this.quotation = quotation;
    }

    public void setPostid(String postid) {
        this.postid = postid;
    }

    public String getImageurl() {
        return imageurl;
    }

    /**
     * Writes the imageurl field, so a value set here is read back through getImageurl; there is no
     * setImageurl.
     */
    public void setPostimage(String postimage) {
        this.imageurl = postimage;
    }

    public String getPromotion() {
        return promotion;
    }

    public void setPromotion(String promotion) {
        this.promotion = promotion;
    }

    /**
     * The name uses the dotted capital İ, so callers must spell getİnfo and setİnfo exactly; there
     * is no getInfo.
     */
    public String getİnfo() {
        return info;
    }

    public void setİnfo(String info) {
        this.info = info;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getPublisher() {
        return publisher;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

}
