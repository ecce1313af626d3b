package com.drarara.mdm.runtime.model.function.impl.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Classe Java pour Index complex type.
 * 
 * <p>Le fragment de schéma suivant indique le contenu attendu figurant dans cette classe.
 * 
 * <pre>
 * &lt;complexType name="Index">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="column" type="IndexColumn" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="unique" type="{http://www.w3.org/2001/XMLSchema}boolean" default="false" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Index", propOrder = {
    "columns"
})
public class Index
{
    
    // Index columns in list order; each column carries its own descending flag.
    @XmlElement(name = "column")
    protected List<IndexColumn> columns;
    @XmlAttribute(name = "name", required = true)
    protected String name;
    @XmlAttribute(name = "unique")
    protected Boolean unique;
    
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
     * {@link IndexColumn }
     * 
     * 
     */
    public List<IndexColumn> getColumns() {
        // Created on first access, so callers never get null; a list never touched stays null and
        // writes no column elements.
        if (columns == null) {
            columns = new ArrayList<IndexColumn>();
        }
        return this.columns;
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
     * Obtient la valeur de la propriété unique.
     * 
     * @return possible object is
     *         {@link Boolean }
     * 
     */
    public boolean isUnique() {
        // An absent unique attribute reads as false, the schema default. The field stays null, so
        // marshalling omits the attribute rather than writing false, and setUnique(null) brings
        // back that state.
        if (unique == null) {
            return false;
        } else {
            return unique;
        }
    }
    
    /**
     * Définit la valeur de la propriété unique.
     * 
     * @param value allowed object is
     *              {@link Boolean }
     * 
     */
    public void setUnique(Boolean value) {
        this.unique = value;
    }
    
}
