package com.drarara.mdm.runtime.model.integration;

import java.util.List;

/**
 * The phase that consolidates the matched records into golden records.
 */
public interface IConsolidatePhase extends IPhase {

	List<IDBTaskDefinition> getTasks();
}
