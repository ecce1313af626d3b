package com.drarara.mdm.runtime.model.logical;

import com.drarara.mdm.runtime.model.common.IColumnAttribute;

/**
 * A simple attribute of an entity, stored in one column.
 */
public interface IAtomicAttribute extends IEntityAttribute, IColumnAttribute {

	boolean isI18ned();

	boolean isMandatory();

	IDTDataValidation.IntegrationJobValidationConfig getMandatoryValidationIntegrationJobConfig();

	IDTDataValidation.IntegrationJobValidationConfig getLovValidationIntegrationJobConfig();
}
