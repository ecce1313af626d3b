/*
 * Integration-job mandatory validation of one attribute; because it is typed IAttribute, a complex
 * attribute fits here as well as a simple one.
 */
package com.drarara.mdm.runtime.model.logical;

import com.drarara.mdm.runtime.model.common.IAttribute;

public interface IMandatoryValidation extends IDTDataValidation {

	IAttribute getAttribute();
}
