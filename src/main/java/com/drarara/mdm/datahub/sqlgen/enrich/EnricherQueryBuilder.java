/*
 * Defines how SQL is generated to run enrichers, in two settings. The interactive builders work on
 * source data of a given SourceDataType, and the integration-job builders work at an
 * EnrichmentLocation. SemQL enrichers produce a single update statement. Plugin enrichers produce
 * a SelectUpdate that pairs a select reading the inputs with an update writing the outputs.
 * SelectFromDual carries a standalone select together with its bound input expressions and
 * optional output aliases. One job overload accepts a PluginEnricherList, so several plugins can
 * share one select/update pair.
 */
package com.drarara.mdm.datahub.sqlgen.enrich;

import com.google.auto.value.AutoValue;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.drarara.mdm.core.domain.SourceDataType;
import com.drarara.mdm.datahub.services.enrich.EnrichmentLocation;
import com.drarara.mdm.datahub.services.query.datamgr.QueryCondition;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IPluginEnricher;
import com.drarara.mdm.runtime.model.logical.ISemQLEnricher;

import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

public interface EnricherQueryBuilder {

	String buildSourceDataInteractiveSemQLEnricherUpdate(IEntity mainEntity, ISemQLEnricher enricher, SourceDataType sourceDataType, QueryCondition queryCondition);

	SelectFromDual buildSourceDataInteractiveSemQLEnricherSelectFromDual(IEntity mainEntity, ISemQLEnricher enricher, SourceDataType sourceDataType);

	SelectUpdate buildSourceDataInteractivePluginEnricherSelectUpdate(IEntity mainEntity, IPluginEnricher enricher, SourceDataType sourceDataType, QueryCondition queryCondition);

	SelectFromDual buildSourceDataInteractivePluginEnricherSelectFromDual(IEntity mainEntity, IPluginEnricher enricher, SourceDataType sourceDataType);

	SelectUpdate buildIntegrationJobPluginEnricherSelectUpdate(IEntity mainEntity, IPluginEnricher enricher, EnrichmentLocation enrichmentLocation);

	SelectUpdate buildIntegrationJobPluginEnricherSelectUpdate(IEntity mainEntity, PluginEnricherList enricher, EnrichmentLocation enrichmentLocation);

	String buildIntegrationJobSemQLEnricherUpdate(IEntity mainEntity, ISemQLEnricher enricher, EnrichmentLocation enrichmentLocation);

	/**
	 * Task output for select from dual queries
	 */
	@AutoValue
	abstract class SelectFromDual {
		public abstract String sql();
		/**
		 * Both maps are copied into ImmutableMaps by the factories, so they cannot be changed
		 * afterwards.
		 */
		public abstract Map<String, String> inputBoundExpressions();
		/**
		 * Map with key the expression key, and value the expression alias.
		 */
		@Nullable
		public abstract Map<String, String> outputExpressionAliases();

		/**
		 * Translates an output expression to its column alias. A null alias map means aliases
		 * equal the expressions, so the input is returned unchanged. Otherwise the expression must
		 * be a key, or an IllegalArgumentException is thrown. For example, with
		 * {"FirstName"→"O_1"}, "FirstName" gives "O_1".
		 */
		public String getExpressionAlias(String expression) {
			if (outputExpressionAliases() == null){
				return expression;
			}
			Preconditions.checkArgument(outputExpressionAliases().containsKey(expression), "unknown expression " + expression);
			return outputExpressionAliases().get(expression);
		}
		/**
		 * Factory without aliases. It leaves outputExpressionAliases null, so getExpressionAlias
		 * returns expressions as given.
		 */
		public static SelectFromDual create(String sql, Map<String, String> boundExpressions){
			return new AutoValue_EnricherQueryBuilder_SelectFromDual(sql,
					ImmutableMap.copyOf(boundExpressions),
					null);
		}
		public static SelectFromDual create(String sql, Map<String, String> boundExpressions, Map<String, String> expressionAliases){
			return new AutoValue_EnricherQueryBuilder_SelectFromDual(sql,
					ImmutableMap.copyOf(boundExpressions),
					ImmutableMap.copyOf(expressionAliases));
		}
	}


	/**
	 * Task output for plugin enricher select update
	 */
	 class SelectUpdate {
		private final String selectSql;
		private final ImmutableMap<String, String> inputNamesColumnAliases;
		private final List<String> idColumnAliases;
		private final String updateSql;

		/**
		 * Both SQL strings are required to be non-null. The id aliases are copied into an
		 * immutable list, while the input alias map is stored as passed and is not null-checked.
		 */
		public SelectUpdate(String selectSql, List<String> idAliases, ImmutableMap<String, String> inputNameColumnAliasMap, String updateSql) {
			super();
			this.selectSql = Preconditions.checkNotNull(selectSql);
			this.idColumnAliases = ImmutableList.copyOf(idAliases);
			this.inputNamesColumnAliases = inputNameColumnAliasMap;
			this.updateSql = Preconditions.checkNotNull(updateSql);
		}

		public String getSelectSql() {
			return selectSql;
		}

		public List<String> getIdColumnAliases() {
			return idColumnAliases;
		}

		public ImmutableMap<String, String> getInputNamesColumnAliases() {
			return inputNamesColumnAliases;
		}

		public String getUpdateSql() {
			return updateSql;
		}
	}
}
