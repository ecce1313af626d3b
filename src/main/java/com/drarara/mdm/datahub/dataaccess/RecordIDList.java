package com.drarara.mdm.datahub.dataaccess;

/**
 * A designation of a set of records of one entity view, such as the records matching a filter.
 */
public interface RecordIDList {
}
