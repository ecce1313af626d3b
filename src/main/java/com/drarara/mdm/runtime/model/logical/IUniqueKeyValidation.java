/*
 * A data validation tied to one unique key, which it exposes.
 */
package com.drarara.mdm.runtime.model.logical;

public interface IUniqueKeyValidation extends IDTDataValidation {

	IUniqueKey getUniqueKey();
}
