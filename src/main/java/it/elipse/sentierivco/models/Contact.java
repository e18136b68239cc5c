/*
 * Holds the text fields of one contact of the contacts screen, each read and written through a
 * plain getter and setter pair with no checking or conversion.
 */
package it.elipse.sentierivco.models;

/**
 * A contact of the contacts screen.
 */
public class Contact {
    /**
     * Every field starts null and keeps that value until its setter is called. The getters return
     * the fields unchanged, null included.
     */
    private String name;
    private String address;
    private String phone;
    private String fax;
    private String site;
    private String mail;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getFax() {
        return fax;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public String getSite() {
        return site;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }
}
