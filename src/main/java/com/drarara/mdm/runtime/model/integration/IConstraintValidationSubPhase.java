package com.drarara.mdm.runtime.model.integration;

import java.util.List;

/**
 * A validation sub-phase that checks one constraint with SQL tasks.
 */
public interface IConstraintValidationSubPhase extends IPhase {

	List<IDBTaskDefinition> getTasks();
}
