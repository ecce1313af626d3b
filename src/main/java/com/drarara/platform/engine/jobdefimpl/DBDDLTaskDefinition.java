/*
 * Database task definition whose getConnectionDefinition always returns the static DDL_CONN_DEF,
 * whatever else is configured. DDL_CONN_DEF uses the same name as DEFAULT_CONN_DEF but a second
 * argument of 1 instead of 0.
 */
package com.drarara.platform.engine.jobdefimpl;

import com.drarara.platform.engine.core.IConnectionDefinition;
import com.drarara.platform.engine.core.impl.ConnectionDefinitionImpl;
import com.drarara.platform.engine.domain.IDBDDLTaskDefinition;

import java.util.UUID;

public class DBDDLTaskDefinition extends AbstractDBTaskDefinition<DBDDLTaskDefinition> implements IDBDDLTaskDefinition {
    public static final IConnectionDefinition DDL_CONN_DEF = new ConnectionDefinitionImpl("DEFCON", 1);

    protected DBDDLTaskDefinition(String pName, UUID pUUID) {
        super(pName, pUUID);
    }

    public IConnectionDefinition getConnectionDefinition() {
        return DDL_CONN_DEF;
    }

}
