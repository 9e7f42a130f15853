/*
 * Holds one card's display fields plus the id of its DashBoard row, as plain text with no checks.
 * Every field starts null until its setter is called.
 */
package com.melravel.bizecard.models;

/**
 * One Biz E Card as the card lists show it. objectID is the DashBoard row's id, used to delete it.
 */
public class FeedItem {
    /**
     * The values are kept exactly as set, with no trimming or format checks, so the phone and
     * email are shown however the source row stored them.
     */
    private String name, comapany, category, product, type, mobileno, emailid, objectID;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getComapany() {
        return comapany;
    }

    public void setComapany(String comapany) {
        this.comapany = comapany;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMobileno() {
        return mobileno;
    }

    public void setMobileno(String mobileno) {
        this.mobileno = mobileno;
    }

    public String getEmailid() {
        return emailid;
    }

    public void setEmailid(String emailid) {
        this.emailid = emailid;
    }

    public String getObjectID() {
        return objectID;
    }

    public void setObjectID(String objectID) {
        this.objectID = objectID;
    }
}
