/*
 * Root of all task definitions: name, identifier and an execute-when string.
 */
package com.drarara.platform.engine.domain;

import java.util.UUID;

public interface ITaskDefinition {
    public String getExecuteWhen();
    public String getName();
    public UUID getTaskDefUUID();

}
