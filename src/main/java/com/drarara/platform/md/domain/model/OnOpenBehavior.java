package com.drarara.platform.md.domain.model;

/**
 * List of the business view behaviors on open.
 * 
 */
public enum OnOpenBehavior {
    /**
     * The default behavior is to load only the first record and allow navigation
     * through the records which lead to loading only the necessary records. However
     * some entities are managed with only a few records for which the user always
     * wants to display all the records.<br>
     * The Display All behavior is used to load and display all of the records of
     * the entity.
     */
    DISPLAY_ALL_RECORDS,
    /**
     * The Display First Record behavior is used to open the entity with a form that
     * allows to retrieve record using its identifier.
     */
    DISPLAY_FIRST_RECORD,
}
