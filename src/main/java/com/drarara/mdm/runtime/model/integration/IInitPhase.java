package com.drarara.mdm.runtime.model.integration;

import java.util.List;

/**
 * The phase that prepares the source records of the entity.
 */
public interface IInitPhase extends IPhase {

	List<IDBTaskDefinition> getTasks();
}
