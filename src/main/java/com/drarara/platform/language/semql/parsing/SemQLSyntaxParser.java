/*
 * Turns SemQL text into a tree of condition, expression, order-by and path nodes, with one
 * recursive method per grammar rule; each rule calls the rule that binds more tightly (or, and,
 * not, predicate, expr, term, unary, primary). All methods share one token list and a cursor,
 * index, which peek, next, accept and expect move forward, and backtracking saves and restores
 * that cursor. A second shared field, context, is stamped on every path that is read. Any/all
 * conditions and lookup expressions swap in a nested scope and put the outer one back in a finally
 * block. Failures are SemQLSyntaxExceptions carrying the offsets of the offending token, and each
 * entry point fails unless parsing stopped at EOF.
 */
package com.drarara.platform.language.semql.parsing;

import com.drarara.platform.language.semql.parsing.SemQLLexer.Kind;
import com.drarara.platform.language.semql.parsing.SemQLLexer.Token;
import com.drarara.platform.language.semql.parsing.ast.AndCondition;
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
import com.drarara.platform.language.semql.parsing.ast.LanguageElement;
import com.drarara.platform.language.semql.parsing.ast.LikeCondition;
import com.drarara.platform.language.semql.parsing.ast.LiteralExpr;
import com.drarara.platform.language.semql.parsing.ast.LookupExpr;
import com.drarara.platform.language.semql.parsing.ast.ManyCondition;
import com.drarara.platform.language.semql.parsing.ast.NegateExpr;
import com.drarara.platform.language.semql.parsing.ast.NotCondition;
import com.drarara.platform.language.semql.parsing.ast.OperatorExpr;
import com.drarara.platform.language.semql.parsing.ast.OrCondition;
import com.drarara.platform.language.semql.parsing.ast.OrderByExpr;
import com.drarara.platform.language.semql.parsing.ast.OrderByList;
import com.drarara.platform.language.semql.parsing.ast.ParenthesizedCondition;
import com.drarara.platform.language.semql.parsing.ast.ParenthesizedExpr;
import com.drarara.platform.language.semql.parsing.ast.Position;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Recursive-descent parser of the SemQL grammar:
 *
 * <pre>
 * condition   := and ("or" and)*
 * and         := not ("and" not)*
 * not         := "not" not | predicate
 * predicate   := ("any" | "all") path "have" "(" condition ")"
 *              | "(" condition ")"
 *              | expr ( ("=" | "&lt;&gt;" | "!=" | "&lt;" | "&lt;=" | "&gt;" | "&gt;=") expr
 *                     | "is" ["not"] "null" | ["not"] "like" expr ["escape" expr]
 *                     | ["not"] "in" "(" expr ("," expr)* ")" | ["not"] "between" expr "and" expr )
 * expr        := term (("+" | "-" | "||") term)*
 * term        := unary (("*" | "/") unary)*
 * unary       := "-" unary | primary
 * primary     := string | number | "null" | ":"NAME | case | lookup | name "(" [["distinct"] expr ("," expr)* | "*"] ")"
 *              | path | "(" expr ")"
 * case        := "case" [expr] ("when" (condition | expr) "then" expr)+ ["else" expr] "end"
 * lookup      := "lookup" "string_agg" "(" expr ")" "separated" "by" string "from" path
 *                "order" "by" orderByList "limit" number "end"
 * path        := name ("." name)*
 * orderByList := expr ["asc" | "desc"] ("," expr ["asc" | "desc"])*
 * </pre>
 *
 * Keywords are case-insensitive; a reserved word may be used as a name when written in double
 * quotes. The words of the lookup form are not reserved: {@code lookup} opens it only when
 * "string_agg" and "(" follow.
 */
final class SemQLSyntaxParser {

	/**
	 * Words that name() rejects as bare attribute names and that primary() will not treat as
	 * function names; they are compared upper-cased. The lookup words (LOOKUP, STRING_AGG,
	 * SEPARATED, BY, FROM, ORDER, LIMIT) are absent, so they remain usable as attribute names.
	 */
	static final Set<String> RESERVED = new HashSet<>(Arrays.asList("AND", "OR", "NOT", "IS", "NULL", "LIKE", "ESCAPE", "IN",
			"BETWEEN", "CASE", "WHEN", "THEN", "ELSE", "END", "ANY", "ALL", "HAVE", "ASC", "DESC", "DISTINCT"));

	/**
	 * Symbol texts that make predicate() build a ComparisonCondition; they are checked only on
	 * SYMBOL tokens.
	 */
	private static final Set<String> COMPARISONS = new HashSet<>(Arrays.asList("=", "<>", "!=", "<", "<=", ">", ">="));

	private final String text;
	private final List<Token> tokens;
	/**
	 * Index of the next unread token; next() does not advance past an EOF token, so the cursor
	 * rests there once input runs out.
	 */
	private int index;
	/**
	 * Scope given to each AttributeSpecExpr that path0 builds; it is the root except while the
	 * body of an any/all condition or the aggregate and order list of a lookup is parsed.
	 */
	private EvaluationContext context = EvaluationContext.root();

	SemQLSyntaxParser(final String text) {
		this.text = text;
		// The text is tokenized once up front and also kept, because pos() builds each Position
		// from the text plus token offsets.
		this.tokens = SemQLLexer.tokenize(text);
	}

	// ---- entry points, each requiring the whole text to be consumed

	ICondition condition() {
		// Each entry point parses one construct and then lets whole() reject leftovers, so "a = 1
		// b" fails at b instead of ignoring it.
		return whole(condition0());
	}

	IExpression expression() {
		return whole(expression0());
	}

	OrderByList orderByList() {
		return whole(orderByList0());
	}

	AttributeSpecExpr path() {
		return whole(path0());
	}

	private OrderByList orderByList0() {
		final Token first = peek();
		final List<OrderByExpr> items = new ArrayList<>();
		do {
			final Token start = peek();
			final IExpression expr = expression0();
			boolean descending = false;
			// Only desc sets descending, so both asc and a missing direction give an ascending
			// item.
			if (peek().is("asc") || peek().is("desc")) {
				descending = next().is("desc");
			}
			items.add(new OrderByExpr(pos(start), expr, descending));
		} while (accept(","));
		// The list's span starts at the first item's token and, through pos, ends at the last
		// token consumed.
		return new OrderByList(pos(first), items);
	}

	/**
	 * Returns element unchanged at EOF; otherwise the error names the first leftover token and,
	 * via describeKind, what had been parsed.
	 */
	private <T> T whole(final T element) {
		if (peek().kind != Kind.EOF) {
			throw error("Unexpected " + peek().describe() + " after the end of the " + describeKind(element), peek());
		}
		return element;
	}

	private static String describeKind(final Object element) {
		if (element instanceof ICondition) {
			return "condition";
		}
		if (element instanceof OrderByList) {
			return "order by list";
		}
		// Paths from path() land here too, since AttributeSpecExpr is an IExpression.
		return "expression";
	}

	// ---- conditions

	private ICondition condition0() {
		final Token start = peek();
		final List<ICondition> operands = new ArrayList<>();
		operands.add(and());
		while (accept("or")) {
			operands.add(and());
		}
		// A single operand is returned as is, so plain predicates get no wrapper; "a or b or c"
		// gives one OrCondition with three operands, not nested pairs.
		return operands.size() == 1 ? operands.get(0) : new OrCondition(pos(start), operands);
	}

	private ICondition and() {
		final Token start = peek();
		final List<ICondition> operands = new ArrayList<>();
		operands.add(not());
		while (accept("and")) {
			operands.add(not());
		}
		// Same flattening as for or: "a and b and c" gives one AndCondition with three operands.
		return operands.size() == 1 ? operands.get(0) : new AndCondition(pos(start), operands);
	}

	private ICondition not() {
		final Token start = peek();
		if (accept("not")) {
			// Right-recursive, so "not not x" gives two nested NotConditions.
			return new NotCondition(pos(start), not());
		}
		return predicate();
	}

	private ICondition predicate() {
		final Token start = peek();
		// The kind check means only an unquoted any/all opens a quantifier; a quoted "any" is a
		// QUOTED_IDENT and falls through to be read as a path.
		if ((start.is("any") || start.is("all")) && start.kind == Kind.IDENT) {
			next();
			final ManyCondition.Quantifier quantifier = start.is("any") ? ManyCondition.Quantifier.ANY : ManyCondition.Quantifier.ALL;
			final AttributeSpecExpr manyPath = path0();
			expect("have");
			expect("(");
			// The many-path itself is read in the outer scope; only the parenthesized body sees
			// the nested scope, and the finally restores the outer scope even when the body
			// throws, so a backtracking caller never keeps a stale scope.
			final EvaluationContext outer = context;
			final EvaluationContext nested = new EvaluationContext(outer, manyPath);
			context = nested;
			final ICondition nestedCondition;
			try {
				nestedCondition = condition0();
			} finally {
				context = outer;
			}
			expect(")");
			// The node keeps the same nested scope object that the body's paths carry.
			return new ManyCondition(pos(start), quantifier, manyPath, nestedCondition, nested);
		}
		// A leading "(" is ambiguous: "(a = 1)" is a condition but "(a + 1) = 2" opens an
		// expression operand. A condition is tried first. If it throws, as "(a + 1) = 2" does when
		// predicate finds ")" instead of an operator, or if it is followed by a token from
		// continuesExpression, the cursor returns to mark and the text is read again below as an
		// expression.
		if (start.is("(")) {
			final int mark = index;
			try {
				next();
				final ICondition inner = condition0();
				expect(")");
				if (!continuesExpression(peek())) {
					return new ParenthesizedCondition(pos(start), inner);
				}
			} catch (final SemQLSyntaxException e) {
				// not a condition in parentheses: read it again as the left operand of a predicate
			}
			// Restoring the cursor is enough to retry, because the token list never changes and
			// context was already restored by the finally blocks inside.
			index = mark;
		}
		final IExpression left = expression0();
		final Token op = peek();
		if (op.kind == Kind.SYMBOL && COMPARISONS.contains(op.text)) {
			next();
			return new ComparisonCondition(pos(start), left, op.text, expression0());
		}
		// Accepts "is null" and "is not null"; anything else after "is" fails in expect.
		if (accept("is")) {
			final boolean negated = accept("not");
			expect("null");
			return new IsNullCondition(pos(start), left, negated);
		}
		// This "not" belongs to like, in or between; if none of them follows, the error below
		// reports the token after it.
		final boolean negated = accept("not");
		if (accept("like")) {
			final IExpression pattern = expression0();
			final IExpression escape = accept("escape") ? expression0() : null;
			return new LikeCondition(pos(start), left, negated, pattern, escape);
		}
		if (accept("in")) {
			expect("(");
			final List<IExpression> values = new ArrayList<>();
			do {
				// At least one value is required, so "in ()" fails in expression0.
				values.add(expression0());
			} while (accept(","));
			expect(")");
			return new InCondition(pos(start), left, negated, values);
		}
		if (accept("between")) {
			final IExpression low = expression0();
			expect("and");
			return new BetweenCondition(pos(start), left, negated, low, expression0());
		}
		throw error("Expected a comparison, 'is null', 'like', 'in' or 'between' but found " + peek().describe(), peek());
	}

	/**
	 * True when the token after a closing ")" shows the parentheses held an expression operand:
	 * any symbol except ")" or "," (such as "+", "=" or "||"), or a predicate keyword. For "(a =
	 * 1) and b = 2" the next token, and, is not listed, so a ParenthesizedCondition is kept.
	 */
	private static boolean continuesExpression(final Token token) {
		return token.kind == Kind.SYMBOL && !token.text.equals(")") && !token.text.equals(",")
				|| token.is("is") || token.is("like") || token.is("in") || token.is("between") || token.is("not");
	}

	// ---- expressions

	private IExpression expression0() {
		final Token start = peek();
		IExpression left = term();
		// The loop makes operators left-associative: "a - b - c" becomes OperatorExpr(-,
		// OperatorExpr(-, a, b), c). Each new node's span starts at the first operand, so it
		// widens as the chain grows.
		while (peek().is("+") || peek().is("-") || peek().is("||")) {
			final String op = next().text;
			left = new OperatorExpr(pos(start), op, left, term());
		}
		return left;
	}

	private IExpression term() {
		final Token start = peek();
		IExpression left = unary();
		// "*" and "/" are handled a level below "+", "-" and "||", so "a + b * c" reads b * c as
		// one operand of "+".
		while (peek().is("*") || peek().is("/")) {
			final String op = next().text;
			left = new OperatorExpr(pos(start), op, left, unary());
		}
		return left;
	}

	private IExpression unary() {
		final Token start = peek();
		if (accept("-")) {
			// Recursive, so "- - x" becomes two nested NegateExprs.
			return new NegateExpr(pos(start), unary());
		}
		return primary();
	}

	private IExpression primary() {
		final Token t = peek();
		switch (t.kind) {
		case STRING:
			next();
			return new LiteralExpr(pos(t), LiteralExpr.Kind.STRING, t.text);
		case NUMBER:
			next();
			return new LiteralExpr(pos(t), LiteralExpr.Kind.NUMBER, t.text);
		case BIND:
			next();
			return new BindVariableExpr(pos(t), t.text);
		case SYMBOL:
			// In expression position "(" always opens a parenthesized expression; a condition
			// cannot appear inside it here.
			if (t.is("(")) {
				next();
				final IExpression inner = expression0();
				expect(")");
				return new ParenthesizedExpr(pos(t), inner);
			}
			throw error("Expected an expression but found " + t.describe(), t);
		case IDENT:
			// "null" is tested before the reserved-word check below, so it becomes a NULL literal
			// and not a path.
			if (t.is("null")) {
				next();
				return new LiteralExpr(pos(t), LiteralExpr.Kind.NULL, null);
			}
			if (t.is("case")) {
				return caseExpression();
			}
			// The && short-circuit reads index + 2 only after index + 1 matched string_agg;
			// without that lookahead, "lookup" is an ordinary name.
			if (t.is("lookup") && tokens.get(index + 1).is("string_agg") && tokens.get(index + 2).is("(")) {
				return lookupExpression();
			}
			// An unreserved identifier followed by "(" is a function call, as in "upper(name)". A
			// reserved word before "(" drops to path0, and name() then reports it.
			if (tokens.get(index + 1).is("(") && !RESERVED.contains(t.text.toUpperCase())) {
				return functionCall();
			}
			return path0();
		case QUOTED_IDENT:
			// A quoted identifier is always a path, even before "(".
			return path0();
		default:
			throw error("Expected an expression but found " + t.describe(), t);
		}
	}

	private IExpression caseExpression() {
		final Token start = next();
		// No operand when "when" comes directly after "case"; that choice decides how every
		// when-part is parsed below.
		final IExpression operand = peek().is("when") ? null : expression0();
		final List<LanguageElement> whens = new ArrayList<>();
		final List<IExpression> thens = new ArrayList<>();
		// Requires at least one when-branch without consuming it, so the loop below consumes it.
		expectPeek("when");
		while (accept("when")) {
			// With an operand each when-part is an expression; without one it is a condition.
			whens.add(operand == null ? condition0() : expression0());
			expect("then");
			thens.add(expression0());
		}
		final IExpression elseExpression = accept("else") ? expression0() : null;
		expect("end");
		return new CaseExpr(pos(start), operand, whens, thens, elseExpression);
	}

	private IExpression lookupExpression() {
		final Token start = next();
		// The aggregate reads the records of the path that follows it: read the path first, then
		// the aggregate again in the path's scope.
		final int aggregateStart = index;
		stringAgg();
		separator();
		expect("from");
		final AttributeSpecExpr manyPath = path0();
		// Lets the second pass jump back over the already parsed path to "order".
		final int afterPath = index;
		final EvaluationContext outer = context;
		final EvaluationContext nested = new EvaluationContext(outer, manyPath);
		context = nested;
		final FunctionCall aggregate;
		final LiteralExpr separator;
		final OrderByList orderBy;
		try {
			index = aggregateStart;
			aggregate = stringAgg();
			separator = separator();
			index = afterPath;
			expect("order");
			expect("by");
			orderBy = orderByList0();
		} finally {
			context = outer;
		}
		// "limit" and "end" are read after the outer scope is restored. The limit must be a single
		// NUMBER token, as in "... order by Pos limit 10 end".
		expect("limit");
		final Token limit = peek();
		if (limit.kind != Kind.NUMBER) {
			throw error("Expected a number but found " + limit.describe(), limit);
		}
		next();
		expect("end");
		return new LookupExpr(pos(start), aggregate, separator, manyPath, orderBy, new LiteralExpr(pos(limit), LiteralExpr.Kind.NUMBER, limit.text),
				nested);
	}

	/**
	 * Takes exactly one argument; star and distinct are always false, and the name keeps the
	 * spelling written in the source.
	 */
	private FunctionCall stringAgg() {
		final Token name = peek();
		expect("string_agg");
		expect("(");
		final List<IExpression> args = new ArrayList<>();
		args.add(expression0());
		expect(")");
		return new FunctionCall(pos(name), name.text, args, false, false);
	}

	private LiteralExpr separator() {
		expect("separated");
		expect("by");
		final Token t = peek();
		// The separator must be a string literal token, not a general expression.
		if (t.kind != Kind.STRING) {
			throw error("Expected a string but found " + t.describe(), t);
		}
		next();
		return new LiteralExpr(pos(t), LiteralExpr.Kind.STRING, t.text);
	}

	private IExpression functionCall() {
		final Token name = next();
		expect("(");
		final List<IExpression> args = new ArrayList<>();
		boolean star = false;
		boolean distinct = false;
		// Three argument forms: "count(*)" sets star with no arguments, "f()" gives an empty list,
		// and otherwise an optional distinct is followed by one or more expressions.
		if (accept("*")) {
			star = true;
		} else if (!peek().is(")")) {
			distinct = accept("distinct");
			do {
				args.add(expression0());
			} while (accept(","));
		}
		expect(")");
		return new FunctionCall(pos(name), name.text, args, star, distinct);
	}

	/**
	 * Reads one or more dotted names; the node takes the scope current at this moment.
	 */
	private AttributeSpecExpr path0() {
		final Token start = peek();
		final List<String> names = new ArrayList<>();
		names.add(name());
		while (peek().is(".")) {
			next();
			names.add(name());
		}
		return new AttributeSpecExpr(pos(start), names, context);
	}

	private String name() {
		final Token t = peek();
		// Quoted identifiers pass even when they spell a reserved word.
		if (t.kind == Kind.QUOTED_IDENT || t.kind == Kind.IDENT && !RESERVED.contains(t.text.toUpperCase())) {
			next();
			return t.text;
		}
		throw error("Expected an attribute name but found " + t.describe(), t);
	}

	// ---- tokens

	private Token peek() {
		// No bounds check; this relies on index never moving past the last token.
		return tokens.get(index);
	}

	private Token next() {
		final Token t = tokens.get(index);
		// At EOF the cursor stays put, so further calls keep returning the EOF token, and errors
		// point at it.
		if (t.kind != Kind.EOF) {
			index++;
		}
		return t;
	}

	private boolean accept(final String symbolOrKeyword) {
		if (peek().is(symbolOrKeyword)) {
			next();
			return true;
		}
		return false;
	}

	private void expect(final String symbolOrKeyword) {
		expectPeek(symbolOrKeyword);
		next();
	}

	/**
	 * Checks without consuming, for callers such as caseExpression that consume the token later.
	 */
	private void expectPeek(final String symbolOrKeyword) {
		if (!peek().is(symbolOrKeyword)) {
			throw error("Expected '" + symbolOrKeyword + "' but found " + peek().describe(), peek());
		}
	}

	/** Position from the start token to the end of the last consumed token. */
	private Position pos(final Token start) {
		// The end is the later of the last consumed token's end and the start token's end, so the
		// span is never shorter than start. For example, start "a" at 0..1 with tokens consumed
		// through one ending at 5 gives 0..5.
		final int end = index > 0 ? Math.max(tokens.get(index - 1).end, start.end) : start.end;
		return Position.of(text, start.start, end);
	}

	/**
	 * Returns the exception rather than throwing it, so call sites write throw error(...) and the
	 * compiler sees that branch end.
	 */
	private static SemQLSyntaxException error(final String message, final Token at) {
		return new SemQLSyntaxException(message, at.start, at.end);
	}
}
