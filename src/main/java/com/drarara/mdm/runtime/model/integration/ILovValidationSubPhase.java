package com.drarara.mdm.runtime.model.integration;


/**
 * A validation sub-phase that checks one list of values attributes with SQL tasks.
 */
public interface ILovValidationSubPhase extends IConstraintValidationSubPhase {
}
