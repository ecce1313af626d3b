/*
 * Builds the view of golden records in error. It reads the same GD_ table under alias S, but
 * configureSqlMapping adds a condition that keeps only rows whose error status is ERROR. Entity
 * flags decide the attributes: fuzzy- or ID-matched entities get masters count, error status and
 * golden type; fuzzy entities add confirmation and suggested-merge attributes; non-basic entities
 * get branch and edition attributes. Relationship nodes are built against the GD view type
 * explicitly.
 */
package com.drarara.mdm.runtime.model.factory.dataaccess.impl;

import com.drarara.commons.sql.meta.DBType;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.runtime.model.builtin.IBuiltInMetadataRegistry;
import com.drarara.mdm.runtime.model.dataaccess.JoinPredicate;
import com.drarara.mdm.runtime.model.dataaccess.OrderByExpression;
import com.drarara.mdm.runtime.model.dataaccess.Visibility;
import com.drarara.mdm.runtime.model.dataaccess.impl.DataAccessModelOptions;
import com.drarara.mdm.runtime.model.dataaccess.impl.ForeignViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.impl.PkViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.impl.View;
import com.drarara.mdm.runtime.model.dataaccess.sqlmapping.FromClause;
import com.drarara.mdm.runtime.model.logical.IForeignAttribute;
import com.drarara.mdm.runtime.model.logical.IReference;

import java.util.Map;

class GdweViewBuilder extends AbstractViewBuilder {

	/**
	 * Used both as attribute prefix and as FROM alias, and WITH_ERRORS is written against this
	 * same alias.
	 */
	private static final String S = "S";

	public GdweViewBuilder(IBuiltInMetadataRegistry builtInMetadataRegistry, View view,
			Map<String, View> allEmptyViews, DBType dbType) {
		super(builtInMetadataRegistry, view, allEmptyViews, dbType);
	}

	@Override
	protected void populateViewAttributes() {
		addIdAttributes();

		addBuiltinAttribute(S, "ClassName");
		addBuiltinAttribute(S, "BatchID");
		addBuiltinAttributes(S, AUDITING_ATTRIBUTES);

		// GoldenType is registered only for matched entities here. An entity that is neither
		// fuzzy- nor ID-matched has no GoldenType attribute in this view.
		if (entity.isFuzzyMatched() || entity.isIdMatched()) {
			addBuiltinAttribute(S, "MastersCount");
			addBuiltinAttribute(S, "ErrorStatus");
			addBuiltinAttribute(S, "GoldenType");
		}

		if (entity.isFuzzyMatched()) {
			addBuiltinAttributes(S, "IsConfirmed", "ConfidenceScore", "ConfidenceScoreType", "ConfirmationStatus",
					"HasSuggestedMerge", "SuggestedMergeID", "SuggestedMergeConfidenceScore",
					"SuggestedMergeConfidenceScoreType", "SuggestedMergeMastersCount");
		}

		addViewTypeAttribute();

		addUserDataAttributes(S);

		addManyToOneNodes();
		addOneToManyNodes();

		addLineageMasterRecords();

		addLineageHistoryRecords();

		addLineageSourceExternalRecords();

		addLineageSourceAuthoringRecords();

		addLineageIntegrationGoldenRecord();

		addLineageIntegrationMasterRecords();

		addLineageGoldenErrors();

		if(!entity.isBasic()){
			addBranchIdAttribute();
			addFromEditionAttribute();
			addToEditionAttribute();
		}
	}

	private void addIdAttributes() {
		PkViewAttribute pkViewAttribute = addPkAttributeWithPkCol(S);
		setIdAttributes(pkViewAttribute);
		if (entity.isMultiPub()) {
			addGoldPkAttributeForMultipub(S);
		}
	}

	private void addManyToOneNodes() {
		for (IReference reference : entity.getReferencedRefs()) {
			IForeignAttribute foreignAttribute = reference.getForeignAttribute();

			ForeignViewAttribute fidViewAttribute = addFidForeignViewAttributeWithFColumn(S, foreignAttribute);

			// Publisher and source foreign IDs are added only when this entity is basic and the
			// target is fuzzy-matched. A matched entity that references a fuzzy target gets only
			// the foreign-ID attribute.
			if (entity.isBasic() && foreignAttribute.getToEntity().isFuzzyMatched()) {
				addPublisherIdForeignViewAttribute(S, foreignAttribute);
				addSourceIdForeignViewAttribute(S, foreignAttribute);
			}

			// The explicit GD view type makes the many-to-one node point at the related entity's
			// golden view.
			addManyToOneNode(reference, DataAccessViewType.GD, new JoinPredicate(fidViewAttribute.getName(), referencedPkAttributeName(foreignAttribute)));
		}
	}

	private void addOneToManyNodes() {
		for (IReference reference : entity.getReferencingRefs()) {
			IForeignAttribute foreignAttribute = reference.getForeignAttribute();
			// Joins this entity's primary key to the referencing entity's foreign-ID attribute,
			// again on the GD view type.
			addOneToManyNode(reference, DataAccessViewType.GD, new JoinPredicate(referencedPkAttributeName(foreignAttribute), fidForeignViewAttributeName(foreignAttribute)));
		}
	}

	private void addLineageMasterRecords() {
		if (entity.isFuzzyMatched() || entity.isIdMatched()) {
			addLinageToMany("MasterRecords", DataAccessViewType.MD, Visibility.PUBLIC, new JoinPredicate(pkAttributeName(), goldPkAttributeName()));
		}
	}

	private void addLineageHistoryRecords() {
		if (entity.isHistorizeGolden()) {
			addLinageToMany("GoldenHistoryRecords", DataAccessViewType.GH, Visibility.PUBLIC, new JoinPredicate(pkAttributeName(), pkAttributeName()));
		}
	}

	private void addLineageSourceAuthoringRecords() {
		addLinageToMany("SourceAuthoringRecords", DataAccessViewType.SA, Visibility.PUBLIC,new JoinPredicate(pkAttributeName(), pkAttributeName()));
		if (entity.isBasic()) {
			addDeprecatedLinageToMany("SourceRecords", DataAccessViewType.SA, Visibility.PUBLIC,new JoinPredicate(pkAttributeName(), pkAttributeName()));
		}
	}

	private void addLineageSourceExternalRecords() {
		if (entity.isIdMatched()) {
			// For a basic entity in compatibility mode, SourceRecords is registered here first.
			// The deprecated SA link of the same name is added afterwards by
			// addLineageSourceAuthoringRecords.
			addLinageToMany("SourceRecords", DataAccessViewType.SD, Visibility.PUBLIC, new JoinPredicate(pkAttributeName(), goldPkAttributeName()));
		}
		if (entity.isBasic() && DataAccessModelOptions.useBasicViewLineageCompatibilityMode()) {
			addLinageToMany("SourceRecords", DataAccessViewType.SA, Visibility.PUBLIC,new JoinPredicate(pkAttributeName(), goldPkAttributeName()));
		}
	}

	private void addLineageIntegrationGoldenRecord() {
		if (entity.isIdMatched() || entity.isFuzzyMatched()) {
			addLinageToOne("IntegrationGoldenRecord", DataAccessViewType.GI, Visibility.INTERNAL, new JoinPredicate(pkAttributeName(), pkAttributeName()));
		}
	}

	private void addLineageIntegrationMasterRecords() {
		if (entity.isMultiPub()) {
			// Only multi-publisher entities get this link, because the gold PK attribute it joins
			// on is created only for them.
			addLinageToMany("IntegrationMasterRecords", DataAccessViewType.MI, Visibility.INTERNAL, new JoinPredicate(pkAttributeName(), goldPkAttributeName()));
		}
	}

	private void addLineageGoldenErrors() {
		if (entity.isIdMatched() || entity.isFuzzyMatched()) {
			addLinageToMany("Errors", DataAccessViewType.GE, Visibility.PUBLIC, new JoinPredicate(pkAttributeName(), pkAttributeName()));
		}
	}

	/**
	 * A row whose B_ERROR_STATUS is null or holds any other status is excluded.
	 */
	private static final String WITH_ERRORS = "S.B_ERROR_STATUS is not null and S.B_ERROR_STATUS = 'ERROR'";

	
	@Override
	protected void configureSqlMapping() {
        FromClause fromClause = 
				FromClause.table("GD_" + entity.getPhysicalName(), S);
		// Passing the filter as the second argument is what limits this view to records in error.
		configureSqlMappingInformation(fromClause, WITH_ERRORS);
		setDefaultOrderBy(OrderByExpression.asc(pkAttributeName()));
	}
}
