/*
 * Loop task settings: child task definition, column-to-variable mapping, and whether selected rows
 * are counted.
 */
package com.drarara.platform.engine.domain;

import java.util.Map;

public interface DBLoopTaskDefinition extends IDBTaskDefinition {
    public boolean isSelectCounter();

    public ITaskDefinition getChildTaskDefinition();

    public Map<String, String> getVariableColumnMapping();
}
