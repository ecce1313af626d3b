/*
 * Marker view attribute type over a foreign attribute; adds no members.
 */
package com.drarara.mdm.runtime.model.dataaccess;

import com.drarara.mdm.runtime.model.logical.IForeignAttribute;

public interface IForeignViewAttribute extends IViewAttribute<IForeignAttribute> {
}
