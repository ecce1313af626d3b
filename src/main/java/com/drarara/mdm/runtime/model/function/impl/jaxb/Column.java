package com.drarara.mdm.runtime.model.function.impl.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Classe Java pour Column complex type.
 * 
 * <p>Le fragment de schéma suivant indique le contenu attendu figurant dans cette classe.
 * 
 * <pre>
 * &lt;complexType name="Column">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;attribute name="name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="udtName" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="mandatory" type="{http://www.w3.org/2001/XMLSchema}boolean" default="false" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Column")
public class Column
{
    /**
     * With field access, JAXB reads and writes these fields directly, so the getter defaults below
     * never reach the XML.
     */
    @XmlAttribute(name = "name", required = true)
    protected String name;
    @XmlAttribute(name = "udtName", required = true)
    protected String udtName;
    @XmlAttribute(name = "mandatory")
    protected Boolean mandatory;
    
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
	 * udtName is required only by the schema; an instance built in code can still hold null here.
	 */
	public String getUdtName() {
		return udtName;
	}
	
	public void setUdtName(String udtName) {
		this.udtName = udtName;
	}
    
    /**
     * Obtient la valeur de la propriété mandatory.
     * 
     * @return possible object is
     *         {@link Boolean }
     * 
     */
    public boolean isMandatory() {
        // An absent mandatory attribute reads as false, matching the schema default. The field
        // stays null, so marshalling still leaves the attribute out, and setMandatory(null)
        // restores that state.
        if (mandatory == null) {
            return false;
        } else {
            return mandatory;
        }
    }
    
    /**
     * Définit la valeur de la propriété mandatory.
     * 
     * @param value allowed object is
     *              {@link Boolean }
     * 
     */
    public void setMandatory(Boolean value) {
        this.mandatory = value;
    }
    
}
