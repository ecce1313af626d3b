package com.drarara.mdm.runtime.model.integration;

import java.util.List;

/**
 * The phase that integrates the validated source records.
 */
public interface IIntegrationPhase extends IPhase {

	List<IDBTaskDefinition> getTasks();
}
