package com.drarara.mdm.runtime.model.logical;

import com.google.auto.value.AutoValue;

import java.io.Serializable;

/**
 * An enricher of an entity's records: SemQL expressions or a plug-in.
 */
public interface IEnricher extends IUniquelyNamed {

	/**
	 * The data sets that the integration jobs enrich.
	 */
	@AutoValue
	abstract class IntegrationJobEnricherConfig implements Serializable {

		public abstract boolean isExecutedOnSourceExternalData();

		public abstract boolean isExecutedOnConsolidatedData();

		public abstract boolean isExecutedOnSourceAuthoringData();

		public static IntegrationJobEnricherConfig create(boolean executedOnSourceExternalData,
				boolean executedOnSourceAuthoringData, boolean executedOnConsolidatedData) {
			return new AutoValue_IEnricher_IntegrationJobEnricherConfig(executedOnSourceExternalData,
					executedOnConsolidatedData, executedOnSourceAuthoringData);
		}

		/**
		 * @return true when the integration jobs enrich at least one data set.
		 */
		public boolean isExecutedInJob() {
			return isExecutedOnSourceExternalData() || isExecutedOnConsolidatedData() || isExecutedOnSourceAuthoringData();
		}

		public static IntegrationJobEnricherConfig executedEverywhere() {
			return create(true, true, true);
		}

		public static IntegrationJobEnricherConfig notExecuted() {
			return create(false, false, false);
		}
	}

	IEntity getDeclaringEntity();

	String getName();

	IntegrationJobEnricherConfig getIntegrationJobConfig();

	boolean isActive();

	/**
	 * @return the SemQL condition that selects the enriched records, null for all of them.
	 */
	String getCondition();
}
