/*
 * Pair of an init database task and a Java class name, both fixed at construction. Neither is
 * checked for null, yet the translator needs a non-null init task whenever this object is set on a
 * job.
 */
package com.drarara.mdm.datahub.engine.purgejob.model;

public class PurgeRepositoryTask implements IPurgeRepositoryTask {
    private IDBTaskDefinition mInitTask;
    private String mCustomTaskClass;

    public PurgeRepositoryTask(IDBTaskDefinition pInitTask,
                               String pCustomTaskClass) {
        mInitTask = pInitTask;
        mCustomTaskClass = pCustomTaskClass;
    }

    @Override
    public IDBTaskDefinition getInitTask() {
        return mInitTask;
    }

    @Override
    public String getCustomTaskClass() {
        return mCustomTaskClass;
    }
}
