/*
 * Loop settings: the iterable variable name, the loop variable name, and the child task.
 */
package com.drarara.platform.engine.domain;

public interface VarLoopTaskDefinition extends IAtomicTaskDefinition {
    ITaskDefinition getChildTaskDefinition();
    String getIterableVariableName();
    String getLoopVariableName();
}
