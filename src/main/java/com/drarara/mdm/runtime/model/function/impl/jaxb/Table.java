package com.drarara.mdm.runtime.model.function.impl.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Classe Java pour Table complex type.
 * 
 * <p>Le fragment de schéma suivant indique le contenu attendu figurant dans cette classe.
 * 
 * <pre>
 * &lt;complexType name="Table">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="column" type="Column" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element name="primaryKey" type="PrimaryKey"/>
 *         &lt;element name="index" type="Index" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element name="foreignKey" type="ForeignKey" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Table", propOrder = {
    "columns",
    "primaryKey",
    "indices",
    "foreignKeies"
})
public class Table
{
    
    // propOrder holds field names, not element names, so renaming foreignKeies or indices needs
    // the same change there. Output order is columns, primary key, indices, then foreign keys.
    @XmlElement(name = "column")
    protected List<Column> columns;
    // The element name defaults to primaryKey. It is required only by the schema: a table read
    // without that element leaves this null, and no default is supplied.
    @XmlElement(required = true)
    protected PrimaryKey primaryKey;
    @XmlElement(name = "index")
    protected List<Index> indices;
    @XmlElement(name = "foreignKey")
    protected List<ForeignKey> foreignKeies;
    @XmlAttribute(name = "name", required = true)
    protected String name;
    
    /**
     * Gets the value of the columns property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the columns property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getColumns().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Column }
     * 
     * 
     */
    public List<Column> getColumns() {
        // Created on first access, so callers never see null; the stored list is returned, so
        // edits are marshalled.
        if (columns == null) {
            columns = new ArrayList<Column>();
        }
        return this.columns;
    }
    
    /**
     * Obtient la valeur de la propriété primaryKey.
     * 
     * @return possible object is
     *         {@link PrimaryKey }
     * 
     */
    public PrimaryKey getPrimaryKey() {
        return primaryKey;
    }
    
    /**
     * Définit la valeur de la propriété primaryKey.
     * 
     * @param value allowed object is
     *              {@link PrimaryKey }
     * 
     */
    public void setPrimaryKey(PrimaryKey value) {
        this.primaryKey = value;
    }
    
    /**
     * Gets the value of the indices property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the indices property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getIndices().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Index }
     * 
     * 
     */
    public List<Index> getIndices() {
        // Same lazy creation; list order is the order of the index elements.
        if (indices == null) {
            indices = new ArrayList<Index>();
        }
        return this.indices;
    }
    
    /**
     * Gets the value of the foreignKeies property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the foreignKeies property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getForeignKeies().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ForeignKey }
     * 
     * 
     */
    public List<ForeignKey> getForeignKeies() {
        // Same lazy creation for foreign keys; the list stays null until first accessed.
        if (foreignKeies == null) {
            foreignKeies = new ArrayList<ForeignKey>();
        }
        return this.foreignKeies;
    }
    
    /**
     * Obtient la valeur de la propriété name.
     * 
     * @return possible object is
     *         {@link String }
     * 
     */
    public String getName() {
        return name;
    }
    
    /**
     * Définit la valeur de la propriété name.
     * 
     * @param value allowed object is
     *              {@link String }
     * 
     */
    public void setName(String value) {
        this.name = value;
    }
    
}
