package com.drarara.mdm.runtime.model.dbschema.impl.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * JAXB binding of an index: a name attribute, an optional unique flag and an ordered list of index
 * column elements.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Index", propOrder = {"columns"})
public class Index {

    @XmlElement(name = "column")
    protected List<IndexColumn> columns;
    @XmlAttribute(name = "name", required = true)
    protected String name;
    // Boxed so that an absent attribute stays absent on marshalling.
    @XmlAttribute(name = "unique")
    protected Boolean unique;

    /**
     * Gets the value of the columns property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the columns property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getColumns().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list {@link IndexColumn }
     * 
     * 
     */
    public List<IndexColumn> getColumns() {
        // Lazily created, so an index with no column elements yields an empty list, never null.
        if (columns == null) {
            columns = new ArrayList<IndexColumn>();
        }
        return this.columns;
    }

    /**
     * Gets the value of the name property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the unique property.
     * 
     * @return possible object is {@link Boolean }
     * 
     */
    public boolean isUnique() {
        // A missing unique attribute reads as false, so an index is non-unique unless the
        // attribute says otherwise.
        if (unique == null) {
            return false;
        } else {
            return unique;
        }
    }

    /**
     * Sets the value of the unique property.
     * 
     * @param value allowed object is {@link Boolean }
     * 
     */
    public void setUnique(Boolean value) {
        this.unique = value;
    }

}
