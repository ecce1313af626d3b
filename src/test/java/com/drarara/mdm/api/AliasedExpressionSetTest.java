/*
 * Checks AliasedExpressionSet.from and withoutSet on small sets built with expr, a shorthand for
 * AliasedExpression.create.
 */
package com.drarara.mdm.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.drarara.mdm.api.domain.query.AliasedExpression;
import com.drarara.mdm.api.domain.query.AliasedExpressionSet;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

/**
 * Rules of the $expr selection of the data REST API: aliases are unique, equal entries merge,
 * removal needs alias and expression to match.
 */
class AliasedExpressionSetTest {

	private static AliasedExpression expr(final String alias, final String expression) {
		return AliasedExpression.create(alias, expression);
	}

	@Test
	void rejectsOneAliasForTwoExpressionsAndReportsAllOfThem() {
		final AliasedExpressionSet.DuplicateAliasesWithDifferentExpressionException e = assertThrows(
				AliasedExpressionSet.DuplicateAliasesWithDifferentExpressionException.class,
				() -> AliasedExpressionSet.from(expr("a", "X"), expr("b", "Z"), expr("a", "Y")));
		assertEquals(Set.of(expr("a", "X"), expr("a", "Y")), e.getAliasedExpressionWithDuplicateAliases());
	}

	@Test
	void mergesEqualEntriesAndRemovesOnlyExactMatches() {
		// The repeated pair of a and X collapses into one entry, leaving two.
		final AliasedExpressionSet set = AliasedExpressionSet.from(expr("a", "X"), expr("b", "Z"), expr("a", "X"));
		assertEquals(2, set.size());
		// The pair of a and other matches no entry because its expression differs, so only the
		// pair of b and Z is removed and a with X remains.
		final AliasedExpressionSet rest = set.withoutSet(expr("a", "other"), expr("b", "Z"));
		assertEquals(List.of("a"), rest.stream().map(AliasedExpression::getAlias).collect(Collectors.toList()));
		assertEquals(List.of("X"), rest.toExpressionSet().stream().collect(Collectors.toList()));
	}
}
