/*
 * Bundles the per-model helpers that phase builders share to turn a model into job task
 * definitions. Construction wires one TaskDefinitionConfigurer into the analyze-stats factory, the
 * template interpreter and the task converter, so every task appended here goes through the same
 * configurer, whether it comes from a template or from an IntegrationJobTask. Template tasks are
 * loaded by name and interpreted with caller-supplied bindings, such as those from
 * defaultBindings().
 */
package com.drarara.mdm.datahub.engine.integjob.impl.phases

import com.drarara.commons.sql.meta.DBResourceLoader
import com.drarara.commons.util.groovy.GroovyEvaluatorService
import com.drarara.commons.util.io.ClassBasedResourceLoader
import com.drarara.mdm.datahub.engine.integjob.impl.AnalyzeStatsTaskFactory
import com.drarara.mdm.datahub.engine.integjob.impl.IntegrationJobTask
import com.drarara.mdm.datahub.engine.integjob.impl.IntegrationJobTaskConverter
import com.drarara.mdm.datahub.engine.integjob.impl.TaskDefinitionConfigurer
import com.drarara.mdm.datahub.engine.integjob.impl.interpreter.JobDefinitionInterpreterBindings
import com.drarara.mdm.datahub.engine.integjob.impl.interpreter.JobDefinitionTemplateInterpreter
import com.drarara.mdm.datahub.engine.integjob.impl.interpreter.TasksTemplateLoader
import com.drarara.mdm.datahub.engine.integjob.impl.phases.taskgen.ModelSqlGenContextFactory
import com.drarara.mdm.runtime.model.logical.IModel
import com.drarara.mdm.runtime.model.logical.ModelJobParams
import com.drarara.mdm.runtime.model.physical.IPhysicalModel
import com.drarara.platform.repository.job.adapter.ITaskDefContainer

open class ModelPhaseBuilderContext(
        val logicalModel: IModel,
        val modelJobParams: ModelJobParams,
        val physicalModel: IPhysicalModel,
        groovyEvaluatorService: GroovyEvaluatorService,
        val childPostProcessingSupport: ChildPostProcessingSupport
) {
    /**
     * Created with the expression "!engine.PARAM_SKIP_ALL" and handed to the stats factory,
     * interpreter and converter below. It is public, so callers reach the same instance those
     * helpers use.
     */
    val taskConfigurer = TaskDefinitionConfigurer("!engine.PARAM_SKIP_ALL")
    private val analyzeStatsFactory = AnalyzeStatsTaskFactory(logicalModel.targetDatabaseType, modelJobParams, taskConfigurer)
    private val templateInterpreter = JobDefinitionTemplateInterpreter(groovyEvaluatorService, modelJobParams, taskConfigurer, analyzeStatsFactory)
    /**
     * Templates are resolved under the "templates/" path relative to this class, through a loader
     * that is also given the model's target database type.
     */
    private val templateLoader = TasksTemplateLoader(DBResourceLoader(logicalModel.targetDatabaseType, ClassBasedResourceLoader(ModelPhaseBuilderContext::class.java, "templates/")))
    private val taskDefinitionConverter = IntegrationJobTaskConverter(taskConfigurer, analyzeStatsFactory)
    val modelSqlGenContextFactory: ModelSqlGenContextFactory = ModelSqlGenContextFactory(logicalModel, physicalModel)

    fun appendTasksFromTemplate(tasksContainer: ITaskDefContainer, templateName: String, bindings: JobDefinitionInterpreterBindings) {
        val tpl = templateLoader.getTemplate(templateName)
        templateInterpreter.appendTaskDefinitions(tasksContainer, tpl, bindings)
    }

    /**
     * A null task is ignored, so callers can pass a factory result that produced nothing without
     * checking it first.
     */
    fun appendIntegrationJobTask(tasksContainer: ITaskDefContainer, task: IntegrationJobTask?) {
        if (task != null) {
            taskDefinitionConverter.appendTask(tasksContainer, task)
        }
    }

    /**
     * Nulls are dropped, and the remaining tasks are appended in list order.
     */
    fun appendIntegrationJobTasks(tasksContainer: ITaskDefContainer, tasks: List<IntegrationJobTask?>) {
        tasks.filterNotNull().forEach {
            taskDefinitionConverter.appendTask(tasksContainer, it)
        }
    }

    /**
     * Bindings for templates that depend only on the physical model and the job parameters.
     */
    fun defaultBindings(): JobDefinitionInterpreterBindings = JobDefinitionInterpreterBindings.createModelJobBindings(physicalModel, modelJobParams)
}
