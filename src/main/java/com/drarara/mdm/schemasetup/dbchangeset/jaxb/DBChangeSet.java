package com.drarara.mdm.schemasetup.dbchangeset.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Java class for DBChangeSet complex type.
 *
 */

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DBChangeSet", propOrder = {
    "task"
})
public class DBChangeSet {

  // Tasks in document order; stays null until first read through getTask.
  protected List<ChangeSetTask> task;

  /**
   * Gets the value of the task property.
   *
   * <p>
   * This accessor method returns a reference to the live list,
   * not a snapshot. Therefore any modification you make to the
   * returned list will be present inside the JAXB object.
   * This is why there is not a <CODE>set</CODE> method for the task property.
   *
   * <p>
   * For example, to add a new item, do as follows:
   * <pre>
   *    getTask().add(newItem);
   * </pre>
   *
   */
  public List<ChangeSetTask> getTask() {
    // Created on demand, so an absent task list reads as empty and getTask never returns null.
    if (task == null) {
      task = new ArrayList<ChangeSetTask>();
    }
    return this.task;
  }

}
