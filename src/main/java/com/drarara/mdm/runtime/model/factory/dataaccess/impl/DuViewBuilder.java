/*
 * Defines the data-access view over an entity's DU_ table, where each row pairs two records, each
 * identified by a publisher ID and a source ID. populateViewAttributes registers four ID
 * attributes, the class name read from the joined MI table, the match rule and score, the view
 * type, and two to-one lineage links. configureSqlMapping supplies the DU-to-MI inner join and the
 * default ordering.
 */
package com.drarara.mdm.runtime.model.factory.dataaccess.impl;

import com.drarara.commons.sql.meta.DBType;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.runtime.model.builtin.IBuiltInMetadataRegistry;
import com.drarara.mdm.runtime.model.dataaccess.JoinPredicate;
import com.drarara.mdm.runtime.model.dataaccess.OrderByExpression;
import com.drarara.mdm.runtime.model.dataaccess.Visibility;
import com.drarara.mdm.runtime.model.dataaccess.impl.BuiltInViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.impl.View;
import com.drarara.mdm.runtime.model.dataaccess.sqlmapping.FromClause;
import com.drarara.mdm.runtime.model.dataaccess.sqlmapping.JoinClause;
import com.drarara.mdm.runtime.model.dataaccess.sqlmapping.TableOrSubSelect;

import java.util.Map;

public class DuViewBuilder extends AbstractViewBuilder {
	/**
	 * Column prefix for attributes read from the DU table. It has to equal the "DU" alias written
	 * literally in configureSqlMapping, just as MI must equal the "MI" alias there.
	 */
	private static final String DU = "DU";
	private static final String MI = "MI";

	public DuViewBuilder(IBuiltInMetadataRegistry builtInMetadataRegistry, View view,
			Map<String, View> allEmptyViews, DBType dbType) {
		super(builtInMetadataRegistry, view, allEmptyViews, dbType);
	}

	@Override
	protected void populateViewAttributes() {
		addIdAttributes();

		addBuiltinAttribute(MI, "ClassName");

		addBuiltinAttribute(DU, "MatchRule");
		addBuiltinAttribute(DU, "MatchScore");

		addViewTypeAttribute();

		addLineageNodes();
	}

	/**
	 * Together the four attributes form the row's identity. The PublisherID/SourceID pair locates
	 * the first record and the PublisherID2/SourceID2 pair locates the second.
	 */
	private void addIdAttributes() {
		BuiltInViewAttribute publisherIdViewAttribute = addBuiltinAttribute(DU, "PublisherID");
		BuiltInViewAttribute sourceIdAttribute = addBuiltinAttribute(DU, "SourceID");
		BuiltInViewAttribute publisherId2ViewAttribute = addBuiltinAttribute(DU, "PublisherID2");
		BuiltInViewAttribute sourceId2Attribute = addBuiltinAttribute(DU, "SourceID2");

		setIdAttributes(publisherIdViewAttribute, sourceIdAttribute, publisherId2ViewAttribute, sourceId2Attribute);
	}

	private void addLineageNodes() {
		addLinageToOne("Record1", DataAccessViewType.MI, Visibility.PUBLIC,
				new JoinPredicate("PublisherID", "PublisherID"), new JoinPredicate("SourceID", "SourceID"));
		// The second pair joins onto the same MI attributes, PublisherID and SourceID, that
		// Record1 uses, so both links resolve in the MI view type.
		addLinageToOne("Record2", DataAccessViewType.MI, Visibility.PUBLIC,
				new JoinPredicate("PublisherID2", "PublisherID"), new JoinPredicate("SourceID2", "SourceID"));
	}

	@Override
	protected void configureSqlMapping() {
        // This is an inner join on B_PUBID and B_SOURCEID, so a DU row appears only when the MI
        // table has a row with the same publisher and source. That MI row is also where the
        // ClassName attribute is read from.
        FromClause fromClause = 
				FromClause.create( TableOrSubSelect.table("DU_" + entity.getPhysicalName()), "DU",
									JoinClause.innerJoin(TableOrSubSelect.table("MI_" + entity.getPhysicalName()), "MI", "DU.B_PUBID = MI.B_PUBID and DU.B_SOURCEID = MI.B_SOURCEID") );
		configureSqlMappingInformation(fromClause, null);
		// Sort order follows the four-part identity built in addIdAttributes.
		setDefaultOrderBy(OrderByExpression.asc("PublisherID"), OrderByExpression.asc("SourceID"),
				OrderByExpression.asc("PublisherID2"), OrderByExpression.asc("SourceID2"));
	}
}
