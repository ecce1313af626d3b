package com.drarara.platform.md.util;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.util.invocation.InvocationUtils;
import com.drarara.platform.md.domain.model.Entity;

/**
 * Static predicates deciding which actions an action set may offer. Every predicate returns false
 * for a null argument instead of throwing.
 */
public final class ActionSetUtils {
	
	private ActionSetUtils() {}
	
	/**
	 * Returns <code>true</code> if a <b>Create</b> action can be added to the action
	 * set managing the given entity and that belongs to the given workflow or stepper if the workflow/stepper constraints allow it. 
	 * <br>
	 * A <b>Create</b> action can be added if:
	 * <ul>
	 * <li>The workflow or stepper allows Create.</li>
	 * </ul>
	 *
	 * @param entity the entity
	 * @param workflowOrStepper the workflow or stepper
	 * @return <code>true</code> if Create action can be added to the action set.
	 */
	public static boolean isCreateActionAllowed(final Entity entity, final IDomainSubject workflowOrStepper) {
		// For Create, the entity is only checked for null. The decision comes from the workflow or
		// stepper alone.
		if (entity != null && workflowOrStepper != null) {
			
			// The method is invoked by name on whatever type the workflow or stepper has. Only a
			// Boolean.TRUE result allows the action, so a false, null or non-Boolean result means
			// not allowed.
			return Boolean.TRUE.equals(InvocationUtils.invokeSimpleMethod(workflowOrStepper, "canCreate"));
		} else {
			return false;
		}
	}
	
	/**
	 * Returns <code>true</code> if an <b>Edit</b> action can be added to the action
	 * set managing the given entity and that belongs to the given workflow or stepper if the workflow/stepper constraints allow it.
	 * <br>
	 * An <b>Edit</b> action can be added if:
	 * <ul>
	 * <li>The workflow or stepper allows Edit.</li>
	 * </ul>
	 * @param entity the entity
	 * @param workflowOrStepper the workflow or stepper
	 * @return <code>true</code> if Edit action can be added to the action set.
	 */
	public static boolean isEditActionAllowed(final Entity entity, final IDomainSubject workflowOrStepper) {
		if (entity != null && workflowOrStepper != null) {
			// Same rule as Create: only a Boolean.TRUE result from canEdit allows the action.
			return Boolean.TRUE.equals(InvocationUtils.invokeSimpleMethod(workflowOrStepper, "canEdit"));
		} else {
			return false;
		}
	}
	
	/**
	 * Returns <code>true</code> if an <b>Import</b> action can be added to the action
	 * set managing the given entity and that belongs to the given workflow or stepper if the workflow/stepper constraints allow it.
	 * <br>
	 * A <b>Import</b> action can be added if:
	 * <ul>
	 * <li>The entity type managed by the action set supports import.</li>
	 * <li>The workflow or stepper allows import.</li>
	 * </ul>
	 * @param entity the entity
	 * @param workflowOrStepper the workflow or stepper
	 * @return <code>true</code> if Import action can be added to the action set.
	 */
	public static boolean isImportActionAllowed(final Entity entity, final IDomainSubject workflowOrStepper) {
		if (entity != null && workflowOrStepper != null) {
			// The entity type is checked first. Because && short-circuits, canImport is never
			// invoked when the type does not support import.
			return isImportActionCompatibleWithEntityType(entity) 
					&& Boolean.TRUE.equals(InvocationUtils.invokeSimpleMethod(workflowOrStepper, "canImport"));
		} else {
			return false;
		}
	}
	
	/**
	 * Returns <code>true</code> if an <b>Import</b> action can be added to the action set
	 * based on the entity type managed by the action set.
	 * <br>
	 * An <b>Import</b> action can be added if:
	 * <ul>
	 * <li>The entity type supports import.</li>
	 * </ul>
	 * @param entity the entity
	 * @return <code>true</code> if Import action can be added to the action set.
	 */
	public static boolean isImportActionCompatibleWithEntityType(final Entity entity) {
		if (entity != null) {
			return entity.getEntityType().isImportSupported();
		} else {
			return false;
		}
	}
	
	/**
	 * Returns <code>true</code> if a <b>copy</b> action can be added to the action
	 * set managing the given entity and that belongs to the given workflow or stepper if the workflow/stepper constraints allow it.
	 * <br>
	 * A <b>copy</b> action can be added if:
	 * <ul>
	 * <li>The workflow or stepper allows copy.</li>
	 * </ul>
	 * @param workflowOrStepper the workflow or stepper
	 * @return <code>true</code> if Copy action can be added to the action set.
	 */
	public static boolean isCopyActionAllowed(final IDomainSubject workflowOrStepper) {
		// Copy depends only on the workflow or stepper, so no entity is taken.
		if (workflowOrStepper != null) {
			return Boolean.TRUE.equals(InvocationUtils.invokeSimpleMethod(workflowOrStepper, "canCopy"));
		} else {
			return false;
		}
	}
	
	
	/**
	 * Returns <code>true</code> if an <b>Mass Update</b> action can be added to the action
	 * set managing the given entity and that belongs to the given workflow or stepper if the workflow/stepper constraints allow it.
	 * <br>
	 * An <b>Mass Update</b> action can be added if:
	 * <ul>
	 * <li>The entity type managed by the action set supports mass update.</li>
	 * <li>The workflow or stepper allows mass update.</li>
	 * </ul>
	 * @param entity the entity
	 * @param workflowOrStepper the workflow or stepper
	 * @return <code>true</code> if Mass Update action can be added to the action set.
	 */
	public static boolean isMassUpdateActionAllowed(final Entity entity, final IDomainSubject workflowOrStepper) {
		if (entity != null && workflowOrStepper != null) {
			// Same order as Import: the entity type check runs before canMassUpdate is invoked.
			return isMassUpdateActionCompatibleWithEntityType(entity) 
					&& Boolean.TRUE.equals(InvocationUtils.invokeSimpleMethod(workflowOrStepper, "canMassUpdate"));
		} else {
			return false;
		}
	}
	
	/**
	 * Returns <code>true</code> if an <b>Mass Update</b> action can be added to the action set
	 * based on the entity type managed by the action set.
	 * <br>
	 * An <b>Mass Update</b> action can be added if:
	 * <ul>
	 * <li>The entity type supports mass update.</li>
	 * </ul>
	 * @param entity the entity
	 * @return <code>true</code> if Mass Update action can be added to the action set.
	 */
	public static boolean isMassUpdateActionCompatibleWithEntityType(final Entity entity) {
		if (entity != null) {
			return entity.getEntityType().isMassUpdateSupported();
		} else {
			return false;
		}
	}
	
	/**
	 * Returns <code>true</code> if dups create definitions are allowed for
	 * the entity.
	 * <br>
	 * dups create definitions are allowed if the target entity is fuzzy-matched.
	 * @param entity
	 * @return <code>true</code> if dups create definitions are allowed for
	 * the entity.
	 */
	public static boolean isDupsCreateAllowed(final Entity entity) {
		// Dups create definitions depend only on fuzzy matching, not on any dups manager.
		if (entity != null) {
			return entity.isFuzzyMatched();
		} else {
			return false;
		}
	}

	/**
	 * Returns <code>true</code> if an <b>Delete</b> action can be added to the action
	 * set managing the given entity.
	 * An <b>Delete</b> action can be added if the delete is enabled on the entity.
	 * @param entity the entity
	 * @return <code>true</code> if Delete action can be added to the action set.
	 */
	public static boolean isDeleteActionAllowed(final Entity entity) {
		if (entity != null) {
			// Delete depends on the entity flag alone, not on any workflow or stepper.
			return entity.isEnableDelete();
		} else {
			return false;
		}
	}
	/**
	 * Returns <code>true</code> if the <b>Explain Record</b> action can be added to the action
	 * set managing the given entity.
	 * An <b>Explain Record</b> action can be added if the entity type supports explain records.
	 * @param entity the entity
	 * @return <code>true</code> if Explain Record action can be added to the action set.
	 */
	public static boolean isExplainRecordAllowed(final Entity entity) {
		if (entity != null) {
			// Unlike createExplainRecordAction in ActionSetFactory, this does not require the
			// entity to have a default form.
			return entity.getEntityType().isExplainRecordSupported();
		} else {
			return false;
		}
	}
}
