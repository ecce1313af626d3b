/*
 * Gives every provider fixed public entry points that wrap subclass hooks. listChildren asks the
 * subclass for the children and returns them as an immutable list. createNestedAttrProvider checks
 * its argument before asking the subclass for a nested provider. Subclasses override only the
 * protected do methods.
 */
package com.drarara.platform.language.semql.parsing.attributes;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

/** Provider base: subclasses list children and build nested providers. */
public abstract class BaseSemQLAttrExpressionProvider implements SemQLAttributeExpressionProvider {

	@Override
	public final ImmutableList<SemQLAttributeExpression> listChildren(final SemQLAttributeExpression parent) {
		final Iterable<SemQLAttributeExpression> children = doListChildren(parent);
		// A null answer from the subclass becomes an empty list, so callers never get null.
		// ImmutableList.copyOf throws on any null element.
		return children == null ? ImmutableList.of() : ImmutableList.copyOf(children);
	}

	@Override
	public final SemQLAttributeExpressionProvider createNestedAttrProvider(final SemQLAttributeExpression manyPath) {
		// Null and any path that is not to-many are rejected with an IllegalArgumentException
		// before the subclass runs.
		Preconditions.checkArgument(manyPath != null && manyPath.getAttributeType() == AttributeExpressionType.TO_MANY_PATH,
				"A nested attribute provider needs a to-many path, not %s", manyPath);
		return doCreateNestedAttrProvider(manyPath);
	}

	protected abstract Iterable<SemQLAttributeExpression> doListChildren(SemQLAttributeExpression parent);

	/** Providers without to-many paths need not override this. */
	protected SemQLAttributeExpressionProvider doCreateNestedAttrProvider(final SemQLAttributeExpression manyPath) {
		throw new UnsupportedOperationException(getClass().getSimpleName() + " has no to-many path: " + manyPath.getSemQLText());
	}
}
