package com.drarara.mdm.runtime.model.integration;


/**
 * A validation sub-phase that checks one reference (foreign key) with SQL tasks.
 */
public interface IForeignValidationSubPhase extends IConstraintValidationSubPhase {
}
