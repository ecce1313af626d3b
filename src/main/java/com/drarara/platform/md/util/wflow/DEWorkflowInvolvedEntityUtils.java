package com.drarara.platform.md.util.wflow;

import com.drarara.commons.util.lang.SystemProperties;
import com.drarara.platform.md.domain.model.BusinessObjectView;
import com.drarara.platform.md.domain.model.DETask;
import com.drarara.platform.md.domain.model.DETransition;
import com.drarara.platform.md.domain.model.Entity;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Utiliy class that compute Involved Entities in DE Workflow
 * 
 */
public class DEWorkflowInvolvedEntityUtils {

	private DEWorkflowInvolvedEntityUtils() {
		super();
	}

	/**
	 * Compute list of involved entities in this transition
	 * @param pTransition non null
	 */
	public static Set<Entity> computeInvolvedEntities(DETransition pTransition) {
		// Only a transition leaving a task has involved entities. Any other source node gives an
		// empty, immutable set.
		if (pTransition.getFromNode() instanceof DETask) {
			return computeInvolvedEntities((DETask) pTransition.getFromNode());
		}
		return Collections.emptySet();
	}

	/**
	 * Compute list of involved entities in this task<br/>
	 * The compute rule is (basic) all entities of BO view explicitly
	 * configured in workflow.<br/>
	 * For now this compute rule can be overid thanks to a system properties. For
	 * each BO (even excluded ones), we compute each parent entity, recursively
	 * ignoring ones which can trigger cycle
	 * 
	 * @param pDETask non null
	 */
	public static Set<Entity> computeInvolvedEntities(DETask pDETask) {
		Set<Entity> entities = new HashSet<Entity>();
		// Default false uses the task's own BO views. When true, all BO views of the human
		// workflow are used. The property names are read exactly as spelled, so renaming them
		// drops existing settings.
		final boolean useWorkflowBOViews = SystemProperties.booleanProp(
				"com.drarara.mdm.worfklow.enrichers.forceWorkflowBoViews", false);
		// Whether unreachable business objects are included
		final boolean includeUnreachableBOs = SystemProperties.booleanProp(
				"com.drarara.mdm.worfklow.enrichers.includeUnreachables", false);
		Collection<BusinessObjectView> involvedBOViews;
		if (useWorkflowBOViews) {
			involvedBOViews = pDETask.getHumanWorkflow().getBusinessObjectViews();
		} else {
			involvedBOViews = pDETask.getBusinessObjectViews();
		}
		for (BusinessObjectView boView : involvedBOViews) {
			entities.addAll(boView.getInvolvedEntities(includeUnreachableBOs));
		}
		// The result is a new mutable set holding the entities and all their ancestors.
		return includeParentEntitites(entities);
	}

	/**
	 * Include parent entities (recursively) to input set of entities
	 */
	private static Set<Entity> includeParentEntitites(Set<Entity> pEntities) {
		// Include paarent entity (in model)
		Set<Entity> entitiesWithAncestors = new HashSet<>();
		for (Entity entity : pEntities) {
			entitiesWithAncestors.add(entity);
			// Parents of entities with a cyclic hierarchy are not walked; the entity
			// itself is still added as there could be some enrichers
			if (!entity.isHierarchyCyclic()) {
				// Walks up until getParentEntity returns null. The isHierarchyCyclic check above
				// is what keeps this loop from running forever.
				while (entity != null) {
					entity = entity.getParentEntity();
					if (entity != null) {
						entitiesWithAncestors.add(entity);
					}
				}
			}
		}
		return entitiesWithAncestors;

	}

}
