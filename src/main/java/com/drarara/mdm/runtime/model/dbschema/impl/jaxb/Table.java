package com.drarara.mdm.runtime.model.dbschema.impl.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * propOrder fixes the child order: columns, primary key, indexes, then foreign keys. Its entries
 * are field names, so foreignKeies must match the field name exactly.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Table", propOrder = {"columns", "primaryKey", "indices", "foreignKeies"})
public class Table {

    @XmlElement(name = "column")
    protected List<Column> columns;
    // Declared required, yet it may be null after unmarshalling when the element is missing and no
    // schema validation runs.
    @XmlElement(required = true)
    protected PrimaryKey primaryKey;
    @XmlElement(name = "index")
    protected List<Index> indices;
    // Marshals as repeated foreignKey elements; the field name differs from the element name.
    @XmlElement(name = "foreignKey")
    protected List<ForeignKey> foreignKeies;
    @XmlAttribute(name = "name", required = true)
    protected String name;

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
     * Objects of the following type(s) are allowed in the list {@link Column }
     * 
     * 
     */
    public List<Column> getColumns() {
        // Created on first access. Tables with no column elements give an empty list, never null.
        if (columns == null) {
            columns = new ArrayList<Column>();
        }
        return this.columns;
    }

    /**
     * Gets the value of the primaryKey property.
     * 
     * @return possible object is {@link PrimaryKey }
     * 
     */
    public PrimaryKey getPrimaryKey() {
        return primaryKey;
    }

    /**
     * Sets the value of the primaryKey property.
     * 
     * @param value allowed object is {@link PrimaryKey }
     * 
     */
    public void setPrimaryKey(PrimaryKey value) {
        this.primaryKey = value;
    }

    /**
     * Gets the value of the indices property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the indices property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getIndices().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list {@link Index }
     * 
     * 
     */
    public List<Index> getIndices() {
        if (indices == null) {
            indices = new ArrayList<Index>();
        }
        return this.indices;
    }

    /**
     * Gets the value of the foreignKeies property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the foreignKeies property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getForeignKeies().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list {@link ForeignKey }
     * 
     * 
     */
    public List<ForeignKey> getForeignKeies() {
        if (foreignKeies == null) {
            foreignKeies = new ArrayList<ForeignKey>();
        }
        return this.foreignKeies;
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

}
