package com.drarara.mdm.runtime.model.factory.semql.impl.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlSeeAlso;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * Java class for AttrTpl complex type.
 * 
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="AttrTpl">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="semQLAttr" type="{}SemQLAttrDefinition" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AttrTpl", propOrder = {
    "semQLAttrs"
})
@XmlSeeAlso({
    // Tells the JAXB context about the subclass, so a BuiltInAttrTpl held in an AttrTpl-typed
    // field can be marshalled and read back with its extra attribute.
    BuiltInAttrTpl.class
})
public class AttrTpl {

    // required only marks the element as mandatory in the schema. Without schema validation, a
    // document with no semQLAttr still unmarshals and yields an empty list here.
    @XmlElement(name = "semQLAttr", required = true)
    protected List<SemQLAttrDefinition> semQLAttrs;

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
        // Lazily created, so the getter never returns null even when no semQLAttr element was
        // read.
        if (semQLAttrs == null) {
            semQLAttrs = new ArrayList<SemQLAttrDefinition>();
        }
        return this.semQLAttrs;
    }

}
