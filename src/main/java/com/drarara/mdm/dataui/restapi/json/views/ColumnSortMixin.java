/*
 * Makes ColumnSort write its sort direction through EnumToLowerCaseSerializer; the other
 * ColumnSort properties keep Jackson's default bean serialization.
 */
package com.drarara.mdm.dataui.restapi.json.views;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.drarara.mdm.dataui.domain.userprefs.collection.ColumnSort;
import com.drarara.mdm.dataui.infra.json.EnumToLowerCaseSerializer;

abstract class ColumnSortMixin extends ColumnSort {

    @Override
    @JsonSerialize(using = EnumToLowerCaseSerializer.class)
    abstract public SortDirection getSortDirection();

}
