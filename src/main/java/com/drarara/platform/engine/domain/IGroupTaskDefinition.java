/*
 * Task definition holding a list of child task definitions.
 */
package com.drarara.platform.engine.domain;

import java.util.List;

public interface IGroupTaskDefinition extends ITaskDefinition {
    public List<ITaskDefinition> getTaskDefinitions();
}
