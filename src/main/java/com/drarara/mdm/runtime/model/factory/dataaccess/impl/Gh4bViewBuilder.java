/*
 * Builds the attribute list and SQL source of a view over one entity, choosing attributes from the
 * entity's flags: historized golden, fuzzy or ID matched, and multi-publisher.
 * populateViewAttributes adds ID, built-in, user data, reference and lineage attributes through
 * the base builder's helpers. configureSqlMapping then picks the source table and row filter. Both
 * methods test isHistorizeGolden, so the batch attributes added in one always match the table
 * chosen in the other.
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

class Gh4bViewBuilder extends AbstractViewBuilder {

	/**
	 * Table alias passed to every column helper and to the FROM clause, and also written literally
	 * into the batch filter text, so changing it means changing that filter too.
	 */
	private static final String S = "S";

	public Gh4bViewBuilder(IBuiltInMetadataRegistry builtInMetadataRegistry, View view,
			Map<String, View> allEmptyViews, DBType dbType) {
		super(builtInMetadataRegistry, view, allEmptyViews, dbType);
	}

	@Override
	protected void populateViewAttributes() {
		addIdAttributes();
		addBuiltinAttribute(S, "ClassName");

		// Historized entities carry a from/to batch range per row instead of a single batch ID,
		// and configureSqlMapping filters on those same two columns.
		if (entity.isHistorizeGolden()) {
			addBuiltinAttribute(S, "FromBatchID");
			addBuiltinAttribute(S, "ToBatchID");
		} else {
			addBuiltinAttribute(S, "BatchID");
		}

		addBuiltinAttributes(S, AUDITING_ATTRIBUTES);

		// Master count, error status and override flag are added only for fuzzy or ID matched
		// entities; the same condition gates the MasterRecords lineage below.
		if (entity.isFuzzyMatched() || entity.isIdMatched()) {
			addBuiltinAttribute(S, "MastersCount");
			addBuiltinAttribute(S, "ErrorStatus");
			addBuiltinAttribute(S, "HasOverride");
		}

		if (entity.isMultiPub()) {
			addBuiltinAttribute(S, "GoldenType");
		} else {
			// Non multi-publisher entities expose a constant DE_BASED golden type.
			final BuiltInViewAttribute attr = vbs.addBuiltinAttribute("GoldenType");
			// The literal is produced by the view's SQL dialect so its quoting fits the database
			// type, and the attribute is mapped to that expression rather than to a column of S.
			final String deBasedLiteral = this.sqlDialect.toStringLiteral("DE_BASED");
			this.attributesSqlMapping.put(attr.getName(), AttributeSqlMapping.expression(deBasedLiteral));
		}

		// Confirmation and suggested-merge attributes apply to fuzzy matched entities only, not to
		// ID matched ones.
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
		addLineageMasterRecords();
	}

	private void addIdAttributes() {
		PkViewAttribute pkViewAttribute = addPkAttributeWithPkCol(S);
		setIdAttributes(pkViewAttribute);
		if (entity.isMultiPub()) {
			addGoldPkAttributeForMultipub(S);
		}
	}

	/**
	 * For each reference this entity holds, adds the FID attribute and joins it to the target's
	 * primary key; fuzzy matched targets also get publisher and source ID attributes. No view type
	 * is passed, so the target view is left to the base builder.
	 */
	private void addManyToOneNodes() {
		for (IReference reference : entity.getReferencedRefs()) {
			IForeignAttribute foreignAttribute = reference.getForeignAttribute();
			final ForeignViewAttribute fidViewAttribute = addFidForeignViewAttributeWithFColumn(S, foreignAttribute);
			if (foreignAttribute.getToEntity().isFuzzyMatched()) {
				addPublisherIdForeignViewAttribute(S, foreignAttribute);
				addSourceIdForeignViewAttribute(S, foreignAttribute);
			}
			addManyToOneNode(reference, new JoinPredicate(fidViewAttribute.getName(),
					referencedPkAttributeName(foreignAttribute)));
		}
	}

	/**
	 * For each reference pointing at this entity, joins this view's referenced primary key to the
	 * referencing side's FID attribute.
	 */
	private void addOneToManyNodes() {
		for (IReference reference : entity.getReferencingRefs()) {
			IForeignAttribute foreignAttribute = reference.getForeignAttribute();
			addOneToManyNode(reference, new JoinPredicate(referencedPkAttributeName(foreignAttribute),
					fidForeignViewAttributeName(foreignAttribute)));
		}
	}

	private void addLineageMasterRecords() {
		if (entity.isFuzzyMatched() || entity.isIdMatched()) {
			// Links each record to its MH4B master records by matching this view's primary key
			// against their gold primary key attribute.
			addLinageToMany("MasterRecords", DataAccessViewType.MH4B,
					Visibility.PUBLIC, new JoinPredicate(pkAttributeName(),goldPkAttributeName()));
		}
	}

	@Override
	protected void configureSqlMapping() {
		if (entity.isHistorizeGolden()) {
			final FromClause fromClause = FromClause.table("GH_" + entityPhysicalName(), S);
			// With V_BATCHID = 5, a row with FROMBATCHID 3 and TOBATCHID 7 is kept, one with
			// TOBATCHID 5 is dropped, and one with a null TOBATCHID is kept because its range is
			// open-ended.
			configureSqlMappingInformation(fromClause,
					"S.B_FROMBATCHID <= :V_BATCHID and (S.B_TOBATCHID is null or S.B_TOBATCHID > :V_BATCHID)");
		} else {
			final FromClause fromClause = FromClause.table("GD_" + entityPhysicalName(), S);
			// No param filter.
			configureSqlMappingInformation(fromClause, null);
		}
		setDefaultOrderBy(OrderByExpression.asc(pkAttributeName()));
	}
}
