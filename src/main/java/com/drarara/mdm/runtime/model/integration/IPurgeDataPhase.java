package com.drarara.mdm.runtime.model.integration;

import java.util.List;

/**
 * The purge of the data of one entity: its SQL tasks, in order.
 */
public interface IPurgeDataPhase {

	String getName();

	List<IDBTaskDefinition> getDataPurgeTasks();
}
