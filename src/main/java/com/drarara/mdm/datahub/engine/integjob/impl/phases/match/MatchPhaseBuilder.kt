/*
 * Builds the task tree of the match phase for one entity in an integration job. appendPhaseTasks
 * does nothing unless matching is enabled for the entity. When it is, it appends pre hooks, system
 * matching, user decisions, raw grouping, group refinement, notification of referencing entities,
 * reset of referencing matches and post hooks, and the tasks run in that append order. Most steps
 * expand XML templates under MATCH_PREFIX with bindings from createMatcherBindings. Reference
 * steps layer per-reference bindings from createReferencingRefBinding on top of those. Fuzzy
 * reference resolution and group refinement add SQL and Groovy tasks directly.
 */
package com.drarara.mdm.datahub.engine.integjob.impl.phases.match

import com.google.common.base.Preconditions
import com.drarara.commons.util.collections.GuavaCollectors
import com.drarara.commons.util.lang.SystemProperties
import com.drarara.mdm.core.domain.EntityName
import com.drarara.mdm.core.domain.IntegrationJobName
import com.drarara.mdm.datahub.engine.integjob.impl.IntegrationJobTask
import com.drarara.mdm.datahub.engine.integjob.impl.interpreter.JobDefinitionInterpreterBindings
import com.drarara.mdm.datahub.engine.integjob.impl.phases.BaseEntityPhaseBuilder
import com.drarara.mdm.datahub.engine.integjob.impl.phases.EntityPhaseBuilderContext
import com.drarara.mdm.datahub.engine.integjob.impl.phases.match.refine.buildRefineNonSingletonTaskGroovyCode
import com.drarara.mdm.datahub.sqlgen.dml.UpdateFrom
import com.drarara.mdm.datahub.sqlgen.match.MatchQueryBuilder
import com.drarara.mdm.runtime.model.dbschema.datatype.PhysicalDataType
import com.drarara.mdm.runtime.model.logical.IReference
import com.drarara.mdm.runtime.model.logical.SemQLMatchRule
import com.drarara.mdm.runtime.model.logical.SplitDuplicatePropagationType
import com.drarara.mdm.runtime.model.physical.TableType
import com.drarara.platform.repository.domain.repository.AbstractTaskDefinition
import com.drarara.platform.repository.job.adapter.GroupTaskTaskDefContainer
import com.drarara.platform.repository.job.adapter.ITaskDefContainer
import java.util.HashMap
import java.util.stream.Collectors

/**
 * Gets its job parameters, target database type, entity lookup and template expansion from
 * BaseEntityPhaseBuilder, and only adds the match query builder, which it exposes to templates.
 */
class MatchPhaseBuilder(
	entityPhaseBuilderContext: EntityPhaseBuilderContext,
	private val matchQueryBuilder: MatchQueryBuilder
) : BaseEntityPhaseBuilder(
	PHASE_NAME,
	entityPhaseBuilderContext
) {

	companion object {
		/**
		 * Passed to the base class as this phase's name.
		 */
		const val PHASE_NAME = "Match and Find Duplicates"

		/**
		 * Root of every template path used here; the numbered subfolders follow the order in which
		 * the steps are appended.
		 */
		private const val MATCH_PREFIX = "05_match/"
	}


	/**
	 * Uses the same check as appendPhaseTasks, so an entity reported without tasks gets nothing
	 * appended.
	 */
	override fun hasTasksForEntity(entityName: String): Boolean {
		return isMatchEnabled(entityName)
	}

	override fun appendPhaseTasks(entityName: String, tasksContainer: ITaskDefContainer) {
		// When matching is disabled the container is left untouched, including hooks.
		if (isMatchEnabled(entityName)) {

			// Pre Match Hooks
			appendSqlHooksTasks(tasksContainer, "Pre Hooks", getEntitySqlHooks(entityName).preMatch)

			// 1. Compute all matches
			appendComputeSystemMatchesGroupTasks(entityName, tasksContainer)

			// 2. Apply all user decisions ...
			appendApplyUserDescisionsGroupTasks(entityName, tasksContainer)

			// Regroup all known matches ...
			appendRawGroupingTasks(entityName, tasksContainer)

			// Refine groups
			appendRefineGroups(entityName, tasksContainer)

			// 3. Notify referencing entities that my SDPK has changed.
			appendNotifyReferencingSDPKChanged(entityName, tasksContainer)

			// 4. Reset Matching on referencing records
			appendResetMatchingOfReferencingRecordsTasks(entityName, tasksContainer)

			// Post Match Hooks
			appendSqlHooksTasks(tasksContainer, "Post Hooks", getEntitySqlHooks(entityName).postMatch)
		}
	}

	/**
	 * Appends one DbUpdate per reference to a fuzzy-matched entity, so an entity with no such
	 * references gets no tasks here.
	 */
	protected fun appendResolveFuzzyReferencesTasks(entityName: String, tasksContainer: ITaskDefContainer) {
		val modelSqlGenContextFactory = entityPhaseBuilderContext.modelSqlGenContextFactory
		val entity = modelSqlGenContextFactory.createEntityContext(EntityName.valueOf(entityName))

		// For each reference to a fuzzy matched entity, set the F_ column
		// from the SDPK of the referenced record found by its FP_/FS_ columns.
		for (ref in entity.referencesToFuzzy()) {
			// Joins on the FP_/FS_ columns and limits updated rows to this entity's class name and
			// the batch bound to :V_BATCHID, then copies the referenced record's primary key into
			// the F_ column.
			val sql = UpdateFrom(
				// UPDATE MI_<ENTITY_NAME>
				entity.tableName(TableType.MI),
				// FROM MI_<FUZZY_ENTITY_NAME>
				ref.to.tableName(TableType.MI),
				// WHERE KEY JOIN
				"""
                        |S.B_PUBID = T.${ref.fpColumnName}
                        |and S.B_SOURCEID = T.${ref.fsColumnName}
                        |and T.B_CLASSNAME = '${entityName}'
                        |and T.B_BATCHID = :V_BATCHID
                        """.trimMargin(),
				// SET
				updateColumns = listOf(
					ref.fColumnName to "S.${ref.to.pkAttributePhysicalName}"
				)
			).buildSql(targetDatabaseType)

			// Each task is named after the reference's role name, so references are told apart in
			// the job.
			entityPhaseBuilderContext.appendIntegrationJobTask(
				tasksContainer,
				IntegrationJobTask.DbUpdate(
					"Update MI.F_ references to SDPK for ${ref.toRoleName}",
					sql
				)
			)
		}
	}

	/**
	 * Nests four steps under one "Refine Raw Groups" group in this order: reset suggestions,
	 * Groovy refinement of non-singleton groups, exclusion-group fixes, then singleton refinement.
	 */
	protected fun appendRefineGroups(entityName: String, tasksContainer: ITaskDefContainer) {
		val refineGroupsContainer =
			tasksContainer.addGroupTaskTaskDefContainer("Refine Raw Groups")
		val refineGroupsPrefix = "${MATCH_PREFIX}3_suggest_and_merge/2_refine_groups/"

		// Built once and shared by the three template expansions below.
		val matcherBindings = createMatcherBindings(entityName)
		appendTasksFromTemplate(
			refineGroupsContainer,
			"${refineGroupsPrefix}1_reset_suggestions.xml",
			matcherBindings
		)

		val entity = this.getEntity(entityName)
		val matcher = entity.matcher
		// matcher!! throws NullPointerException when the entity has no matcher; this path has no
		// Preconditions check of its own.
		val groovyCode = buildRefineNonSingletonTaskGroovyCode(entity, matcher!!)
		val groovyTask = refineGroupsContainer.addGroovyTaskDefinition("Refine Non Singleton Groups", groovyCode)
		// The Groovy task is not built from a template, so default task settings are applied here;
		// the cast fails if the returned definition is not an AbstractTaskDefinition.
		taskConfigurer.configureDefaults(groovyTask as AbstractTaskDefinition)


		// Placed after the Groovy step, whose auto-confirm can leave exclusion groups
		// inconsistent.
		val fixXgrpInconsistencies =
			refineGroupsContainer.addGroupTaskTaskDefContainer("Fix Exclusion Groups inconsistencies introduced by auto-confirm")
		appendTasksFromTemplate(
			fixXgrpInconsistencies,
			"${refineGroupsPrefix}3_fix_xgrp_inconsistencies.xml",
			matcherBindings
		)

		val refineSingletonsContainer =
			refineGroupsContainer.addGroupTaskTaskDefContainer("Refine Singleton Groups")
		appendTasksFromTemplate(
			refineSingletonsContainer,
			"${refineGroupsPrefix}4_refine_singletons.xml",
			matcherBindings
		)

	}

	protected fun appendComputeSystemMatchesGroupTasks(entityName: String, taskDefContainer: ITaskDefContainer) {
		// When job parameters turn system matching off, no group is created and pre/post match
		// templates are skipped as well.
		if (modelJobParams.shouldComputeSystemMatches()) {
			val systemMatchesGroup =
				taskDefContainer.addGroupTaskTaskDefContainer("Compute System Matches")

			val matcherBindings = createMatcherBindings(entityName)

			// Pre Match
			appendTasksFromTemplate(
				systemMatchesGroup,
				"${MATCH_PREFIX}1_system_match/0_pre_match.xml",
				matcherBindings
			)

			// Resolve fuzzy references
			appendResolveFuzzyReferencesTasks(entityName, systemMatchesGroup)

			// Do match
			Preconditions.checkNotNull(getEntity(entityName).matcher, "Matcher is missing on $entityName")
			// The check just above fails with a message naming the entity instead of a bare null
			// error. The do_match template is then expanded once per match rule, in rule order;
			// with two rules it appears twice, and with zero rules only the pre and post match
			// templates remain.
			for (matchRule in getEntity(entityName).matcher.getMatchRules()) {
				appendTasksFromTemplate(
					systemMatchesGroup,
					"${MATCH_PREFIX}1_system_match/1_do_match.xml",
					createMatchRuleBindings(matcherBindings, matchRule)
				)
			}

			// Post Match
			appendTasksFromTemplate(
				systemMatchesGroup,
				"${MATCH_PREFIX}1_system_match/2_post_match.xml",
				matcherBindings
			)
		}
	}

	/**
	 * Adds the current rule under "matchRule" to the shared matcher bindings for one do_match
	 * expansion.
	 */
	private fun createMatchRuleBindings(
		matcherBindings: JobDefinitionInterpreterBindings, matchRule: SemQLMatchRule
	) = matcherBindings.augmentWithBindings("matchRule", matchRule)

	protected fun appendApplyUserDescisionsGroupTasks(entityName: String, taskDefContainer: ITaskDefContainer) {
		// Only when job parameters ask to apply duplicate-management decisions; otherwise no group
		// is added.
		if (modelJobParams.shouldApplyDupsMgmtDecision()) {
			// 2. Apply All User decision
			val applyUserDecisionsGroup =
				taskDefContainer.addGroupTaskTaskDefContainer("Apply Users Decisions")

			appendTasksFromTemplate(
				applyUserDecisionsGroup,
				"${MATCH_PREFIX}2_apply_user_decisions/2_apply_user_decisions.xml",
				createMatcherBindings(entityName)
			)

		}
	}

	/**
	 * Unlike system matching and user decisions, raw grouping is not gated by a job parameter.
	 */
	protected fun appendRawGroupingTasks(entityName: String, taskDefContainer: ITaskDefContainer) {
		appendTasksFromTemplate(
			taskDefContainer,
			"${MATCH_PREFIX}3_suggest_and_merge/1_raw_grouping.xml",
			createMatcherBindings(entityName)
		)
	}

	/**
	 * The previous golden ids template is appended even for entities that no reference points to.
	 */
	protected fun appendNotifyReferencingSDPKChanged(entityName: String, taskDefContainer: ITaskDefContainer) {
		// The masters' previous golden ids (B_OLDSDPK), kept whether or not a reference points to
		// this entity.
		appendTasksFromTemplate(
			taskDefContainer,
			"${MATCH_PREFIX}4_notify_referencing/previous_golden_ids.xml",
			createMatcherBindings(entityName)
		)
		val entity = this.getEntity(entityName)
		if (entity.referencingRefs.isNotEmpty()) {
			// The group definition is wrapped so that templates append their tasks inside it
			// rather than into the outer container.
			val groupTask = taskDefContainer.addGroupTaskDefinition("Notify referencing that my SDPK has changed")
			val groupTaskContainer = GroupTaskTaskDefContainer(groupTask)

			// LOOP on the references pointing to this entity
			for (referencingRef in entity.referencingRefs) {
				val referencingRefBinding = createReferencingRefBinding(entityName, referencingRef)
				appendTasksFromTemplate(
					groupTaskContainer,
					"${MATCH_PREFIX}4_notify_referencing/notify_referencing.xml",
					referencingRefBinding
				)
			}
		}
	}

	private fun appendResetMatchingOfReferencingRecordsTasks(entityName: String, taskDefContainer: ITaskDefContainer) {
		val entity = this.getEntity(entityName)
		// Keeps only references from fuzzy-matched entities whose split propagation is
		// RESET_MATCHING.
		val resetMatchingReferences = entity.referencingRefs
			.stream()
			.filter { r -> r.fromEntity.isFuzzyMatched && r.splitDuplicatePropagation == SplitDuplicatePropagationType.RESET_MATCHING }
			.collect(GuavaCollectors.toImmutableList())
		// No group is added when no reference qualifies.
		if (!resetMatchingReferences.isEmpty()) {
			val groupTask = taskDefContainer.addGroupTaskDefinition("Reset Matching of referencing records when split.")
			val groupTaskContainer = GroupTaskTaskDefContainer(groupTask)
			for (referencingRef in resetMatchingReferences) {
				val referencingRefBinding = createReferencingRefBinding(entityName, referencingRef)
				appendTasksFromTemplate(
					groupTaskContainer,
					"${MATCH_PREFIX}5_reset_matching_of_referencing/reset_matching_of_referencing.xml",
					referencingRefBinding
				)
			}

		}
	}

	/**
	 * Starts from the matcher bindings and adds the reference and the run-job variable names of
	 * the post-processing jobs that this entity and the referencing entity require.
	 */
	private fun createReferencingRefBinding(
		entityName: String,
		referencingRef: IReference
	): JobDefinitionInterpreterBindings {
		val entity = this.getEntity(entityName)
		val fromEntity = referencingRef.fromEntity
		// Collected into a set, so two jobs that map to the same variable name yield it once.
		val referencingPostProcessingRunJobVars = this
			.childPostProcessingSupport
			.computeChildPostProcessingJobs(entity, fromEntity)
			.stream()
			.map<String> { job: IntegrationJobName ->
				childPostProcessingSupport.runJobVariableName(
					job
				)
			}
			.collect(Collectors.toSet())
		var referencingRefBinding = createMatcherBindings(entityName)
			.augmentWithBindings("referencingRef", referencingRef)
			.augmentWithBindings("referencingPostProcessingRunJobVars", referencingPostProcessingRunJobVars)
		// The next golden id expression is bound only for fuzzy-matched referencing entities, so
		// templates for other references see no "referencingNextGoldenId".
		if (referencingRef.fromEntity.isFuzzyMatched) {
			referencingRefBinding = referencingRefBinding
				.augmentWithBindings(
					"referencingNextGoldenId",
					JobDefinitionInterpreterBindings.nextGoldenIdExpression(
						referencingRef.fromEntity,
						targetDatabaseType
					)
				)
		}
		return referencingRefBinding
	}

	/**
	 * Builds a fresh map on every call and layers it over the entity's base bindings, so callers
	 * can augment the result per rule or per reference.
	 */
	private fun createMatcherBindings(entityName: String): JobDefinitionInterpreterBindings {
		val entityBindings = entityBaseBindings(entityName)
		val entity = this.getEntity(entityName)
		val matcher = entity.matcher
		val additionalBindings: MutableMap<String, Any?> = HashMap()
		additionalBindings["matcher"] = matcher
		additionalBindings["matchQueryBuilder"] = matchQueryBuilder
		// System properties are read on each call and default to false when unset.
		additionalBindings["transitiveClosurePreAlignBatchID"] =
			SystemProperties.booleanProp("mdm.integjob.transitiveClosurePreAlignBatchID", false)
		additionalBindings["fixXgrpInconsistenciesUsePK"] =
			SystemProperties.booleanProp("mdm.integjob.fixXgrpInconsistenciesUsePK", false)
		// Comes from the transitive closure mode in the job parameters rather than from a system
		// property.
		additionalBindings["useUpdateWhileTransitiveClosure"] =
			modelJobParams.transitiveClosureMode().useUpdateWhileTransitiveClosure()
		// DDL type text for UUID on the target database, bound for the exclusion-group templates.
		additionalBindings["xgrpPhysicalDataType"] =
			PhysicalDataType.UUID.getDDLPattern(targetDatabaseType, 0, 0, 0)
		return entityBindings.augmentWithBindings(additionalBindings)
	}

}
