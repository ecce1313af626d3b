/*
 * Maps a Java task element of a change set: a required className attribute plus any number of
 * param child elements, each with a required name attribute and its text as the value. The task
 * name comes from ChangeSetTask, and JAXB reads and writes the fields directly rather than going
 * through the accessors.
 */
package com.drarara.mdm.schemasetup.dbchangeset.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.XmlValue;

import java.util.ArrayList;
import java.util.List;

/**
 * A task run by a Java class, named by the className attribute, with its param elements.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Java", propOrder = {
    "param"
})
public class Java extends ChangeSetTask {

  protected List<Java.Param> param;
  @XmlAttribute(name = "className", required = true)
  protected String className;

  // Creates the list on first call and returns the live list, so callers add parameters to it
  // directly. A task read with no param elements still yields an empty list here, never null.
  public List<Java.Param> getParam() {
    if (param == null) {
      param = new ArrayList<Java.Param>();
    }
    return this.param;
  }

  public String getClassName() {
    return className;
  }

  public void setClassName(final String value) {
    this.className = value;
  }

  /**
   * A named parameter; its text is the value.
   */
  @XmlAccessorType(XmlAccessType.FIELD)
  @XmlType(name = "")
  public static class Param {

    /**
     * The element's text content maps to this field, while the name attribute sits beside it.
     */
    @XmlValue
    protected String value;
    @XmlAttribute(name = "name", required = true)
    protected String name;

    public String getValue() {
      return value;
    }

    public void setValue(final String value) {
      this.value = value;
    }

    public String getName() {
      return name;
    }

    public void setName(final String value) {
      this.name = value;
    }

  }

}
