package com.drarara.mdm.runtime.model.function.impl.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Classe Java pour IndexColumn complex type.
 * 
 * <p>Le fragment de schéma suivant indique le contenu attendu figurant dans cette classe.
 * 
 * <pre>
 * &lt;complexType name="IndexColumn">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;attribute name="name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="descending" type="{http://www.w3.org/2001/XMLSchema}boolean" default="false" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "IndexColumn")
public class IndexColumn
{
    
    /**
     * JAXB reads these fields directly, so the getter default below does not change the XML.
     */
    @XmlAttribute(name = "name", required = true)
    protected String name;
    @XmlAttribute(name = "descending")
    protected Boolean descending;
    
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
     * Obtient la valeur de la propriété descending.
     * 
     * @return possible object is
     *         {@link Boolean }
     * 
     */
    public boolean isDescending() {
        // An absent descending attribute reads as false, matching the schema default. Passing null
        // to setDescending clears it, so the attribute is left out on output.
        if (descending == null) {
            return false;
        } else {
            return descending;
        }
    }
    
    /**
     * Définit la valeur de la propriété descending.
     * 
     * @param value allowed object is
     *              {@link Boolean }
     * 
     */
    public void setDescending(Boolean value) {
        this.descending = value;
    }
    
}
