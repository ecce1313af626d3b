/*
 * Job template: name, top-level task definitions, accepted parameter names and identifier.
 */
package com.drarara.platform.engine.domain;

import java.util.List;
import java.util.Set;
import java.util.UUID;

public interface IJobDefinition {
    public String getName();
    public List<ITaskDefinition> getTaskDefinitions();

    Set<String> getJobParamsName();

    UUID getJobDefUUID();
}
