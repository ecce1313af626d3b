package com.drarara.platform.language.semql.parsing.attributes;

import com.drarara.platform.language.semql.parsing.ParsingResult;
import com.drarara.platform.language.semql.parsing.ast.AttributeSpecExpr;
import com.google.common.base.Splitter;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Helpers over attribute expressions and providers. */
public final class SemQLAttrExpressionUtil {

	public static final String ATTRIBUTE_SEPARATOR = ".";

	private SemQLAttrExpressionUtil() {
	}

	/** @return "A.B.C" as [A, B, C] */
	public static List<String> splitOnAttributeSeparator(final String qualifiedName) {
		return Splitter.on(ATTRIBUTE_SEPARATOR).splitToList(qualifiedName);
	}

	/**
	 * Looks through wrappers and merged expressions (first non-null one) for an expression of the
	 * given class.
	 *
	 * @return the expression, or null when none is of that class
	 */
	public static <T> T unwrap(final SemQLAttributeExpression attr, final Class<T> type) {
		SemQLAttributeExpression current = attr;
		while (current != null) {
			if (type.isInstance(current)) {
				return type.cast(current);
			}
			if (current instanceof SemQLAttributeExpressionWrapper) {
				current = ((SemQLAttributeExpressionWrapper) current).getWrappedAttribute();
			} else if (current instanceof MultiSemQLAttributeExpression) {
				current = ((MultiSemQLAttributeExpression) current).getFirstNonNullAttr();
			} else {
				return null;
			}
		}
		return null;
	}

	/**
	 * Finds the child of the parent with the given name: exact match first, then ignoring case.
	 *
	 * @return the child, or null
	 */
	public static SemQLAttributeExpression findChild(final SemQLAttributeExpressionProvider provider,
			final SemQLAttributeExpression parent, final String name) {
		SemQLAttributeExpression ignoringCase = null;
		for (final SemQLAttributeExpression child : provider.listChildren(parent)) {
			if (child.getAttributeName().equals(name)) {
				return child;
			}
			if (ignoringCase == null && child.getAttributeName().equalsIgnoreCase(name)) {
				ignoringCase = child;
			}
		}
		return ignoringCase;
	}

	/** @return the scalar attribute that the qualified name designates */
	public static SemQLAttributeExpression resolveScalarAttribute(final SemQLAttributeExpressionProvider provider,
			final String qualifiedName) throws InvalidSemQLQualifiedNameException {
		SemQLAttributeExpression current = null;
		for (final String name : splitOnAttributeSeparator(qualifiedName.trim())) {
			current = findChild(provider, current, name);
			if (current == null) {
				throw new InvalidSemQLQualifiedNameException("Unknown attribute " + qualifiedName);
			}
		}
		if (current == null || current.getAttributeType() != AttributeExpressionType.SCALAR) {
			throw new InvalidSemQLQualifiedNameException(qualifiedName + " is not a scalar attribute");
		}
		return current;
	}

	/** @return the scalar attributes of the provider reachable without a path step */
	public static List<SemQLAttributeExpression> flatten(final SemQLAttributeExpressionProvider provider) {
		final List<SemQLAttributeExpression> result = new ArrayList<>();
		flatten(provider, null, result);
		return result;
	}

	private static void flatten(final SemQLAttributeExpressionProvider provider, final SemQLAttributeExpression parent,
			final List<SemQLAttributeExpression> result) {
		for (final SemQLAttributeExpression child : provider.listChildren(parent)) {
			if (child.getAttributeType() == AttributeExpressionType.SCALAR) {
				final int before = result.size();
				flatten(provider, child, result);
				if (result.size() == before) {
					result.add(child);
				}
			}
		}
	}

	/**
	 * For a result parsed against merged providers: the names of the attributes that the provider
	 * at the index lacks.
	 */
	public static Set<String> findMissingAttributesForProviderAtIndex(final ParsingResult<?> parsingResult, final int providerIndex) {
		final Set<String> missing = new LinkedHashSet<>();
		for (final Map.Entry<AttributeSpecExpr, SemQLAttributeExpression> entry : parsingResult.getAttributes().entrySet()) {
			for (final SemQLAttributeExpression attr : entry.getValue().getParentExpressionsList()) {
				if (attr instanceof MultiSemQLAttributeExpression && providerIndex >= 0
						&& ((MultiSemQLAttributeExpression) attr).getMergedAttr(providerIndex) == null) {
					missing.add(entry.getKey().getQualifiedName());
					break;
				}
			}
		}
		return missing;
	}
}
