/*
 * Marker for DDL tasks; it adds nothing, and the translator has no branch for it.
 */
package com.drarara.mdm.datahub.engine.purgejob.model;

public interface IDBDDLTaskDefinition extends IDBTaskDefinition {
}
