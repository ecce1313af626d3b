package com.drarara.mdm.datahub.dataaccess;

import com.drarara.mdm.runtime.model.common.LogicalDataType;

import javax.annotation.Nullable;

/**
 * Can return the default data type of an attribute / expression within a context
 */
public interface DefaultDataTypeResolver {
    /**
     * Get the default data type of an attribute
     * @param attributeName name of the attribute. Can be a path expression (project__entity__path_to_attribute)
     * @return a {@link LogicalDataType} instance or {@code null} if no default data type is defined for the provided
     * {@code attributeName}.
     */
    @Nullable LogicalDataType getDefaultDataType(String attributeName);
}
