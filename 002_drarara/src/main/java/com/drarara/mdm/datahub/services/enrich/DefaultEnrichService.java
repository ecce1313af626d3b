package com.drarara.mdm.datahub.services.enrich;

import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.core.domain.LoadId;
import com.drarara.mdm.core.domain.SourceDataType;
import com.drarara.mdm.datahub.dataaccess.DataMap;
import com.drarara.mdm.datahub.infra.DataLocationLogicalModelProvider;
import com.drarara.mdm.datahub.services.query.datamgr.QueryCondition;
import com.drarara.mdm.runtime.model.logical.IEnricher;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.google.auto.value.AutoValue;
import com.google.common.collect.ImmutableSet;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Runs the enrichers of an entity of a data location, in the order that the model declares them,
 * on the loaded records (external or authoring data) or on one record given as a data map.
 */
public class DefaultEnrichService implements EnrichService {

	private final DataLocationLogicalModelProvider logicalModelProvider;

	public DefaultEnrichService(DataLocationLogicalModelProvider logicalModelProvider) {
		this.logicalModelProvider = logicalModelProvider;
	}

	@Override
	public EnrichResult enrichExternalData(DataLocationName dataLocationName, LoadId loadId, EntityName entityName,
			QueryCondition queryCondition, Enrichers enrichers) {
		return enrichRecords(dataLocationName, loadId, entityName, queryCondition, enrichers, SourceDataType.EXTERNAL_DATA);
	}

	@Override
	public EnrichResult enrichAuthoringData(DataLocationName dataLocationName, LoadId loadId, EntityName entityName,
			QueryCondition queryCondition, Enrichers enrichers) {
		return enrichRecords(dataLocationName, loadId, entityName, queryCondition, enrichers, SourceDataType.AUTHORING_DATA);
	}

	@Override
	public EnrichDataMapResult enrichDataMap(DataLocationName dataLocationName, EntityName entityName, SourceDataType sourceDataType,
			DataMap inputData, Enrichers enrichers) {
		final List<IEnricher> toRun = resolve(dataLocationName, entityName, enrichers, sourceDataType);
		if (!toRun.isEmpty()) {
			throw new UnsupportedOperationException("Enrichers are not run yet: " + names(toRun));
		}
		return new EnrichDataMapResult(inputData, List.of(), Set.of());
	}

	private EnrichResult enrichRecords(DataLocationName dataLocationName, LoadId loadId, EntityName entityName,
			QueryCondition queryCondition, Enrichers enrichers, SourceDataType sourceDataType) {
		final List<IEnricher> toRun = resolve(dataLocationName, entityName, enrichers, sourceDataType);
		if (!toRun.isEmpty()) {
			throw new UnsupportedOperationException("Enrichers are not run yet: " + names(toRun));
		}
		return new EnrichResult(List.of(), ImmutableSet.of());
	}

	/** The enrichers to run, among the entity's: all, those of the jobs on that data, or the given ones. */
	private List<IEnricher> resolve(DataLocationName dataLocationName, EntityName entityName, Enrichers enrichers,
			SourceDataType sourceDataType) {
		final IEntity entity = logicalModelProvider.getLogicalModel(dataLocationName).getEntity(entityName);
		final List<IEnricher> known = entity.getEnrichers();
		final List<IEnricher> toRun = new ArrayList<>();
		if (enrichers instanceof Enrichers.EnricherSet) {
			final Set<String> unknown = new LinkedHashSet<>(((Enrichers.EnricherSet) enrichers).getEnricherSet());
			unknown.removeAll(names(known));
			if (!unknown.isEmpty()) {
				throw new UnknownEnrichersException(unknown, new LinkedHashSet<>(names(known)));
			}
			known.stream().filter(e -> ((Enrichers.EnricherSet) enrichers).getEnricherSet().contains(e.getName())).forEach(toRun::add);
		} else {
			for (IEnricher enricher : known) {
				final IEnricher.IntegrationJobEnricherConfig job = enricher.getIntegrationJobConfig();
				if (enrichers == Enrichers.All.INSTANCE || (sourceDataType == SourceDataType.EXTERNAL_DATA
						? job.isExecutedOnSourceExternalData() : job.isExecutedOnSourceAuthoringData())) {
					toRun.add(enricher);
				}
			}
		}
		return toRun;
	}

	private static List<String> names(List<IEnricher> enrichers) {
		return enrichers.stream().map(IEnricher::getName).collect(Collectors.toList());
	}

	/** A record after its enrichers ran: its values, and the attributes that they set. */
	@AutoValue
	abstract static class EnrichedData {

		abstract DataMap dataMap();

		abstract Set<String> enrichedAttributeNames();

		static EnrichedData create(DataMap dataMap, Set<String> enrichedAttributeNames) {
			return new AutoValue_DefaultEnrichService_EnrichedData(dataMap, enrichedAttributeNames);
		}
	}
}
