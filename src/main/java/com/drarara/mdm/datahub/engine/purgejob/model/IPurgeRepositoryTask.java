/*
 * Pairs a database init task with a Java class name; the translator adds the init task first, then
 * a Java task gated by the same condition.
 */
package com.drarara.mdm.datahub.engine.purgejob.model;

public interface IPurgeRepositoryTask {
    IDBTaskDefinition getInitTask();

    String getCustomTaskClass();
}
