/*
 * Builds the ordered task list for one entity's data validation phase. It first adds the pre-hook
 * SQL tasks. Only when the subclass returns validations does it add an init template, one task per
 * validation grouped by constraint kind, and a finalize template. It then adds the post-hook SQL
 * tasks. Subclasses choose which validations and hooks apply, and this class turns each one into a
 * task using the shared SQL builders, template prefix and validated data type given at
 * construction. Database-checked constraints become single insert-select update tasks, plugin
 * validations become row validator tasks configured from the plugin's settings, and both kinds are
 * flagged as error counters.
 */
package com.drarara.mdm.datahub.engine.integjob.impl.phases.validation

import com.google.common.collect.ImmutableList
import com.google.common.collect.Iterables
import com.drarara.commons.util.lang.SystemProperties
import com.drarara.mdm.core.domain.EntityName
import com.drarara.mdm.core.domain.ValidationId
import com.drarara.mdm.datahub.engine.integjob.config.sqlhooks.SqlHooksDescriptor
import com.drarara.mdm.datahub.engine.integjob.impl.phases.BaseEntityPhaseBuilder
import com.drarara.mdm.datahub.engine.integjob.impl.phases.EntityPhaseBuilderContext
import com.drarara.mdm.datahub.sqlgen.validate.DataValidationSqlBuilders
import com.drarara.mdm.datahub.sqlgen.validate.DbValidationSqlBuilder
import com.drarara.mdm.datahub.sqlgen.validate.PluginValidationSqlBuilder
import com.drarara.mdm.datahub.sqlgen.validate.getValidation
import com.drarara.mdm.datahub.sqlgen.validate.ValidatedDataType
import com.drarara.mdm.runtime.model.logical.ICheckValidation
import com.drarara.mdm.runtime.model.logical.IDTDataValidation
import com.drarara.mdm.runtime.model.logical.IDataValidation
import com.drarara.mdm.runtime.model.logical.IForeignKeyValidation
import com.drarara.mdm.runtime.model.logical.ILovValidation
import com.drarara.mdm.runtime.model.logical.IMandatoryValidation
import com.drarara.mdm.runtime.model.logical.IPluginValidation
import com.drarara.mdm.runtime.model.logical.IUniqueKeyValidation
import com.drarara.platform.repository.domain.repository.AbstractTaskDefinition
import com.drarara.platform.repository.domain.repository.PluginOnErrorBehavior
import com.drarara.platform.repository.job.adapter.ITaskDefContainer

/**
 * Base Data Validation Phase Builder.
 *
 * Generates tasks for the data validations on entity defined :
 * - in the model job
 * - for the specified [validatedDataType]
 */
abstract class AbstractDataValidationPhaseBuilder(
        phaseName: String,
        entityBuildersContext: EntityPhaseBuilderContext,
        private val sqlBuilders: DataValidationSqlBuilders,
        private val templatePrefix: String,
        private val validatedDataType: ValidatedDataType) : BaseEntityPhaseBuilder(phaseName, entityBuildersContext) {

    /**
     * The phase is skipped for an entity only when it has no validations and no pre or post hooks.
     * Hooks alone keep it, because appendPhaseTasks emits them outside the validation block.
     */
    override fun hasTasksForEntity(entityName: String): Boolean {
        return getDataValidations(entityName).isNotEmpty()
                || getPreHooks(entityName).isNotEmpty()
                || getPostHooks(entityName).isNotEmpty()
    }

    /**
     * The data validations constraints to evaluate in this phase
     */
    protected abstract fun getDataValidations(entityName: String): List<IDTDataValidation>

    /**
     * The Pre-Hooks to execute in this phase
     */
    protected abstract fun getPreHooks(entityName: String): ImmutableList<SqlHooksDescriptor.SqlTaskDefinition>

    /**
     * The Post-Hooks to execute in this phase
     */
    protected abstract fun getPostHooks(entityName: String): ImmutableList<SqlHooksDescriptor.SqlTaskDefinition>

    /**
     * Emission order is fixed: pre hooks, init template, then mandatory, LOV, check, FK, UK and
     * plugin validations, then the finalize template and post hooks. A validation matching none of
     * the six interfaces produces no task. One implementing several interfaces produces a task in
     * each matching group.
     */
    override fun appendPhaseTasks(strEntityName: String, tasksContainer: ITaskDefContainer) {
        // The string name is parsed once here for the task helpers, while the abstract getters
        // still take the raw string.
        val entityName = EntityName.valueOf(strEntityName)

        // Pre hooks are added even when there are no validations, so an entity with hooks only
        // still gets its SQL run.
        appendSqlHooksTasks(tasksContainer, "Pre Hooks", getPreHooks(strEntityName))

        if (getDataValidations(strEntityName).isNotEmpty()) {

            val entityBindings = entityBaseBindings(strEntityName)
            // The flag defaults to false when the system property is absent. It is added only to
            // the init template's bindings; the finalize template gets the plain entity bindings.
            val disableAuthoringErrorsRecycling = SystemProperties.booleanProp("mdm.integrationjob.disableAuthoringRecycleErrors", false)
            val initBindings = entityBindings.augmentWithBindings("disableAuthoringRecycleErrors", disableAuthoringErrorsRecycling)

            appendTasksFromTemplate(tasksContainer, templatePrefix + "0_init.xml", initBindings)

            val dataValidations = getDataValidations(strEntityName)

            // - MANDATORY CONSTRAINTS
            for (mandatoryValidation in Iterables.filter(dataValidations, IMandatoryValidation::class.java)) {
                val validationId = mandatoryValidation.validationId
                appendDbValidationInsertSelectErrorsTask(tasksContainer, entityName, validationId, sqlBuilders.mandatoryValidationSqlBuilder)
            }
            // - LOV CONSTRAINTS
            for (lovValidation in filterForClass(dataValidations, ILovValidation::class.java)) {
                val validationId = lovValidation.validationId
                appendDbValidationInsertSelectErrorsTask(tasksContainer, entityName, validationId, sqlBuilders.lovValidationSqlBuilder)
            }

            // - CHECK CONSTRAINTS
            for (checkValidation in filterForClass(dataValidations, ICheckValidation::class.java)) {
                val validationId = checkValidation.validationId
                appendDbValidationInsertSelectErrorsTask(tasksContainer, entityName, validationId, sqlBuilders.checkValidationSqlBuilder)
            }

            // - FK CONSTRAINTS
            for (fkValidation in filterForClass(dataValidations, IForeignKeyValidation::class.java)) {
                val validationId = fkValidation.validationId
                appendDbValidationInsertSelectErrorsTask(tasksContainer, entityName, validationId, sqlBuilders.foreignKeyValidationSqlBuilder)
            }
            // - UK CONSTRAINTS
            for (ukValidation in filterForClass(dataValidations, IUniqueKeyValidation::class.java)) {
                val validationId = ukValidation.validationId
                appendDbValidationInsertSelectErrorsTask(tasksContainer, entityName, validationId, sqlBuilders.uniqueKeyValidationSqlBuilder)
            }

            // - PLUGIN VALIDATION
            for (pluginValidation in filterForClass(dataValidations, IPluginValidation::class.java)) {
                val validationId = pluginValidation.validationId
                // Plugin validations need a row validator task rather than one SQL statement, so
                // they go through a separate helper with the plugin SQL builder.
                appendPluginValidationTasks(tasksContainer, entityName, validationId, sqlBuilders.pluginValidationSqlBuilder)
            }

            // Finalize is emitted only inside the same branch as init, after all of this entity's
            // validation tasks, so the two templates always appear as a pair.
            appendTasksFromTemplate(tasksContainer, templatePrefix + "9_finalize.xml", entityBindings)
        }

        // Post hooks are appended last, whether or not any validations were emitted.
        appendSqlHooksTasks(tasksContainer, "Post Hooks", getPostHooks(strEntityName))
    }

    /**
     * A validation whose constraintName is X and whose constraintType renders as Y gives the task
     * name "X [Y]".
     */
    private fun validationTaskName(validation: IDataValidation): String {
        return validation.constraintName + " [" + validation.constraintType + "]"
    }

    /**
     * Fetches the full validation from the model by entity and id only to name the task. The SQL
     * comes from the given builder's buildInsertErrors for this class's validated data type and
     * model job parameters.
     */
    private fun appendDbValidationInsertSelectErrorsTask(tasksContainer: ITaskDefContainer, entityName: EntityName, validationId: ValidationId, sqlBuilder: DbValidationSqlBuilder) {
        val taskName = validationTaskName(getValidation(model, entityName, validationId))

        val insertSelect = sqlBuilder.buildInsertErrors(entityName, validationId, validatedDataType, modelJobParams)
        val task = tasksContainer.addDBUpdateTaskDefinition(taskName, insertSelect)
        // configureDefaults takes an AbstractTaskDefinition, so the returned task is cast before
        // defaults are applied and errorCounter is set on the same object.
        taskConfigurer.configureDefaults(task as AbstractTaskDefinition)
        task.errorCounter = true
    }

    private fun appendPluginValidationTasks(tasksContainer: ITaskDefContainer, entityName: EntityName, validationId: ValidationId, sqlBuilder: PluginValidationSqlBuilder) {
        // The cast relies on this private helper being called only from the IPluginValidation loop
        // with that validation's id.
        val validation = getValidation(model, entityName, validationId) as IPluginValidation

        val taskName = validationTaskName(validation)

        // The descriptor supplies the select that feeds rows to the plugin, the statement that
        // inserts errors, the id column aliases, and the map from plugin input names to column
        // aliases.
        val descriptor = sqlBuilder.buildJobPluginValidationDescriptor(entityName, validationId, validatedDataType, modelJobParams)

        val task = tasksContainer.addRowValidatorTaskDefinition(taskName, validation.pluginValidator.pluginID, descriptor.selectStatement)
        taskConfigurer.configureDefaults(task as AbstractTaskDefinition)

        task.errorSQL = descriptor.insertErrorsStatement
        task.threadPoolSize = validation.pluginValidator.threadPoolSize
        // The plugin's on-error value is mapped to the repository enum by constant name, so the
        // two enums must share names. An unmatched name makes valueOf throw
        // IllegalArgumentException.
        task.onErrorBehavior = PluginOnErrorBehavior.valueOf(validation.pluginValidator.onErrorBehavior.name)
        task.numberOfRetry = validation.pluginValidator.errorMaxRetry
        task.isErrorCounter = true


        // Each id column alias becomes an id-column entry on the task, in the descriptor's order.
        for (idColName in descriptor.idColumnAliases) {
            task.addTaskDefIDColumnName().setColumnName(idColName)
        }

        // Each entry maps a plugin input name (key) to the select column alias (value) that feeds
        // it.
        for (inputcol in descriptor.inputNamesColumnAliases.entries) {
            task.addTaskDefInputColumn().apply {
                setInputName(inputcol.key)
                setColumnName(inputcol.value)
            }
        }
        // Plugin parameters are copied across, name and value, exactly as configured on the
        // validator.
        for (pluginParam in validation.pluginValidator.params) {
            task.addTaskDefPluginParam().apply {
                setParamName(pluginParam.name)
                setParamValue(pluginParam.value)
            }
        }
    }

    /**
     * Wraps Guava Iterables.filter in a typed call. It returns a lazy view that keeps only
     * instances of the given class and is re-evaluated on each iteration.
     */
    private fun <CT : IDataValidation> filterForClass(pDataValidations: Iterable<IDTDataValidation>, pConstraintClass: Class<CT>): Iterable<CT> {
        return Iterables.filter(pDataValidations, pConstraintClass)
    }
}
