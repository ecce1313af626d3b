package com.drarara.mdm.datahub.admin.impl.mapping;

import java.util.function.Function;
import java.util.function.Predicate;

public final class Predicates {

	/**
	 * A null value counts as empty, so these predicates never throw on null input.
	 */
	public static final Predicate<? super CharSequence> IS_NULL_OR_EMPTY = value -> value == null || value.isEmpty();

	public static final Predicate<? super CharSequence> IS_NEITHER_NULL_NOR_EMPTY = IS_NULL_OR_EMPTY.negate();

	private Predicates() {
		// prevent instantiation
	}

	/**
	 * <p>
	 * Creates a {@code Predicate<T>} that tests whether a given string value, obtained from the element
	 * by the given {@code extractor} function, is neither {@code null} nor empty.
	 * </p>
	 *
	 * @param extractor the function used to extract the string value to be tested from the predicate tested element
	 * @param <T> the type of objects on which the predicate will apply
	 * @return a predicate that will test the string value extracted from the tested element
	 */
	public static <T> Predicate<T> isNeitherNullNorEmptyString(
			final Function<? super T, ? extends CharSequence> extractor) {
		// The extractor runs on every test; a null extracted value makes the predicate return
		// false.
		return value -> IS_NEITHER_NULL_NOR_EMPTY.test(extractor.apply(value));
	}
}
