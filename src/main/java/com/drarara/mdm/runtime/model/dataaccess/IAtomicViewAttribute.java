/*
 * View attribute over an atomic attribute, narrowing getAttribute to IAtomicAttribute.
 */
package com.drarara.mdm.runtime.model.dataaccess;

import com.drarara.mdm.runtime.model.logical.IAtomicAttribute;

public interface IAtomicViewAttribute extends IViewAttribute<IAtomicAttribute> {
	@Override
	IAtomicAttribute getAttribute();
}
