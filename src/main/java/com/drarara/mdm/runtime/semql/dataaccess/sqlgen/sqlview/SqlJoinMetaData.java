/*
 * Describes one join from a left SqlView to a right SqlView along a view navigation, and renders
 * its condition from the navigation's join predicates. The outer flag is set at construction and
 * can later be cleared by callers that need an inner join. A right view flagged as already
 * existing is not declared again when SqlView writes the FROM clause; only its predicate is used.
 */
package com.drarara.mdm.runtime.semql.dataaccess.sqlgen.sqlview;

import com.google.common.base.Preconditions;
import com.drarara.commons.sql.meta.DBType;
import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IViewNavigation;
import com.drarara.mdm.runtime.model.dataaccess.JoinPredicate;
import com.drarara.mdm.runtime.model.dataaccess.sqlmapping.SqlMappingUtil;

import java.util.Set;

class SqlJoinMetaData {

	private final SqlView mLeftSQLView;
	private final IViewNavigation navigation;
	private final SqlView mRightSQLView;
	private boolean mLeftOuter;
	private final boolean mRightViewAlreadyExist;
	private final DBType dbType;

	SqlJoinMetaData(final SqlView pFromSQLView, final IViewNavigation navigation, final SqlView pToSQLView,
			final boolean pLeftOuter, final boolean rightViewAlreadyExist, final DBType dbType,
			final Set<String> columnAliases) {
		mLeftSQLView = pFromSQLView;
		this.navigation = navigation;
		mRightSQLView = pToSQLView;
		mLeftOuter = pLeftOuter;
		mRightViewAlreadyExist = rightViewAlreadyExist;
		this.dbType = Preconditions.checkNotNull(dbType);
		// The rendered text is thrown away, so this call matters only for what the alias lookups
		// on both views' builders do with the given column alias set.
		this.publishViewExpressions(columnAliases);
	}

	private void publishViewExpressions(Set<String> columnAliases) {
		appendJoinPredicate(new StringBuilder(), columnAliases);
	}

	public SqlView getLeftSQLView() {
		return mLeftSQLView;
	}

	public IViewNavigation getNavigation() {
		return navigation;
	}

	public SqlView getRightSQLView() {
		return mRightSQLView;
	}

	public boolean isLeftOuter() {
		return mLeftOuter;
	}

	public void setLeftOuter(final boolean pLeftOuter) {
		mLeftOuter = pLeftOuter;
	}

	public boolean isRightViewAlreadyExist() {
		return mRightViewAlreadyExist;
	}

	void appendJoinPredicate(final StringBuilder builder, Set<String> columnAliases) {

		// Predicates after the first are prefixed with " and ", so two predicates give "a = b and
		// c = d"; a navigation with no predicates appends nothing.
		boolean pFirstPredicate = true;
		for (final JoinPredicate pred : navigation.getJoinPredicates()) {
			if (pFirstPredicate) {
				pFirstPredicate = false;
			} else {
				builder.append(" and ");
			}
			// The source attribute comes from the navigation's own view and is aliased by the left
			// SqlView, while the target attribute comes from the navigation's target view and is
			// aliased by the right SqlView.
			String attribute1Alias = mLeftSQLView.getPublicAliasForViewAttribute(fromViewAttribute(pred),
					columnAliases);
			String attribute2Alias = mRightSQLView.getPublicAliasForViewAttribute(toViewAttribute(pred), columnAliases);
			builder.append(new SqlJoinConditionBuilder(dbType).equalCondition(attribute1Alias, attribute2Alias));
		}
	}

	private IViewAttribute<? extends IAttribute> fromViewAttribute(JoinPredicate predicate) {
		return navigation.getView().getAttribute(predicate.getFromViewAttributeName());
	}

	/**
	 * Gives the target attribute's mapped SQL expression rather than its public alias.
	 */
	protected String toViewSql(JoinPredicate predicate) {
		return SqlMappingUtil.sqlExpression(toViewAttribute(predicate));
	}

	private IViewAttribute<? extends IAttribute> toViewAttribute(JoinPredicate predicate) {
		return navigation.getToView().getAttribute(predicate.getToViewAttributeName());
	}
}
