package com.drarara.mdm.runtime.model.integration;

import java.util.List;

/**
 * The phase that writes the golden records.
 */
public interface IWriteGoldPhase extends IPhase {

	List<IDBTaskDefinition> getTasks();
}
