/*
 * Commit modes a model update task can carry; the translator maps each one to the platform enum by
 * constant name.
 */
package com.drarara.mdm.datahub.engine.purgejob.model;

public enum CommitMode {
    AUTO, MANUAL, NO;
}
