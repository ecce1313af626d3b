package com.drarara.mdm.runtime.model.function.impl.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Classe Java pour DBSchema complex type.
 *
 * <p>Le fragment de schéma suivant indique le contenu attendu figurant dans cette classe.
 *
 * <pre>
 * &lt;complexType name="DBSchema">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="userDefinedType" type="UserDefinedType" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element name="table" type="Table" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element name="sequence" type="Sequence" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element name="view" type="View" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element name="sourceCode" type="{http://www.w3.org/2001/XMLSchema}string" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DBSchema", propOrder = {
        "userDefinedTypes",
        "tables",
        "sequences",
        "views",
        "sourceCodes"
})
@XmlRootElement(name = "dbSchema")
public class DbSchema
{

    // Bound as the root element dbSchema. propOrder lists these field names, so output writes user
    // defined types first, then tables, sequences, views and source codes. Renaming a field
    // without updating propOrder makes JAXB context creation fail.
    @XmlElement(name = "userDefinedType")
    protected List<UserDefinedType> userDefinedTypes;
    @XmlElement(name = "table")
    protected List<Table> tables;
    @XmlElement(name = "sequence")
    protected List<Sequence> sequences;
    @XmlElement(name = "view")
    protected List<View> views;
    @XmlElement(name = "sourceCode")
    protected List<String> sourceCodes;

    /**
     * Gets the value of the userDefinedTypes property.
     *
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the userDefinedTypes property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getUserDefinedTypes().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link UserDefinedType }
     *
     *
     */
    public List<UserDefinedType> getUserDefinedTypes() {
        // The list is created on first access, so callers never get null. A list never touched
        // stays null, and a null list writes no elements, just as an empty one does.
        if (userDefinedTypes == null) {
            userDefinedTypes = new ArrayList<UserDefinedType>();
        }
        return this.userDefinedTypes;
    }

    /**
     * Gets the value of the tables property.
     *
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the tables property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getTables().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Table }
     *
     *
     */
    public List<Table> getTables() {
        // Same lazy creation. The stored list itself is returned, so adding to it changes what is
        // marshalled.
        if (tables == null) {
            tables = new ArrayList<Table>();
        }
        return this.tables;
    }

    /**
     * Gets the value of the sequences property.
     *
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the sequences property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getSequences().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Sequence }
     *
     *
     */
    public List<Sequence> getSequences() {
        // Same lazy creation; list order is the order the sequence elements are written.
        if (sequences == null) {
            sequences = new ArrayList<Sequence>();
        }
        return this.sequences;
    }

    /**
     * Gets the value of the views property.
     *
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the views property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getViews().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link View }
     *
     *
     */
    public List<View> getViews() {
        // Same lazy creation; list order is the order the view elements are written.
        if (views == null) {
            views = new ArrayList<View>();
        }
        return this.views;
    }

    /**
     * Gets the value of the sourceCodes property.
     *
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the sourceCodes property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getSourceCodes().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link String }
     *
     *
     */
    public List<String> getSourceCodes() {
        // Source codes here are plain strings, unlike DbSources, which holds structured SourceCode
        // entries.
        if (sourceCodes == null) {
            sourceCodes = new ArrayList<String>();
        }
        return this.sourceCodes;
    }


}
