package com.drarara.mdm.datahub.sqlgen.match;

import com.google.common.base.Splitter;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.dataaccess.IManyToOneReferenceNavigation;
import com.drarara.mdm.runtime.model.dataaccess.IOneToManyReferenceNavigation;
import com.drarara.mdm.runtime.model.dataaccess.IView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

/**
 * Utilities for matcher queries.
 */
final class MatcherQueryBuilderUtils {
	private MatcherQueryBuilderUtils() {
	}

	/**
	 * <p>
	 *  A path from a many-to-one to the ONE relative navigation node path on the source view. Empty string if
	 *  the match rule doesn't use a matchOn expression.
	 * </p>
	 * <p>
	 *  Example: if Record.A is a role name and
	 *  the nested Entity Record.B <1---* B1 role 1---> Record.A, the reversed relative path
	 *  of Record.B.B1.C1 is: "B1.A."
	 * </p>
	 */
	public static String reversedMatchOnPath(IView originalView, @Nullable String matchOnExpression, IDataAccessModel dataAccessModel) {
		if (matchOnExpression == null) {
			return "";
		}
		// The cast assumes the reverse of a one-to-many navigation is a many-to-one; any other
		// type throws ClassCastException.
		Function<IOneToManyReferenceNavigation, IManyToOneReferenceNavigation> reverseNavigation = oneToManyNode -> (IManyToOneReferenceNavigation) dataAccessModel.reverseNavigation(oneToManyNode);

		// Each name gets a trailing dot so the result can be placed directly before an attribute
		// name.
		return Lists.reverse(MatcherQueryBuilderUtils.matchOnOneToManyNodes(originalView, matchOnExpression))
				.stream().map(reverseNavigation).map(navNode -> navNode.getName() + ".")
				.collect(Collectors.joining(""));
	}

	public static IView viewForActualQuery(IView originalView, @Nullable String matchOnExpression) {
		if (matchOnExpression == null) {
			return originalView;
		}
		List<IOneToManyReferenceNavigation> matchOnOneToManyNodes = matchOnOneToManyNodes(originalView, matchOnExpression);
		// The list is never empty: splitting a non-null string always yields at least one segment.
		return Iterables.getLast(matchOnOneToManyNodes).getToView();
	}

	static List<IOneToManyReferenceNavigation> matchOnOneToManyNodes(IView originalView, String matchOnExpression) {
		// The match-on expression is a dot-separated chain of one-to-many navigation names.
		// Example: "B.C" follows B from the original view, then C from B's target view.
		List<String> manyNodeNames = Splitter.on(".").splitToList(matchOnExpression);
		List<IOneToManyReferenceNavigation> oneToManyNodes = new ArrayList<>();
		IView currentView = originalView;
		for (String oneToManyNodeName : manyNodeNames) {
			// Each segment is resolved on the target view of the previous step; the lookup result
			// is used without a null check.
			IOneToManyReferenceNavigation oneToManyNode = currentView.getOneToManyReferenceNavigation(oneToManyNodeName);
			currentView = oneToManyNode.getToView();
			oneToManyNodes.add(oneToManyNode);
		}
		return oneToManyNodes;
	}



}
