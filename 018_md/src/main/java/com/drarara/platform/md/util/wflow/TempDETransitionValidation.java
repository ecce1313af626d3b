package com.drarara.platform.md.util.wflow;

import com.drarara.commons.util.collections.MapUtil;
import com.drarara.commons.util.lang.Pair;
import com.drarara.platform.md.domain.model.AbstractAttribute;
import com.drarara.platform.md.domain.model.AbstractRowCheckConstraint;
import com.drarara.platform.md.domain.model.AtomicAttribute;
import com.drarara.platform.md.domain.model.ComplexAttribute;
import com.drarara.platform.md.domain.model.DETransition;
import com.drarara.platform.md.domain.model.DETransitionValidation;
import com.drarara.platform.md.domain.model.DefinitionAttribute;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.ForeignAttribute;
import com.drarara.platform.md.domain.model.MatchingBehavior;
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
 * Row in the transition's validation list. It either wraps a stored DETransitionValidation, or
 * describes an unconfigured one that is created on the first setBehavior.
 */
public class TempDETransitionValidation extends AbstractTempValidation
{
  /**
   * The wrapped transition validation if a validation exists or null
   * otherwise.
   */
  private DETransitionValidation mWrappedValidation;

  /**
   * The parent transition.
   */
  private DETransition mDETransition;

  /**
   * Creates and binds a new temp transition validation to a transition
   * validation configuration.
   * 
   * @param pDETask The current transition.
   * @param pWrappedEnrichment The wrapped transition validation.
   */
  private TempDETransitionValidation(DETransition pDETask,
    DETransitionValidation pWrappedEnrichment)
  {
    // mDETransition stays null on this path. setBehavior reads it only while nothing is wrapped,
    // which never happens for an instance built here.
    super (pWrappedEnrichment);
    this.mWrappedValidation = pWrappedEnrichment;
  }

  /**
   * Creates a new temp transition validation for a not configured
   * validation.
   */
  private TempDETransitionValidation(DETransition pDETask,
    ValidationType pValidationType, UniqueKey pUniqueKey,
    DefinitionAttribute pDefinitionAttribute,
    AbstractRowCheckConstraint pValidator, AbstractAttribute pAttribute)
  {
    super (pValidationType, pUniqueKey, pDefinitionAttribute, pValidator,
      pAttribute);
    this.mDETransition = pDETask;
  }

  /**
   * Create and bind a new temp transition validation to a not configured
   * Row Check.
   * 
   * @param pDETask the current transition
   * @param pConstraint the row check constraint
   */
  private TempDETransitionValidation(DETransition pDETask,
    AbstractRowCheckConstraint pConstraint)
  {
    super (pConstraint);
    this.mDETransition = pDETask;
  }

  /**
   * Creates and bind a new temp transition validation to a not configured
   * Validation of a unique key.
   * 
   * @param pDETask The current transition
   * @param pConstraint the unique key.
   */
  private TempDETransitionValidation(DETransition pDETask, UniqueKey pConstraint)
  {
    super (pConstraint);
    this.mDETransition = pDETask;
  }

  /**
   * Gets the behavior of the current validation in the transition if
   * exists or SKIP otherwise.
   * 
   * @return the behavior of the validation in the transition.
   */
  public ValidationBehavior getBehavior()
  {
    // An unconfigured validation reads as SKIP, so the absence of a configuration behaves like
    // skipping it.
    if (mWrappedValidation == null)
    {
      return ValidationBehavior.SKIP;
    }
    return mWrappedValidation.getBehavior();
  }

  /**
   * Sets the behavior of the current validation in case it is configured.
   * Otherwise creates the TransitionValidation.
   * 
   * @param pBehavior the behavior to set.
   */
  public void setBehavior(ValidationBehavior pBehavior)
  {
    // The first call creates and stores a configuration through the transition, even for SKIP.
    // Later calls update it, and once wrapped it is kept out of getConfigurationToRemove.
    if (mWrappedValidation == null)
    {
      mWrappedValidation =
        mDETransition.addDETransitionValidation(mValidationType, mUniqueKey,
          mDefinitionAttribute, mValidator, mAttribute, pBehavior);
    } else
    {
      mWrappedValidation.setBehavior(pBehavior);
    }
  }

  /**
   * Gets the TransitionValidation to wrap or null if not exist.
   * 
   * @return The TransitionValidation to wrap
   */
  public DETransitionValidation getWrappedValidation()
  {
    return mWrappedValidation;
  }

  /**
   * Generate the list of transition validation to display to the users for
   * the selected Workflow Transition.
   * 
   * @param pTransition the selected transition.
   * @return the list of transition validation to present to the user.
   */
  public static List<TempDETransitionValidation> computeTransitionValidation(
    final DETransition pTransition)
  {

    final List<TempDETransitionValidation> list =
      new ArrayList<TempDETransitionValidation>();

    // Configured validations are keyed by what MapFuntion derives from each one. The lookups below
    // hit only when they build an equal key: the constraint, the unique key, or a pair of
    // validation type and attribute.
    final Map<Object, DETransitionValidation> configured =
      MapUtil.buildHashMap (pTransition.getDETransitionValidation(),
        new AbstractTempValidation.MapFuntion());

    final Set<Entity> entities =
      DEWorkflowInvolvedEntityUtils.computeInvolvedEntities (pTransition);
    for (Entity entity : entities)
    {
      for (AbstractRowCheckConstraint validator : entity
        .getAbstractRowCheckConstraints())
      {
        // Every row check of an involved entity is listed, whether configured or not.
        DETransitionValidation validation = configured.get (validator);
        if (validation == null)
        {
          list.add (new TempDETransitionValidation(pTransition, validator));
        } else
        {
          list.add (new TempDETransitionValidation(pTransition, validation));
        }
      }

      // Unique key validations.
      if (MatchingBehavior.EXACT_ID_MATCHING.equals (entity
        .getMatchingBehavior()))
      {
        // Only entities using exact ID matching get unique key rows. Every one of their unique
        // keys is offered here, including keys over foreign attributes.
        for (UniqueKey uniqueKey : entity.getUniqueKeys())
        {
          DETransitionValidation validation = configured.get (uniqueKey);
          if (validation == null)
          {
            list.add (new TempDETransitionValidation(pTransition, uniqueKey));
          } else
          {
            list.add (new TempDETransitionValidation(pTransition, validation));
          }
        }
      }

      // Complex attribute validations.
      for (ComplexAttribute complex : entity.getComplexAttributes())
      {
        for (DefinitionAttribute da : complex.getDefinitionAttributes())
        {
          // Mandatory and LOV are separate entries, so a definition attribute that is both yields
          // two rows.
          if (da.isMandatory())
          {
            processAttribute (list, configured,
              ValidationType.MANDATORY, pTransition, complex, da);
          }
          if (da.isLOVAttribute())
          {
            processAttribute (list, configured,
              ValidationType.LOV, pTransition, complex, da);
          }
        }
      }

      // Foreign attribute validations.
      for (ForeignAttribute foreign : entity.getForeignAttributes())
      {
        // FK validation
        processAttribute (list, configured,
          ValidationType.FOREIGN_KEY, pTransition, foreign);
        // A foreign attribute always gets a FOREIGN_KEY row, and a MANDATORY row only when it is
        // mandatory.
        if (foreign.isMandatoryAttribute())
        {
          // FK is mandatory
          processAttribute (list,
            configured, ValidationType.MANDATORY, pTransition, foreign);
        }
      }

      for (AtomicAttribute atomic : entity.getAtomicAttributes())
      {
        if (atomic.isMandatory())
        {
          processAttribute (list,
            configured, ValidationType.MANDATORY, pTransition, atomic);
        }
        if (atomic.isLOVAttribute())
        {
          processAttribute (list,
            configured, ValidationType.LOV, pTransition, atomic);
        }
      }
    }

    // The final order comes from the comparison defined on AbstractTempValidation, not from the
    // order in which entities are iterated.
    Collections.sort (list);

    return list;

  }

  /**
   * Process a definition attribute of a complex attribute.
   * 
   * @param list the list to prepare.
   * @param configured a map of the validations already configured in the transition.
   * @param pType the validation type.
   * @param pTask the parent Workflow Transition
   * @param complex the complex attribute.
   * @param da the definition attribute.
   */
  private static void processAttribute(
    List<TempDETransitionValidation> list,
    Map<Object, DETransitionValidation> configured, ValidationType pType,
    DETransition pTask, ComplexAttribute complex, DefinitionAttribute da)
  {
    // The complex and definition pair is nested under the type. The same definition attribute
    // under two complex attributes, or under two types, therefore gets distinct keys and rows.
    DETransitionValidation validation =
      configured.get (new Pair<ValidationType, Object> (pType,
        new Pair<ComplexAttribute, DefinitionAttribute> (complex, da)));
    if (validation == null)
    {
      list.add (new TempDETransitionValidation(pTask, pType, null, da, null,
        complex));
    } else
    {
      list.add (new TempDETransitionValidation(pTask, validation));
    }

  }

  /**
   * Process an attribute.
   * 
   * @param list the list to prepare.
   * @param configured a map of the validations already configured in the transition.
   * @param pType the validation type.
   * @param pTask the parent Workflow Transition
   * @param aa the attribute.
   */
  private static void processAttribute(
    List<TempDETransitionValidation> list,
    Map<Object, DETransitionValidation> configured, ValidationType pType,
    DETransition pTask, AbstractAttribute aa)
  {
    DETransitionValidation validation =
      configured.get (new Pair<ValidationType, Object> (pType, aa));
    if (validation == null)
    {
      list.add (new TempDETransitionValidation(pTask, pType, null, null, null,
        aa));
    } else
    {
      list.add (new TempDETransitionValidation(pTask, validation));
    }

  }

  /**
   * Gets the transition validation to remove from the database
   * 
   * @param pComputed the computed Temp Transition Validation
   * @param pObject the selected transition.
   */
  public static Collection<DETransitionValidation> getConfigurationToRemove(
    List<TempDETransitionValidation> pComputed, DETransition pObject)
  {
    // Works on a copy, so the transition's collection is not modified. Configured {A, B, C} with
    // rows wrapping A and C gives {B}. A transition with no validations gives an empty set.
    final Set<DETransitionValidation> toRemove =
      new HashSet(pObject.getDETransitionValidation());
    if (!toRemove.isEmpty())
    {
      // Remove existing configuration from computed list from the
      // toRemove collection, and keeps only entries that are not
      // computed.
      for (final TempDETransitionValidation tempDETaskEnrichment : pComputed)
      {
        // Rows that are not configured wrap nothing and cannot match a stored validation.
        if (tempDETaskEnrichment.getWrappedValidation() != null)
        {
          toRemove.remove (tempDETaskEnrichment.getWrappedValidation());
        }
      }
      return toRemove;
    }

    return toRemove;
  }
}
