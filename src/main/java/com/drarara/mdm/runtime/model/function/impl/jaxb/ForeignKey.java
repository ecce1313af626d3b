package com.drarara.mdm.runtime.model.function.impl.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Classe Java pour ForeignKey complex type.
 * 
 * <p>Le fragment de schéma suivant indique le contenu attendu figurant dans cette classe.
 * 
 * <pre>
 * &lt;complexType name="ForeignKey">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="column" type="ConstraintColumn" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element name="reference">
 *           &lt;complexType>
 *             &lt;complexContent>
 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                 &lt;sequence>
 *                   &lt;element name="column" type="ConstraintColumn" maxOccurs="unbounded" minOccurs="0"/>
 *                 &lt;/sequence>
 *                 &lt;attribute name="table" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *               &lt;/restriction>
 *             &lt;/complexContent>
 *           &lt;/complexType>
 *         &lt;/element>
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
@XmlType(name = "ForeignKey", propOrder = {
    "columns",
    "reference"
})
public class ForeignKey
{
    
    // The referencing columns of the key; the referenced side lives in Reference. The two lists
    // are kept separately, and nothing here checks that their sizes match.
    @XmlElement(name = "column")
    protected List<ConstraintColumn> columns;
    // The element name defaults to the field name, reference. It is required only by the schema: a
    // key built in code, or read from XML without that element, leaves this null.
    @XmlElement(required = true)
    protected ForeignKey.Reference reference;
    // The name attribute is required by the schema, but setName accepts null.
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
     * {@link ConstraintColumn }
     * 
     * 
     */
    public List<ConstraintColumn> getColumns() {
        // Created on first access, so callers never see null. The stored list is returned, so
        // edits change the marshalled output.
        if (columns == null) {
            columns = new ArrayList<ConstraintColumn>();
        }
        return this.columns;
    }
    
    /**
     * Obtient la valeur de la propriété reference.
     * 
     * @return possible object is
     *         {@link ForeignKey.Reference }
     * 
     */
    public ForeignKey.Reference getReference() {
        // No default is supplied, so callers must handle null.
        return reference;
    }
    
    /**
     * Définit la valeur de la propriété reference.
     * 
     * @param value allowed object is
     *              {@link ForeignKey.Reference }
     * 
     */
    public void setReference(ForeignKey.Reference value) {
        this.reference = value;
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
    
    
    /**
     * <p>Classe Java pour anonymous complex type.
     * 
     * <p>Le fragment de schéma suivant indique le contenu attendu figurant dans cette classe.
     * 
     * <pre>
     * &lt;complexType>
     *   &lt;complexContent>
     *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *       &lt;sequence>
     *         &lt;element name="column" type="ConstraintColumn" maxOccurs="unbounded" minOccurs="0"/>
     *       &lt;/sequence>
     *       &lt;attribute name="table" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     * 
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "columns"
    })
    public static class Reference
    {
        
        // Reference is bound to an anonymous type, so it appears only as the reference element
        // inside a foreign key. These are the columns of the referenced table, in list order.
        @XmlElement(name = "column")
        protected List<ConstraintColumn> columns;
        // The name of the referenced table. It is required by the schema, though nothing here
        // enforces it.
        @XmlAttribute(name = "table", required = true)
        protected String table;
        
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
         * {@link ConstraintColumn }
         * 
         * 
         */
        public List<ConstraintColumn> getColumns() {
            // Lazy creation as for the outer columns list; this list is separate from that one.
            if (columns == null) {
                columns = new ArrayList<ConstraintColumn>();
            }
            return this.columns;
        }
        
        /**
         * Obtient la valeur de la propriété table.
         * 
         * @return possible object is
         *         {@link String }
         * 
         */
        public String getTable() {
            return table;
        }
        
        /**
         * Définit la valeur de la propriété table.
         * 
         * @param value allowed object is
         *              {@link String }
         * 
         */
        public void setTable(String value) {
            this.table = value;
        }
        
    }
    
}
