package com.drarara.mdm.runtime.model.integration;

import java.util.List;

/**
 * A legacy purge job: the data purge phases, the repository purge (may be null) and a finishing task (may be null).
 */
public interface IPurgeJob {

	List<IPurgeDataPhase> getDataPurgePhases();

	IPurgeRepositoryTask getPurgeRepositoryTask();

	IDBTaskDefinition getFinishPurgeTask();
}
