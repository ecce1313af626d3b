package com.drarara.mdm.datahub.sqlgen

import com.drarara.mdm.runtime.model.logical.IEntity

/**
 *  Utils for building semql queries inside SSE.
 */
object SqlGenSemqlUtils {
    /**
     * SemQL condition that add a condition on class name attribute.
     */
    @JvmStatic
    fun classNameCondition(entity: IEntity, includeSubEntities: Boolean): String =
        if (includeSubEntities) {
            // Each name is quoted and joined, e.g. names A and B give "ClassName in ('A', 'B')".
            val subEntities = entity.getAllSubEntities()
            "ClassName in (${subEntities.joinToString(", ") { semqlStringLiteral(it.name) }})"
        } else {
            "ClassName = ${semqlStringLiteral(entity.name)}"
        }

    /**
     * Wraps the value in single quotes as given, e.g. Customer becomes 'Customer'.
     */
    @JvmStatic
    fun semqlStringLiteral(value: String): String = "'$value'"

    /**
     * SemQL condition that adds a condition on the deletion status matching non-deleted records.
     */
    @JvmStatic
    val NOT_DELETED_CONDITION: String = "DeleteOperation is null"
}
