/*
 * Runtime task bound to VarLoopTaskDefinition, exposing a single child task.
 */
package com.drarara.platform.engine.core;

import com.drarara.platform.engine.domain.VarLoopTaskDefinition;

public interface VarLoopTask extends IRuntimeTask<VarLoopTaskDefinition> {

  public IRuntimeTask<?> getChildTask();

}
