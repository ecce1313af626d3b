/*
 * Holds one SQL builder for each data validation kind, covering mandatory, foreign key, LOV,
 * unique key, check and plugin validations, as read-only properties.
 */
package com.drarara.mdm.datahub.sqlgen.validate

class DataValidationSqlBuilders(
    val mandatoryValidationSqlBuilder: MandatoryValidationSqlBuilder,
    val foreignKeyValidationSqlBuilder: ForeignKeyValidationSqlBuilder,
    val lovValidationSqlBuilder: LovValidationSqlBuilder,
    val uniqueKeyValidationSqlBuilder: UniqueKeyValidationSqlBuilder,
    val checkValidationSqlBuilder: CheckValidationSqlBuilder,
    val pluginValidationSqlBuilder: PluginValidationSqlBuilder
)
