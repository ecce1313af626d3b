package com.drarara.commons.licensekey.jaxb;

import java.util.ArrayList;
import java.util.List;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlElementWrapper;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * A licence key as stored in the repository (XML): who it is granted to, until when, with which
 * options, and the issuer's signature (Base64) over the other fields (see
 * {@link #getSignedContent()}).
 */
@XmlRootElement(name = "licenseKey")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(propOrder = { "id", "partyName", "licenseType", "grantedOn", "expiryDate", "options", "signature" })
public class LicenseKey {

    private String id;
    private String partyName;
    private String licenseType;
    /** ISO date, such as 2026-01-31. */
    private String grantedOn;
    /** ISO date, last day of validity. */
    private String expiryDate;
    @XmlElementWrapper(name = "options")
    @XmlElement(name = "option")
    private List<String> options = new ArrayList<>();
    private String signature;

    public String getId() {
        return id;
    }

    public void setId(final String pId) {
        this.id = pId;
    }

    public String getPartyName() {
        return partyName;
    }

    public void setPartyName(final String pPartyName) {
        this.partyName = pPartyName;
    }

    public String getLicenseType() {
        return licenseType;
    }

    public void setLicenseType(final String pLicenseType) {
        this.licenseType = pLicenseType;
    }

    public String getGrantedOn() {
        return grantedOn;
    }

    public void setGrantedOn(final String pGrantedOn) {
        this.grantedOn = pGrantedOn;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(final String pExpiryDate) {
        this.expiryDate = pExpiryDate;
    }

    public List<String> getOptions() {
        return options;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(final String pSignature) {
        this.signature = pSignature;
    }

    /**
     * The text that the signature covers: each field but the signature as {@code name=value} on
     * its own line, in a fixed order, the options joined by commas.
     */
    public String getSignedContent() {
        return "id=" + nullToEmpty(id) + "\npartyName=" + nullToEmpty(partyName) + "\nlicenseType="
                + nullToEmpty(licenseType) + "\ngrantedOn=" + nullToEmpty(grantedOn) + "\nexpiryDate="
                + nullToEmpty(expiryDate) + "\noptions=" + String.join(",", options) + "\n";
    }

    private static String nullToEmpty(final String pText) {
        return pText == null ? "" : pText;
    }
}
