/*
 * Builds rows for the task automation screen, one for each enricher the task could run, and wraps
 * the stored task configuration when one exists. computeTaskEnrichment collects enrichers from the
 * task's involved entities and sorts them by entity name and then enricher name.
 * setEnricherTrigger creates a configuration the first time it is called on an unconfigured row.
 * getConfigurationToRemove returns the stored configurations that no computed row wraps.
 */
package com.drarara.platform.md.util.wflow;

import com.drarara.commons.util.collections.MapUtil;
import com.drarara.commons.util.function.Function;
import com.drarara.platform.md.domain.model.AbstractEnricher;
import com.drarara.platform.md.domain.model.DETask;
import com.drarara.platform.md.domain.model.DETaskEnrichment;
import com.drarara.platform.md.domain.model.DEWorkflowTaskTrigger;
import com.drarara.platform.md.domain.model.Entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Utility class for Task Automation screen: show list of enrichments
 * (configured + not configued)
 * 
 */

public class TempDETaskEnrichment implements Comparable<TempDETaskEnrichment> {

	/**
	 * Null while the enricher is unconfigured; once set, getEnricher and getEnricherTrigger read
	 * from it instead of mEnricher.
	 */
	private DETaskEnrichment mWrappedEnrichment;

	private DETask mDETask;

	private AbstractEnricher mEnricher;

	private TempDETaskEnrichment(DETask pDETask, DETaskEnrichment pWrappedEnrichment) {
		super();
		mWrappedEnrichment = pWrappedEnrichment;
		mDETask = pDETask;
	}

	private TempDETaskEnrichment(DETask pDETask, AbstractEnricher pEnricher) {
		super();
		mDETask = pDETask;
		mEnricher = pEnricher;
	}

	public Entity getEntity() {
		return getEnricher().getEntity();
	}

	public AbstractEnricher getEnricher() {
		if (mWrappedEnrichment == null) {
			return mEnricher;
		} else {
			return mWrappedEnrichment.getEnricher();
		}
	}

	/**
	 * An unconfigured enricher reports NONE as its trigger.
	 */
	public DEWorkflowTaskTrigger getEnricherTrigger() {
		if (mWrappedEnrichment == null) {
			return DEWorkflowTaskTrigger.NONE;
		} else {
			return mWrappedEnrichment.getTrigger();
		}
	}

	public DETaskEnrichment getWrappedEnrichment() {
		return mWrappedEnrichment;
	}

	/**
	 * The first call asks the task to create a configuration and keeps it, so later calls only
	 * update its trigger.
	 */
	public void setEnricherTrigger(DEWorkflowTaskTrigger pTrigger) {
		if (mWrappedEnrichment == null) {
			// Create the enrichment configuration
			mWrappedEnrichment = mDETask.configureEnrichment(mEnricher, pTrigger);
		} else {
			mWrappedEnrichment.setTrigger(pTrigger);
		}
	}

	@Override
	public int compareTo(TempDETaskEnrichment pO) {
		int res = getEntity().getName().compareTo(pO.getEntity().getName());
		if (res == 0) {
			return getEnricher().getName().compareTo(pO.getEnricher().getName());
		}
		return res;
	}

	/**
	 * Compute list of possibled DETaskEnrichment in this task + not configured
	 * ones
	 */
	public static List<TempDETaskEnrichment> computeTaskEnrichment(DETask pTask) {

		List<TempDETaskEnrichment> list = new ArrayList<>();
		// Have configured enrichment in a map
		Map<AbstractEnricher, DETaskEnrichment> configured = MapUtil
				.buildHashMap(pTask.getDETaskEnrichment(), new Function<DETaskEnrichment, AbstractEnricher>() {

					@Override
					public AbstractEnricher apply(DETaskEnrichment pElement) {
						return pElement.getEnricher();
					}
				});
		Set<Entity> entities = DEWorkflowInvolvedEntityUtils.computeInvolvedEntities(pTask);
		// The entity set is a HashSet with no fixed order, so the rows are sorted at the end.
		for (Entity entity : entities) {
			for (AbstractEnricher enricher : entity.getEnrichers()) {
				DETaskEnrichment enrichment = configured.get(enricher);
				if (enrichment == null) {
					list.add(new TempDETaskEnrichment(pTask, enricher));
				} else {
					list.add(new TempDETaskEnrichment(pTask, enrichment));
				}
			}

		}
		Collections.sort(list);
		return list;
	}

	/**
	 * Compute List of DETaskEnrichment to remove
	 */
	public static Collection<DETaskEnrichment> getConfigurationToRemove(List<TempDETaskEnrichment> pComputed,
			DETask pObject) {
		// Works on a copy, so removals do not change the task's own collection. For example, if
		// the task has configurations A and B and the computed rows wrap only A, the result is
		// {B}.
		Set<DETaskEnrichment> toRemove = new HashSet<>(pObject.getDETaskEnrichment());
		// Nothing to do if the set is empty
		if (!toRemove.isEmpty()) {
			for (TempDETaskEnrichment tempDETaskEnrichment : pComputed) {
				// Unconfigured rows have no wrapped configuration and are skipped. A row
				// configured through setEnricherTrigger keeps its new configuration out of the
				// result.
				if (tempDETaskEnrichment.getWrappedEnrichment() != null) {
					toRemove.remove(tempDETaskEnrichment.getWrappedEnrichment());
				}
			}
		}
		return toRemove;
	}

}
