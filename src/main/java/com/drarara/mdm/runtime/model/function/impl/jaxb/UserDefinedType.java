package com.drarara.mdm.runtime.model.function.impl.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Classe Java pour UserDefinedType complex type.
 * 
 * <p>Le fragment de schéma suivant indique le contenu attendu figurant dans cette classe.
 * 
 * <pre>
 * &lt;complexType name="UserDefinedType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;attribute name="name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="dataType" use="required" type="DataType" />
 *       &lt;attribute name="length" type="{http://www.w3.org/2001/XMLSchema}int" />
 *       &lt;attribute name="scale" type="{http://www.w3.org/2001/XMLSchema}int" />
 *       &lt;attribute name="precision" type="{http://www.w3.org/2001/XMLSchema}int" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "UserDefinedType")
public class UserDefinedType
{
    
    @XmlAttribute(name = "name", required = true)
    protected String name;
    /**
     * Bound to the DataType enum, so the XML text must match one of its constant names.
     */
    @XmlAttribute(name = "dataType", required = true)
    protected DataType dataType;
    /**
     * length, scale and precision are nullable Integers with no schema default, so an absent
     * attribute reads as null. Unboxing a getter result into an int then throws
     * NullPointerException.
     */
    @XmlAttribute(name = "length")
    protected Integer length;
    @XmlAttribute(name = "scale")
    protected Integer scale;
    @XmlAttribute(name = "precision")
    protected Integer precision;
    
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
     * Obtient la valeur de la propriété dataType.
     * 
     * @return possible object is
     *         {@link DataType }
     * 
     */
    public DataType getDataType() {
        // Required only by the schema; this may be null for an instance built in code or read from
        // XML without the attribute.
        return dataType;
    }
    
    /**
     * Définit la valeur de la propriété dataType.
     * 
     * @param value allowed object is
     *              {@link DataType }
     * 
     */
    public void setDataType(DataType value) {
        this.dataType = value;
    }
    
    /**
     * Obtient la valeur de la propriété length.
     * 
     * @return possible object is
     *         {@link Integer }
     * 
     */
    public Integer getLength() {
        // No default is applied here, unlike the Boolean flags of the other types; null means the
        // attribute is absent.
        return length;
    }
    
    /**
     * Définit la valeur de la propriété length.
     * 
     * @param value allowed object is
     *              {@link Integer }
     * 
     */
    public void setLength(Integer value) {
        this.length = value;
    }
    
    /**
     * Obtient la valeur de la propriété scale.
     * 
     * @return possible object is
     *         {@link Integer }
     * 
     */
    public Integer getScale() {
        return scale;
    }
    
    /**
     * Définit la valeur de la propriété scale.
     * 
     * @param value allowed object is
     *              {@link Integer }
     * 
     */
    public void setScale(Integer value) {
        this.scale = value;
    }
    
    /**
     * Obtient la valeur de la propriété precision.
     * 
     * @return possible object is
     *         {@link Integer }
     * 
     */
    public Integer getPrecision() {
        return precision;
    }
    
    /**
     * Définit la valeur de la propriété precision.
     * 
     * @param value allowed object is
     *              {@link Integer }
     * 
     */
    public void setPrecision(Integer value) {
        this.precision = value;
    }
    
}
