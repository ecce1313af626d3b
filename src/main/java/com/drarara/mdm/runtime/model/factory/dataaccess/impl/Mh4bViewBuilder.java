/*
 * Builds the history view of an entity. When master history is kept, it reads MH_ rows filtered to
 * the current batch; otherwise it reads the plain MD_ table. Attributes, relations and lineage
 * follow the master-data layout, but relation targets use the GH4B and MH4B views. For historized
 * entities, batch tracking becomes a FromBatchID/ToBatchID range. Relations involving ID-matched
 * entities go through IdMatchedReferenceSupport, and only a golden-record lineage is added.
 */
package com.drarara.mdm.runtime.model.factory.dataaccess.impl;

import com.drarara.commons.sql.meta.DBType;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.runtime.model.builtin.IBuiltInMetadataRegistry;
import com.drarara.mdm.runtime.model.dataaccess.JoinPredicate;
import com.drarara.mdm.runtime.model.dataaccess.OrderByExpression;
import com.drarara.mdm.runtime.model.dataaccess.Visibility;
import com.drarara.mdm.runtime.model.dataaccess.impl.BuiltInViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.impl.ForeignViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.impl.PkViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.impl.View;
import com.drarara.mdm.runtime.model.dataaccess.sqlmapping.AttributeSqlMapping;
import com.drarara.mdm.runtime.model.dataaccess.sqlmapping.FromClause;
import com.drarara.mdm.runtime.model.logical.IForeignAttribute;
import com.drarara.mdm.runtime.model.logical.IReference;

import java.util.Map;

/**
 * Populate a View from an entity for History 4B data.
 */
public class Mh4bViewBuilder extends AbstractViewBuilder {

	public static final String S = "S";
	/**
	 * Helper bound to this builder that builds the joins for ID-matched targets and for
	 * one-to-many nodes of an ID-matched entity.
	 */
	private final IdMatchedReferenceSupport idMatchedReferenceSupport = new IdMatchedReferenceSupport(this);
	/**
	 * @param builtInMetadataRegistry the built-in metadata registry
	 * @param view                    the view to build
	 * @param allEmptyViews           access to other views
	 * @param dbType                  the database type to use
	 */
	public Mh4bViewBuilder(IBuiltInMetadataRegistry builtInMetadataRegistry, View view, Map<String, View> allEmptyViews,
			DBType dbType) {
		super(builtInMetadataRegistry, view, allEmptyViews, dbType);
	}

	@Override
	protected void populateViewAttributes() {
		addIdAttributes();
		addBuiltinAttribute(S, "ClassName");
		if (entity.isHistorizeMaster()) {
			addBuiltinAttribute(S, "FromBatchID");
			addBuiltinAttribute(S, "ToBatchID");
		} else {
			addBuiltinAttribute(S, "BatchID");
		}
		addBuiltinAttributes(S, AUDITING_ATTRIBUTES);

		if (entity.isFuzzyMatched()) {
			addBuiltinAttributes(S, "MatchGroupID",
					"ExclusionGroupID", "ConfirmationStatus",
					"HasSuggestedMerge",
					"SuggestedMergeID",
					"SuggestedMergeConfidenceScore",
					"SuggestedMergeConfidenceScoreType",
					"SuggestedMergeMastersCount");
		}
		addViewTypeAttribute();

		addUserDataAttributes(S);

		addManyToOneNodes();
		addOneToManyNodes();
		addLineages();

		addBranchIdAttribute();
		addFromEditionAttribute();
		addToEditionAttribute();
	}

	/**
	 * Only ID-matched and fuzzy-matched entities get identifiers; basic entities add none here.
	 * Fuzzy-matched entities also expose the old and confirmed gold keys.
	 */
	private void addIdAttributes() {
		if (entity.isIdMatched()) {
			final BuiltInViewAttribute publisherIdViewAttribute = addBuiltinAttribute(S,
					"PublisherID");
			addPkAttributeWithPubIdSourceIdConcat(S);
			final PkViewAttribute goldPkViewAttribute = addGoldPkAttributeForMultipub(S);
			setIdAttributes(publisherIdViewAttribute, goldPkViewAttribute);

		} else if (entity.isFuzzyMatched()) {
			final BuiltInViewAttribute publisherIdViewAttribute = addBuiltinAttribute(S,
					"PublisherID");
			final BuiltInViewAttribute sourceIdAttribute = addBuiltinAttribute(S,
					"SourceID");
			addPkAttributeWithPubIdSourceIdConcat(S);
			addGoldPkAttributeForMultipub(S);

			addPkViewAttribute("OldGold_" + pkAttributeName(),
					AttributeSqlMapping.column(S, "B_OLDSDPK"));
			addPkViewAttribute("ConfirmedGold_" + pkAttributeName(),
					AttributeSqlMapping.column(S, "B_CONFIRMEDSDPK"));

			setIdAttributes(publisherIdViewAttribute, sourceIdAttribute);
		}
	}

	/**
	 * Uses the same dispatch as master data, but basic targets join through GH4B, and ID-matched
	 * targets pass GH4B and MH4B to the helper.
	 */
	private void addManyToOneNodes() {
		for (IReference reference : entity.getReferencedRefs()) {
			final IForeignAttribute foreignAttribute = reference.getForeignAttribute();
			if (foreignAttribute.getToEntity().isBasic()) {
				final ForeignViewAttribute fidViewAttribute = addFidForeignViewAttributeWithFColumn(S,
						foreignAttribute);
				DataAccessViewType targetViewType = DataAccessViewType.GH4B;
				addManyToOneNode(reference, targetViewType, new JoinPredicate(fidViewAttribute.getName(),
						referencedPkAttributeName(foreignAttribute)));
			} else if (foreignAttribute.getToEntity().isIdMatched()) {
				addFidForeignViewAttributeWithFColumn(S, foreignAttribute);
				idMatchedReferenceSupport.addFromMasterManyToOneToIdMatched(reference,
						DataAccessViewType.GH4B, DataAccessViewType.MH4B, "Gold_");
			} else if (foreignAttribute.getToEntity().isFuzzyMatched()) {
                addFidForeignViewAttributeWithFColumn(S, foreignAttribute);
                ForeignViewAttribute publisherIdForeignViewAttribute = addPublisherIdForeignViewAttribute(S,
                        foreignAttribute);
                ForeignViewAttribute sourceIdForeignViewAttribute = addSourceIdForeignViewAttribute(S,
                        foreignAttribute);

                addManyToOneNode(reference,
                        new JoinPredicate(publisherIdForeignViewAttribute.getName(),
                                "PublisherID"),
                        new JoinPredicate(sourceIdForeignViewAttribute.getName(),
                                "SourceID"));
			}
		}
	}

	/**
	 * Targets GH4B for basic referencing entities and MH4B otherwise; a basic entity itself
	 * matches neither branch and adds no nodes.
	 */
	private void addOneToManyNodes() {
		for (IReference reference : entity.getReferencingRefs()) {
			final IForeignAttribute foreignAttribute = reference.getForeignAttribute();
			final DataAccessViewType targetView;
			if (reference.getFromEntity().isBasic()) {
				targetView = DataAccessViewType.GH4B;
			} else {
				targetView = DataAccessViewType.MH4B;
			}
			if (entity.isIdMatched()) {
				idMatchedReferenceSupport.addFromMasterIdMatchedOneToMany(reference, targetView, "Gold_");
			} else if (entity.isFuzzyMatched()) {
				final String targetPublisherIDAttributeName = "PublisherID_"
						+ foreignAttribute.getName();
				final String targetSourceIDAttributeName = "SourceID_"
						+ foreignAttribute.getName();
				addOneToManyNode(reference, targetView,
						new JoinPredicate("PublisherID", targetPublisherIDAttributeName),
						new JoinPredicate("SourceID", targetSourceIDAttributeName));
			}
		}
	}

	/**
	 * The single lineage link joins gold key to primary key against the GH4B view.
	 */
	private void addLineages() {
		addLinageToOne("GoldenRecord", DataAccessViewType.GH4B, Visibility.PUBLIC,
				new JoinPredicate(goldPkAttributeName(), pkAttributeName()));

	}

	/**
	 * Example of the batch filter: a row with B_FROMBATCHID 5 and B_TOBATCHID 8 is kept for
	 * V_BATCHID 5, 6 and 7 and dropped from 8 on. A null B_TOBATCHID keeps the row for every batch
	 * from its start.
	 */
	@Override
	protected void configureSqlMapping() {
		FromClause fromClause;
		String whereClause;
		if (entity.isHistorizeMaster()) {
			fromClause = FromClause.table("MH_" + entityPhysicalName(), S);
			// keep only the history rows valid for the current batch
			whereClause = "S.B_FROMBATCHID <= :V_BATCHID and (S.B_TOBATCHID is null or S.B_TOBATCHID > :V_BATCHID)";
		} else {
			fromClause = FromClause.table("MD_" + entity.getPhysicalName(), S);
			whereClause = null;
		}
		// Both branches use alias S, so the same column mappings resolve against either the MH_ or
		// the MD_ table.
		configureSqlMappingInformation(fromClause, whereClause);
		setDefaultOrderBy(OrderByExpression.asc("PublisherID"),
				OrderByExpression.asc(sourceIdAttribute()));
	}

}
