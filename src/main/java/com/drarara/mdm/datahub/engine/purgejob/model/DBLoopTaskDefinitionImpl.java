/*
 * Stores a loop task's select counter flag, one child task and a map filled one pair at a time.
 * The child may be any ITaskDefinition, including another loop task, and stays null until set.
 */
package com.drarara.mdm.datahub.engine.purgejob.model;

import java.util.HashMap;
import java.util.Map;

public class DBLoopTaskDefinitionImpl extends AbstractDBTaskDefinition implements DBLoopTaskDefinition {
        private boolean selectCounter;

        private ITaskDefinition childTaskDefinition;

        /**
         * Starts empty rather than null, so getVariableColumnMapping never returns null.
         */
        private Map<String, String> variableColumnMapping = new HashMap<>();

    public DBLoopTaskDefinitionImpl(String name) {
            super(name);
            }

            @Override
            public boolean isSelectCounter() {
            return selectCounter;
            }

            @Override
            public ITaskDefinition getChildTaskDefinition() {
            return childTaskDefinition;
            }

            @Override
            public Map<String, String> getVariableColumnMapping() {
            // Returns the stored map itself, so changes a caller makes alter this task.
            return variableColumnMapping;
            }

    public void setSelectCounter(boolean selectCounter) {
            this.selectCounter = selectCounter;
            }

    /**
     * Puts one pair keyed by column. A repeated column replaces its variable: (ID, V_A) then (ID,
     * V_B) leaves ID mapped to V_B.
     */
    public void setVariableColumnMapping(String column, String variable) {
            this.variableColumnMapping.put(column, variable);
            }

    public void setChildTaskDefinition(ITaskDefinition childTaskDefinition) {
            this.childTaskDefinition = childTaskDefinition;
            }
}
