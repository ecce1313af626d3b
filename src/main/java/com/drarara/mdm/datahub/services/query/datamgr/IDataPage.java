/*
 * Declares one page of query results: its query and page criteria, its rows, and the criteria for
 * the next and previous pages.
 */
package com.drarara.mdm.datahub.services.query.datamgr;

import com.drarara.mdm.runtime.commons.PageCriteria;

import java.util.List;

public interface IDataPage
{
  Query getQuery();

  PageCriteria getPageCriteria();

  List<IDataRow> getRows();

  boolean hasNextPage(long totalCount);

  PageCriteria getNextPageCriteria();

  PageCriteria getPreviousPageCriteria();

  boolean hasPreviousPage();

}
