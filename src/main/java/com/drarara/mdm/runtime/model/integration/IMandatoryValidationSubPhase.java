package com.drarara.mdm.runtime.model.integration;


/**
 * A validation sub-phase that checks one mandatory attributes with SQL tasks.
 */
public interface IMandatoryValidationSubPhase extends IConstraintValidationSubPhase {
}
