/*
 * Query task whose only extra setting is the select counter flag.
 */
package com.drarara.mdm.datahub.engine.purgejob.model;

public interface IDBQueryTaskDefinition extends IDBTaskDefinition {
    boolean isSelectCounter();
}
