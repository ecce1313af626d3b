package com.drarara.mdm.runtime.model.integration;


/**
 * A validation sub-phase that checks one check constraint with SQL tasks.
 */
public interface ICheckValidationSubPhase extends IConstraintValidationSubPhase {
}
