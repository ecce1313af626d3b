package com.drarara.mdm.runtime.model.dbschema.impl.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * Root element dbSchema. propOrder fixes the order of the child elements when marshalling:
 * user-defined types, tables, sequences, views, then source codes. Every name listed must match a
 * field.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DBSchema", propOrder = {"userDefinedTypes", "tables", "sequences", "views", "sourceCodes"})
@XmlRootElement(name = "dbSchema")
public class DbSchema {

    // Each list marshals as repeated sibling elements with the singular name, without a wrapper
    // element.
    @XmlElement(name = "userDefinedType")
    protected List<UserDefinedType> userDefinedTypes;
    @XmlElement(name = "table")
    protected List<Table> tables;
    @XmlElement(name = "sequence")
    protected List<Sequence> sequences;
    @XmlElement(name = "view")
    protected List<View> views;
    // Each source code entry is a plain text element.
    @XmlElement(name = "sourceCode")
    protected List<String> sourceCodes;

    /**
     * Gets the value of the userDefinedTypes property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the userDefinedTypes property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getUserDefinedTypes().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list {@link UserDefinedType }
     * 
     * 
     */
    public List<UserDefinedType> getUserDefinedTypes() {
        // Created on first access, so an absent element yields an empty list, never null. Adding
        // to the returned list changes what is marshalled.
        if (userDefinedTypes == null) {
            userDefinedTypes = new ArrayList<UserDefinedType>();
        }
        return this.userDefinedTypes;
    }

    /**
     * Gets the value of the tables property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the tables property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getTables().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list {@link Table }
     * 
     * 
     */
    public List<Table> getTables() {
        // Same lazy creation as the other lists; null only until first access.
        if (tables == null) {
            tables = new ArrayList<Table>();
        }
        return this.tables;
    }

    /**
     * Gets the value of the sequences property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the sequences property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getSequences().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list {@link Sequence }
     * 
     * 
     */
    public List<Sequence> getSequences() {
        if (sequences == null) {
            sequences = new ArrayList<Sequence>();
        }
        return this.sequences;
    }

    /**
     * Gets the value of the views property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the views property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getViews().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list {@link View }
     * 
     * 
     */
    public List<View> getViews() {
        if (views == null) {
            views = new ArrayList<View>();
        }
        return this.views;
    }

    // Unlike the other getters, this one has no accessor comment, but it behaves the same: lazy,
    // live, and never null.
    public List<String> getSourceCodes() {
        if (sourceCodes == null) {
            sourceCodes = new ArrayList<String>();
        }
        return this.sourceCodes;
    }

}
