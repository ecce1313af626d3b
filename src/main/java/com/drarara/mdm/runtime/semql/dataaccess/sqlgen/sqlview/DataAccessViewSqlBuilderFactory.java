/*
 * Creates the SQL builder for a data access view under a given alias. A separate method returns
 * the dual-table builder, which also needs a binding name provider and a database type for its
 * bind parameters.
 */
package com.drarara.mdm.runtime.semql.dataaccess.sqlgen.sqlview;

import com.drarara.commons.sql.meta.DBType;
import com.drarara.mdm.datahub.dataaccess.BindingNameProvider;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.dataaccess.IView;

/**
 * acts as a factory of sql view according to the type of view
 *
 */
public interface DataAccessViewSqlBuilderFactory {

  DataAccessViewSqlBuilder createViewSqlBuilder(
      IDataAccessModel pDataAccessModel,
      IView pDataAccessView,
      String viewAlias);

  DataAccessViewFromDualSqlBuilder createViewFromDualSqlBuilder(
      IDataAccessModel pDataAccessModel,
      IView pDataAccessView,
      String viewAlias,
      BindingNameProvider bindingNameProvider,
      DBType dbType);

}
