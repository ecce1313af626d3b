/*
 * Builds the list of validations a workflow task can offer by walking every entity involved in the
 * task and pairing each candidate (row check constraints, unique keys, mandatory, LOV and foreign
 * attribute checks) with the validation already stored on the task, if one exists.
 * computeTaskValidation produces the sorted list, and getConfigurationToRemove compares that list
 * with the task's stored validations to find those no longer backed by any candidate. An entry
 * that has no stored validation yet keeps its task, so that the first setTrigger call can create
 * and attach one.
 */
package com.drarara.platform.md.util.wflow;

import com.drarara.commons.util.collections.MapUtil;
import com.drarara.commons.util.lang.Pair;
import com.drarara.platform.md.domain.model.AbstractAttribute;
import com.drarara.platform.md.domain.model.AbstractMatcher;
import com.drarara.platform.md.domain.model.AbstractRowCheckConstraint;
import com.drarara.platform.md.domain.model.AtomicAttribute;
import com.drarara.platform.md.domain.model.ComplexAttribute;
import com.drarara.platform.md.domain.model.DETask;
import com.drarara.platform.md.domain.model.DETaskValidation;
import com.drarara.platform.md.domain.model.DEWorkflowTaskTrigger;
import com.drarara.platform.md.domain.model.DefinitionAttribute;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.EntityType;
import com.drarara.platform.md.domain.model.ForeignAttribute;
import com.drarara.platform.md.domain.model.KeyAttribute;
import com.drarara.platform.md.domain.model.UniqueKey;
import com.drarara.platform.md.domain.model.ValidationType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Either wraps a stored DETaskValidation, or describes a candidate that is not stored yet and
 * keeps the owning task so setTrigger can store it later.
 */
public class TempDETaskValidation extends AbstractTempValidation {

	/**
	 * The wrapped validation.
	 */
	private DETaskValidation mWrappedValidation;
	/**
	 * Task that receives the new DETaskValidation when a trigger is first set on an unstored
	 * candidate.
	 */
	private DETask mDETask;

	/**
	 * 
	 * Constructor for an already configured validation.
	 *
	 * @param pDETask            the de task
	 * @param pWrappedEnrichment
	 */
	private TempDETaskValidation(final DETask pDETask, final DETaskValidation pWrappedEnrichment) {
		// On this path setTrigger only updates the wrapped validation, so the task is not kept.
		super(pWrappedEnrichment);
		mWrappedValidation = pWrappedEnrichment;
	}

	private TempDETaskValidation(final DETask pDETask, final ValidationType validationType,
			final UniqueKey uniqueKey, final DefinitionAttribute definitionAttribute,
			final AbstractRowCheckConstraint validator, final AbstractAttribute attribute,
			final AbstractMatcher matcher) {
		// Used by processAttribute for attribute checks, which pass null for the unique key,
		// validator and matcher.
		super(validationType, uniqueKey, definitionAttribute, validator, attribute, matcher);
		mDETask = pDETask;
	}

	private TempDETaskValidation(final DETask pDETask, final AbstractRowCheckConstraint pConstraint) {
		super(pConstraint);
		mDETask = pDETask;
	}

	private TempDETaskValidation(final DETask pDETask, final UniqueKey pConstraint) {
		super(pConstraint);
		mDETask = pDETask;
	}

	/**
	 * Gets the wrapped validation.
	 *
	 * @return the wrapped validation
	 */
	public DETaskValidation getWrappedValidation() {
		return mWrappedValidation;
	}

	/**
	 * Gets the trigger.
	 *
	 * @return the trigger.
	 */
	public DEWorkflowTaskTrigger getTrigger() {
		// A candidate that is not stored yet reports NONE instead of null.
		if (mWrappedValidation == null) {
			return DEWorkflowTaskTrigger.NONE;
		}
		return mWrappedValidation.getTrigger();
	}

	/**
	 * Sets the trigger.
	 *
	 * @param pTrigger The trigger.
	 */
	public void setTrigger(final DEWorkflowTaskTrigger pTrigger) {
		if (mWrappedValidation == null) {
			// The first trigger set on a candidate stores it on the task, built from the base
			// class fields (the matcher is not passed), and keeps the result, so later calls take
			// the else branch and only update it.
			mWrappedValidation = mDETask.addDETaskValidation(this.validationType, this.uniqueKey,
					this.definitionAttribute, this.validator, this.attribute, pTrigger);
		} else {
			mWrappedValidation.setTrigger(pTrigger);
		}
	}

	/**
	 * Returns one entry per candidate check, wrapping the stored validation when the config map
	 * holds a matching key; an empty task or one with no involved entities yields an empty list.
	 */
	public static List<TempDETaskValidation> computeTaskValidation(final DETask pTask) {

		// Create the list of computed temp validations.
		final List<TempDETaskValidation> result = new ArrayList<>();

		// Prepare a map of existing validations configuration for the target.
		final Map<Object, DETaskValidation> configMap = MapUtil.buildHashMap(pTask.getDETaskValidation(),
				new MapFuntion());

		// Get the related entities.
		final Set<Entity> entities = DEWorkflowInvolvedEntityUtils.computeInvolvedEntities(pTask);

		// For all entities, get the attributes.
		for (final Entity entity : entities) {

			// For any entity, get the row check constraint eligible for
			// validations.
			for (final AbstractRowCheckConstraint validator : entity.getAbstractRowCheckConstraints()) {
				final DETaskValidation config = configMap.get(validator);
				if (config == null) {
					result.add(new TempDETaskValidation(pTask, validator));
				} else {
					result.add(new TempDETaskValidation(pTask, config));
				}
			}

			// Get candidate unique keys
			if (EntityType.ID_MATCHED == entity.getEntityType()) {
				for (final UniqueKey uniqueKey : entity.getUniqueKeys()) {
					boolean shouldIncludeUniqueKey = true;
					Iterator<KeyAttribute> it = uniqueKey.getKeyAttributes().iterator();
					// The loop stops at the first foreign key attribute whose referenced entity is
					// not ID_MATCHED. For example, a key made of one atomic attribute and one
					// foreign attribute pointing to an entity of another type is dropped, while a
					// key with no foreign attributes is always kept.
					while (shouldIncludeUniqueKey && it.hasNext()) {
						KeyAttribute ka = it.next();
						if (ka.getAbstractAttribute() instanceof ForeignAttribute) {
							ForeignAttribute fa = (ForeignAttribute) ka.getAbstractAttribute();
							shouldIncludeUniqueKey = fa.getReferencedEntity()
									.getEntityType() == EntityType.ID_MATCHED;
						}
					}
					if (shouldIncludeUniqueKey) {
						final DETaskValidation config = configMap.get(uniqueKey);
						if (config == null) {
							result.add(new TempDETaskValidation(pTask, uniqueKey));
						} else {
							result.add(new TempDETaskValidation(pTask, config));
						}
					}
				}
			}
			// ATTRIBUTES
			for (final ComplexAttribute complex : entity.getComplexAttributes()) {
				for (final DefinitionAttribute da : complex.getDefinitionAttributes()) {
					// A definition attribute that is both mandatory and LOV yields two separate
					// entries.
					if (da.isMandatory()) {
						processAttribute(result, configMap, ValidationType.MANDATORY, pTask, complex, da);
					}
					if (da.isLOVAttribute()) {
						processAttribute(result, configMap, ValidationType.LOV, pTask, complex, da);
					}
				}
			}

			for (final ForeignAttribute foreign : entity.getForeignAttributes()) {
				// Every foreign attribute gets a FOREIGN check, plus a MANDATORY check when it is
				// mandatory.
				processAttribute(result, configMap, ValidationType.FOREIGN, pTask, foreign);
				// add a mandatory
				if (foreign.isMandatoryAttribute()) {
					processAttribute(result, configMap, ValidationType.MANDATORY, pTask, foreign);
				}
			}

			for (final AtomicAttribute atomic : entity.getAtomicAttributes()) {
				if (atomic.isMandatory()) {
					processAttribute(result, configMap, ValidationType.MANDATORY, pTask, atomic);
				}
				if (atomic.isLOVAttribute()) {
					processAttribute(result, configMap, ValidationType.LOV, pTask, atomic);
				}
			}
		}

		// The order comes from the comparison defined in the base class.
		Collections.sort(result);

		return result;
	}

	private static void processAttribute(final List<TempDETaskValidation> result,
			final Map<Object, DETaskValidation> configMap, final ValidationType pType, final DETask pTask,
			final ComplexAttribute complex, final DefinitionAttribute da) {
		// The key nests the complex attribute and its definition attribute, so the same definition
		// attribute under two complex attributes is looked up separately.
		final DETaskValidation config = configMap.get(new Pair<>(pType, new Pair<>(complex, da)));
		if (config == null) {
			result.add(new TempDETaskValidation(pTask, pType, null, da, null, complex, null));
		} else {
			result.add(new TempDETaskValidation(pTask, config));
		}
	}

	private static void processAttribute(final List<TempDETaskValidation> result,
			final Map<Object, DETaskValidation> configMap, final ValidationType pType, final DETask pTask,
			final AbstractAttribute aa) {
		// The key pairs type and attribute, so MANDATORY and LOV on the same attribute map to
		// different stored validations.
		final DETaskValidation config = configMap.get(new Pair<>(pType, aa));
		if (config == null) {
			result.add(new TempDETaskValidation(pTask, pType, null, null, null, aa, null));
		} else {
			result.add(new TempDETaskValidation(pTask, config));
		}
	}

	/**
	 * Gets the configuration to remove.
	 *
	 * @param pComputed
	 * @return the configuration to remove.
	 */
	public static Collection<DETaskValidation> getConfigurationToRemove(
			final List<TempDETaskValidation> pComputed, final DETask pObject) {

		// Works on a copy, so removing entries here leaves the task's own collection unchanged;
		// matching relies on DETaskValidation equality.
		final Set<DETaskValidation> toRemove = new HashSet<>(pObject.getDETaskValidation());

		// Are there already defined validations ?
		if (toRemove.isEmpty()) {
			return toRemove;
		} else {
			// Remove any existing validation which is in the computed list.
			for (final TempDETaskValidation tempDETaskEnrichment : pComputed) {
				// Unstored candidates wrap nothing and are skipped; what remains are stored
				// validations that no computed candidate matched.
				if (tempDETaskEnrichment.getWrappedValidation() != null) {
					toRemove.remove(tempDETaskEnrichment.getWrappedValidation());
				}
			}
			return toRemove;
		}
	}

}
