/*
 * Fields every task has: a name, an execute-when condition, a post-execute action and an error-OK
 * flag.
 */
package com.drarara.mdm.datahub.engine.purgejob.model;

public interface ITaskDefinition  {
    String getName();
    String getExecuteWhenCondition();
    String getPostExecuteAction();
    boolean isErrorOK();
}
