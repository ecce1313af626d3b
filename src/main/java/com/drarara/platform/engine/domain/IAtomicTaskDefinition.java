/*
 * Task definition adding a post-execute string and an isErrorOK flag.
 */
package com.drarara.platform.engine.domain;

public interface IAtomicTaskDefinition extends ITaskDefinition{
    String getPostExecute();
    boolean isErrorOK();
}
