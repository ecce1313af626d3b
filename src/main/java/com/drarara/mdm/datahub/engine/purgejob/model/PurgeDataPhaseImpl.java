/*
 * Named phase holding its database tasks in insertion order. The list starts empty, and
 * addPurgeTask appends without checking for null or duplicates.
 */
package com.drarara.mdm.datahub.engine.purgejob.model;

import java.util.ArrayList;
import java.util.List;

public class PurgeDataPhaseImpl implements IPurgeDataPhase {
    private String mName;
    private List<IDBTaskDefinition> mTasks = new ArrayList<>();

    public PurgeDataPhaseImpl(String pName) {
        mName = pName;
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public List<IDBTaskDefinition> getDataPurgeTasks() {
        // Returns the list itself, so changes made through it affect the phase.
        return mTasks;
    }

    public void addPurgeTask(IDBTaskDefinition pTaskDef) {
        mTasks.add(pTaskDef);
    }
}
