/*
 * Many-to-one reference navigation, exposing its foreign attribute and the matching DN view
 * attribute.
 */
package com.drarara.mdm.runtime.model.dataaccess;

import com.drarara.mdm.runtime.model.logical.IForeignAttribute;

public interface IManyToOneReferenceNavigation extends ReferenceNavigation {
	IForeignAttribute getForeignAttribute();

	IForeignDNViewAttribute getForeignDNAttribute();

}
