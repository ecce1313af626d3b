package com.drarara.mdm.runtime.model.integration;


/**
 * A validation sub-phase that checks one unique key with SQL tasks.
 */
public interface IUniqueKeyValidationSubPhase extends IConstraintValidationSubPhase {
}
