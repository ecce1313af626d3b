package com.drarara.mdm.runtime.model.factory.semql.impl.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * Java class for AttrProviderTpl complex type.
 * 
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="AttrProviderTpl">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="semQLAttr" type="{}SemQLAttrDefinition" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element name="sdpkBuiltInAttrTpl" type="{}BuiltInAttrTpl" minOccurs="0"/>
 *         &lt;element name="udpkBuiltInAttrTpl" type="{}BuiltInAttrTpl" minOccurs="0"/>
 *         &lt;element name="sdpkPKAttrTpl" type="{}AttrTpl" minOccurs="0"/>
 *         &lt;element name="udpkPKAttrTpl" type="{}AttrTpl" minOccurs="0"/>
 *         &lt;element name="atomicAttrTpl" type="{}AttrTpl" minOccurs="0"/>
 *         &lt;element name="complexAttrTpl" type="{}AttrTpl" minOccurs="0"/>
 *         &lt;element name="complexAtomicAttrTpl" type="{}AttrTpl" minOccurs="0"/>
 *         &lt;element name="foreignToSDPKTpl" type="{}AttrTpl" minOccurs="0"/>
 *         &lt;element name="foreignToUDPKTpl" type="{}AttrTpl" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AttrProviderTpl", propOrder = {
    "semQLAttrs",
    "sdpkBuiltInAttrTpl",
    "udpkBuiltInAttrTpl",
    "sdpkPKAttrTpl",
    "udpkPKAttrTpl",
    "atomicAttrTpl",
    "complexAttrTpl",
    "complexAtomicAttrTpl",
    "foreignToSDPKTpl",
    "foreignToUDPKTpl"
})
public class AttrProviderTpl {

    // The XML element is named "semQLAttr", while propOrder lists the field name "semQLAttrs".
    // Renaming the field keeps the XML name but requires the same change in propOrder, or the JAXB
    // context fails to build.
    @XmlElement(name = "semQLAttr")
    protected List<SemQLAttrDefinition> semQLAttrs;
    // With FIELD access and no @XmlElement, each of these fields maps to an element named after
    // the field. Renaming a field renames the element and must be matched in propOrder. All of
    // them are optional, so any field can be null after unmarshalling.
    protected BuiltInAttrTpl sdpkBuiltInAttrTpl;
    protected BuiltInAttrTpl udpkBuiltInAttrTpl;
    protected AttrTpl sdpkPKAttrTpl;
    protected AttrTpl udpkPKAttrTpl;
    protected AttrTpl atomicAttrTpl;
    protected AttrTpl complexAttrTpl;
    protected AttrTpl complexAtomicAttrTpl;
    protected AttrTpl foreignToSDPKTpl;
    protected AttrTpl foreignToUDPKTpl;

    /**
     * Gets the value of the semQLAttrs property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the semQLAttrs property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getSemQLAttrs().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link SemQLAttrDefinition }
     * 
     * 
     * @return
     *     The value of the semQLAttrs property.
     */
    public List<SemQLAttrDefinition> getSemQLAttrs() {
        // An absent or empty run of semQLAttr elements leaves the field null, so the list is
        // created on first read. This getter never returns null, and callers add items through the
        // returned list because there is no setter.
        if (semQLAttrs == null) {
            semQLAttrs = new ArrayList<SemQLAttrDefinition>();
        }
        return this.semQLAttrs;
    }

    /**
     * Gets the value of the sdpkBuiltInAttrTpl property.
     * 
     * @return
     *     possible object is
     *     {@link BuiltInAttrTpl }
     *     
     */
    public BuiltInAttrTpl getSdpkBuiltInAttrTpl() {
        // Null when the element is missing from the document, since it is optional.
        return sdpkBuiltInAttrTpl;
    }

    /**
     * Sets the value of the sdpkBuiltInAttrTpl property.
     * 
     * @param value
     *     allowed object is
     *     {@link BuiltInAttrTpl }
     *     
     */
    public void setSdpkBuiltInAttrTpl(BuiltInAttrTpl value) {
        // Null is accepted, and the element is then left out when marshalling.
        this.sdpkBuiltInAttrTpl = value;
    }

    /**
     * Gets the value of the udpkBuiltInAttrTpl property.
     * 
     * @return
     *     possible object is
     *     {@link BuiltInAttrTpl }
     *     
     */
    public BuiltInAttrTpl getUdpkBuiltInAttrTpl() {
        return udpkBuiltInAttrTpl;
    }

    /**
     * Sets the value of the udpkBuiltInAttrTpl property.
     * 
     * @param value
     *     allowed object is
     *     {@link BuiltInAttrTpl }
     *     
     */
    public void setUdpkBuiltInAttrTpl(BuiltInAttrTpl value) {
        this.udpkBuiltInAttrTpl = value;
    }

    /**
     * Gets the value of the sdpkPKAttrTpl property.
     * 
     * @return
     *     possible object is
     *     {@link AttrTpl }
     *     
     */
    public AttrTpl getSdpkPKAttrTpl() {
        // The sdpk and udpk pairs are independent fields. Setting one never fills the other.
        return sdpkPKAttrTpl;
    }

    /**
     * Sets the value of the sdpkPKAttrTpl property.
     * 
     * @param value
     *     allowed object is
     *     {@link AttrTpl }
     *     
     */
    public void setSdpkPKAttrTpl(AttrTpl value) {
        this.sdpkPKAttrTpl = value;
    }

    /**
     * Gets the value of the udpkPKAttrTpl property.
     * 
     * @return
     *     possible object is
     *     {@link AttrTpl }
     *     
     */
    public AttrTpl getUdpkPKAttrTpl() {
        return udpkPKAttrTpl;
    }

    /**
     * Sets the value of the udpkPKAttrTpl property.
     * 
     * @param value
     *     allowed object is
     *     {@link AttrTpl }
     *     
     */
    public void setUdpkPKAttrTpl(AttrTpl value) {
        this.udpkPKAttrTpl = value;
    }

    /**
     * Gets the value of the atomicAttrTpl property.
     * 
     * @return
     *     possible object is
     *     {@link AttrTpl }
     *     
     */
    public AttrTpl getAtomicAttrTpl() {
        return atomicAttrTpl;
    }

    /**
     * Sets the value of the atomicAttrTpl property.
     * 
     * @param value
     *     allowed object is
     *     {@link AttrTpl }
     *     
     */
    public void setAtomicAttrTpl(AttrTpl value) {
        this.atomicAttrTpl = value;
    }

    /**
     * Gets the value of the complexAttrTpl property.
     * 
     * @return
     *     possible object is
     *     {@link AttrTpl }
     *     
     */
    public AttrTpl getComplexAttrTpl() {
        return complexAttrTpl;
    }

    /**
     * Sets the value of the complexAttrTpl property.
     * 
     * @param value
     *     allowed object is
     *     {@link AttrTpl }
     *     
     */
    public void setComplexAttrTpl(AttrTpl value) {
        this.complexAttrTpl = value;
    }

    /**
     * Gets the value of the complexAtomicAttrTpl property.
     * 
     * @return
     *     possible object is
     *     {@link AttrTpl }
     *     
     */
    public AttrTpl getComplexAtomicAttrTpl() {
        return complexAtomicAttrTpl;
    }

    /**
     * Sets the value of the complexAtomicAttrTpl property.
     * 
     * @param value
     *     allowed object is
     *     {@link AttrTpl }
     *     
     */
    public void setComplexAtomicAttrTpl(AttrTpl value) {
        this.complexAtomicAttrTpl = value;
    }

    /**
     * Gets the value of the foreignToSDPKTpl property.
     * 
     * @return
     *     possible object is
     *     {@link AttrTpl }
     *     
     */
    public AttrTpl getForeignToSDPKTpl() {
        return foreignToSDPKTpl;
    }

    /**
     * Sets the value of the foreignToSDPKTpl property.
     * 
     * @param value
     *     allowed object is
     *     {@link AttrTpl }
     *     
     */
    public void setForeignToSDPKTpl(AttrTpl value) {
        this.foreignToSDPKTpl = value;
    }

    /**
     * Gets the value of the foreignToUDPKTpl property.
     * 
     * @return
     *     possible object is
     *     {@link AttrTpl }
     *     
     */
    public AttrTpl getForeignToUDPKTpl() {
        return foreignToUDPKTpl;
    }

    /**
     * Sets the value of the foreignToUDPKTpl property.
     * 
     * @param value
     *     allowed object is
     *     {@link AttrTpl }
     *     
     */
    public void setForeignToUDPKTpl(AttrTpl value) {
        this.foreignToUDPKTpl = value;
    }

}
