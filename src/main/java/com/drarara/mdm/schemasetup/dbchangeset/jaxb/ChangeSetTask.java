package com.drarara.mdm.schemasetup.dbchangeset.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlSeeAlso;
import jakarta.xml.bind.annotation.XmlType;

/**
 * A named step of a change set. Each task element says its kind with xsi:type (DDL, DML or Java).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ChangeSetTask")
@XmlSeeAlso({DDL.class, DML.class, Java.class})
public abstract class ChangeSetTask {

  @XmlAttribute(name = "name", required = true)
  protected String name;

  public String getName() {
    return name;
  }

  public void setName(final String value) {
    this.name = value;
  }

}
