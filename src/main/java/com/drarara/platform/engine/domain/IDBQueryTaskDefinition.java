/*
 * Query settings: count selected rows, and keep all rows instead of the first.
 */
package com.drarara.platform.engine.domain;

public interface IDBQueryTaskDefinition extends IDBTaskDefinition{
    boolean isSelectCounter();
    boolean isFullResultSet();
}
