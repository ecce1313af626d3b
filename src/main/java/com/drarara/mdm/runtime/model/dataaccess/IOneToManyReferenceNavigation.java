/*
 * One-to-many reference navigation, narrowing getReference to return IReference.
 */
package com.drarara.mdm.runtime.model.dataaccess;

import com.drarara.mdm.runtime.model.logical.IReference;

public interface IOneToManyReferenceNavigation extends ReferenceNavigation {
	@Override
	IReference getReference();
}
