package com.drarara.platform.md.util.wflow;

import com.drarara.commons.util.collections.MapUtil;
import com.drarara.commons.util.function.Function;
import com.drarara.platform.md.domain.model.AbstractEnricher;
import com.drarara.platform.md.domain.model.DETransition;
import com.drarara.platform.md.domain.model.DETransitionEnrichment;
import com.drarara.platform.md.domain.model.Entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Row in a transition's enrichment list. It either wraps an existing DETransitionEnrichment, or
 * holds only the enricher until setExecute creates a configuration.
 */
public class TempDETransitionEnrichment implements
  Comparable<TempDETransitionEnrichment>
{

  /**
   * The wrapped enrichment configured for the enricher
   */
  private DETransitionEnrichment mWrappedEnrichment;

  /**
   * The parent transition.
   */
  private DETransition mDETransition;

  /**
   * The enricher of a not configured enrichment.
   */
  private AbstractEnricher mEnricher;

  /**
   * Creates and bind a new temporary transition enrichment to a transition
   * enrichment configuration.
   * 
   * @param pDETask The current transition.
   * @param pWrappedEnrichment The wrapped enrichment.
   */
  private TempDETransitionEnrichment(DETransition pDETask,
    DETransitionEnrichment pWrappedEnrichment)
  {
    // mEnricher stays null on this path; getEnricher reads the enricher from the wrapped
    // enrichment instead.
    this.mWrappedEnrichment = pWrappedEnrichment;
    this.mDETransition = pDETask;
  }

  /**
   * Create and bind a new temporary enrichment of the current enricher in a
   * not configured enrichment.
   * 
   * @param pDETask The current transition
   * @param pEnricher the enricher.
   */
  private TempDETransitionEnrichment(DETransition pDETask,
    AbstractEnricher pEnricher)
  {
    this.mDETransition = pDETask;
    this.mEnricher = pEnricher;
  }
  
  /**
   * Gets the entity of the enricher.
   * 
   * @return the entity.
   */
  public Entity getEntity() {
    // Works in both states because getEnricher picks either the wrapped enricher or the one held
    // for an unconfigured row.
    return getEnricher().getEntity();
  }

  /**
   * Gets the enricher.
   * 
   * @return the enricher.
   */
  public AbstractEnricher getEnricher()
  {
    if (mWrappedEnrichment == null)
    {
      return mEnricher;
    }
    return mWrappedEnrichment.getEnricher();
  }

  /**
   * Gets the execution indicator of this enrichment in the transition if
   * its execution is configured or false otherwise.
   * 
   * @return the execution indicator of the enrichment in the transition.
   */
  public boolean isExecute()
  {
    // Unconfigured enrichments report false rather than failing on the missing configuration.
    if (mWrappedEnrichment == null)
    {
      return false;
    }
    return mWrappedEnrichment.isExecute();
  }

  /**
   * Sets the execution indicator of the current enrichment in case it is
   * configured. Otherwise creates the transition enrichment.
   * 
   * @param pExecute the execution indicator to set.
   */
  public void setExecute(boolean pExecute)
  {
    if (mWrappedEnrichment == null)
    {
      // Even setExecute(false) creates and stores a configuration the first time. Later calls only
      // update it, and once wrapped it survives getConfigurationToRemove.
      mWrappedEnrichment = mDETransition.addDETransitionEnrichment(mEnricher, pExecute);
    } else
    {
      mWrappedEnrichment.setExecute(pExecute);
    }
  }

  @Override
  public int compareTo(TempDETransitionEnrichment pO)
  {
    // Rows sort by entity name, then by enricher name. Two rows with equal names in both compare
    // as 0.
    int res = getEntity().getName().compareTo(pO.getEntity().getName());
    if (res != 0) {
      return res;
    }
    return getEnricher().getName().compareTo(pO.getEnricher().getName());
  }

  /**
   * Generate the list of transition enrichments to display to the user for
   * the selected Workflow Transition.
   * 
   * @param transition the selected transition.
   * @return the list of transition enrichment to present to the user.
   */
  public static List<TempDETransitionEnrichment> computeTransitionEnrichment(
    final DETransition transition)
  {

    final List<TempDETransitionEnrichment> list =
      new ArrayList<TempDETransitionEnrichment>();

    // Configured enrichments are keyed by their enricher, so each enricher of an involved entity
    // finds its own configuration.
    final Map<AbstractEnricher, DETransitionEnrichment> configured =
      MapUtil.buildHashMap (transition.getDETransitionEnrichment(),
        new Function<DETransitionEnrichment, AbstractEnricher>()
        {
          @Override
          public AbstractEnricher apply(DETransitionEnrichment pElement)
          {
            return pElement.getEnricher();
          }

        });

    final Set<Entity> entities =
      DEWorkflowInvolvedEntityUtils.computeInvolvedEntities (transition);
    for (Entity entity : entities)
    {
      // Every enricher of every involved entity yields exactly one row, configured or not.
      for (AbstractEnricher enricher : entity.getEnrichers())
      {
        DETransitionEnrichment enrichment = configured.get (enricher);
        if (enrichment == null)
        {
          list.add (new TempDETransitionEnrichment(transition, enricher));
        } else
        {
          list.add (new TempDETransitionEnrichment(transition, enrichment));
        }
      }

    }

    Collections.sort (list);

    return list;

  }

  /**
   * Gets the configuration to remove that is in the database config table
   * but not in the compute configuration for the selected transition.
   * 
   * @param pComputed the computed configuration for the selected
   *          transition.
   * @param pObject the selected transition.
   * @return the stale configuration to remove.
   */
  public static Collection<DETransitionEnrichment> getConfigurationToRemove(
    List<TempDETransitionEnrichment> pComputed, DETransition pObject)
  {
    // Works on a copy, so the transition's collection is untouched. For configured {A, B} and rows
    // wrapping only A, the result is {B}. A transition with no enrichments gives an empty set.
    final Set<DETransitionEnrichment> toRemove =
      new HashSet(pObject.getDETransitionEnrichment());
    if (!toRemove.isEmpty())
    {

      // Remove existing configuration from computed list from the
      // toRemove collection, and keeps only entries that are not
      // computed.
      for (final TempDETransitionEnrichment tempDETaskEnrichment : pComputed)
      {
        if (tempDETaskEnrichment.getWrappedEnrichment() != null)
        {
          toRemove.remove (tempDETaskEnrichment.getWrappedEnrichment());
        }
      }

      return toRemove;
    }

    return toRemove;
  }

  /**
   * Gets the wrapped enrichment.
   * 
   * @return the wrapped enrichment.
   */
  public DETransitionEnrichment getWrappedEnrichment()
  {
    return mWrappedEnrichment;
  }
}
