/*
 * Log of one task, linked to its parent log to form the tree JobLogUtils walks.
 */
package com.drarara.platform.engine.domain;

import java.util.UUID;

public interface ITaskLog extends IBaseLog {
    UUID getTaskLogUUID();
    UUID getTaskDefUUID();
    String getTaskName();
    IBaseLog getParent();
}
