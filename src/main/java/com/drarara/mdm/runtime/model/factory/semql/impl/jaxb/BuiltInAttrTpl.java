package com.drarara.mdm.runtime.model.factory.semql.impl.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Java class for BuiltInAttrTpl complex type.
 * 
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="BuiltInAttrTpl">
 *   &lt;complexContent>
 *     &lt;extension base="{}AttrTpl">
 *       &lt;attribute name="filterAttributeNames" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BuiltInAttrTpl")
public class BuiltInAttrTpl
    extends AttrTpl
{

    /**
     * Mapped as an XML attribute, not an element, so it carries no position in the inherited
     * semQLAttr sequence. It is null when the attribute is absent, and a null value is omitted on
     * output.
     */
    @XmlAttribute(name = "filterAttributeNames")
    protected String filterAttributeNames;

    /**
     * Gets the value of the filterAttributeNames property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getFilterAttributeNames() {
        return filterAttributeNames;
    }

    /**
     * Sets the value of the filterAttributeNames property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setFilterAttributeNames(String value) {
        this.filterAttributeNames = value;
    }

}
