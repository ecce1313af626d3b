package com.drarara.mdm.datahub.sqlgen.enrich;

import com.drarara.mdm.datahub.services.enrich.EnrichmentLocation;
import com.drarara.mdm.runtime.model.logical.IEnricher;
import com.drarara.mdm.runtime.model.logical.IPluginEnricher;

import java.util.ArrayList;
import java.util.List;

/**
 * Groups the enrichers an integration job runs for one entity. With plugin aggregation on, each run
 * of two or more consecutive plugin enrichers becomes one {@link PluginEnricherList}, so a single
 * chained task reads the records once and calls the plugins in order. Enrichers keep their order,
 * since a later enricher may read what an earlier one wrote. SemQL enrichers are always returned as
 * they are: each one is already a single set-based update.
 */
public class EnricherAggregator {

	static final String AGGREGATED_NAME_PREFIX = "AGGREGATED_PLUGIN_ENRICHERS_";

	/**
	 * @param entityName       the entity whose enrichers are grouped
	 * @param location         the data the enrichers run on; the aggregated lists run there only
	 * @param enrichers        the enrichers in execution order
	 * @param aggregateSemQL   SemQL aggregation flag of the job; SemQL enrichers stay one task each
	 * @param aggregatePlugins whether runs of consecutive plugin enrichers are merged
	 * @return the enrichers to generate tasks for, in execution order
	 */
	public Iterable<IEnricher> aggregateEnrichers(String entityName, EnrichmentLocation location, List<IEnricher> enrichers,
			boolean aggregateSemQL, boolean aggregatePlugins) {
		if (!aggregatePlugins) {
			return enrichers;
		}
		List<IEnricher> result = new ArrayList<>();
		List<IPluginEnricher> run = new ArrayList<>();
		for (IEnricher enricher : enrichers) {
			if (enricher instanceof IPluginEnricher) {
				run.add((IPluginEnricher) enricher);
			} else {
				flush(run, result, location);
				result.add(enricher);
			}
		}
		flush(run, result, location);
		return result;
	}

	private void flush(List<IPluginEnricher> run, List<IEnricher> result, EnrichmentLocation location) {
		if (run.size() == 1) {
			result.add(run.get(0));
		} else if (run.size() > 1) {
			result.add(new PluginEnricherList(run.get(0).getDeclaringEntity(), AGGREGATED_NAME_PREFIX + result.size(),
					location.toIntegrationJobEnricherConfig(), run));
		}
		run.clear();
	}
}
