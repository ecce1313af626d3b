package com.drarara.mdm.runtime.model.builtin;

import com.drarara.mdm.runtime.model.common.IColumnAttribute;

/**
 * A column that the platform adds to the tables of every entity (the built-in columns of the
 * metadata registry), typed directly rather than through a list of values.
 */
public interface IBuiltInColumnAttribute extends IColumnAttribute {
}
