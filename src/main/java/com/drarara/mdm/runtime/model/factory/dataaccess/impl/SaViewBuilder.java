/*
 * Defines the SA data access view of an entity: rows of the entity's SA_ table, aliased S,
 * inner-joined to DL_BATCH, aliased B, on load id. populateViewAttributes registers id, built-in,
 * user, navigation and lineage attributes, each bound to a column of S or B or to an SQL
 * expression. configureSqlMapping supplies the from clause that defines those aliases, plus the
 * default sort, so the alias constants must match the aliases used there.
 */
package com.drarara.mdm.runtime.model.factory.dataaccess.impl;

import com.drarara.commons.sql.meta.DBType;
import com.drarara.commons.sql.meta.SQLDialectTemplates;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.runtime.model.builtin.IBuiltInMetadataRegistry;
import com.drarara.mdm.runtime.model.dataaccess.JoinPredicate;
import com.drarara.mdm.runtime.model.dataaccess.OrderByExpression;
import com.drarara.mdm.runtime.model.dataaccess.Visibility;
import com.drarara.mdm.runtime.model.dataaccess.impl.BuiltInViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.impl.ForeignViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.impl.ManyToOneReferenceNavigation;
import com.drarara.mdm.runtime.model.dataaccess.impl.PkViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.impl.View;
import com.drarara.mdm.runtime.model.dataaccess.sqlmapping.AttributeSqlMapping;
import com.drarara.mdm.runtime.model.dataaccess.sqlmapping.FromClause;
import com.drarara.mdm.runtime.model.dataaccess.sqlmapping.JoinClause;
import com.drarara.mdm.runtime.model.dataaccess.sqlmapping.TableOrSubSelect;
import com.drarara.mdm.runtime.model.logical.IForeignAttribute;
import com.drarara.mdm.runtime.model.logical.IReference;

import java.util.Map;

/**
 * View Builder for {@code DataAccessViewType.SA}
 */
class SaViewBuilder extends AbstractViewBuilder {

	/**
	 * Alias of the SA table in the from clause; attribute mappings built with it resolve to
	 * columns of that table.
	 */
	private static final String S = "S"; // staging
	/**
	 * Alias of the joined DL_BATCH table; batch attributes such as BatchID are read through it.
	 */
	private static final String B = "B"; // batch

	public SaViewBuilder(IBuiltInMetadataRegistry builtInMetadataRegistry, View view, Map<String, View> allEmptyViews,
			DBType dbType) {
		super(builtInMetadataRegistry, view, allEmptyViews, dbType);
	}

	@Override
	protected void populateViewAttributes() {
		// The view's id is the pair of LoadID and the entity PK, so two rows with the same PK from
		// different loads stay distinct.
		addIdAndPkAttributes();
		addBuiltinAttribute(S, "ClassName");
		addBuiltinAttributes(B, "BatchID", "BatchDate", "BatchSubmitter", "LoadStatus");
		addBuiltinAttributes(S, AUDITING_ATTRIBUTES);
		addBuiltinAttributes(S, "ErrorStatus", "OriginalBatchID");
		// Delete tracking attributes are added only when the entity enables delete.
		if (entity.isEnableDelete()) {
			addBuiltinAttributes(S, "DeleteDate", "DeleteAuthor", "DeleteOperation", "DeletePath");
		}
		addViewTypeAttribute();

		// Add user data attributes
		addUserDataAttributes(S);

		// Multi-publisher entities read AuthoringType from the staging row; other entities get the
		// constant 'DATA_ENTRY', cast to a string by the dialect template, so the attribute exists
		// for every entity.
		if (entity.isMultiPub()) {
			addBuiltinAttribute(S, "AuthoringType");
		} else {
			// We create a constant value
			final BuiltInViewAttribute attr = vbs.addBuiltinAttribute("AuthoringType");
			final String expression = sqlDialect
					.resolveTemplatedRequest(SQLDialectTemplates.castLiteralToString("'DATA_ENTRY'"));
			attributesSqlMapping.put(attr.getName(), AttributeSqlMapping.expression(expression));
		}
		// COPIED FROM
		addPkViewAttribute("CopiedFrom", AttributeSqlMapping.column(S, "B_COPIEDFROM"));

		addManyToOneNodes();
		addOneToManyNodes();

		addLineageGoldenRecord();
		addLineageErrors();
	}

	private void addIdAndPkAttributes() {
		final BuiltInViewAttribute loadIdAttribute = addBuiltinAttribute(S, "LoadID");

		// PK
		final PkViewAttribute pkViewAttribute = addPkAttributeWithPkCol(S);
		setIdAttributes(loadIdAttribute, pkViewAttribute);
		if (entity.isMultiPub()) {
			addGoldPkAttributeForMultipub(S);
		}
	}

	private void addManyToOneNodes() {
		for (final IReference reference : entity.getReferencedRefs()) {
			final IForeignAttribute foreignAttribute = reference.getForeignAttribute();
			// SA uses non-joined attributes
			final ForeignViewAttribute fidViewAttribute = addFidForeignViewAttributeWithFColumn(S, foreignAttribute);
			// Each referenced entity gets a to-one navigation into its GD view, joining this row's
			// FID attribute to the referenced PK attribute.
			final ManyToOneReferenceNavigation manyToOneNode = addManyToOneNode(// TO_ONE: GD
					reference, DataAccessViewType.GD, //
					new JoinPredicate(fidViewAttribute.getName(), referencedPkAttributeName(foreignAttribute)));

			manyToOneNode.getForeignDNAttribute();
			// add fuzzy navigation attributes
			if (foreignAttribute.getToEntity().isFuzzyMatched()) {
				// Fuzzy-matched targets also expose the referenced record's publisher id and
				// source id, read from staging columns.
				addPublisherIdForeignViewAttribute(S, foreignAttribute);
				addSourceIdForeignViewAttribute(S, foreignAttribute);
			}
		}
	}

	// Careful: in this method, reference is inverted
	private void addOneToManyNodes() {
		// Children are SA rows of the same load: the join matches LoadID on both sides and this
		// view's PK against the child's FID attribute.
		for (final IReference reference : entity.getReferencingRefs()) {
			final IForeignAttribute foreignAttribute = reference.getForeignAttribute();
			addOneToManyNode(reference, //
					DataAccessViewType.SA, new JoinPredicate("LoadID", "LoadID"), //
					new JoinPredicate(pkAttributeName(), fidForeignViewAttributeName(foreignAttribute)));
		}
	}

	private void addLineageGoldenRecord() {
		// GoldenRecord links each staging row to the GD row with the same PK.
		addLinageToOne("GoldenRecord", DataAccessViewType.GD, Visibility.PUBLIC,
				new JoinPredicate(pkAttributeName(), pkAttributeName()));
	}

	private void addLineageErrors() {

		if (!DataAccessViewType.AE.isSupportedFor(entity.getEntityType())) {
			// AE not supported for this entity, skip
			return;
		}

		// Errors joins AE rows on both LoadID and PK, so only the errors of this row within this
		// load are returned.
		addLinageToMany("Errors", DataAccessViewType.AE, Visibility.PUBLIC, //
				new JoinPredicate("LoadID", "LoadID"), //
				new JoinPredicate(pkAttributeName(), pkAttributeName()));
	}

	@Override
	protected void configureSqlMapping() {
		// The inner join drops staging rows whose load has no DL_BATCH row, a null batch id or a
		// negative batch id; for example, an entity with physical name CUSTOMER reads from
		// SA_CUSTOMER.
		final FromClause fromClause = FromClause.create(//
				TableOrSubSelect.table("SA_" + entityPhysicalName()), S, //
				JoinClause.innerJoin(//
						TableOrSubSelect.table("DL_BATCH"), B,
						"S.B_LOADID = B.B_LOADID and B.B_BATCHID is not null and B.B_BATCHID >= 0"));

		// A null where clause adds no filter beyond the join condition.
		configureSqlMappingInformation(fromClause, null);

		// Highest BatchID first, then PK ascending; for example, rows of batch 12 come before
		// those of batch 11, and within batch 12 PK 3 comes before PK 7.
		setDefaultOrderBy(OrderByExpression.desc("BatchID"), OrderByExpression.asc(pkAttributeName()));
	}

}
