package com.drarara.mdm.runtime.semql.dataaccess.sqlgen.select;

import com.drarara.mdm.runtime.model.logical.IModel;

/**
 * Creates the select query builder of a model.
 */
public interface DataAccessSelectQueryBuilderFactory {

    DataAccessSelectQueryBuilder createSelectQueryBuilder(IModel model);
}
