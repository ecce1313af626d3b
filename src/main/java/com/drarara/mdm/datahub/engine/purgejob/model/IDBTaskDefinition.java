/*
 * Base for every database task: the shared task fields plus one SQL statement.
 */
package com.drarara.mdm.datahub.engine.purgejob.model;

public interface IDBTaskDefinition extends ITaskDefinition {
    String getSQL();
}
