/*
 * Runs plugin validations on entity data. A builder-generated SQL statement selects rows, each
 * row's columns become a DataRow, and a RowValidatorExecutor decides whether that row is valid.
 * The multi-record path reads stored records that match a filter condition and collects one error
 * per failing record. The single-record path binds values from a DataMap into the descriptor's
 * statement and reports only whether any row failed. Both paths wrap the data location's
 * DataSource in a PluginValidatorRowCallbackHandler, pass it to the JDBC query service, and call
 * tearDown in a finally block after the query.
 */
package com.drarara.mdm.datahub.services.validate.impl

import com.google.common.collect.ImmutableSet
import com.drarara.engine.extensionpoint.DataRow
import com.drarara.engine.extensionpoint.RowValidatorExecutor
import com.drarara.mdm.core.domain.DataLocationName
import com.drarara.mdm.core.domain.EntityName
import com.drarara.mdm.core.domain.LoadId
import com.drarara.mdm.core.domain.SourceDataType
import com.drarara.mdm.core.domain.ValidationId
import com.drarara.mdm.datahub.dataaccess.AttributeTypeResolver
import com.drarara.mdm.datahub.dataaccess.DataMap
import com.drarara.mdm.datahub.dataaccess.FilterCondition
import com.drarara.mdm.datahub.infra.DataAccessModelProvider
import com.drarara.mdm.datahub.infra.DataLocationDataSourceProvider
import com.drarara.mdm.datahub.infra.jdbc.DataLocationJdbcQueryService
import com.drarara.mdm.datahub.services.validate.ValidateService
import com.drarara.mdm.datahub.sqlgen.validate.DataValidationSqlBuildersFactory
import com.drarara.mdm.runtime.model.common.TypedData
import com.drarara.mdm.runtime.model.dataaccess.IView
import com.drarara.mdm.runtime.model.logical.IPluginValidation
import java.sql.ResultSet
import javax.sql.DataSource
import org.springframework.jdbc.core.RowCallbackHandler

/**
 * Service for validating data against plugin validations.
 */
class PluginValidationService(
    private val dataAccessModelProvider: DataAccessModelProvider,
    private val dataLocationDataSourceProvider: DataLocationDataSourceProvider,
    private val dataLocationJdbcQueryService: DataLocationJdbcQueryService,
    private val dataValidationSqlBuildersFactory: DataValidationSqlBuildersFactory
) : SingleValidationService {

    /**
     * Marks this service as the handler for PLUGIN constraints, which the cast to
     * IPluginValidation in both validate methods relies on.
     */
    override fun validatedConstraintType(): ValidationId.ConstraintType = ValidationId.ConstraintType.PLUGIN


    /**
     * Validate multiple records against the specified validation.
     *
     * @param dataLocationName      the data location
     * @param entityName            the entity name
     * @param loadId                the load id
     * @param validationId          the validation id
     * @param sourceDataType        the data type to consider
     * @param username              the username
     *
     * @return the list of validation errors
     */
    override fun validate(
        dataLocationName: DataLocationName,
        entityName: EntityName,
        loadId: LoadId,
        validationId: ValidationId,
        sourceDataType: SourceDataType,
        recordsCondition: FilterCondition,
        username: String
    ): ValidateService.MultiRecordsValidationResult {

        // The logical model supplies both the entity's validation definition and the target
        // database type used later to read record ids.
        val logicalModel = dataAccessModelProvider.getDataModel(dataLocationName).model
        val pluginValidationSqlBuilder = dataValidationSqlBuildersFactory.createSqlBuilders(logicalModel).pluginValidationSqlBuilder

        // The cast throws ClassCastException if the validation id names a non-plugin validation.
        val unitValidation = logicalModel.getEntity(entityName).getValidation(validationId) as IPluginValidation

        // The working view for the source data type gives the layout used to read record ids out
        // of each result row.
        val validatedDataView: IView = dataAccessModelProvider.getDataModel(dataLocationName).getView(entityName, sourceDataType.getWorkingViewType())

        // The descriptor carries the select statement filtered by recordsCondition and the map
        // from plugin input names to the column aliases read in processRow.
        val descriptor = pluginValidationSqlBuilder.buildInteractivePluginValidationDescriptor(
            entityName, validationId, sourceDataType, recordsCondition)

        val dataSource = this.dataLocationDataSourceProvider.getDataSource(dataLocationName)

        // The anonymous subclass shares the inherited lazy executor; errors accumulates across
        // every row of one query and is read only after the query returns.
        val pluginRowCallback = object : PluginValidatorRowCallbackHandler(dataSource, unitValidation) {

            val errors = mutableListOf<ValidateService.ValidationError>()

            override fun processRow(rs: ResultSet) {

                // Create the current record id
                val recordId = RecordIdCreationUtil.createRecordIdFromResultSetFirstColumns(validatedDataView, rs, logicalModel.targetDatabaseType)


                // Each input name is filled from its aliased column and converted by the executor,
                // so the first row processed is what creates and sets up the executor.
                val dataRow = DataRow().apply {
                    descriptor.inputNameColumnAliasMap().forEach { (inputName, columnName) ->
                        setValue(inputName, executor.convertDatabaseValueToFieldValue(inputName, rs.getObject(columnName)))
                    }
                }

                // validation
                val isValid = executor.isValid(listOf(dataRow))[0]
                // Each row is checked as a one-element list, so index 0 is that row's result, and
                // a failing row adds one error keyed by validation id and record id.
                if (!isValid) {
                    errors.add(ValidateService.ValidationError.SimpleValidationError(validationId, recordId))
                }

            }
        }

        try {
            // The filter bindings are passed untyped, and the query context carries the load id,
            // unlike the single-record path.
            dataLocationJdbcQueryService.queryUntyped(
                DataLocationJdbcQueryService.SqlQueryContext.create(dataLocationName, username, loadId),
                descriptor.selectStatement(),
                TypedData.toUntypedMap(recordsCondition.bindings),
                pluginRowCallback
            )

            // Create the result, a set is created to remove duplicate errors
            val errors = ImmutableSet.copyOf(pluginRowCallback.errors)
            // ImmutableSet.copyOf drops equal errors, so a record returned on several rows is
            // reported once.
            return ValidateService.MultiRecordsValidationResult(validationId, errors)
        } finally {
            // Because executor is lazy, tearDown creates and sets up an executor first when no row
            // was read, then tears it down.
            pluginRowCallback.tearDown()
        }
    }


    /**
     * Validates one record given as a DataMap and returns true when no selected row fails the
     * plugin.
     */
    override fun validate(
        dataLocationName: DataLocationName,
        entityName: EntityName,
        sourceDataType: SourceDataType,
        validation: ValidationId,
        dataMap: DataMap,
        username: String
    ): Boolean {

        val dataAccessModel = dataAccessModelProvider.getDataModel(dataLocationName)
        val logicalModel = dataAccessModel.model

        val unitValidation = logicalModel.getEntity(entityName).getValidation(validation) as IPluginValidation
        val pluginValidationSqlBuilder = dataValidationSqlBuildersFactory.createSqlBuilders(logicalModel).pluginValidationSqlBuilder
        // This descriptor exposes boundExpressions, mapping each bind parameter name to an
        // expression that is looked up in the typed DataMap.
        val descriptor = pluginValidationSqlBuilder.buildInteractivePluginValidationFromDualDescriptor(
            entityName,
            validation,
            sourceDataType
        )

        val dataSource = dataLocationDataSourceProvider.getDataSource(dataLocationName)

        val pluginRowCallback = object : PluginValidatorRowCallbackHandler(dataSource, unitValidation) {
            // hasError only moves from false to true, so one failing row makes the result false
            // regardless of later rows.
            var hasError = false

            override fun processRow(rs: ResultSet) {
                val dataRow = DataRow().apply {
                    descriptor.inputNameColumnAliasMap.forEach { (inputName, columnName) ->
                        setValue(inputName, executor.convertDatabaseValueToFieldValue(inputName, rs.getObject(columnName)))
                    }
                }

                // validation
                val isValid = executor.isValid(listOf(dataRow))[0]
                if (!isValid) {
                    if (!hasError) {
                    }
                    hasError = true
                }

            }
        }

        // Build bind parameters
        val sourceView = dataAccessModel.getView(entityName, sourceDataType.landingViewType)
        // Values are typed against the landing view rather than the working view, using the target
        // database type.
        val sparseMap = AttributeTypeResolver.SqlTypedMap(dataMap.asMap(), sourceView, logicalModel.targetDatabaseType)
        // For a descriptor entry p1 -> EXPR, boundData holds p1 -> sparseMap[EXPR], so bind names
        // are kept and only values are resolved.
        val boundData = descriptor.boundExpressions.mapValues { sparseMap[it.value] }

        try {
            // An empty result leaves hasError false, so the record counts as valid.
            dataLocationJdbcQueryService.query(
                DataLocationJdbcQueryService.SqlQueryContext.create(dataLocationName, username),
                descriptor.selectStatement,
                boundData,
                pluginRowCallback
            )

            // Only interested by checking an error occurred
            return !pluginRowCallback.hasError
        } finally {
            pluginRowCallback.tearDown()
        }
    }

    /**
     * Subclasses supply processRow. Each instance owns one executor, built from the plugin
     * definition and the data location's DataSource.
     */
    private abstract inner class PluginValidatorRowCallbackHandler(
        private val dataLocationDataSource: DataSource,
        private val pluginValidation: IPluginValidation
    ) : RowCallbackHandler {

        /**
         * Built on first access from the plugin ID, the DataSource and the deduplicated set of
         * input names. Parameters become a name-to-value map, so with duplicate names the last
         * value wins.
         */
        val executor: RowValidatorExecutor by lazy {

            val inputs = pluginValidation.pluginValidator.inputs.map { it.inputName }.toSet()

            val parameters = pluginValidation.pluginValidator.params.map { pluginParameter ->
                pluginParameter.name to pluginParameter.value
            }.toMap()

            RowValidatorExecutor(
                pluginValidation.pluginValidator.pluginID,
                dataLocationDataSource,
                inputs
            ).apply {
                // The deprecated string-parameter mode is switched on before setUp receives the
                // parameters.
                @Suppress("DEPRECATION")
                setUsedDeprecatedStringParameterValue(true)
                setUp(parameters)
            }
        }


        /**
         * Must run after each query so the executor created for this handler is released.
         */
        fun tearDown() {
            executor.tearDown()
        }
    }
}
