/*
 * Base of the task definition hierarchy: keeps a name and UUID fixed at construction and an
 * optional execute-when expression. T is the concrete subclass type that setExecuteWhen returns,
 * letting subclasses chain setters.
 */
package com.drarara.platform.engine.jobdefimpl;

import com.drarara.platform.engine.domain.ITaskDefinition;

import java.util.UUID;

public abstract class AbstractTaskDefinition<T extends ITaskDefinition> implements ITaskDefinition {
    private String mName;
    private UUID mTaskDefUUID;
    private String executeWhen;

    protected AbstractTaskDefinition(String pName, UUID pUUID) {
        mName = pName;
        mTaskDefUUID = pUUID;

    }

    @Override
    public String getExecuteWhen() {
        return this.executeWhen;
    }

    @SuppressWarnings("unchecked")
    public T setExecuteWhen(String pExecuteWhen) {
        // Stays null until this setter runs.
        this.executeWhen = pExecuteWhen;
        return (T) this;
    }

    @Override
    public String getName() {
        return this.mName;
    }

    @Override
    public UUID getTaskDefUUID() {
        return this.mTaskDefUUID;
    }

}
