/*
 * Integration-job validation tied to the single foreign attribute that holds a reference.
 */
package com.drarara.mdm.runtime.model.logical;

public interface IForeignKeyValidation extends IDTDataValidation {

	IForeignAttribute getAttribute();
}
