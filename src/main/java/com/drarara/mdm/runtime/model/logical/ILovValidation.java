/*
 * Integration-job LOV validation of one column attribute, which can be a simple attribute or a
 * part of a complex attribute.
 */
package com.drarara.mdm.runtime.model.logical;

import com.drarara.mdm.runtime.model.common.IColumnAttribute;

public interface ILovValidation extends IDTDataValidation {

	IColumnAttribute getAttribute();
}
