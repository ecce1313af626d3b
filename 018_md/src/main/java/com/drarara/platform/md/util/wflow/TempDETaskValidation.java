package com.drarara.platform.md.util.wflow;

import com.drarara.commons.util.collections.MapUtil;
import com.drarara.commons.util.lang.Pair;
import com.drarara.platform.md.domain.model.AbstractAttribute;
import com.drarara.platform.md.domain.model.AbstractRowCheckConstraint;
import com.drarara.platform.md.domain.model.AtomicAttribute;
import com.drarara.platform.md.domain.model.ComplexAttribute;
import com.drarara.platform.md.domain.model.DETask;
import com.drarara.platform.md.domain.model.DETaskValidation;
import com.drarara.platform.md.domain.model.DEWorkflowTaskTrigger;
import com.drarara.platform.md.domain.model.DefinitionAttribute;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.ForeignAttribute;
import com.drarara.platform.md.domain.model.KeyAttribute;
import com.drarara.platform.md.domain.model.MatchingBehavior;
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
 * Row in the task's validation list. It either wraps a DETaskValidation already stored on the
 * task, or describes a possible validation that is not configured yet and is created on the first
 * setTrigger.
 */
public class TempDETaskValidation extends AbstractTempValidation
{

  /**
   * The wrapped task validation if a validation exists or null
   * otherwise.
   */
  private DETaskValidation mWrappedValidation;

  /**
   * The parent task.
   */
  private DETask mDETask;

  /**
   * Creates and binds a new temp task validation to a task
   * validation configuration.
   * 
   * @param pDETask The current task.
   * @param pWrappedEnrichment The wrapped task validation.
   */
  private TempDETaskValidation(DETask pDETask, DETaskValidation pWrappedEnrichment)
  {
    // mDETask stays null on this path. setTrigger reads it only while no validation is wrapped,
    // which never happens for an instance built here.
    super (pWrappedEnrichment);
    this.mWrappedValidation = pWrappedEnrichment;
  }

  /**
   * Creates a new temp task validation for a not configured
   * validation.
   */
  private TempDETaskValidation(DETask pDETask, ValidationType pValidationType, UniqueKey pUniqueKey,
      DefinitionAttribute pDefinitionAttribute, AbstractRowCheckConstraint pValidator, AbstractAttribute pAttribute)
  {
    super (pValidationType, pUniqueKey, pDefinitionAttribute, pValidator, pAttribute);
    this.mDETask = pDETask;
  }

  /**
   * Create and bind a new temp task validation to a not configured
   * Row Check.
   * 
   * @param pDETask the current task
   * @param pConstraint the row check constraint
   */
  private TempDETaskValidation(DETask pDETask, AbstractRowCheckConstraint pConstraint)
  {
    super (pConstraint);
    this.mDETask = pDETask;
  }

  /**
   * Creates and bind a new temp task validation to a not configured
   * Validation of a unique key.
   * 
   * @param pDETask The current task
   * @param pConstraint the unique key.
   */
  private TempDETaskValidation(DETask pDETask, UniqueKey pConstraint)
  {
    super (pConstraint);
    this.mDETask = pDETask;
  }

  /**
   * Gets the TaskValidation to wrap or null if not exist.
   * 
   * @return The TaskValidation to wrap
   */
  public DETaskValidation getWrappedValidation()
  {
    return mWrappedValidation;
  }

  /**
   * Gets the trigger of the validation if its execution is configured or
   * NONE otherwise.
   * 
   * @return the execution trigger of this validation in the task.
   */
  public DEWorkflowTaskTrigger getTrigger()
  {
    // An unconfigured validation reports NONE rather than null, so callers can read the trigger
    // without checking for a configuration first.
    if (mWrappedValidation == null)
    {
      return DEWorkflowTaskTrigger.NONE;
    }
    return mWrappedValidation.getTrigger();
  }

  /**
   * Sets the trigger of the current validation in case it is configured.
   * Otherwise creates the TaskValidation.
   * 
   * @param pTrigger the trigger to set.
   */
  public void setTrigger(DEWorkflowTaskTrigger pTrigger)
  {
    // The first call stores a configuration through the task, even when the trigger is NONE. Later
    // calls update that same object, and once wrapped it is kept out of getConfigurationToRemove.
    if (mWrappedValidation == null)
    {
      mWrappedValidation =
        mDETask.addDETaskValidation(mValidationType, mUniqueKey, mDefinitionAttribute, mValidator, mAttribute, pTrigger);
    } else
    {
      mWrappedValidation.setTrigger(pTrigger);
    }
  }
  
  /**
   * Generate the list of task validation to display to the users for the
   * selected Workflow Task.
   * 
   * @param pTask the selected task.
   * @return the list of task validation to present to the user.
   */
  public static List<TempDETaskValidation> computeTaskValidation(
    final DETask pTask)
  {

    final List<TempDETaskValidation> list = new ArrayList<TempDETaskValidation>();

    // Configured validations are keyed by what MapFuntion derives from each one. The lookups below
    // hit only when they build an equal key: the constraint itself, the unique key, or a pair of
    // validation type and attribute.
    final Map<Object, DETaskValidation> configured =
      MapUtil.buildHashMap (pTask.getDETaskValidation(), new AbstractTempValidation.MapFuntion());

    final Set<Entity> entities =
      DEWorkflowInvolvedEntityUtils.computeInvolvedEntities (pTask);
    for (Entity entity : entities)
    {
      for (AbstractRowCheckConstraint validator : entity
        .getAbstractRowCheckConstraints())
      {
        // Every row check of an involved entity is listed, whether configured or not.
        DETaskValidation validation = configured.get (validator);
        if (validation == null)
        {
          list.add (new TempDETaskValidation (pTask, validator));
        } else
        {
          list.add (new TempDETaskValidation (pTask, validation));
        }
      }

      // Unique key validations.
      if (MatchingBehavior.EXACT_ID_MATCHING == entity.getMatchingBehavior())
      {
        // Unique keys are offered only for entities using exact ID matching.
        for (UniqueKey uniqueKey : entity.getUniqueKeys())
        {
          boolean shouldIncludeUniqueKey = true;
          final Iterator<KeyAttribute> attributes =
            uniqueKey.getKeyAttributes().iterator();
          // Don't consider Unique Keys which contain FK relationships where
          // the referenced entity is not using the same matching behavior.
          while (shouldIncludeUniqueKey && attributes.hasNext())
          {
            final KeyAttribute ka = attributes.next();
            if (ka.getAbstractAttribute() instanceof ForeignAttribute)
            {
              ForeignAttribute fa =
                (ForeignAttribute) ka.getAbstractAttribute();
              shouldIncludeUniqueKey =
                fa.getReferencedEntity().getMatchingBehavior() == MatchingBehavior.EXACT_ID_MATCHING;
            }
          }

          if (shouldIncludeUniqueKey)
          {
            DETaskValidation validation = configured.get (uniqueKey);
            if (validation == null)
            {
              list.add (new TempDETaskValidation (pTask, uniqueKey));
            } else
            {
              list.add (new TempDETaskValidation (pTask, validation));
            }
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
            processAttribute (list, configured, ValidationType.MANDATORY, pTask, complex, da);
          }
          if (da.isLOVAttribute())
          {
            processAttribute (list, configured, ValidationType.LOV, pTask, complex, da);
          }
        }
      }

      // Foreign attribute validations.
      for (ForeignAttribute foreign : entity.getForeignAttributes())
      {
        // FK validation
        processAttribute (list, configured, ValidationType.FOREIGN_KEY, pTask, foreign);
        // A foreign attribute always gets a FOREIGN_KEY row, and a MANDATORY row only when it is
        // mandatory.
        if (foreign.isMandatoryAttribute())
        {
          // FK is mandatory
          processAttribute (list, configured, ValidationType.MANDATORY, pTask, foreign);
        }
      }

      for (AtomicAttribute atomic : entity.getAtomicAttributes())
      {
        if (atomic.isMandatory())
        {
          processAttribute (list, configured, ValidationType.MANDATORY, pTask, atomic);
        }
        if (atomic.isLOVAttribute())
        {
          processAttribute (list, configured, ValidationType.LOV, pTask, atomic);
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
   * @param configured a map of the validations already configured in the task.
   * @param pType the validation type.
   * @param pTask the parent Workflow Task
   * @param complex the complex attribute.
   * @param da the definition attribute.
   */
  private static void processAttribute(List<TempDETaskValidation> list,
    Map<Object, DETaskValidation> configured, ValidationType pType,
    DETask pTask, ComplexAttribute complex, DefinitionAttribute da)
  {
    // The complex and definition pair is nested under the type. The same definition attribute
    // under two complex attributes, or under two types, therefore gets distinct keys and rows.
    DETaskValidation validation =
      configured.get (new Pair<ValidationType, Object> (pType, new Pair<ComplexAttribute, DefinitionAttribute> (complex, da)));
    if (validation == null)
    {
      // The definition attribute goes in its own slot, while the complex attribute is passed as
      // the attribute.
      list.add (new TempDETaskValidation (pTask, pType, null, da, null, complex));
    } else
    {
      list.add (new TempDETaskValidation (pTask, validation));
    }

  }

  /**
   * Process an attribute.
   * 
   * @param list the list to prepare.
   * @param configured a map of the validations already configured in the task.
   * @param pType the validation type.
   * @param pTask the parent Workflow Task
   * @param aa the attribute.
   */
  private static void processAttribute(List<TempDETaskValidation> list,
    Map<Object, DETaskValidation> configured, ValidationType pType,
    DETask pTask, AbstractAttribute aa)
  {
    DETaskValidation validation =
      configured.get (new Pair<ValidationType, Object> (pType, aa));
    if (validation == null)
    {
      list.add (new TempDETaskValidation (pTask, pType, null, null, null, aa));
    } else
    {
      list.add (new TempDETaskValidation (pTask, validation));
    }

  }

  /**
   * Gets the task validation to remove from the database
   * 
   * @param pComputed the computed Temp Task Validation
   * @param pObject the selected task.
   */
  public static Collection<DETaskValidation> getConfigurationToRemove(
    List<TempDETaskValidation> pComputed, DETask pObject)
  {

    // Works on a copy, so the task's own collection is not modified. Stale entries are those that
    // no computed row wraps: configured {A, B, C} with rows wrapping A and C gives {B}. A task
    // with no validations gives an empty set.
    final Set<DETaskValidation> toRemove = new HashSet(pObject.getDETaskValidation());
    if (!toRemove.isEmpty())
    {
      // Remove existing configuration from computed list from the 
      // toRemove collection, and keeps only entries that are not 
      // computed.
      for (final TempDETaskValidation tempDETaskEnrichment : pComputed)
      {
        // Rows that are not configured wrap nothing and cannot match a stored validation.
        if (tempDETaskEnrichment.getWrappedValidation() != null)
        {
          toRemove.remove(tempDETaskEnrichment.getWrappedValidation());
        }
      }
      return toRemove;
    }

    return toRemove;
  }
}
