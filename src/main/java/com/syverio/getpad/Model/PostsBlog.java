/*
 * Holds one record of seventeen String properties: the same sixteen as Community plus
 * categoryDraft, with an empty constructor for bean-style mappers and a getter for every field. id
 * and check have no setter, so among the methods here only the full constructor sets them.
 * category and categoryDraft are kept as two independent values.
 */
package com.syverio.getpad.Model;

public class PostsBlog {
    private String id;
    private String postid;
    private String postimage;
    private String description;
    private String info;
    private String status;
    private String category;
    private String categoryDraft;
    private String rozet;
    private String editor;
    private String time;
    private String konu;
    private String publisher;
    private String check;
    private String etiket;
    private String dakika;
    private String not;


    /**
     * Seventeen String parameters in an order unlike the fields, so swaps compile without
     * complaint. categoryDraft is the seventeenth and last; e.g. new PostsBlog(..., "n1", "d1")
     * sets not to "n1" and categoryDraft to "d1".
     */
    public PostsBlog(String postid, String time, String status, String editor, String category, String postimage, String rozet, String description, String publisher, String id, String info, String konu, String check, String etiket, String dakika, String not, String categoryDraft) {

        this.postid = postid;
        this.id = id;
        this.postimage = postimage;
        this.description = description;
        this.info = info;
        this.rozet = rozet;
        this.konu = konu;
        this.editor = editor;
        this.status = status;
        this.category = category;
        this.publisher = publisher;
        this.check = check;
        this.etiket = etiket;
        this.dakika = dakika;
        this.not = not;
        this.time = time;
        this.categoryDraft = categoryDraft;

    }

    /**
     * Leaves every field null; a mapper fills only the properties present in the source data.
     */
    public PostsBlog() {
    }

    public String getCheck() { return check;}

    public String getId() {
        return id;
    }

    public String getPostid() { return postid;}

    public void setPostid(String postid) {
        this.postid = postid;
    }

    public String getPostimage() { return postimage; }

    public void setPostimage(String postimage) {
        this.postimage = postimage;
    }

    public String getRozet() {return rozet;}

    public void setRozet(String rozet) {this.rozet = rozet;}

    public String getTime() {return time;}

    public void setTime(String time) {
        this.time = time;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCategory() { return category; }

    public void setCategory(String category) { this.category = category; }

    /**
     * categoryDraft has its own getter and setter; changing it never touches category.
     */
    public String getCategoryDraft() { return categoryDraft; }

    public void setCategoryDraft(String categoryDraft) { this.categoryDraft = categoryDraft; }

    /**
     * Dotted capital İ in the name, so getInfo does not exist.
     */
    public String getİnfo() { return info; }

    public void setİnfo(String info) { this.info = info; }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) { this.status = status; }

    public String getEditor() {
        return editor;
    }

    public void setEditor(String editor) {
        this.editor = editor;
    }

    public String getKonu() {
        return konu;
    }

    public void setKonu(String konu) {
        this.konu = konu;
    }

    public String getEtiket() { return etiket; }

    public void setEtiket(String etiket) {
        this.etiket = etiket;
    }

    public String getDakika() {
        return dakika;
    }

    public void setDakika(String dakika) {
        this.dakika = dakika;
    }


    public String getNot() {
        return not;
    }

    public void setNot(String not) {
        this.not = not;
    }

    public String getPublisher() {
        return publisher;
    }

    public void setPublisher(String publisher) {this.publisher = publisher;}

}
