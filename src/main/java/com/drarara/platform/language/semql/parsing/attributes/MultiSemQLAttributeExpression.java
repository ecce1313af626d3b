package com.drarara.platform.language.semql.parsing.attributes;

import java.util.Collections;
import java.util.List;

/**
 * An attribute of merged providers: the same name seen through each provider, with null where a
 * provider lacks it. The type is the one of the first provider that has it.
 */
public class MultiSemQLAttributeExpression extends BaseSemQLAttributeExpression {

	private final List<SemQLAttributeExpression> mergedAttrs;

	public MultiSemQLAttributeExpression(final MultiSemQLAttributeExpression parent, final List<SemQLAttributeExpression> mergedAttrs) {
		super(parent, firstNonNull(mergedAttrs).getAttributeName(), firstNonNull(mergedAttrs).getAttributeType(),
				firstNonNull(mergedAttrs).isDeprecated());
		this.mergedAttrs = Collections.unmodifiableList(mergedAttrs);
	}

	private static SemQLAttributeExpression firstNonNull(final List<SemQLAttributeExpression> attrs) {
		for (final SemQLAttributeExpression a : attrs) {
			if (a != null) {
				return a;
			}
		}
		throw new IllegalArgumentException("No attribute to merge");
	}

	/** @return one entry per merged provider, in provider order, null where it lacks the attribute */
	public List<SemQLAttributeExpression> getMergedAttrs() {
		return mergedAttrs;
	}

	public SemQLAttributeExpression getFirstNonNullAttr() {
		return firstNonNull(mergedAttrs);
	}

	public SemQLAttributeExpression getMergedAttr(final int providerIndex) {
		return mergedAttrs.get(providerIndex);
	}
}
