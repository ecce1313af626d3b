package com.drarara.platform.language.semql.type;

import com.drarara.platform.language.semql.parsing.ParsingResult;
import com.drarara.platform.language.semql.parsing.ast.AttributeSpecExpr;
import com.drarara.platform.language.semql.parsing.ast.CaseExpr;
import com.drarara.platform.language.semql.parsing.ast.FunctionCall;
import com.drarara.platform.language.semql.parsing.ast.IExpression;
import com.drarara.platform.language.semql.parsing.ast.LiteralExpr;
import com.drarara.platform.language.semql.parsing.ast.LookupExpr;
import com.drarara.platform.language.semql.parsing.ast.ParenthesizedExpr;
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttributeExpression;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Nonnull;

/**
 * Computes the data type of an expression where it can be told without the database: an
 * attribute's own type, a literal's, the combined type of the results of a case or of
 * coalesce-like functions, a string for a lookup. Anything else gives
 * null (unknown).
 *
 * @param <T> the data type representation
 */
public class SemQLExpressionScalarDataTypeComputer<T> {

	/** Builds and combines data types. */
	public interface ScalarDataTypeHandler<T> {

		/** @return the type that holds all the given types, or null when there is none */
		T combineResultingDataType(Set<? extends T> dataTypes);

		T createLongIntegerDataType();

		T createStringDataType(int length);

		T createBooleanDataType();
	}

	/** Gives the data type of an attribute. */
	public interface AttributeExpressionScalarDataTypeProvider<T> {

		T getScalarDataType(@Nonnull SemQLAttributeExpression semQLAttributeExpression);
	}

	private static final List<String> SAME_TYPE_AS_ARGUMENTS = Arrays.asList("COALESCE", "NVL", "GREATEST", "LEAST", "MIN", "MAX");

	/** string_agg gives text of no declared length: a lookup counts as a long string of the repository. */
	private static final int LOOKUP_STRING_LENGTH = 4000;

	private final ScalarDataTypeHandler<T> handler;
	private final AttributeExpressionScalarDataTypeProvider<T> attributeTypes;

	public SemQLExpressionScalarDataTypeComputer(final ScalarDataTypeHandler<T> handler, final AttributeExpressionScalarDataTypeProvider<T> attributeTypes) {
		this.handler = handler;
		this.attributeTypes = attributeTypes;
	}

	/** @return the type of a parsed expression, null when unknown or when the result is not an expression */
	public T computeScalarDataType(final ParsingResult<?> parsingResult) {
		if (!(parsingResult.getSemQLElement() instanceof IExpression)) {
			return null;
		}
		return compute(parsingResult, (IExpression) parsingResult.getSemQLElement());
	}

	private T compute(final ParsingResult<?> result, final IExpression expr) {
		if (expr instanceof AttributeSpecExpr) {
			final SemQLAttributeExpression attr = result.getSemQLAttribute((AttributeSpecExpr) expr);
			return attr == null ? null : attributeTypes.getScalarDataType(attr);
		}
		if (expr instanceof ParenthesizedExpr) {
			return compute(result, ((ParenthesizedExpr) expr).getExpression());
		}
		if (expr instanceof LiteralExpr) {
			final LiteralExpr literal = (LiteralExpr) expr;
			switch (literal.getKind()) {
			case STRING:
				return handler.createStringDataType(literal.getValue().length());
			case NUMBER:
				return literal.getValue().matches("\\d+") ? handler.createLongIntegerDataType() : null;
			default:
				return null;
			}
		}
		if (expr instanceof LookupExpr) {
			return handler.createStringDataType(LOOKUP_STRING_LENGTH);
		}
		if (expr instanceof CaseExpr) {
			final CaseExpr c = (CaseExpr) expr;
			final Set<T> types = new LinkedHashSet<>();
			for (final IExpression then : c.getThens()) {
				if (!addTypeOf(result, then, types)) {
					return null;
				}
			}
			if (c.getElseExpression() != null && !addTypeOf(result, c.getElseExpression(), types)) {
				return null;
			}
			return handler.combineResultingDataType(types);
		}
		if (expr instanceof FunctionCall && SAME_TYPE_AS_ARGUMENTS.contains(((FunctionCall) expr).getFunctionName().toUpperCase())) {
			final Set<T> types = new LinkedHashSet<>();
			for (final IExpression arg : ((FunctionCall) expr).getArguments()) {
				if (!addTypeOf(result, arg, types)) {
					return null;
				}
			}
			return handler.combineResultingDataType(types);
		}
		return null;
	}

	/** Adds the type of a result branch; a null literal adds nothing. @return false when the type is unknown */
	private boolean addTypeOf(final ParsingResult<?> result, final IExpression expr, final Set<T> types) {
		if (expr instanceof LiteralExpr && ((LiteralExpr) expr).getKind() == LiteralExpr.Kind.NULL) {
			return true;
		}
		final T type = compute(result, expr);
		if (type == null) {
			return false;
		}
		types.add(type);
		return true;
	}
}
