/*
 * Builds the data-access view for golden records, read from the entity's GD_ table under alias S.
 * Entity flags decide the attribute set: fuzzy or ID matching adds match bookkeeping and lineage
 * to master, integration and error views; multi-publisher adds a gold PK attribute and an
 * integration-master link; non-basic entities gain branch and edition attributes. References in
 * both directions become many-to-one and one-to-many nodes keyed on foreign-ID attributes.
 * configureSqlMapping passes no filter condition and orders by the primary key.
 */
package com.drarara.mdm.runtime.model.factory.dataaccess.impl;

import com.drarara.commons.sql.meta.DBType;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.runtime.model.builtin.IBuiltInMetadataRegistry;
import com.drarara.mdm.runtime.model.dataaccess.JoinPredicate;
import com.drarara.mdm.runtime.model.dataaccess.OrderByExpression;
import com.drarara.mdm.runtime.model.dataaccess.Visibility;
import com.drarara.mdm.runtime.model.dataaccess.impl.BuiltInViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.impl.DataAccessModelOptions;
import com.drarara.mdm.runtime.model.dataaccess.impl.ForeignViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.impl.PkViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.impl.View;
import com.drarara.mdm.runtime.model.dataaccess.sqlmapping.AttributeSqlMapping;
import com.drarara.mdm.runtime.model.dataaccess.sqlmapping.FromClause;
import com.drarara.mdm.runtime.model.logical.IForeignAttribute;
import com.drarara.mdm.runtime.model.logical.IReference;

import java.util.Map;

class GdViewBuilder extends AbstractViewBuilder {

	/**
	 * Serves as both attribute prefix and FROM alias in configureSqlMapping, so the two stay
	 * aligned.
	 */
	private static final String S = "S";

	public GdViewBuilder(IBuiltInMetadataRegistry builtInMetadataRegistry, View view,
			Map<String, View> allEmptyViews, DBType dbType) {
		super(builtInMetadataRegistry, view, allEmptyViews, dbType);
	}

	@Override
	protected void populateViewAttributes() {
		addIdAttributes();

		addBuiltinAttribute(S, "ClassName");
		addBuiltinAttribute(S, "BatchID");
		addBuiltinAttributes(S, AUDITING_ATTRIBUTES);

		if (entity.isFuzzyMatched() || entity.isIdMatched()) {
			addBuiltinAttribute(S, "MastersCount");
			addBuiltinAttribute(S, "ErrorStatus");
			addBuiltinAttribute(S, "HasOverride");
		}

		// Multi-publisher entities read GoldenType from a column. Every other entity gets an
		// attribute with the same name, computed as a constant.
		if (entity.isMultiPub()) {
			addBuiltinAttribute(S, "GoldenType");
		} else {
			// Literal "DE_BASED"
			BuiltInViewAttribute attr = vbs.addBuiltinAttribute("GoldenType");
			String deBasedLiteral = sqlDialect.toStringLiteral("DE_BASED");
			attributesSqlMapping.put(attr.getName(), AttributeSqlMapping.expression(deBasedLiteral));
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
		// Each reference adds a foreign-ID attribute read from an S column. It also adds a
		// many-to-one node that joins that attribute to the referenced entity's primary key
		// attribute.
		for (IReference reference : entity.getReferencedRefs()) {
			IForeignAttribute foreignAttribute = reference.getForeignAttribute();

			ForeignViewAttribute fidViewAttribute = addFidForeignViewAttributeWithFColumn(S, foreignAttribute);

			// A fuzzy-matched target also exposes its publisher and source IDs through this view.
			if (foreignAttribute.getToEntity().isFuzzyMatched()) {
				addPublisherIdForeignViewAttribute(S, foreignAttribute);
				addSourceIdForeignViewAttribute(S, foreignAttribute);
			}

			addManyToOneNode(reference, new JoinPredicate(fidViewAttribute.getName(), referencedPkAttributeName(foreignAttribute)));
		}
	}

	private void addOneToManyNodes() {
		// Mirror of the many-to-one side: this entity's primary key is joined to the foreign-ID
		// attribute that the referencing entity holds.
		for (IReference reference : entity.getReferencingRefs()) {
			IForeignAttribute foreignAttribute = reference.getForeignAttribute();
			addOneToManyNode(reference, new JoinPredicate(referencedPkAttributeName(foreignAttribute), fidForeignViewAttributeName(foreignAttribute)));
		}
	}

	private void addLineageMasterRecords() {
		if (entity.isFuzzyMatched() || entity.isIdMatched()) {
			// Master records link through the gold PK attribute on the MD side, not through their
			// own primary key.
			addLinageToMany("MasterRecords", DataAccessViewType.MD, Visibility.PUBLIC, new JoinPredicate(pkAttributeName(), goldPkAttributeName()));
		}
	}

	private void addLineageHistoryRecords() {
		if (entity.isHistorizeGolden()) {
			addLinageToMany("GoldenHistoryRecords", DataAccessViewType.GH, Visibility.PUBLIC, new JoinPredicate(pkAttributeName(), pkAttributeName()));
		}
	}

	private void addLineageSourceAuthoringRecords() {
		// Added for every entity type. Basic entities also get a deprecated SourceRecords link
		// with the identical join.
		addLinageToMany("SourceAuthoringRecords", DataAccessViewType.SA, Visibility.PUBLIC,new JoinPredicate(pkAttributeName(), pkAttributeName()));
		if (entity.isBasic()) {
			addDeprecatedLinageToMany("SourceRecords", DataAccessViewType.SA, Visibility.PUBLIC,new JoinPredicate(pkAttributeName(), pkAttributeName()));
		}
	}

	private void addLineageSourceExternalRecords() {
		// Runs before addLineageSourceAuthoringRecords. For a basic entity in compatibility mode,
		// the SourceRecords name is therefore first registered here, joined on the gold PK, before
		// the deprecated SA registration of the same name.
		if (entity.isIdMatched()) {
			addLinageToMany("SourceRecords", DataAccessViewType.SD, Visibility.PUBLIC, new JoinPredicate(pkAttributeName(), goldPkAttributeName()));
		}
		if (entity.isBasic() && DataAccessModelOptions.useBasicViewLineageCompatibilityMode()) {
			addLinageToMany("SourceRecords", DataAccessViewType.SA, Visibility.PUBLIC,new JoinPredicate(pkAttributeName(), goldPkAttributeName()));
		}
	}

	private void addLineageIntegrationGoldenRecord() {
		if (entity.isIdMatched() || entity.isFuzzyMatched()) {
			// Internal-only link to the integration golden record, which shares the same primary
			// key value.
			addLinageToOne("IntegrationGoldenRecord", DataAccessViewType.GI, Visibility.INTERNAL, new JoinPredicate(pkAttributeName(), pkAttributeName()));
		}
	}

	private void addLineageIntegrationMasterRecords() {
		if (entity.isMultiPub()) {
			// Only multi-publisher entities get this link, because the join uses the gold PK
			// attribute that addIdAttributes creates for those entities.
			addLinageToMany("IntegrationMasterRecords", DataAccessViewType.MI, Visibility.INTERNAL, new JoinPredicate(pkAttributeName(), goldPkAttributeName()));
		}
	}

	private void addLineageGoldenErrors() {
		if (entity.isIdMatched() || entity.isFuzzyMatched()) {
			addLinageToMany("Errors", DataAccessViewType.GE, Visibility.PUBLIC, new JoinPredicate(pkAttributeName(), pkAttributeName()));
		}
	}

	@Override
	protected void configureSqlMapping() {
        FromClause fromClause = 
				FromClause.table("GD_" + entityPhysicalName(), S);
		// A null condition is passed here. GdweViewBuilder passes its error-status filter in this
		// same argument.
		configureSqlMappingInformation(fromClause, null);
		setDefaultOrderBy(OrderByExpression.asc(pkAttributeName()));
	}
}
