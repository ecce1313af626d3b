package com.drarara.mdm.runtime.model.dbschema.impl.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

/**
 * JAXB binding of a named user-defined type. With FIELD access, JAXB reads and writes the
 * annotated fields directly, not the accessors below.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "UserDefinedType")
public class UserDefinedType {
  /**
   * Name and data type are declared as required attributes in the bound schema.
   */
  @XmlAttribute(name = "name", required = true)
  protected String name;
  @XmlAttribute(name = "dataType", required = true)
  protected DataType dataType;
  /**
   * Length, scale and precision are optional attributes. They are boxed so that an absent
   * attribute stays null instead of reading as zero.
   */
  @XmlAttribute(name = "length")
  protected Integer length;
  @XmlAttribute(name = "scale")
  protected Integer scale;
  @XmlAttribute(name = "precision")
  protected Integer precision;

  /**
   * Gets the value of the name property.
   * 
   * possible object is {@link String }
   * 
   */
  public String getName() {
    return name;
  }

  /**
   * Sets the value of the name property.
   * 
   * allowed object is {@link String }
   * 
   */
  public void setName(String value) {
    this.name = value;
  }

  /**
   * Gets the value of the dataType property.
   * 
   * possible object is {@link DataType }
   * 
   */
  public DataType getDataType() {
    return dataType;
  }

  /**
   * Sets the value of the dataType property.
   * 
   * allowed object is {@link DataType }
   * 
   */
  public void setDataType(DataType value) {
    this.dataType = value;
  }

  /**
   * Gets the value of the length property.
   * 
   * possible object is {@link Integer }
   * 
   */
  public Integer getLength() {
    return length;
  }

  /**
   * Sets the value of the length property.
   * 
   * allowed object is {@link Integer }
   * 
   */
  public void setLength(Integer value) {
    this.length = value;
  }

  /**
   * Gets the value of the scale property.
   * 
   * possible object is {@link Integer }
   * 
   */
  public Integer getScale() {
    return scale;
  }

  /**
   * Sets the value of the scale property.
   * 
   * allowed object is {@link Integer }
   * 
   */
  public void setScale(Integer value) {
    this.scale = value;
  }

  /**
   * Gets the value of the precision property.
   * 
   * possible object is {@link Integer }
   * 
   */
  public Integer getPrecision() {
    return precision;
  }

  /**
   * Sets the value of the precision property.
   * 
   * allowed object is {@link Integer }
   * 
   */
  public void setPrecision(Integer value) {
    this.precision = value;
  }

}
