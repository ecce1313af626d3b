/*
 * Declares a result row of a grouped query that exposes its group-by expressions.
 */
package com.drarara.mdm.datahub.services.query.datamgr;

import java.util.List;

public interface IGroupByDataRow extends IDataRow
{

  List<String> getGroupByExpressions();

}
