/*
 * Represents one aliased view in a generated query as the root of a tree of joins that grows as
 * navigation paths are resolved, and writes that tree as a FROM clause of nested left and inner
 * joins. Each instance takes its alias from the alias provider, and its declaration and column
 * aliases from a DataAccessViewSqlBuilder. A view made for a correlated nested query walks the
 * nesting path backwards over reversed navigations until it reaches the enclosing view. It then
 * records the correlation condition and the views that also need securing. Views and joins are
 * built first, then appendFromClause renders them.
 */
package com.drarara.mdm.runtime.semql.dataaccess.sqlgen.sqlview;

import com.google.common.base.Preconditions;
import com.drarara.commons.sql.meta.DBType;
import com.drarara.commons.util.collections.IndexedList;
import com.drarara.commons.util.lang.StringUtils;
import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IViewNavigation;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLDataAccessNodePath;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLDataAccessPath;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLDataAccessToParent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

public class SqlView {

	/**
	 * Keyed by navigation name, so a second request for the same navigation from this view reuses
	 * the join and its right view instead of adding another.
	 */
	private final IndexedList<String, SqlJoinMetaData> mJoins = IndexedList
			.create(k -> k.getNavigation().getName());

	private final IView view;
	private final String viewAlias;
	private final SqlViewAliasProvider aliasProvider;
	/**
	 * Right views of the nesting joins, filled by initializeNesting and exposed to callers through
	 * getOtherViewsToSecure.
	 */
	private final List<SqlView> mViewsToSecure = new ArrayList<SqlView>();
	private final IDataAccessModel dataAccessModel;
	private final DBType dbType;
	private final DataAccessViewSqlBuilderFactory sqlBuilderFactory;
	private final DataAccessViewSqlBuilder viewSqlBuilder;
	/**
	 * Stays empty unless initializeNesting ran; getParentView and getNestingCorrelationCondition
	 * then return null.
	 */
	private Optional<SqlViewNesting> sqlViewNesting = Optional.empty();

	public SqlView(final SqlViewAliasProvider pAliasProvider, final IDataAccessModel dataAccessModel,
			final IView pView, final DBType dbType, DataAccessViewSqlBuilderFactory sqlBuilderFactory) {
		this.aliasProvider = pAliasProvider;
		this.dataAccessModel = dataAccessModel;
		this.view = pView;
		this.dbType = dbType;
		this.sqlBuilderFactory = sqlBuilderFactory;
		this.viewAlias = aliasProvider.createViewAlias(pView);
		// This constructor builds its own SQL builder from the factory; the next one reuses a
		// given builder, and the protected one also takes a ready alias instead of asking the
		// provider.
		this.viewSqlBuilder = sqlBuilderFactory.createViewSqlBuilder(dataAccessModel, pView, viewAlias);
	}

	public SqlView(final SqlViewAliasProvider pAliasProvider, final IDataAccessModel dataAccessModel,
			final IView pView, final DBType dbType, DataAccessViewSqlBuilder rootSqlBuilder,
			DataAccessViewSqlBuilderFactory sqlBuilderFactory) {
		this.aliasProvider = pAliasProvider;
		this.dataAccessModel = dataAccessModel;
		this.view = pView;
		this.dbType = dbType;
		this.sqlBuilderFactory = sqlBuilderFactory;
		this.viewAlias = aliasProvider.createViewAlias(pView);
		this.viewSqlBuilder = rootSqlBuilder;
	}

	protected SqlView(final SqlViewAliasProvider aliasProvider, final IDataAccessModel dataAccessModel, final IView view,
			final DBType dbType, String viewAlias, DataAccessViewSqlBuilder viewSqlBuilder,
			DataAccessViewSqlBuilderFactory sqlBuilderFactory) {
		this.aliasProvider = aliasProvider;
		this.dataAccessModel = dataAccessModel;
		this.view = view;
		this.dbType = dbType;
		this.viewAlias = viewAlias;
		this.viewSqlBuilder = viewSqlBuilder;
		this.sqlBuilderFactory = sqlBuilderFactory;
	}

	private List<SqlJoinMetaData> getJoinsOnTheRight() {
		return mJoins;
	}

	private SqlJoinMetaData getJoinOnTheRight(final String nodeName) {
		return mJoins.getByKey(nodeName);
	}

	public String getViewAlias() {
		return viewAlias;
	}

	public IView getView() {
		return view;
	}

	/**
	 * The new right view gets a fresh alias from the provider, and the join starts as a left outer
	 * join whose right view must still be declared.
	 */
	private SqlJoinMetaData createJoin(final String pathElement, @Nullable Set<String> columnAliases) {
		final IViewNavigation navigationNode = view.getNavigation(pathElement);
		final SqlView toSQLView = new SqlView(aliasProvider, dataAccessModel, navigationNode.getToView(), dbType,
				sqlBuilderFactory);
		final SqlJoinMetaData join = new SqlJoinMetaData(this, navigationNode, toSQLView, true, false, dbType,
				columnAliases);
		mJoins.add(join);
		return join;
	}

	/**
	 * For ["A", "B"] this reuses or creates join A on this view, then join B on A's right view,
	 * and returns B's view. With pForceInnerJoin, joins already on the path are turned into inner
	 * joins too, and nothing here turns them back to outer.
	 */
	private SqlView findOrCreateToSQLView(final List<String> navigationPath, final boolean pForceInnerJoin,
			final @Nullable Set<String> columnAliases) {
		SqlView currentView = this;
		for (final String pathElement : navigationPath) {
			// "ParentRecord" moves to the enclosing view of a nested view instead of following a
			// join, and fails when the current view has no nesting.
			if (pathElement.equals("ParentRecord")) {
				currentView = Preconditions.checkNotNull(currentView.getParentView(),
						"ParentRecord used on a an invalid view " + currentView);
			} else {
				final SqlJoinMetaData join = currentView.findOrCreateJoin(pathElement, columnAliases);
				if (pForceInnerJoin) {
					join.setLeftOuter(false);
				}
				currentView = join.getRightSQLView();
			}
		}
		return currentView;
	}

	private SqlJoinMetaData findOrCreateJoin(final String pathElement, @Nullable Set<String> columnAliases) {
		SqlJoinMetaData join = getJoinOnTheRight(pathElement);
		if (join == null) {
			join = createJoin(pathElement, columnAliases);
		}
		return join;
	}

	public SqlView findOrCreateSQLView(final List<String> path, @Nullable Set<String> columnAliases) {
		// Joins keep whatever outer or inner setting they already have.
		return findOrCreateToSQLView(path, false, columnAliases);
	}

	public SqlView createCorrelatedNestedSqlView(final SemQLDataAccessNodePath pNestingAttr,
			final @Nullable Set<String> columnAliases) {
		// The nested view is a separate root with its own alias, linked to this view only through
		// its correlation condition.
		final SqlView nestedSQLView = new SqlView(aliasProvider, dataAccessModel, pNestingAttr.getToView(), dbType,
				sqlBuilderFactory);
		nestedSQLView.initializeNesting(this, pNestingAttr, columnAliases);
		return nestedSQLView;
	}

	public SqlView createUncorrelatedSqlView(final SemQLDataAccessNodePath path) {
		return UncorrelatedSqlView.create(this, aliasProvider, dataAccessModel, path.getToView(), dbType,
				sqlBuilderFactory);
	}

	/**
	 * For a path P -> N1 -> N2 ending at this view, the first loop reverses N2 and joins it inner
	 * from this view to N1's target view, because N2's parent is still a navigation. It then
	 * reverses N1 but adds no join, since N1's parent is not a navigation. The second loop climbs
	 * one nesting level per ToParent step from parentView. Reversed N1 then becomes the final join
	 * from N1's target view to that enclosing view, and its predicate is the correlation
	 * condition.
	 */
	private void initializeNesting(final SqlView parentView, final SemQLDataAccessNodePath nestingPath,
			final @Nullable Set<String> columnAliases) {
		assertViewEquals(getView(), nestingPath.getToView());
		SqlView currentLeftView = this;
		SemQLDataAccessPath currentAttrPath = nestingPath;
		IViewNavigation currentReversedNavigation = null;
		List<SqlJoinMetaData> nestingJoins = new ArrayList<>();
		while (true) {
			if (!(currentAttrPath instanceof SemQLDataAccessNodePath)) {
				break;
			}
			final SemQLDataAccessNodePath nodePath = (SemQLDataAccessNodePath) currentAttrPath;

			currentReversedNavigation = dataAccessModel.reverseNavigation(nodePath.getNavigationNode());
			// Every navigation on the path must have a reverse in the data access model.
			if (currentReversedNavigation == null) {
				throw new IllegalArgumentException(nodePath.getNavigationNode() + " cannot be reverted");
			}

			final SemQLDataAccessPath nextAttrPath = currentAttrPath.getParentExpression();
			if (nextAttrPath instanceof SemQLDataAccessNodePath) {
				final SqlJoinMetaData join = currentLeftView.findOrCreateJoin(currentReversedNavigation.getName(),
						columnAliases);
				nestingJoins.add(join);
				// Nesting joins are forced inner, so nested rows without the link back are
				// excluded.
				join.setLeftOuter(false);
				currentLeftView = join.getRightSQLView();
				mViewsToSecure.add(join.getRightSQLView());
			}
			currentAttrPath = nextAttrPath;
		}
		SqlView rightView = parentView;
		while (true) {
			if (currentAttrPath instanceof SemQLDataAccessToParent) {
				rightView = Preconditions.checkNotNull(rightView.getParentView(),
						"Parent of " + rightView + " is null");
				currentAttrPath = currentAttrPath.getParentExpression();
				continue;
			} else if (currentAttrPath == null) {
				break;
			} else {
				// After the navigation steps, only ToParent steps or the end of the path are
				// accepted.
				throw new RuntimeException("Unexpected Attribute " + currentAttrPath);
			}
		}
		// Built directly rather than through findOrCreateJoin because its right view is the
		// existing enclosing view. It is inner and marked as already existing, so appendJoins
		// never declares it.
		final SqlJoinMetaData finalNestingJoin = new SqlJoinMetaData(currentLeftView, currentReversedNavigation,
				rightView, false, true, dbType, columnAliases);
		nestingJoins.add(finalNestingJoin);
		mViewsToSecure.add(finalNestingJoin.getRightSQLView());

		// Registered under its navigation name, so a later findOrCreateJoin with that name from
		// this left view returns this join.
		currentLeftView.mJoins.add(finalNestingJoin);
		final StringBuilder bldr = new StringBuilder();

		// When the enclosing view is itself nested inside the view this join lands on, and both
		// final nesting joins use the same to-one navigation, an extra condition is prepended. It
		// equates the source-attribute aliases of the two joins' left views, giving "x.k = y.k and
		// " ahead of the normal predicate.
		if (useNestedAnyShortcutCorrelation() && parentView.getParentView() != null
				&& parentView.getParentView() == finalNestingJoin.getRightSQLView()) {
			// Not empty here, because getParentView of parentView returned non-null only from an
			// existing nesting.
			final SqlViewNesting parentNesting = parentView.sqlViewNesting.get();
			final IViewNavigation finalNestingJoinNavigation = finalNestingJoin.getNavigation();
			if (finalNestingJoinNavigation.isToOne()
					&& Objects.equals(finalNestingJoinNavigation, parentNesting.getFinalNestingJoin().getNavigation())) {
				final SqlJoinConditionBuilder joinConditionBuilder = new SqlJoinConditionBuilder(dbType);
				String shortcutRecordPairJoinCondition = finalNestingJoinNavigation.getJoinPredicates().stream()
						.map(p -> {
							final IViewAttribute<? extends IAttribute> fromAttr = finalNestingJoinNavigation.getView()
									.getAttribute(p.getFromViewAttributeName());
							final String attributeAlias1 = finalNestingJoin.getLeftSQLView()
									.getPublicAliasForViewAttribute(fromAttr, columnAliases);
							final String attributeAlias2 = parentNesting.getFinalNestingJoin().getLeftSQLView()
									.getPublicAliasForViewAttribute(fromAttr, columnAliases);
							return joinConditionBuilder.equalCondition(attributeAlias1, attributeAlias2);
						}).collect(Collectors.joining(" and "));
				bldr.append(shortcutRecordPairJoinCondition + " and ");
			}
		}

		// The ordinary join predicate always ends the condition, after any shortcut part.
		finalNestingJoin.appendJoinPredicate(bldr, columnAliases);
		final String nestingCorrelationCondition = bldr.toString();
		sqlViewNesting = Optional.of(SqlViewNesting.builder().parentView(parentView).nestingPath(nestingPath)
				.nestingJoins(nestingJoins).nestingCorrelationCondition(nestingCorrelationCondition).build());

	}

	private static boolean useNestedAnyShortcutCorrelation() {
		return SqlGenConfig.useNestedAnyShortcutCorrelation();
	}

	private void assertViewEquals(final IView view1, final IView view2) {
		if (!view1.equals(view2)) {
			throw new RuntimeException("Views are not equals " + view1 + " " + view2);
		}
	}

	/**
	 * Null for views not created through createCorrelatedNestedSqlView.
	 */
	@Nullable
	private SqlView getParentView() {
		return sqlViewNesting.map(SqlViewNesting::getParentView).orElse(null);
	}

	public void appendFromClause(final StringBuilder builder, final String indent) {
		appendFromClause(builder, indent, null, false);
	}

	/**
	 * Only the root declaration can carry a where clause and the primary-key index hint; joined
	 * views get neither.
	 */
	public void appendFromClause(final StringBuilder builder, final String indent,
			final SqlWhereClause optionalSqlWhereClause, final boolean pConsiderUsingPKIndexHint) {

		String fromClause = buildSqlViewDeclaration(indent, optionalSqlWhereClause, pConsiderUsingPKIndexHint);
		builder.append(fromClause);
		appendJoins(builder, indent, null);
	}

	public void appendFromClause(final StringBuilder builder, final String indent,
			final SqlWhereClause optionalSqlWhereClause, final boolean pConsiderUsingPKIndexHint,
			final @Nullable Map<String, String> columnAliases) {

		String fromClause = buildSqlViewDeclaration(indent, optionalSqlWhereClause, pConsiderUsingPKIndexHint,
				columnAliases);
		builder.append(fromClause);
		appendJoins(builder, indent, columnAliases);
	}

	/**
	 * Writes joins depth first, so each joined view's own joins follow straight after its ON
	 * clause. A join whose right view already exists is skipped together with everything hanging
	 * off it.
	 */
	private void appendJoins(final StringBuilder pBuilder, final String pIndent,
			final @Nullable Map<String, String> columnAliases) {

		for (final SqlJoinMetaData joinOnTheRight : getJoinsOnTheRight()) {
			final SqlView rightView = joinOnTheRight.getRightSQLView();
			if (!joinOnTheRight.isRightViewAlreadyExist()) {
				pBuilder.append("\n").append(pIndent).append(joinOnTheRight.isLeftOuter() ? "left join" : "inner join");
				final String rightViewDeclaration = rightView.buildSqlViewDeclaration(pIndent, null, false,
						columnAliases);
				// Multi-line declarations, such as subselects, start on their own line after the
				// join keyword.
				final boolean multiLine = rightViewDeclaration.contains("\n");
				if (multiLine) {
					pBuilder.append("\n").append(rightViewDeclaration);
				} else {
					pBuilder.append(rightViewDeclaration);
				}

				// When the explain switch is on, the navigation name is written into the SQL as a
				// comment.
				if (SqlGenConfig.explainSubselectAndJoins()) {
					pBuilder.append(" /* Navigation:" + joinOnTheRight.getNavigation().getName() + "*/ ");
				}

				pBuilder.append(" on (");

				joinOnTheRight.appendJoinPredicate(pBuilder,null);

				pBuilder.append(")");
				joinOnTheRight.getRightSQLView().appendJoins(pBuilder, pIndent, columnAliases);
			}
		}
	}

	private String buildSqlViewDeclaration(final String indent, final SqlWhereClause optionalSqlWhereClause,
			final boolean pConsiderUsingPKIndexHints) {

		final String viewDeclaration = viewSqlBuilder.buildSqlViewDeclaration(optionalSqlWhereClause,
				pConsiderUsingPKIndexHints);
		return StringUtils.indent(viewDeclaration, indent);
	}

	/**
	 * A null alias map falls back to the builder's default declaration.
	 */
	private String buildSqlViewDeclaration(final String indent, final SqlWhereClause optionalSqlWhereClause,
			final boolean pConsiderUsingPKIndexHints, final @Nullable Map<String, String> columnAliases) {
		if (columnAliases == null) {
			return buildSqlViewDeclaration(indent, optionalSqlWhereClause, pConsiderUsingPKIndexHints);
		} else {
			final String viewDeclaration = viewSqlBuilder.buildSqlViewDeclaration(optionalSqlWhereClause,
					pConsiderUsingPKIndexHints, columnAliases);
			return StringUtils.indent(viewDeclaration, indent);
		}
	}

	public @Nullable String getNestingCorrelationCondition() {
		return sqlViewNesting.map(SqlViewNesting::getNestingCorrelationCondition).orElse(null);
	}

	@Override
	public String toString() {
		return "SQLView[" + view.getViewName() + "]";
	}

	/**
	 * Returns the live list, so callers see later additions and changes they make affect this
	 * view.
	 */
	public List<SqlView> getOtherViewsToSecure() {
		return mViewsToSecure;
	}

	public String getPublicAliasForViewAttribute(final IViewAttribute<? extends IAttribute> viewAttribute) {
		return getPublicAliasForViewAttribute(viewAttribute, null);
	}

	/**
	 * Without a column alias set, the builder's default alias for the attribute name is used;
	 * otherwise the set goes with the lookup.
	 */
	public String getPublicAliasForViewAttribute(final IViewAttribute<? extends IAttribute> viewAttribute,
			final @Nullable Set<String> columnAliases) {
		if (columnAliases == null) {
			return viewSqlBuilder.getAttributeAlias(viewAttribute.getName(), dbType);
		} else {
			return viewSqlBuilder.getAttributeAlias(viewAttribute.getName(), dbType, columnAliases);
		}
	}

	public String getPublicAliasForViewAttribute(final String viewAttributeName) {
		return getPublicAliasForViewAttribute(viewAttributeName, null);
	}

	public String getPublicAliasForViewAttribute(final String viewAttributeName, final @Nullable Set<String> columnAliases) {
		if (columnAliases == null) {
			return viewSqlBuilder.getAttributeAlias(viewAttributeName, dbType);
		} else {
			return viewSqlBuilder.getAttributeAlias(viewAttributeName, dbType, columnAliases);
		}
	}

	/**
	 * Uses the default alias lookup, with no column alias set.
	 */
	public String getClassNamePublicAlias() {
		return viewSqlBuilder.getAttributeAlias("ClassName", dbType);
	}

}
