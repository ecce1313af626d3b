/*
 * View attribute for built-in columns; redeclares isDeprecated from its supertype.
 */
package com.drarara.mdm.runtime.model.dataaccess;

import com.drarara.mdm.runtime.model.builtin.IBuiltInColumnAttribute;

public interface IBuiltInViewAttribute extends IViewAttribute<IBuiltInColumnAttribute> {

	@Override
	boolean isDeprecated();
}
