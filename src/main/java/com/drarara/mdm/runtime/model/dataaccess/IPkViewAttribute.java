/*
 * Marker view attribute type whose attribute is an IPKAttribute; adds no members.
 */
package com.drarara.mdm.runtime.model.dataaccess;

import com.drarara.mdm.runtime.model.logical.IPKAttribute;

public interface IPkViewAttribute extends IViewAttribute<IPKAttribute> {
}
