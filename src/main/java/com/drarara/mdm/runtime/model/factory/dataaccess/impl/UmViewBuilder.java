/*
 * Builds the data-access view over an entity's UM table, left-joined to its MD table on publisher
 * and source IDs and limited to one load. populateViewAttributes adds, in order, the ID
 * attributes, a fixed set of built-in UM columns, auditing attributes, the view-type attribute and
 * user data read from MD. It then adds navigation nodes to other entities' views and a lineage to
 * this entity's GD view. configureSqlMapping supplies the FROM and WHERE clauses that give the
 * aliases used by those attributes their meaning, and sets the default sort.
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
import com.drarara.mdm.runtime.model.dataaccess.impl.View;
import com.drarara.mdm.runtime.model.dataaccess.sqlmapping.AttributeSqlMapping;
import com.drarara.mdm.runtime.model.dataaccess.sqlmapping.FromClause;
import com.drarara.mdm.runtime.model.dataaccess.sqlmapping.JoinClause;
import com.drarara.mdm.runtime.model.dataaccess.sqlmapping.TableOrSubSelect;
import com.drarara.mdm.runtime.model.logical.IForeignAttribute;
import com.drarara.mdm.runtime.model.logical.IReference;

import java.util.Map;

public class UmViewBuilder extends AbstractViewBuilder {
	/**
	 * Table aliases used both in the FROM clause and as the first argument of the attribute
	 * helpers; the literals "UM.B_PUBID", "MD.B_PUBID" and the WHERE clause hard-code the same
	 * aliases, so renaming one means editing all of them.
	 */
	public static final String UM = "UM";
	public static final String MD = "MD";

	/**
	 * Constructor.
	 */
	public UmViewBuilder(IBuiltInMetadataRegistry builtInMetadataRegistry, View view,
			Map<String, View> allEmptyViews, DBType dbType) {
		super(builtInMetadataRegistry, view, allEmptyViews, dbType);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void populateViewAttributes() {
		addIdAttributes();
		addBuiltinAttribute(UM, "ClassName");
		addBuiltinAttribute(UM, "OriginalBatchID");
		addBuiltinAttribute(UM, "OperationID", Visibility.INTERNAL);
		addBuiltinAttribute(UM, "DupsCheckoutCause", Visibility.PUBLIC);
		addBuiltinAttribute(UM, "DupsOperationID", Visibility.PUBLIC);
		addBuiltinAttributes(UM, "ConfirmationStatus", "ConfidenceScore", "ConfidenceScoreType", "MastersCount",
				"ExclusionGroupID");
		addBuiltinAttributes(UM, "OriginalConfirmationStatus", "OriginalConfidenceScore",
				"OriginalConfidenceScoreType", "OriginalMastersCount", "OriginalExclusionGroupID");
		addBuiltinAttributes(UM, "SuggestedMergeID", "HasSuggestedMerge", "SuggestedMergeConfidenceScore",
				"SuggestedMergeConfidenceScoreType", "SuggestedMergeMastersCount");
		addBuiltinAttributes(UM, AUDITING_ATTRIBUTES);
		addViewTypeAttribute();
		// User data is read through the MD alias, so for a UM row with no matching MD row (left
		// join) these attributes come back null.
		addUserDataAttributes(MD);
		addManyToOneNodes();
		addOneToManyNodes();
		addLineages();
	}

	private void addIdAttributes() {
        addBuiltinAttribute(UM, "LoadID");

        final BuiltInViewAttribute publisherIdViewAttribute = addBuiltinAttribute(UM, "PublisherID");
        final BuiltInViewAttribute sourceIdViewAttribute = addBuiltinAttribute(UM, "SourceID");

        // The main PK value is an SQL expression over the publisher ID column and the source ID
        // column; ID_CONCAT_TYPE holds 160 characters, enough for a 30-character publisher ID, the
        // dot and a 128-character source ID (159).
        addPkViewAttribute(pkAttributeName(), ViewBuilderSupport.ID_CONCAT_TYPE, AttributeSqlMapping.expression(sqlConcatWithDot(
				"UM.B_PUBID",
				sourceIdColumnName(UM))));
        // The Gold_, ConfirmedGold_, OriginalGold_ and OriginalConfirmedGold_ keys map straight to
        // UM columns.
        addPkViewAttribute("Gold_" + pkAttributeName(), AttributeSqlMapping.column(UM, pkAttributeColumnName()));
        addPkViewAttribute("ConfirmedGold_" + pkAttributeName(), AttributeSqlMapping.column(UM, "B_CONFIRMEDSDPK"));
        addPkViewAttribute("OriginalGold_" + pkAttributeName(), AttributeSqlMapping.column(UM, "B_ORIGINALSDPK"));
        addPkViewAttribute("OriginalConfirmedGold_" + pkAttributeName(), AttributeSqlMapping.column(UM, "B_ORIGINALCONFIRMEDSDPK"));

        // The view's identity is the publisher/source pair, not the concatenated PK expression.
        setIdAttributes(publisherIdViewAttribute, sourceIdViewAttribute);
	}

	private void addManyToOneNodes() {
		for (final IReference reference : entity.getReferencedRefs()) {
			final IForeignAttribute foreignAttribute = reference.getForeignAttribute();
			// The referenced entity's kind picks the join: basic and ID-matched targets join
			// FID_<attr> to their PK in the GD or GI view. Fuzzy-matched targets join the
			// PublisherID_/SourceID_ pair to the MD view, and FID_ is added but not used in that
			// join. A target of none of these kinds gets neither attributes nor node.
			if (foreignAttribute.getToEntity().isBasic()) {
                final ForeignViewAttribute fidViewAttribute = addFidForeignViewAttributeWithFColumn(MD, foreignAttribute);
				addManyToOneNode(reference, DataAccessViewType.GD,
						new JoinPredicate(fidViewAttribute.getName(), referencedPkAttributeName(foreignAttribute)));
			} else if (foreignAttribute.getToEntity().isIdMatched()) {
                final ForeignViewAttribute fidViewAttribute = addFidForeignViewAttributeWithFColumn(MD, foreignAttribute);
				addManyToOneNode(reference, DataAccessViewType.GI,
						new JoinPredicate(fidViewAttribute.getName(), referencedPkAttributeName(foreignAttribute)));
			} else if (foreignAttribute.getToEntity().isFuzzyMatched()) {
				addFidForeignViewAttributeWithFColumn(MD, foreignAttribute);
				final ForeignViewAttribute publisherIdForeignAttribute = addPublisherIdForeignViewAttribute(MD, foreignAttribute);
				final ForeignViewAttribute sourceIdForeignAttribute = addSourceIdForeignViewAttribute(MD, foreignAttribute);

				addManyToOneNode(reference, DataAccessViewType.MD,
						new JoinPredicate(publisherIdForeignAttribute.getName(), "PublisherID"),
						new JoinPredicate(sourceIdForeignAttribute.getName(), "SourceID"));
			}
		}
	}

	private void addOneToManyNodes() {
		for (final IReference reference : entity.getReferencingRefs()) {
			final IForeignAttribute foreignAttribute = reference.getForeignAttribute();
			final DataAccessViewType targetView;
			// Referencing records are reached in SA4LK when the referencing entity is basic,
			// otherwise in SD4LK.
			if (reference.getFromEntity().isBasic()) {
				targetView = DataAccessViewType.SA4LK;
			} else {
				targetView = DataAccessViewType.SD4LK;
			}
			// Example: for PK "CustomerId" and foreign attribute "Cust", an ID-matched entity
			// joins Gold_CustomerId = FID_Cust. A fuzzy-matched one joins PublisherID =
			// PublisherID_Cust and SourceID = SourceID_Cust. Other entities add no node.
			if (entity.isIdMatched()) {
				addOneToManyNode(reference,
						targetView,
						new JoinPredicate("Gold_" + entity.getPKAttribute().getName(), "FID_" + foreignAttribute.getName()));
			} else if (entity.isFuzzyMatched()) {
				final String targetPublisherIDAttributeName = "PublisherID_" + foreignAttribute.getName();
				final String targetSourceIDAttributeName = "SourceID_" + foreignAttribute.getName();
				addOneToManyNode(reference, targetView,
						new JoinPredicate("PublisherID", targetPublisherIDAttributeName),
						new JoinPredicate("SourceID", targetSourceIDAttributeName));
			}
		}
	}

	private void addLineages() {
		// Links each row to its golden record in this entity's GD view by matching this view's
		// Gold_ key to the GD view's PK attribute.
		addLinageToOne("GoldenRecord", DataAccessViewType.GD,
				Visibility.PUBLIC,
				new JoinPredicate(goldPkAttributeName(),
						pkAttributeName()));
	}

	@Override
	protected void configureSqlMapping() {
		// Pairs each UM row with the MD row having the same publisher and source IDs; the left
		// join keeps UM rows that have no MD counterpart.
		final String joinCondition = "MD.B_PUBID = UM.B_PUBID and MD.B_SOURCEID = UM.B_SOURCEID";
		final FromClause fromClause =  FromClause
				.create(TableOrSubSelect.table("UM_"+entityPhysicalName()), UM,
						JoinClause.leftJoin(TableOrSubSelect.table("MD_"+entityPhysicalName()), MD, joinCondition));

		// The :V_LOADID parameter must be bound when the query runs; only rows of that load are
		// returned.
		final String whereClause = "UM.B_LOADID = :V_LOADID";
		configureSqlMappingInformation(fromClause, whereClause);

        setDefaultOrderBy(OrderByExpression.asc("PublisherID"), OrderByExpression.asc("SourceID"));
	}

}
