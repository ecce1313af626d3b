/*
 * Builds one attribute tree over several providers, each placed under its own root alias name. The
 * constructor makes one alias node per map key. To list the children of a node, the provider is
 * picked by the name of that node's root. That provider is then asked for the children of the
 * wrapped inner node, and each answer is wrapped under the given parent. Nested providers for
 * to-many paths are found the same way.
 */
package com.drarara.platform.language.semql.parsing.attributes;

import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Joins several providers under root aliases: with {@code Record1 -> p1, Record2 -> p2}, the path
 * {@code Record1.Name} is {@code Name} of p1. Expressions below an alias are
 * {@link ReParentingSemQLAttributeExpression}s of the inner provider's expressions.
 */
public class MultiRootsAttributeExpressionProvider extends BaseSemQLAttrExpressionProvider {

	private final Map<String, SemQLAttributeExpressionProvider> providersByRoot;
	private final List<SemQLAttributeExpression> roots;

	public MultiRootsAttributeExpressionProvider(final Map<String, SemQLAttributeExpressionProvider> providersByRoot) {
		this.providersByRoot = ImmutableMap.copyOf(providersByRoot);
		final List<SemQLAttributeExpression> list = new ArrayList<>();
		for (final String root : providersByRoot.keySet()) {
			list.add(new AliasSemQLAttributeExpression(root));
		}
		this.roots = ImmutableList.copyOf(list);
	}

	@Override
	protected Iterable<SemQLAttributeExpression> doListChildren(final SemQLAttributeExpression parent) {
		if (parent == null) {
			// A null parent asks for the roots, which are the alias nodes built in the
			// constructor.
			return roots;
		}
		// The first node of the chain is the root alias, and its name picks the inner provider.
		final SemQLAttributeExpressionProvider provider = providersByRoot.get(parent.getParentExpressionsList().get(0).getAttributeName());
		// An alias root is not a wrapper, so for it inner is null and the inner provider lists its
		// own roots. Every node below an alias was listed here as a wrapper.
		final SemQLAttributeExpression inner = parent instanceof SemQLAttributeExpressionWrapper
				? ((SemQLAttributeExpressionWrapper) parent).getWrappedAttribute()
				: null;
		// Each inner child is wrapped under the given parent, so the result keeps the alias at the
		// head of its chain.
		return FluentIterable.from(provider.listChildren(inner)).<SemQLAttributeExpression>transform(child -> new ReParentingSemQLAttributeExpression(parent, child)).toList();
	}

	@Override
	protected SemQLAttributeExpressionProvider doCreateNestedAttrProvider(final SemQLAttributeExpression manyPath) {
		final SemQLAttributeExpressionProvider provider = providersByRoot.get(manyPath.getParentExpressionsList().get(0).getAttributeName());
		// The path is a node listed by this provider and so a wrapper; its inner node goes to the
		// root's own provider, which checks that it is a to-many path.
		return provider.createNestedAttrProvider(((SemQLAttributeExpressionWrapper) manyPath).getWrappedAttribute());
	}
}
