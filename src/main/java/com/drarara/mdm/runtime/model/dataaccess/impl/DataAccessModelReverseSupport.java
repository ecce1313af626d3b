/*
 * Finds, for a view navigation, the navigation on its target view that leads back, and memoizes
 * the answer per navigation, including absent answers. Strict mode scans the target view for a
 * navigation with swapped views and inverted join predicates, and for references also the same
 * reference. Loose mode is chosen by a system property and matches reference navigations by
 * reference and direction alone. The property is read only when an answer is first computed, so
 * changing it later leaves cached answers as they are.
 */
package com.drarara.mdm.runtime.model.dataaccess.impl;

import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableSet;
import com.drarara.mdm.runtime.model.dataaccess.ILineageNavigation;
import com.drarara.mdm.runtime.model.dataaccess.IManyToOneReferenceNavigation;
import com.drarara.mdm.runtime.model.dataaccess.IOneToManyReferenceNavigation;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.dataaccess.IViewNavigation;
import com.drarara.mdm.runtime.model.dataaccess.JoinPredicate;
import com.drarara.mdm.runtime.model.dataaccess.ReferenceNavigation;
import com.drarara.mdm.runtime.model.dataaccess.exception.NoSuchViewNavigationException;
import com.drarara.mdm.runtime.model.logical.IReference;

import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class DataAccessModelReverseSupport {

	/**
	 * Optional.empty is stored too, so a navigation without a reverse is searched only once; if
	 * findReverse throws, computeIfAbsent records nothing.
	 */
	private final Map<IViewNavigation, Optional<IViewNavigation>> reverseCache = new ConcurrentHashMap<>();

	public Optional<IViewNavigation> getReversedNavigation(IViewNavigation navigation) {
		return reverseCache.computeIfAbsent(navigation, this::findReverse);
	}

	private Optional<IViewNavigation> findReverse(IViewNavigation navigation) {
		if (DataAccessModelOptions.useLooseNavigationReverse()) {
			return findLooseReverse(navigation);
		} else {
			// Returns the first match in the target view's navigation order, or empty when none
			// matches.
			return navigation.getToView().getNavigations().stream()
					.filter(candidate -> isReverseNavigation(navigation, candidate))
					.findFirst();
		}
	}

	private Optional<IViewNavigation> findLooseReverse(IViewNavigation navigation) {
		if (navigation instanceof ReferenceNavigation ) {
			IReference ref = ((ReferenceNavigation)navigation).getReference();
			IView toView = navigation.getToView();
			try {
				// A to-one navigation is reversed by a one-to-many navigation on the same
				// reference, and a to-many one by a many-to-one; if the target view lacks that
				// navigation, the result is empty rather than an exception.
				if (navigation.isToOne()) {
					IOneToManyReferenceNavigation candidate = toView.getOneToManyReferenceNavigation(ref);
					if (isReverseNavigation(navigation, candidate)) {
						return Optional.of(candidate);
					} else {
						return Optional.empty();
					}
				} else {
					IManyToOneReferenceNavigation candidate = toView.getManyToOneReferenceNavigation(ref);
					if (isReverseNavigation(navigation, candidate)) {
						return Optional.of(candidate);
					} else {
						return Optional.empty();
					}
				}
			} catch (NoSuchViewNavigationException e) {
				return Optional.empty();
			}

		} else if (navigation instanceof ILineageNavigation) {
			// Lineage navigations have no direct lookup, so the target view's lineage navigations
			// are filtered with the same test.
			return navigation.getToView().getLineageNavigations().stream()
					.filter(candidate -> isReverseNavigation(navigation, candidate))
					.findFirst()
					.map(IViewNavigation.class::cast);
		} else {
			throw new IllegalArgumentException("Unexpected navigation type: " + navigation);
		}
	}

	/**
	 * Only two navigations of the same kind can match; a lineage navigation paired with a
	 * reference navigation, or any other type, gives false.
	 */
	public static boolean isReverseNavigation(IViewNavigation navigation, IViewNavigation candidate) {
		if (navigation instanceof ILineageNavigation && candidate instanceof ILineageNavigation)
			return isReverseLineageNavigation((ILineageNavigation) navigation, (ILineageNavigation) candidate);
		else if (navigation instanceof ReferenceNavigation && candidate instanceof ReferenceNavigation)
			return isReverseReferenceNavigation((ReferenceNavigation) navigation, (ReferenceNavigation) candidate);
		else
			return false;
	}

	private static boolean isReverseReferenceNavigation(ReferenceNavigation navigation, ReferenceNavigation candidate) {
		if (DataAccessModelOptions.useLooseNavigationReverse()) {
			return isLooseReverseReferenceNavigation(navigation, candidate);
		} else {
			if (Objects.equals(navigation.getReference(), candidate.getReference())
					&& areViewExactlyReversed(navigation, candidate)
					&& arePredicateExactlyReversed(navigation, candidate)) {
				return true;
			}
		}
		return false;
	}

	private static boolean isLooseReverseReferenceNavigation(ReferenceNavigation navigation, ReferenceNavigation candidate) {
		if (navigation instanceof IManyToOneReferenceNavigation && candidate instanceof IOneToManyReferenceNavigation) {
			return Objects.equals(navigation.getReference(), candidate.getReference());
		} else if (navigation instanceof IOneToManyReferenceNavigation && candidate instanceof IManyToOneReferenceNavigation) {
			// Swaps the arguments so the many-to-one side comes first and the reference comparison
			// above is reused; two navigations in the same direction give false.
			return isLooseReverseReferenceNavigation(candidate, navigation);
		} else {
			return false;
		}
	}

	private static boolean isReverseLineageNavigation(ILineageNavigation navigation, ILineageNavigation candidate) {
		if (areViewExactlyReversed(navigation, candidate)
				&& arePredicateExactlyReversed(navigation, candidate)) {
			return true;
		}
		return false;
	}

	private static boolean areViewExactlyReversed(IViewNavigation navigation, IViewNavigation navigation2) {
		// For a navigation from view A to view B, the candidate must go from B to A.
		if (Objects.equals(navigation.getView(), navigation2.getToView())
				&& Objects.equals(navigation.getToView(), navigation2.getView())) {
			return true;
		}
		return false;
	}

	private static boolean arePredicateExactlyReversed(IViewNavigation navigation, IViewNavigation navigation2) {
		Set<JoinPredicate> reversedPredicates = reversePredicates(navigation);
		// The comparison is between sets, so order and duplicates are ignored: if the navigation
		// has p1 and p2, the candidate must hold exactly invert(p1) and invert(p2), in any order.
		return reversedPredicates.equals(new HashSet<>(navigation2.getJoinPredicates()));
	}

	private static ImmutableSet<JoinPredicate> reversePredicates(IViewNavigation navigation) {
		return FluentIterable.from(navigation.getJoinPredicates())
				.transform(JoinPredicate::invert)
				.toSet();
	}

}
