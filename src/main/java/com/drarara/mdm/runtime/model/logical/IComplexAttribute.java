package com.drarara.mdm.runtime.model.logical;

import java.util.List;

/**
 * An attribute of an entity typed by a complex type: one column per definition attribute, each
 * named with the physical prefix.
 */
public interface IComplexAttribute extends IEntityAttribute {

	IComplexType getComplexType();

	String getPhysicalPrefix();

	List<IComplexAtomicAttribute> getComplexAtomicAttributes();

	/**
	 * @return the parts that make the display name of the complex attribute.
	 */
	List<IComplexAtomicAttribute> getDNAttributes();

	String getDNSeparator();

	IDTDataValidation.IntegrationJobValidationConfig getMandatoryValidationIntegrationJobConfig();

	IDTDataValidation.IntegrationJobValidationConfig getLovValidationIntegrationJobConfig();
}
