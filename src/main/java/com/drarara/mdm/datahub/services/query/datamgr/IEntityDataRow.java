/*
 * Extends a data row with its entity, actual view and row identifier, plus permission checks for
 * export, checkout, and reading or writing each attribute.
 */
package com.drarara.mdm.datahub.services.query.datamgr;

import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.logical.IEntity;

public interface IEntityDataRow extends IDataRow
{

  IEntity getEntity();

  IView getActualView();

  boolean equals(Object pObject);

  int hashCode();

  EntityRowID getRowID();

  Boolean isExportAllowed();

  Boolean isReadAllowed(String pAttributeName);

  Boolean isWriteAllowed(String pAttributeName);

  Boolean isCheckoutAllowed();

}
