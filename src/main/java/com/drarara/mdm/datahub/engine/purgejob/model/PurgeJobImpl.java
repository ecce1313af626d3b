/*
 * Mutable purge job filled by add and set calls and then read by the translator. Both lists start
 * empty and keep insertion order. While the repository task is null, no repository phase is built.
 */
package com.drarara.mdm.datahub.engine.purgejob.model;

import java.util.ArrayList;
import java.util.List;

public class PurgeJobImpl implements IPurgeJob {
    /**
     * Never null here, so the translator's null check always passes, and an empty list adds no
     * finishing tasks.
     */
    private List<IDBTaskDefinition> finishPurgeTask = new ArrayList<>();
    private IPurgeRepositoryTask mPurgeRepositoryTask;

    private List<IPurgeDataPhase> mDataPurgeTasks = new ArrayList<>();

    @Override
    public IPurgeRepositoryTask getPurgeRepositoryTask() {
        return mPurgeRepositoryTask;
    }

    @Override
    public List<IDBTaskDefinition> getFinishPurgeTask() {
        return finishPurgeTask;
    }

    public void addFinishPurgeTask(IDBTaskDefinition finishPurgeTask) {
        // Duplicates are kept, so a task added twice appears twice in the job.
        this.finishPurgeTask.add(finishPurgeTask);
    }

    public void setPurgeRepositoryTask(IPurgeRepositoryTask pPurgeRepositoryTask) {
        mPurgeRepositoryTask = pPurgeRepositoryTask;
    }

    public void addDataPurgePhase(IPurgeDataPhase pPhase){
        mDataPurgeTasks.add(pPhase);
    }

    @Override
    public List<IPurgeDataPhase> getDataPurgePhases() {
        // Returns the live list in the order phases were added.
        return mDataPurgeTasks;
    }
}
