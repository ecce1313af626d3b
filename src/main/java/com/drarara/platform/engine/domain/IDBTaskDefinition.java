/*
 * Base for database tasks: the SQL to run, its connection definition, and whether to close that
 * connection.
 */
package com.drarara.platform.engine.domain;

import com.drarara.platform.engine.core.IConnectionDefinition;

public interface IDBTaskDefinition extends IAtomicTaskDefinition {
    public String getSQL();
    public boolean isCloseConnection();
    public IConnectionDefinition getConnectionDefinition();
}
