/*
 * View attribute for one atomic part of a complex attribute, linked back to its complex view
 * attribute.
 */
package com.drarara.mdm.runtime.model.dataaccess;

import com.drarara.mdm.runtime.model.logical.IComplexAtomicAttribute;

public interface IComplexAtomicViewAttribute extends IViewAttribute<IComplexAtomicAttribute> {
	IComplexViewAttribute getComplexViewAttribute();
}
