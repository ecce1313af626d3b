/*
 * View attribute over a foreign attribute, tied to its many-to-one navigation.
 */
package com.drarara.mdm.runtime.model.dataaccess;

import com.drarara.mdm.runtime.model.logical.IForeignAttribute;

public interface IForeignDNViewAttribute extends IViewAttribute<IForeignAttribute> {
	IManyToOneReferenceNavigation getManyToOneNavigation();
}
