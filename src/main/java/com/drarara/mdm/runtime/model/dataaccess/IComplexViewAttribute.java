/*
 * View attribute over a complex attribute, exposing its atomic part view attributes, a DN subset
 * of them and the DN separator string.
 */
package com.drarara.mdm.runtime.model.dataaccess;

import com.drarara.mdm.runtime.model.logical.IComplexAttribute;

import java.util.List;

public interface IComplexViewAttribute extends IViewAttribute<IComplexAttribute> {
	List<IComplexAtomicViewAttribute> getComplexAtomicViewAttributes();

	List<IComplexAtomicViewAttribute> getDNAttributes();

	@Override
	IComplexAttribute getAttribute();

	String getDNSeparator();
}
