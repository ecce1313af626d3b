/*
 * A view navigation that is backed by a logical reference.
 */
package com.drarara.mdm.runtime.model.dataaccess;

import com.drarara.mdm.runtime.model.logical.IReference;

public interface ReferenceNavigation extends IViewNavigation {

	IReference getReference();
}
