/*
 * Builds the list of validations a workflow transition can offer by walking every entity involved
 * in the transition and matching each candidate check to the validation already stored on the
 * transition. computeTransitionValidation builds and sorts that list, and getConfigurationToRemove
 * returns the stored validations that no entry in the list wraps. Candidates that are not stored
 * yet keep their transition, and the first setBehavior call on one creates its stored validation.
 */
package com.drarara.platform.md.util.wflow;

import com.drarara.commons.util.collections.MapUtil;
import com.drarara.commons.util.lang.Pair;
import com.drarara.platform.md.domain.model.AbstractAttribute;
import com.drarara.platform.md.domain.model.AbstractMatcher;
import com.drarara.platform.md.domain.model.AbstractRowCheckConstraint;
import com.drarara.platform.md.domain.model.AtomicAttribute;
import com.drarara.platform.md.domain.model.ComplexAttribute;
import com.drarara.platform.md.domain.model.DETransition;
import com.drarara.platform.md.domain.model.DETransitionValidation;
import com.drarara.platform.md.domain.model.DefinitionAttribute;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.EntityType;
import com.drarara.platform.md.domain.model.ForeignAttribute;
import com.drarara.platform.md.domain.model.UniqueKey;
import com.drarara.platform.md.domain.model.ValidationBehavior;
import com.drarara.platform.md.domain.model.ValidationType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Either wraps a stored DETransitionValidation, or describes a candidate that is not stored yet
 * and keeps the owning transition for setBehavior.
 */
public class TempDETransitionValidation extends AbstractTempValidation {

	/**
	 * The wrapped validation.
	 */
	private DETransitionValidation mWrappedValidation;
	/**
	 * Transition that receives the new DETransitionValidation when a behavior is first set on an
	 * unstored candidate.
	 */
	private DETransition mDETransition;

	/**
	 * 
	 * Constructor for an already configured validation.
	 *
	 * @param pDETask            the de transition
	 * @param pWrappedEnrichment
	 */
	private TempDETransitionValidation(final DETransition pDETask,
			final DETransitionValidation pWrappedEnrichment) {
		// With a wrapped validation, setBehavior only updates that validation, so the transition
		// is not kept.
		super(pWrappedEnrichment);
		mWrappedValidation = pWrappedEnrichment;
	}

	private TempDETransitionValidation(final DETransition pDETask, final ValidationType validationType,
			final UniqueKey uniqueKey, final DefinitionAttribute definitionAttribute,
			final AbstractRowCheckConstraint validator, final AbstractAttribute attribute,
			final AbstractMatcher matcher) {
		super(validationType, uniqueKey, definitionAttribute, validator, attribute, matcher);
		mDETransition = pDETask;
	}

	private TempDETransitionValidation(final DETransition pDETask,
			final AbstractRowCheckConstraint pConstraint) {
		super(pConstraint);
		mDETransition = pDETask;
	}

	private TempDETransitionValidation(final DETransition pDETask, final UniqueKey pConstraint) {
		super(pConstraint);
		mDETransition = pDETask;
	}

	
	public ValidationBehavior getBehavior() {
		// An unstored candidate reports SKIP, so a check with no stored configuration reads as
		// skipped.
		if (mWrappedValidation == null) {
			return ValidationBehavior.SKIP;
		}
		return mWrappedValidation.getBehavior();
	}

	/**
	 * Sets the behavior.
	 *
	 * @param pBehavior The behavior.
	 */
	public void setBehavior(final ValidationBehavior pBehavior) {
		if (mWrappedValidation == null) {
			// Storing happens lazily: the first behavior creates the validation from the base
			// class fields (no matcher) and keeps it, so the next call updates it in place.
			mWrappedValidation = mDETransition.addDETransitionValidation(this.validationType, this.uniqueKey,
					this.definitionAttribute, this.validator, this.attribute, pBehavior);
		} else {
			mWrappedValidation.setBehavior(pBehavior);
		}
	}

	/**
	 * Gets the wrapped validation.
	 *
	 * @return the wrapped validation
	 */
	public DETransitionValidation getWrappedValidation() {
		return mWrappedValidation;
	}

	/**
	 * Returns one entry per candidate check found on the involved entities, sorted; lookups hit a
	 * stored validation only when its map key equals the constraint, the unique key or the type
	 * and attribute Pair used below.
	 */
	public static List<TempDETransitionValidation> computeTransitionValidation(
			final DETransition pTransition) {

		// Create the list of computed temp validations.
		final List<TempDETransitionValidation> result = new ArrayList<>();

		// Prepare a map of existing validations configuration for the target.
		final Map<Object, DETransitionValidation> configMap = MapUtil
				.buildHashMap(pTransition.getDETransitionValidation(), new MapFuntion());

		// Get the related entities.
		final Set<Entity> entities = DEWorkflowInvolvedEntityUtils
				.computeInvolvedEntities(pTransition);

		// For all entities, get the attributes.
		for (final Entity entity : entities) {

			// For any entity, get the row check constraint eligible for
			// validations.
			for (final AbstractRowCheckConstraint validator : entity
					.getAbstractRowCheckConstraints()) {
				// The stored validation for a row check constraint is looked up by the constraint
				// object itself.
				final DETransitionValidation config = configMap.get(validator);
				if (config == null) {
					result.add(new TempDETransitionValidation(pTransition, validator));
				} else {
					result.add(new TempDETransitionValidation(pTransition, config));
				}
			}

			// Get candidate unique keys
			if (EntityType.ID_MATCHED.equals(entity.getEntityType())) {
				for (final UniqueKey uniqueKey : entity.getUniqueKeys()) {
					final DETransitionValidation config = configMap.get(uniqueKey);
					if (config == null) {
						result.add(new TempDETransitionValidation(pTransition, uniqueKey));
					} else {
						result.add(new TempDETransitionValidation(pTransition, config));
					}
				}
			}
			// ATTRIBUTES
			for (final ComplexAttribute complex : entity.getComplexAttributes()) {
				for (final DefinitionAttribute da : complex.getDefinitionAttributes()) {
					// Mandatory and LOV are tested separately, so one definition attribute can
					// yield two entries.
					if (da.isMandatory()) {
						processAttribute(result, configMap, ValidationType.MANDATORY, pTransition,
								complex, da);
					}
					if (da.isLOVAttribute()) {
						processAttribute(result, configMap, ValidationType.LOV, pTransition, complex, da);
					}
				}
			}

			for (final ForeignAttribute foreign : entity.getForeignAttributes()) {
				// Foreign attributes always get a FOREIGN entry; a mandatory foreign attribute
				// gets a second, MANDATORY entry.
				processAttribute(result, configMap, ValidationType.FOREIGN, pTransition, foreign);
				if (foreign.isMandatoryAttribute()) {
					processAttribute(result, configMap, ValidationType.MANDATORY, pTransition,
							foreign);
				}
			}

			for (final AtomicAttribute atomic : entity.getAtomicAttributes()) {
				if (atomic.isMandatory()) {
					processAttribute(result, configMap, ValidationType.MANDATORY, pTransition, atomic);
				}
				if (atomic.isLOVAttribute()) {
					processAttribute(result, configMap, ValidationType.LOV, pTransition, atomic);
				}

			}

		}

		// The order is defined by the base class comparison.
		Collections.sort(result);

		return result;
	}

	private static void processAttribute(final List<TempDETransitionValidation> result,
			final Map<Object, DETransitionValidation> configMap, final ValidationType pType,
			final DETransition pTask, final ComplexAttribute complex, final DefinitionAttribute da) {
		// Keyed by type, then the complex attribute and definition attribute together, so each
		// definition attribute is matched only within its own complex attribute.
		final DETransitionValidation config = configMap.get(new Pair<>(pType, new Pair<>(complex, da)));
		if (config == null) {
			result.add(new TempDETransitionValidation(pTask, pType, null, da, null, complex, null));
		} else {
			result.add(new TempDETransitionValidation(pTask, config));
		}
	}

	private static void processAttribute(final List<TempDETransitionValidation> result,
			final Map<Object, DETransitionValidation> configMap, final ValidationType pType,
			final DETransition pTask, final AbstractAttribute aa) {
		// Keyed by type and attribute, for example MANDATORY with one atomic attribute, which is
		// distinct from LOV with that same attribute.
		final DETransitionValidation config = configMap.get(new Pair<>(pType, aa));
		if (config == null) {
			result.add(new TempDETransitionValidation(pTask, pType, null, null, null, aa, null));
		} else {
			result.add(new TempDETransitionValidation(pTask, config));
		}
	}

	/**
	 * Gets the configuration to remove.
	 *
	 * @param pComputed
	 * @return the configuration to remove.
	 */
	public static Collection<DETransitionValidation> getConfigurationToRemove(
			final List<TempDETransitionValidation> pComputed, final DETransition pObject) {

		// A copy of the stored validations, so the removals below never change the transition
		// itself.
		final Set<DETransitionValidation> toRemove = new HashSet<>(
				pObject.getDETransitionValidation());

		// Are there already defined validations ?
		if (toRemove.isEmpty()) {
			return toRemove;
		} else {
			// Remove any existing validation which is in the computed list.
			for (final TempDETransitionValidation tempDETaskEnrichment : pComputed) {
				// Only stored entries can match; anything left over is stored on the transition
				// but no longer produced by computeTransitionValidation.
				if (tempDETaskEnrichment.getWrappedValidation() != null) {
					toRemove.remove(tempDETaskEnrichment.getWrappedValidation());
				}
			}
			return toRemove;
		}
	}

}
