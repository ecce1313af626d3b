/*
 * Describes a loop task that pairs its SQL with one child task and a column-to-variable map, plus
 * a select counter flag.
 */
package com.drarara.mdm.datahub.engine.purgejob.model;

import java.util.Map;

public interface DBLoopTaskDefinition extends IDBTaskDefinition {
        boolean isSelectCounter();

        ITaskDefinition getChildTaskDefinition();

        Map<String, String> getVariableColumnMapping();
}
