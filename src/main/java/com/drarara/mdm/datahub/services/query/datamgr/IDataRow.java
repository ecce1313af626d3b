/*
 * Declares one result row read through an IView: its select expressions, values looked up by view
 * attribute name, a name-to-value map, and a comparison with another row's values.
 */
package com.drarara.mdm.datahub.services.query.datamgr;

import com.drarara.mdm.runtime.model.dataaccess.IView;

import java.util.Map;
import java.util.Set;

public interface IDataRow
{
  IView getView();

  Set<String> getSelectExpressions();

  boolean contains(String pViewAttrName);

  Object getValue(String pViewAttrName);

  boolean equals(Object pObject);

  int hashCode();

  String getDisplayName();

  Map<String, Object> valueMap();

  Set<String> computeDifferences(Map<String, Object> pOtherRowValues);
}
