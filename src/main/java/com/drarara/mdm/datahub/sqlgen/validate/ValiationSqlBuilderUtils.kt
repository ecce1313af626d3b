/*
 * Extension helpers on IModel look up an entity's data validation and quote a string as a SQL
 * literal in the target database dialect; the top-level wrappers expose both under distinct JVM
 * names for Java callers.
 */
package com.drarara.mdm.datahub.sqlgen.validate

import com.drarara.mdm.core.domain.EntityName
import com.drarara.mdm.core.domain.ValidationId
import com.drarara.mdm.runtime.model.logical.IDataValidation
import com.drarara.mdm.runtime.model.logical.IModel

fun IModel.getValidation(entityName: EntityName, validationId: ValidationId): IDataValidation {
    // The cast throws ClassCastException if the validation is not an IDataValidation.
    return getEntity(entityName).getValidation(validationId) as IDataValidation
}

fun IModel.toSqlStringLiteral(string: String): String {
    return targetDatabaseType.dialect.toStringLiteral(string)
}

@JvmName("getValidationOf")
fun getValidation(model: IModel, entityName: EntityName, validationId: ValidationId): IDataValidation =
    model.getValidation(entityName, validationId)

/**
 * A null string is rejected by requireNotNull with IllegalArgumentException before quoting.
 */
@JvmName("toSqlStringLiteralOf")
fun toSqlStringLiteral(model: IModel, string: String?): String = model.toSqlStringLiteral(requireNotNull(string))
