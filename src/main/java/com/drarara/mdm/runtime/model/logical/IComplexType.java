/*
 * Describes a complex type as a list of definition attributes that can be looked up by name, plus
 * the subset whose values, joined by a separator, make its display name.
 */
package com.drarara.mdm.runtime.model.logical;

import com.drarara.mdm.runtime.model.logical.exception.NoSuchAttributeException;
import java.util.List;

public interface IComplexType extends IUniquelyNamed {

	String getName();

	List<IDefinitionAttribute> getDefinitionAttributes();

	IDefinitionAttribute getDefinitionAttribute(String pName) throws NoSuchAttributeException;

	List<IDefinitionAttribute> getDNAttributes();

	String getDNSeparator();

}
