package com.drarara.mdm.runtime.model.semql;

import com.google.common.base.Predicate;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.core.domain.EntityType;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.dataaccess.IForeignDNViewAttribute;
import com.drarara.mdm.runtime.model.logical.IEnricher;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLDataAccessAttrExpressionProvider;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLDataAccessAttributeExpression;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLDataAccessViewAttributeExpression;
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttrExpressionUtil;
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttributeExpression;
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttributeExpressionProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Static class providing utils for build attribute providers for enrichers.
 */
public class EnricherAttrProviderUtils {
	
	private EnricherAttrProviderUtils() {
		
	}
	
	/**
	 * Builds an enricher intersect attribute provider for the given views and entity.
	 * @param dataAccessModel        the data access model.
	 * @param entityName             the entity name.
	 * @param viewTypes              the view types to intersect.
	 * @return the attribute provider.
	 */
	public static SemQLAttributeExpressionProvider createEnricherIntersectAttrProvider(
			IDataAccessModel dataAccessModel,
			EntityName entityName, List<DataAccessViewType> viewTypes) {
		// Only public attributes are exposed. The result depends on every view type listed in
		// viewTypes.
		return SemQLDataAccessAttrExpressionProvider.createIntersectAttributeProviders( 
				dataAccessModel,
				entityName,
				SemQLDataAccessAttrExpressionProvider.ExposedAttributesStrategy.publicOnly(), 
				viewTypes);
	}

	/**
	 * Builds an enricher merged attribute provider for the given views and entity.
	 * @param dataAccessModel        the data access model.
	 * @param entityName             the entity name.
	 * @param allViewTypes           all the view types to merge.
	 * @return the attribute provider.
	 */
	public static SemQLAttributeExpressionProvider createEnricherMergedAttrProvider(
			IDataAccessModel dataAccessModel, EntityName entityName, List<DataAccessViewType> allViewTypes) {
		// Uses the same public-only strategy as the intersect provider, applied over allViewTypes.
		return SemQLDataAccessAttrExpressionProvider.createMergedAttributeProviders( 
				dataAccessModel, 
				entityName,
				SemQLDataAccessAttrExpressionProvider.ExposedAttributesStrategy.publicOnly(), 
				allViewTypes);
	}
	
	/**
	 * Attributes are unwrapped first, because the view attribute may sit inside other expression
	 * wrappers. Only view attributes of the foreign DN kind are rejected. Any other expression,
	 * including one that does not unwrap to a view attribute, is kept.
	 */
	private static Predicate<SemQLAttributeExpression> enricherAttributesFilter() {
		return attr -> {
			final SemQLDataAccessAttributeExpression unwrapped = (SemQLDataAccessAttributeExpression)SemQLAttrExpressionUtil.unwrap(attr, SemQLDataAccessAttributeExpression.class);
			if(unwrapped instanceof SemQLDataAccessViewAttributeExpression) {
				final SemQLDataAccessViewAttributeExpression semQLDataAccessViewAttributeExpression = (SemQLDataAccessViewAttributeExpression)unwrapped;
				return !(semQLDataAccessViewAttributeExpression.getViewAttribute() instanceof IForeignDNViewAttribute);
			} 
			return true;
		};
	}
	
	/**
	 * Compute the view types used in an enricher given a context.
	 */
	public static List<DataAccessViewType> enricherViewTypes(
			EntityType entityType, 
			boolean executedInGoldenAuthoringSteppers, 
			boolean executedInMasterAuthoringSteppers, 
			IEnricher.IntegrationJobEnricherConfig integrationJobConfig) {
		// The order is always SA4L, SD4L, then GI. The list may be empty when no view type is
		// supported or enabled.
		final List<DataAccessViewType> viewTypes = new ArrayList<>();
		// SA4L is needed both for source authoring data and when running in golden authoring
		// steppers.
		if(DataAccessViewType.SA4L.isSupportedFor(entityType) && (integrationJobConfig.isExecutedOnSourceAuthoringData() || executedInGoldenAuthoringSteppers)) {
			viewTypes.add(DataAccessViewType.SA4L);
		}
		// SD4L is needed both for source external data and when running in master authoring
		// steppers.
		if(DataAccessViewType.SD4L.isSupportedFor(entityType) && (integrationJobConfig.isExecutedOnSourceExternalData() || executedInMasterAuthoringSteppers)) {
			viewTypes.add(DataAccessViewType.SD4L);
		}
		// GI depends only on the job config. The stepper flags have no effect here.
		if(DataAccessViewType.GI.isSupportedFor(entityType) && integrationJobConfig.isExecutedOnConsolidatedData()) {
			viewTypes.add(DataAccessViewType.GI);
		}
		return viewTypes;
	}
}
