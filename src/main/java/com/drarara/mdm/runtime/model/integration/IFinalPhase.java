package com.drarara.mdm.runtime.model.integration;

import java.util.List;

/**
 * The phase that finishes the integration of the entity.
 */
public interface IFinalPhase extends IPhase {

	List<IDBTaskDefinition> getTasks();
}
