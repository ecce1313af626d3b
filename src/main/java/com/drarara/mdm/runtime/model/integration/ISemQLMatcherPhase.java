package com.drarara.mdm.runtime.model.integration;

import java.util.List;

/**
 * The phase that matches the records with the SemQL matcher of the entity.
 */
public interface ISemQLMatcherPhase extends IPhase {

	List<IDBTaskDefinition> getTasks();
}
