/*
 * Generates SQL text from a parse result in one recursive pass. build rejects failed parses,
 * creates a SQLRewriteContext and dispatches on the runtime class of the root. The expression and
 * condition methods then call each other, e.g. for case whens. The context maps each evaluation
 * context to an attribute builder. Many conditions and lookups create a nested builder from the
 * enclosing one and register it before their inner parts are built, so references inside them
 * resolve to the child records.
 */
package com.drarara.platform.language.semql.sqlgen;

import com.drarara.platform.language.semql.dialect.Dialect;
import com.drarara.platform.language.semql.parsing.ParsingResult;
import com.drarara.platform.language.semql.parsing.SemQLParser.ElementType;
import com.drarara.platform.language.semql.parsing.ast.AttributeSpecExpr;
import com.drarara.platform.language.semql.parsing.ast.BetweenCondition;
import com.drarara.platform.language.semql.parsing.ast.BindVariableExpr;
import com.drarara.platform.language.semql.parsing.ast.CaseExpr;
import com.drarara.platform.language.semql.parsing.ast.ComparisonCondition;
import com.drarara.platform.language.semql.parsing.ast.EvaluationContext;
import com.drarara.platform.language.semql.parsing.ast.FunctionCall;
import com.drarara.platform.language.semql.parsing.ast.ICondition;
import com.drarara.platform.language.semql.parsing.ast.IExpression;
import com.drarara.platform.language.semql.parsing.ast.InCondition;
import com.drarara.platform.language.semql.parsing.ast.IsNullCondition;
import com.drarara.platform.language.semql.parsing.ast.JunctionCondition;
import com.drarara.platform.language.semql.parsing.ast.LanguageElement;
import com.drarara.platform.language.semql.parsing.ast.LikeCondition;
import com.drarara.platform.language.semql.parsing.ast.LiteralExpr;
import com.drarara.platform.language.semql.parsing.ast.LookupExpr;
import com.drarara.platform.language.semql.parsing.ast.ManyCondition;
import com.drarara.platform.language.semql.parsing.ast.NegateExpr;
import com.drarara.platform.language.semql.parsing.ast.NotCondition;
import com.drarara.platform.language.semql.parsing.ast.OperatorExpr;
import com.drarara.platform.language.semql.parsing.ast.OrderByExpr;
import com.drarara.platform.language.semql.parsing.ast.OrderByList;
import com.drarara.platform.language.semql.parsing.ast.ParenthesizedCondition;
import com.drarara.platform.language.semql.parsing.ast.ParenthesizedExpr;
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttributeExpression;
import com.drarara.platform.language.semql.parsing.functions.IFunction;
import com.drarara.platform.language.semql.parsing.functions.IFunctionProvider;
import com.drarara.platform.language.semql.parsing.functions.NoSuchFunctionException;
import com.drarara.platform.language.semql.sqlgen.impl.SQLRewriteContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Turns parsed SemQL into SQL of a dialect. Attribute references are written by a
 * {@link SemQLAttributeSQLBuilder}; bind variables stay {@code :NAME} named parameters; function
 * calls are written by their {@link IFunction}; {@code any P have (C)} becomes
 * {@code exists (select 1 from <P's records> where <correlation> and (C))} and {@code all P have (C)}
 * becomes {@code not exists (... and not (C))}. {@code lookup string_agg(E) separated by S from P order by O limit N end}
 * becomes a sub-query that joins with S the values of E over the first N of P's records in the order O.
 */
public class SemQLtoSQLSupport {

	/**
	 * May be null; calls are then rewritten through an IFunction only when the parse result
	 * already resolved them.
	 */
	private final IFunctionProvider functionProvider;
	private final Dialect dialect;

	public SemQLtoSQLSupport(final IFunctionProvider functionProvider, final Dialect dialect) {
		this.functionProvider = functionProvider;
		this.dialect = dialect;
	}

	public Dialect getDialect() {
		return dialect;
	}

	/** @return the non-empty conditions, each in parentheses, joined with "and"; null when none */
	public static String joinAndConditions(final String... conditions) {
		// Blank and null entries are dropped and each kept one is parenthesized, e.g. ("A = 1",
		// null, " ", "B = 2") gives (A = 1) and (B = 2); when all are blank the result is null,
		// not an empty string.
		final List<String> parts = new ArrayList<>();
		for (final String condition : conditions) {
			if (condition != null && !condition.trim().isEmpty()) {
				parts.add("(" + condition + ")");
			}
		}
		return parts.isEmpty() ? null : String.join(" and ", parts);
	}

	/**
	 * Each public entry point delegates to build, and the runtime class of the parsed root decides
	 * which SQL form is written.
	 */
	public String buildSQL(final ParsingResult<?> parsingResult, final ElementType elementType, final SemQLAttributeSQLBuilder attributeBuilder) {
		return build(parsingResult, attributeBuilder, null);
	}

	public String buildSQLCondition(final ParsingResult<ICondition> parsingResult, final SemQLAttributeSQLBuilder attributeBuilder) {
		return build(parsingResult, attributeBuilder, null);
	}

	public String buildSQLCondition(final ParsingResult<ICondition> parsingResult, final SemQLAttributeSQLBuilder attributeBuilder,
			final Set<String> columnAliases) {
		// The alias set goes into the context and from there to every buildSQLExpression call and
		// nested builder creation.
		return build(parsingResult, attributeBuilder, columnAliases);
	}

	public String buildSQLExpression(final ParsingResult<IExpression> parsingResult, final SemQLAttributeSQLBuilder attributeBuilder) {
		return build(parsingResult, attributeBuilder, null);
	}

	public String buildSQLExpression(final ParsingResult<IExpression> parsingResult, final SemQLAttributeSQLBuilder attributeBuilder,
			final Set<String> columnAliases) {
		return build(parsingResult, attributeBuilder, columnAliases);
	}

	public String buildSQLOrderBy(final ParsingResult<OrderByList> parsingResult, final SemQLAttributeSQLBuilder attributeBuilder) {
		return build(parsingResult, attributeBuilder, null);
	}

	private <T> String build(final ParsingResult<T> parsingResult, final SemQLAttributeSQLBuilder attributeBuilder, final Set<String> columnAliases) {
		// Both parse errors and a missing element stop generation with an InvalidSemQLException
		// that carries the parser's messages.
		if (parsingResult.hasErrors() || parsingResult.getSemQLElement() == null) {
			throw new InvalidSemQLException("Cannot generate SQL from invalid SemQL", parsingResult);
		}
		// A fresh context for each call, so nested builders registered during one build do not
		// carry over into the next.
		final SQLRewriteContext<T> ctx = new SQLRewriteContext<>(parsingResult, attributeBuilder, columnAliases);
		final StringBuilder sb = new StringBuilder();
		final Object root = parsingResult.getSemQLElement();
		if (root instanceof IExpression) {
			// A top-level expression is written with castLiteralToString set, so its string
			// literals get the dialect's string cast; condition and order-by operands are built
			// without it.
			buildSQLForExpression(true, ctx, sb, (IExpression) root);
		} else if (root instanceof ICondition) {
			buildSQLForCondition(ctx, sb, (ICondition) root);
		} else if (root instanceof OrderByList) {
			buildSQLForOrderBy(ctx, sb, (OrderByList) root);
		} else {
			throw new IllegalArgumentException("No SQL for " + root);
		}
		return sb.toString();
	}

	private void buildSQLForOrderBy(final SQLRewriteContext<?> ctx, final StringBuilder sb, final OrderByList orderBy) {
		final List<OrderByExpr> items = orderBy.getOrderByExprs();
		for (int i = 0; i < items.size(); i++) {
			if (i > 0) {
				sb.append(", ");
			}
			buildSQLForExpression(false, ctx, sb, items.get(i).getExpression());
			// The direction is always explicit, e.g. Name desc, Id gives <Name SQL> DESC, <Id SQL>
			// ASC.
			sb.append(items.get(i).isDescending() ? " DESC" : " ASC");
		}
	}

	/**
	 * Appends the SQL of an expression. Subclasses may write some expressions differently and call
	 * this for the others.
	 *
	 * @param castLiteralToString whether a string literal must be typed as a string (select items and case
	 *                            results)
	 */
	protected void buildSQLForExpression(final boolean castLiteralToString, final SQLRewriteContext<?> ctx, final StringBuilder sb,
			final IExpression expr) {
		if (expr instanceof AttributeSpecExpr) {
			final AttributeSpecExpr spec = (AttributeSpecExpr) expr;
			final SemQLAttributeExpression attr = ctx.getParsingResult().getSemQLAttribute(spec);
			// The builder is chosen by the reference's own evaluation context, so a reference
			// inside an any/all condition or a lookup is written by the nested builder that
			// nestedBuilder registered for that context.
			sb.append(ctx.getAttributeBuilder(spec.getEvaluationContext()).buildSQLExpression(spec, attr, ctx.getColumnAliases()));
		} else if (expr instanceof BindVariableExpr) {
			// Bind variables become named parameters whether or not they resolved.
			sb.append(':').append(((BindVariableExpr) expr).getName());
		} else if (expr instanceof LiteralExpr) {
			final LiteralExpr literal = (LiteralExpr) expr;
			// Only string literals, and only where castLiteralToString is set, go through the
			// dialect cast; every other literal is copied as written.
			sb.append(castLiteralToString && literal.getKind() == LiteralExpr.Kind.STRING ? dialect.castLiteralToString(literal.getText())
					: literal.getText());
		} else if (expr instanceof FunctionCall) {
			buildSQLForFunctionCall(ctx, sb, (FunctionCall) expr);
		} else if (expr instanceof OperatorExpr) {
			final OperatorExpr op = (OperatorExpr) expr;
			// Both operands are built into their own strings first, because the dialect's concat
			// takes them as whole arguments; other operators are joined with single spaces, e.g. a
			// + b.
			final String left = sql(ctx, op.getLeft());
			final String right = sql(ctx, op.getRight());
			sb.append(op.isConcatenation() ? dialect.concat(left, right) : left + " " + op.getOperator() + " " + right);
		} else if (expr instanceof NegateExpr) {
			sb.append('-');
			// The operand of unary minus never gets the cast.
			buildSQLForExpression(false, ctx, sb, ((NegateExpr) expr).getOperand());
		} else if (expr instanceof ParenthesizedExpr) {
			sb.append('(');
			// The flag passes through parentheses, so ('x') as a select item is cast the same way
			// as 'x'.
			buildSQLForExpression(castLiteralToString, ctx, sb, ((ParenthesizedExpr) expr).getExpression());
			sb.append(')');
		} else if (expr instanceof CaseExpr) {
			final CaseExpr c = (CaseExpr) expr;
			sb.append("case");
			if (c.getOperand() != null) {
				sb.append(' ');
				buildSQLForExpression(false, ctx, sb, c.getOperand());
			}
			for (int i = 0; i < c.getWhens().size(); i++) {
				sb.append(" when ");
				final LanguageElement when = c.getWhens().get(i);
				// A when may hold a condition or a plain expression, and each goes to its own
				// builder.
				if (when instanceof ICondition) {
					buildSQLForCondition(ctx, sb, (ICondition) when);
				} else {
					buildSQLForExpression(false, ctx, sb, (IExpression) when);
				}
				sb.append(" then ");
				// Results keep the flag, so the string results of a case used as a select item are
				// cast like the item itself.
				buildSQLForExpression(castLiteralToString, ctx, sb, c.getThens().get(i));
			}
			if (c.getElseExpression() != null) {
				sb.append(" else ");
				buildSQLForExpression(castLiteralToString, ctx, sb, c.getElseExpression());
			}
			sb.append(" end");
		} else if (expr instanceof LookupExpr) {
			buildSQLForLookup(ctx, sb, (LookupExpr) expr);
		} else {
			throw new IllegalArgumentException("No SQL for expression " + expr);
		}
	}

	/**
	 * Builds into a fresh buffer with casts off, for callers that need an operand's SQL as a whole
	 * string.
	 */
	private String sql(final SQLRewriteContext<?> ctx, final IExpression expr) {
		final StringBuilder sb = new StringBuilder();
		buildSQLForExpression(false, ctx, sb, expr);
		return sb.toString();
	}

	private void buildSQLForFunctionCall(final SQLRewriteContext<?> ctx, final StringBuilder sb, final FunctionCall call) {
		// The function bound during parsing is tried first, then the provider by name; a
		// NoSuchFunctionException only leaves the call unresolved, it does not fail the build.
		IFunction function = ctx.getParsingResult().getFunctions().get(call);
		if (function == null && functionProvider != null) {
			try {
				function = functionProvider.getFunction(call.getFunctionName());
			} catch (final NoSuchFunctionException e) {
				function = null;
			}
		}
		// Star, distinct and unresolved calls are written generically, with the resolved name when
		// there is one, e.g. count(*) or count(distinct Name); rewriteToSQL is only used for plain
		// calls to resolved functions.
		if (call.isStar() || call.isDistinct() || function == null) {
			sb.append(function == null ? call.getFunctionName() : function.getName()).append('(');
			if (call.isStar()) {
				sb.append('*');
			}
			if (call.isDistinct()) {
				sb.append("distinct ");
			}
			for (int i = 0; i < call.getArguments().size(); i++) {
				if (i > 0) {
					sb.append(", ");
				}
				buildSQLForExpression(false, ctx, sb, call.getArguments().get(i));
			}
			sb.append(')');
			return;
		}
		final List<String> args = new ArrayList<>();
		for (final IExpression arg : call.getArguments()) {
			args.add(sql(ctx, arg));
		}
		// The function receives the finished SQL of each argument and writes the call itself.
		function.rewriteToSQL(sb, args);
	}

	/** Appends the SQL of a condition. */
	protected void buildSQLForCondition(final SQLRewriteContext<?> ctx, final StringBuilder sb, final ICondition condition) {
		if (condition instanceof JunctionCondition) {
			final JunctionCondition j = (JunctionCondition) condition;
			for (int i = 0; i < j.getOperands().size(); i++) {
				if (i > 0) {
					// Operands are joined by the operator with no added parentheses; grouping
					// comes from ParenthesizedCondition nodes and from the parentheses written
					// around not.
					sb.append(' ').append(j.getOperator()).append(' ');
				}
				buildSQLForCondition(ctx, sb, j.getOperands().get(i));
			}
		} else if (condition instanceof NotCondition) {
			// The negated condition is always parenthesized so that not covers all of it, e.g. not
			// over a or b gives not (a or b).
			sb.append("not (");
			buildSQLForCondition(ctx, sb, ((NotCondition) condition).getCondition());
			sb.append(')');
		} else if (condition instanceof ParenthesizedCondition) {
			sb.append('(');
			buildSQLForCondition(ctx, sb, ((ParenthesizedCondition) condition).getCondition());
			sb.append(')');
		} else if (condition instanceof ComparisonCondition) {
			final ComparisonCondition c = (ComparisonCondition) condition;
			buildSQLForExpression(false, ctx, sb, c.getLeft());
			// != is written as <>, and every other operator is copied as written.
			sb.append(' ').append("!=".equals(c.getOperator()) ? "<>" : c.getOperator()).append(' ');
			buildSQLForExpression(false, ctx, sb, c.getRight());
		} else if (condition instanceof IsNullCondition) {
			buildSQLForExpression(false, ctx, sb, ((IsNullCondition) condition).getExpression());
			sb.append(((IsNullCondition) condition).isNegated() ? " is not null" : " is null");
		} else if (condition instanceof LikeCondition) {
			final LikeCondition l = (LikeCondition) condition;
			buildSQLForExpression(false, ctx, sb, l.getExpression());
			sb.append(l.isNegated() ? " not like " : " like ");
			buildSQLForExpression(false, ctx, sb, l.getPattern());
			if (l.getEscape() != null) {
				sb.append(" escape ");
				buildSQLForExpression(false, ctx, sb, l.getEscape());
			}
		} else if (condition instanceof InCondition) {
			final InCondition in = (InCondition) condition;
			buildSQLForExpression(false, ctx, sb, in.getExpression());
			sb.append(in.isNegated() ? " not in (" : " in (");
			for (int i = 0; i < in.getValues().size(); i++) {
				if (i > 0) {
					sb.append(", ");
				}
				buildSQLForExpression(false, ctx, sb, in.getValues().get(i));
			}
			sb.append(')');
		} else if (condition instanceof BetweenCondition) {
			final BetweenCondition b = (BetweenCondition) condition;
			buildSQLForExpression(false, ctx, sb, b.getExpression());
			sb.append(b.isNegated() ? " not between " : " between ");
			buildSQLForExpression(false, ctx, sb, b.getLow());
			sb.append(" and ");
			buildSQLForExpression(false, ctx, sb, b.getHigh());
		} else if (condition instanceof ManyCondition) {
			buildSQLForManyCondition(ctx, sb, (ManyCondition) condition);
		} else {
			throw new IllegalArgumentException("No SQL for condition " + condition);
		}
	}

	/**
	 * The path must be resolved in the parse result. The outer builder comes from the path's own
	 * context, so an any inside another any correlates to the enclosing child records. The new
	 * builder is stored under the nested context, which every reference inside then uses.
	 */
	private SemQLAttributeSQLBuilder nestedBuilder(final SQLRewriteContext<?> ctx, final AttributeSpecExpr path, final EvaluationContext nestedContext) {
		final SemQLAttributeExpression manyPath = ctx.getParsingResult().getSemQLAttribute(path);
		if (manyPath == null) {
			throw new IllegalStateException("Unresolved to-many path " + path.getQualifiedName() + ": parse with an attribute provider");
		}
		final SemQLAttributeSQLBuilder outer = ctx.getAttributeBuilder(path.getEvaluationContext());
		final SemQLAttributeSQLBuilder nested = outer.createCorrelatedNestedBuilder(manyPath, ctx.getColumnAliases());
		ctx.setAttributeBuilder(nestedContext, nested);
		return nested;
	}

	private void buildSQLForManyCondition(final SQLRewriteContext<?> ctx, final StringBuilder sb, final ManyCondition many) {
		// This must run before the inner condition is built, so that references inside it are
		// written by the nested builder.
		final SemQLAttributeSQLBuilder nested = nestedBuilder(ctx, many.getManyPath(), many.getNestedContext());
		final String indent = ctx.indent(many.getNestedContext());
		final StringBuilder inner = new StringBuilder();
		buildSQLForCondition(ctx, inner, many.getCondition());
		sb.append(many.isAny() ? "exists (\n" : "not exists (\n");
		sb.append(indent).append("select 1\n");
		sb.append(indent).append("from ").append(nested.getFromClause(indent)).append('\n');
		sb.append(indent).append("where ");
		final String correlation = nested.getAdditionalWhereClause();
		// all P have (C) holds exactly when no record fails C, hence not exists with not (C); e.g.
		// any Orders have (Amount > 10) gives exists (select 1 from <from> where (<correlation>)
		// and (<Amount SQL> > 10)), with a newline and the indent before each clause.
		final String condition = many.isAny() ? inner.toString() : "not (" + inner + ")";
		// Without a correlation the condition stands alone, with no extra parentheses.
		sb.append(correlation == null || correlation.trim().isEmpty() ? condition : joinAndConditions(correlation, condition));
		sb.append(")");
	}

	/**
	 * The first N records in the order O are numbered in a sub-query, and string_agg joins their
	 * values, cast to a string as the lookup is typed, in that order.
	 */
	private void buildSQLForLookup(final SQLRewriteContext<?> ctx, final StringBuilder sb, final LookupExpr lookup) {
		final SemQLAttributeSQLBuilder nested = nestedBuilder(ctx, lookup.getManyPath(), lookup.getNestedContext());
		final String indent = ctx.indent(lookup.getNestedContext());
		// The alias carries the nested context's depth, e.g. depth 2 gives LOOKUP2, so lookups at
		// different depths get different aliases.
		final String alias = "LOOKUP" + lookup.getNestedContext().getDepth();
		// Only the aggregate's first argument is used as the value, and it is always cast to a
		// string.
		final String value = dialect.castLiteralToString(sql(ctx, lookup.getAggregate().getArguments().get(0)));
		final StringBuilder orderBy = new StringBuilder();
		buildSQLForOrderBy(ctx, orderBy, lookup.getOrderBy());
		sb.append("(\n");
		// The separator and, further down, the limit are inserted as their literal text.
		sb.append(indent).append("select string_agg(").append(alias).append(".V, ").append(lookup.getSeparator().getText())
				.append(" order by ").append(alias).append(".N)\n");
		sb.append(indent).append("from (\n");
		// row_number numbers the records in the lookup's order, and the outer string_agg orders by
		// that number; e.g. limit 3 with separator ', ' joins the first three values with ', ' in
		// that order.
		sb.append(indent).append("select ").append(value).append(" as V, row_number() over (order by ").append(orderBy).append(") as N\n");
		sb.append(indent).append("from ").append(nested.getFromClause(indent)).append('\n');
		final String correlation = nested.getAdditionalWhereClause();
		if (correlation != null && !correlation.trim().isEmpty()) {
			sb.append(indent).append("where ").append(correlation).append('\n');
		}
		// Ordering by N before the limit keeps the first N numbered rows.
		sb.append(indent).append("order by N\n");
		sb.append(indent).append("limit ").append(lookup.getLimit().getText()).append(") ").append(alias).append(')');
	}
}
