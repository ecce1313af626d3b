/*
 * The translator reads three parts in order: data phases, a repository task that may be null, and
 * finishing tasks, which are null-checked.
 */
package com.drarara.mdm.datahub.engine.purgejob.model;

import java.util.List;

public interface IPurgeJob {
    List<IPurgeDataPhase> getDataPurgePhases();

    IPurgeRepositoryTask getPurgeRepositoryTask();

    List<IDBTaskDefinition> getFinishPurgeTask();
}
