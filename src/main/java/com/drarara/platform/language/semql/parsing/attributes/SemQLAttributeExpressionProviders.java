/*
 * Builds attribute providers out of other providers: one with no attributes, one that hides the
 * expressions a predicate rejects, and combined ones that line up the children of several
 * providers by attribute name. A combined child is a MultiSemQLAttributeExpression whose slot i
 * holds provider i's expression, or null when that provider has none. doListChildren reads those
 * slots back when it is given a combined parent. doCreateNestedAttrProvider builds one nested
 * provider per slot, so slot indexes stay aligned at every level. Filtered and combined providers
 * wrap their own nested providers the same way, so the predicate and the merge or intersect mode
 * apply at every nesting depth.
 */
package com.drarara.platform.language.semql.parsing.attributes;

import com.google.common.base.Predicate;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Empty, filtered, merged and intersected attribute providers. */
public final class SemQLAttributeExpressionProviders {

	/**
	 * Lists no children under any parent, and nesting into it yields the same instance, so it can
	 * stand in at any depth.
	 */
	private static final SemQLAttributeExpressionProvider EMPTY = new BaseSemQLAttrExpressionProvider() {
		@Override
		protected Iterable<SemQLAttributeExpression> doListChildren(final SemQLAttributeExpression parent) {
			return ImmutableList.of();
		}

		@Override
		protected SemQLAttributeExpressionProvider doCreateNestedAttrProvider(final SemQLAttributeExpression manyPath) {
			return this;
		}
	};

	private SemQLAttributeExpressionProviders() {
	}

	/** @return a provider with no attribute at all */
	public static SemQLAttributeExpressionProvider emptyAttributeProvider() {
		return EMPTY;
	}

	/** @return the provider's tree without the expressions (and their subtrees) the predicate rejects */
	public static SemQLAttributeExpressionProvider filteredAttributeProvider(final SemQLAttributeExpressionProvider provider,
			final Predicate<? super SemQLAttributeExpression> predicate) {
		return new BaseSemQLAttrExpressionProvider() {
			@Override
			protected Iterable<SemQLAttributeExpression> doListChildren(final SemQLAttributeExpression parent) {
				// Rejected children are not listed, so callers walking down from the root never
				// reach them.
				return FluentIterable.from(provider.listChildren(parent)).filter(predicate::apply).toList();
			}

			@Override
			protected SemQLAttributeExpressionProvider doCreateNestedAttrProvider(final SemQLAttributeExpression manyPath) {
				// Nested levels are filtered by the same predicate.
				return filteredAttributeProvider(provider.createNestedAttrProvider(manyPath), predicate);
			}
		};
	}

	/**
	 * @return a provider with every name found in any of the providers, as
	 *         {@link MultiSemQLAttributeExpression}s holding each provider's own expression
	 */
	public static SemQLAttributeExpressionProvider mergeAttributeProviders(final List<SemQLAttributeExpressionProvider> providers) {
		// The list is copied so that later changes to the caller's list do not shift the slot
		// indexes.
		return new CombinedProvider(ImmutableList.copyOf(providers), false);
	}

	/** @return like {@link #mergeAttributeProviders(List)}, with only the names that all providers have */
	public static SemQLAttributeExpressionProvider intersectAttributeProviders(final List<SemQLAttributeExpressionProvider> providers) {
		return new CombinedProvider(ImmutableList.copyOf(providers), true);
	}

	/**
	 * Slot i of every expression it lists belongs to providers.get(i); intersect decides whether
	 * names missing from some provider are dropped.
	 */
	private static final class CombinedProvider extends BaseSemQLAttrExpressionProvider {
		private final List<SemQLAttributeExpressionProvider> providers;
		private final boolean intersect;

		CombinedProvider(final List<SemQLAttributeExpressionProvider> providers, final boolean intersect) {
			this.providers = providers;
			this.intersect = intersect;
		}

		@Override
		protected Iterable<SemQLAttributeExpression> doListChildren(final SemQLAttributeExpression parent) {
			// A null parent means the root, and every provider is then asked for its root
			// children.
			final MultiSemQLAttributeExpression multiParent = (MultiSemQLAttributeExpression) parent;
			final Map<String, List<SemQLAttributeExpression>> byName = new LinkedHashMap<>();
			for (int i = 0; i < providers.size(); i++) {
				// A provider with no expression in this parent's slot has nothing under it, so its
				// slots stay null for every child name.
				if (multiParent != null && multiParent.getMergedAttr(i) == null) {
					continue;
				}
				final SemQLAttributeExpression ownParent = multiParent == null ? null : multiParent.getMergedAttr(i);
				for (final SemQLAttributeExpression child : providers.get(i).listChildren(ownParent)) {
					// The first time a name is seen, a list with one null per provider is created,
					// so any index i can be set.
					final List<SemQLAttributeExpression> slots = byName.computeIfAbsent(child.getAttributeName(), n -> {
						final List<SemQLAttributeExpression> l = new ArrayList<>();
						for (int j = 0; j < providers.size(); j++) {
							l.add(null);
						}
						return l;
					});
					// If one provider lists the same name twice, only its first expression is
					// kept.
					if (slots.get(i) == null) {
						slots.set(i, child);
					}
				}
			}
			final List<SemQLAttributeExpression> result = new ArrayList<>();
			for (final List<SemQLAttributeExpression> slots : byName.values()) {
				// Names come out in first-seen order. For example, if A lists {id, name} and B
				// lists {id}, a merge yields id [a, b] and name [a, null], while an intersection
				// yields only id.
				if (!intersect || !slots.contains(null)) {
					result.add(new MultiSemQLAttributeExpression(multiParent, slots));
				}
			}
			return result;
		}

		@Override
		protected SemQLAttributeExpressionProvider doCreateNestedAttrProvider(final SemQLAttributeExpression manyPath) {
			final MultiSemQLAttributeExpression multiPath = (MultiSemQLAttributeExpression) manyPath;
			final List<SemQLAttributeExpressionProvider> nested = new ArrayList<>();
			for (int i = 0; i < providers.size(); i++) {
				final SemQLAttributeExpression own = multiPath.getMergedAttr(i);
				// Slots with no expression, or with one that is not a to-many path, get EMPTY, so
				// the nested list keeps one entry per provider and the indexes stay aligned.
				nested.add(own == null || own.getAttributeType() != AttributeExpressionType.TO_MANY_PATH ? EMPTY
						: providers.get(i).createNestedAttrProvider(own));
			}
			return new CombinedProvider(nested, intersect);
		}
	}
}
