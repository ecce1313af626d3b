/*
 * Builds a view over the entity's GI_ table with no row filter. It exposes ID, batch, auditing,
 * match-status and user data attributes, plus reference nodes, three lineage links and a branch
 * ID. Reference targets depend on the other entity's kind: basic entities are reached through
 * their GD view, and others through the view type the base builder picks. Lineage joins tie each
 * row to the GD record with the same primary key, and to MD and MI records whose gold primary key
 * equals it.
 */
package com.drarara.mdm.runtime.model.factory.dataaccess.impl;

import com.drarara.commons.sql.meta.DBType;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.runtime.model.builtin.IBuiltInMetadataRegistry;
import com.drarara.mdm.runtime.model.dataaccess.JoinPredicate;
import com.drarara.mdm.runtime.model.dataaccess.OrderByExpression;
import com.drarara.mdm.runtime.model.dataaccess.Visibility;
import com.drarara.mdm.runtime.model.dataaccess.impl.ForeignViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.impl.PkViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.impl.View;
import com.drarara.mdm.runtime.model.dataaccess.sqlmapping.FromClause;
import com.drarara.mdm.runtime.model.logical.IForeignAttribute;
import com.drarara.mdm.runtime.model.logical.IReference;

import java.util.Map;

class GiViewBuilder extends AbstractViewBuilder {

	private static final String S = "S";

	public GiViewBuilder(IBuiltInMetadataRegistry builtInMetadataRegistry, View view, Map<String, View> allEmptyViews,
						 DBType dbType) {
		super(builtInMetadataRegistry, view, allEmptyViews, dbType);
	}

	@Override
	protected void populateViewAttributes() {
		addIdAttributes();

		addBuiltinAttribute(S, "ClassName");
		addBuiltinAttribute(S, "BatchID");
		addBuiltinAttributes(S, AUDITING_ATTRIBUTES);

		// ErrorStatus is kept as a deprecated attribute backed by the fixed, already quoted value
		// 'VALID' instead of a column of S.
		addDeprecatedBuiltinAttribute("ErrorStatus", "'VALID'");
		// MastersCount is added for every entity here, whereas the confirmation and
		// suggested-merge attributes below need fuzzy matching.
		addBuiltinAttribute(S, "MastersCount");

		if (entity.isFuzzyMatched()) {
			addBuiltinAttributes(S, "IsConfirmed", "ConfidenceScore",
					"ConfidenceScoreType", "ConfirmationStatus",
					"HasSuggestedMerge", "SuggestedMergeID",
					"SuggestedMergeConfidenceScore", "SuggestedMergeConfidenceScoreType",
					"SuggestedMergeMastersCount");
		}
		addViewTypeAttribute();
		addUserDataAttributes(S);
		addManyToOneNodes();
		addOneToManyNodes();

		addLinageToOne("GoldenRecord", DataAccessViewType.GD, Visibility.PUBLIC,
				new JoinPredicate(pkAttributeName(), pkAttributeName()));

		// MasterRecords and IntegrationMasterRecords share the same join on gold primary key but
		// target different view types; the MD link is INTERNAL while the MI link is PUBLIC.
		addLinageToMany("MasterRecords", DataAccessViewType.MD, Visibility.INTERNAL,
				new JoinPredicate(pkAttributeName(), goldPkAttributeName()));

		addLinageToMany("IntegrationMasterRecords", DataAccessViewType.MI, Visibility.PUBLIC,
				new JoinPredicate(pkAttributeName(), goldPkAttributeName()));

		addBranchIdAttribute();
	}

	private void addIdAttributes() {
		PkViewAttribute pkViewAttribute = addPkAttributeWithPkCol(S);

		setIdAttributes(pkViewAttribute);

		if (entity.isMultiPub()) {
			addGoldPkAttributeForMultipub(S);
		}
	}

	/**
	 * The target's kind decides the join: basic targets use the GD view, ID matched targets use
	 * the base builder's default view, and fuzzy matched targets also get publisher and source ID
	 * attributes. A target that is none of these three kinds gets neither a FID attribute nor a
	 * node.
	 */
	private void addManyToOneNodes() {
		for (IReference reference : entity.getReferencedRefs()) {
			IForeignAttribute foreignAttribute = reference.getForeignAttribute();
			if (foreignAttribute.getToEntity().isBasic()) {
				final ForeignViewAttribute fidViewAttribute = addFidForeignViewAttributeWithFColumn(S,
						foreignAttribute);
				addManyToOneNode(reference, DataAccessViewType.GD, new JoinPredicate(fidViewAttribute.getName(),
						referencedPkAttributeName(foreignAttribute)));

			} else if (foreignAttribute.getToEntity().isIdMatched()) {
				final ForeignViewAttribute fidViewAttribute = addFidForeignViewAttributeWithFColumn(S,
						foreignAttribute);
				addManyToOneNode(reference, new JoinPredicate(fidViewAttribute.getName(),
						referencedPkAttributeName(foreignAttribute)));
			} else if (foreignAttribute.getToEntity().isFuzzyMatched()) {
				final ForeignViewAttribute fidViewAttribute = addFidForeignViewAttributeWithFColumn(S,
						foreignAttribute);
				addPublisherIdForeignViewAttribute(S, foreignAttribute);
				addSourceIdForeignViewAttribute(S, foreignAttribute);
				addManyToOneNode(reference, new JoinPredicate(fidViewAttribute.getName(),
						referencedPkAttributeName(foreignAttribute)));
			}
		}
	}

	/**
	 * Basic referencing entities are reached through the GD view and all others through the
	 * default view type; the join predicate is built the same way in both branches.
	 */
	private void addOneToManyNodes() {
		for (IReference reference : entity.getReferencingRefs()) {
			final JoinPredicate jp1;
			if (reference.getFromEntity().isBasic()) {
				IForeignAttribute foreignAttribute = reference.getForeignAttribute();
				jp1 = new JoinPredicate(referencedPkAttributeName(foreignAttribute),
						fidForeignViewAttributeName(foreignAttribute));
				addOneToManyNode(reference, DataAccessViewType.GD, jp1);
			} else {
				IForeignAttribute foreignAttribute = reference.getForeignAttribute();
				jp1 = new JoinPredicate(referencedPkAttributeName(foreignAttribute),
						fidForeignViewAttributeName(foreignAttribute));
				addOneToManyNode(reference, jp1);
			}
		}
	}

	@Override
	protected void configureSqlMapping() {
		// Source is GI_ plus the entity's physical name under alias S; with a null filter every
		// row is read, ordered by primary key.
		FromClause fromClause = FromClause.table("GI_" + entity.getPhysicalName(), S);
		configureSqlMappingInformation(fromClause, null);
		setDefaultOrderBy(OrderByExpression.asc(pkAttributeName()));
	}
}
