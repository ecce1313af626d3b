package com.drarara.mdm.schemasetup.dbchangeset.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for DML complex type.
 *
 *
 * <pre>
 * &lt;complexType name="DML">
 *   &lt;complexContent>
 *     &lt;extension base="{http://www.drarara.com/xml/dbChangeSet}ChangeSetTask">
 *       &lt;sequence>
 *         &lt;element ref="{http://www.drarara.com/xml/dbChangeSet}sql"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DML", propOrder = {
    "sql"
})
public class DML extends ChangeSetTask {

  // Required only in the schema; the loader sets no schema, so a missing sql element leaves this
  // null.
  @XmlElement(required = true)
  protected String sql;

  /**
   * Gets the value of the sql property.
   *
   * @return
   *     possible object is
   *     {@link String }
   *
   */
  public String getSql() {
    // May be null when the input had no sql element.
    return sql;
  }

  /**
   * Sets the value of the sql property.
   *
   * @param value
   *     allowed object is
   *     {@link String }
   *
   */
  public void setSql(final String value) {
    this.sql = value;
  }

}
