package com.drarara.mdm.runtime.model.factory.builtin.impl.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * The Built In Metadata Registry to load.
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BuiltInTemplate", propOrder = {
    "udts",
    "builtInColumnAttributes",
    "reservedNames",
    "tableTypes",
    "viewTypes",
    "attributePrefixes",
    "builtInSections",
    "builtInColumnSections",
    "builtInLineageNodes"
})
@XmlRootElement(name = "builtInTemplate")
public class BuiltInTemplate {

    // Each list binds to a repeated element with the singular name given here, placed directly
    // under builtInTemplate with no wrapper element, for example several udt elements. propOrder
    // fixes the order in which these groups appear in the document.
    @XmlElement(name = "udt")
    protected List<UDT> udts;
    @XmlElement(name = "builtInColumnAttribute")
    protected List<BuiltInColumnAttribute> builtInColumnAttributes;
    // With no @XmlElement, this binds to a single optional element named reservedNames. It is null
    // when that element is absent.
    protected ReservedNames reservedNames;
    @XmlElement(name = "tableType")
    protected List<TableTypeDefinition> tableTypes;
    @XmlElement(name = "viewType")
    protected List<ViewTypeDefinition> viewTypes;
    @XmlElement(name = "attributePrefix")
    protected List<AttributePrefixDefinition> attributePrefixes;
    @XmlElement(name = "builtInSection")
    protected List<BuiltInSectionDefinition> builtInSections;
    @XmlElement(name = "builtInColumnSection")
    protected List<BuiltInColumnSectionDefinition> builtInColumnSections;
    @XmlElement(name = "builtInLineageNode")
    protected List<BuiltInLineageNodeDefinition> builtInLineageNodes;

    /**
     * Gets the value of the udts property.
     *
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the udts property.
     * </p>
     * <p>
     * For example, to add a new item, do as follows:
     *
     * <pre>
     * getUdts().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list {@link UDT }
     *
     *
     */
    public List<UDT> getUdts() {
        // The list is created lazily, so this getter never returns null, even when the document
        // has no udt element. An empty list simply makes the interpreter's loop do nothing.
        if (this.udts == null) {
            this.udts = new ArrayList<>();
        }
        return this.udts;
    }

    /**
     * Gets the value of the builtInColumnAttributes property.
     *
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the builtInColumnAttributes property.
     * </p>
     * <p>
     * For example, to add a new item, do as follows:
     *
     * <pre>
     * getBuiltInColumnAttributes().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list {@link BuiltInColumnAttribute }
     *
     *
     */
    public List<BuiltInColumnAttribute> getBuiltInColumnAttributes() {
        // Entries keep document order, and the interpreter registers them in that order.
        if (this.builtInColumnAttributes == null) {
            this.builtInColumnAttributes = new ArrayList<>();
        }
        return this.builtInColumnAttributes;
    }

    /**
     * Gets the value of the reservedNames property.
     *
     * @return possible object is {@link ReservedNames }
     *
     */
    public ReservedNames getReservedNames() {
        // Unlike the list getters, this one can return null, so callers must check the result.
        return this.reservedNames;
    }

    /**
     * Sets the value of the reservedNames property.
     *
     * @param value allowed object is {@link ReservedNames }
     *
     */
    public void setReservedNames(final ReservedNames value) {
        this.reservedNames = value;
    }

    /**
     * Gets the value of the tableTypes property.
     *
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the tableTypes property.
     * </p>
     * <p>
     * For example, to add a new item, do as follows:
     *
     * <pre>
     * getTableTypes().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list {@link TableTypeDefinition }
     *
     *
     */
    public List<TableTypeDefinition> getTableTypes() {
        // The interpreter uses only the name of each entry. Duplicate names are not filtered at
        // this level.
        if (this.tableTypes == null) {
            this.tableTypes = new ArrayList<>();
        }
        return this.tableTypes;
    }

    /**
     * Gets the value of the viewTypes property.
     *
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the viewTypes property.
     * </p>
     * <p>
     * For example, to add a new item, do as follows:
     *
     * <pre>
     * getViewTypes().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list {@link ViewTypeDefinition }
     *
     *
     */
    public List<ViewTypeDefinition> getViewTypes() {
        // Same lazy creation as the other lists. An absent viewType element gives an empty list,
        // not null.
        if (this.viewTypes == null) {
            this.viewTypes = new ArrayList<>();
        }
        return this.viewTypes;
    }

    /**
     * Gets the value of the attributePrefixes property.
     *
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the attributePrefixes property.
     * </p>
     * <p>
     * For example, to add a new item, do as follows:
     *
     * <pre>
     * getAttributePrefixes().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list {@link AttributePrefixDefinition }
     *
     *
     */
    public List<AttributePrefixDefinition> getAttributePrefixes() {
        // Only the names are read from these entries.
        if (this.attributePrefixes == null) {
            this.attributePrefixes = new ArrayList<>();
        }
        return this.attributePrefixes;
    }

    /**
     * Gets the value of the builtInSections property.
     *
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the builtInSections property.
     * </p>
     * <p>
     * For example, to add a new item, do as follows:
     *
     * <pre>
     * getBuiltInSections().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list {@link BuiltInSectionDefinition }
     *
     *
     */
    public List<BuiltInSectionDefinition> getBuiltInSections() {
        // Adding to the returned list changes this template, and the change is seen by the next
        // registry built from it.
        if (this.builtInSections == null) {
            this.builtInSections = new ArrayList<>();
        }
        return this.builtInSections;
    }

    /**
     * Gets the value of the builtInColumnSections property.
     *
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the
     * builtInColumnSections property.
     * </p>
     * <p>
     * For example, to add a new item, do as follows:
     *
     * <pre>
     * getBuiltInColumnSections().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list {@link BuiltInColumnSectionDefinition }
     *
     *
     */
    public List<BuiltInColumnSectionDefinition> getBuiltInColumnSections() {
        // Never null. An empty list means no built-in column sections are registered.
        if (this.builtInColumnSections == null) {
            this.builtInColumnSections = new ArrayList<>();
        }
        return this.builtInColumnSections;
    }

    /**
     * Gets the value of the builtInLineageNodes property.
     *
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the builtInLineageNodes property.
     * </p>
     * <p>
     * For example, to add a new item, do as follows:
     *
     * <pre>
     * getBuiltInLineageNodes().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list {@link BuiltInLineageNodeDefinition }
     *
     *
     */
    public List<BuiltInLineageNodeDefinition> getBuiltInLineageNodes() {
        // Never null. An empty list means no built-in lineage nodes are registered.
        if (this.builtInLineageNodes == null) {
            this.builtInLineageNodes = new ArrayList<>();
        }
        return this.builtInLineageNodes;
    }

}
