/*
 * Models a navigation path that starts at a view and crosses at least one to-many navigation. It
 * is built either from a parsed SemQL attribute expression or from an existing list of
 * navigations. The validity flag is fixed at construction, and every accessor that reads the path
 * goes through getNavigationPath, which throws IllegalStateException when the path is invalid.
 * Reversal and reversibility are delegated to DataAccessPathToRecord. The lineage checks compare
 * the single path segment against a named navigation of the starting view.
 */
package com.drarara.mdm.runtime.model.dataaccess;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.drarara.commons.util.collections.GuavaCollectors;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLDataAccessNodePath;
import com.drarara.platform.language.semql.parsing.ParsingResult;
import com.drarara.platform.language.semql.parsing.ast.AttributeSpecExpr;
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttrExpressionUtil;
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttributeExpression;

import java.util.List;

/**
 * A DataAccessManyPath represents a path in the data access model from
 * a view. The paths must, by definition, have at least one to many navigation 
 * so it always represents a to many path and always reference other views.
 * <p>
 * 
 * It supports lineage and lineage reversal.
 * <p>
 * 
 */
public class DataAccessManyPath {

	/**
	 * Validity mirrors the parse errors, so an erroneous parse yields an invalid object holding an
	 * empty path. Unlike the list overload, this one does not check the parsed path for a to-many
	 * segment.
	 */
	public static DataAccessManyPath createManyPath(ParsingResult<AttributeSpecExpr> parseResult) {
		return new DataAccessManyPath(!parseResult.hasErrors(), buildNavigationNodePath(parseResult));
	}

	/**
	 * Throws IllegalArgumentException for a list without any to-many segment, and also for an
	 * empty list, because isToMany checks for emptiness first.
	 */
	public static DataAccessManyPath createManyPath(ImmutableList<IViewNavigation> navigationNodePath) {
		Preconditions.checkArgument(DataAccessPathToRecord.isToMany(navigationNodePath));
		return new DataAccessManyPath(true, navigationNodePath);
	}

	private static ImmutableList<IViewNavigation> buildNavigationNodePath(
			ParsingResult<AttributeSpecExpr> parseResult) {
		if (!parseResult.hasErrors()) {
			SemQLAttributeExpression finalAttr = parseResult
					.getSemQLAttribute((AttributeSpecExpr) parseResult.getSemQLElement());

			// Each parent expression of the final attribute is unwrapped to its data access node
			// path, and that node's navigation becomes one path segment, keeping list order.
			return FluentIterable.from(finalAttr.getParentExpressionsList())
					.transform((Function<SemQLAttributeExpression, IViewNavigation>) expression -> {
						SemQLDataAccessNodePath unwrap = SemQLAttrExpressionUtil.unwrap(expression,
								SemQLDataAccessNodePath.class);
						return unwrap.getNavigationNode();
					}).toList();
		} else {
			return ImmutableList.of();
		}

	}

	private final ImmutableList<IViewNavigation> navigationNodePath;
	private final boolean valid;

	private DataAccessManyPath(boolean valid, ImmutableList<IViewNavigation> navigationNodePath) {
		this.valid = valid;
		this.navigationNodePath = navigationNodePath;
	}

	public boolean isValid() {
		return valid;
	}

	/**
	 * @return the path from the view to a reference attribute.
	 * @throws IllegalStateException if the analysis failed.
	 */
	public List<IViewNavigation> getNavigationPath() {
		// Every accessor below depends on this check, so none of them can be used on a path built
		// from an erroneous parse.
		Preconditions.checkState(isValid(), "DataAccessManyPath is not valid ");
		return navigationNodePath;
	}

	public IViewNavigation getLastPathSegment() {
		return Iterables.getLast(getNavigationPath());
	}

	public IView getStartingView() {
		return getFirstPathSegment().getView();
	}

	public IViewNavigation getFirstPathSegment() {
		return getNavigationPath().get(0);
	}

	public IView getEndingView() {
		return getLastPathSegment().getToView();
	}

	/**
	 * Returns the path to a record from a view.
	 * 
	 * @return the path to a record from a view.
	 */
	public DataAccessPathToRecord toPathToRecord() {
		// Builds a new DataAccessPathToRecord on each call, which rechecks that each segment's
		// target view is the next segment's source view.
		return DataAccessPathToRecord.create(getNavigationPath());
	}

	public DataAccessPathToRecord reverse(IDataAccessModel dataAccessModel) {
		// Because it goes through toPathToRecord, an invalid path throws IllegalStateException
		// here before any reversal happens.
		return toPathToRecord().reverse(dataAccessModel);
	}

	public boolean canBeReversed(IDataAccessModel dataAccessModel) {
		return toPathToRecord().canBeReversed(dataAccessModel);
	}

	public boolean isLineageGoldenToMasterRecords() {
		return isDirectLineage(DataAccessViewType.GD, "MasterRecords");
	}

	public boolean isLineageGoldenToHistory() {
		return isDirectLineage(DataAccessViewType.GD, "GoldenHistoryRecords");
	}

	public boolean isLineageMasterToHistory() {
		return isDirectLineage(DataAccessViewType.MD, "MasterHistoryRecords");
	}

	/**
	 * True only when all three conditions hold: the starting view has the given type, it owns a
	 * navigation with that name, and the path is exactly that one navigation. Example: a GD view
	 * with path [MasterRecords] gives true, while [MasterRecords, X] gives false because the size
	 * is 2.
	 */
	private boolean isDirectLineage(DataAccessViewType startingViewType, String lineageNavigation) {
		if (getStartingView().getDataAccessViewType() == startingViewType) {
			if (getStartingView().containsNavigationNode(lineageNavigation)) {
				if (getNavigationPath().size() == 1
						&& getFirstPathSegment().equals(getStartingView().getNavigation(lineageNavigation))) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public String toString() {
		// Reads the field directly for the segment names, but gets the view through
		// getStartingView, so an invalid path still throws here.
		return getStartingView().getViewName() + " "
				+ this.navigationNodePath.stream().map(IViewNavigation::getName).collect(GuavaCollectors.toImmutableList()).toString();
	}
}
