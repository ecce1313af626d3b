/*
 * Three entry points each build a Writer from a symbol callback, an identity set of nodes to
 * replace and a replacement function, and then let it walk the tree. The Writer visits nodes
 * depth-first and appends their text to one StringBuilder. Listed nodes take the function's text.
 * Attribute references and bind variables take the callback's text, and when a parse result is at
 * hand the callback also gets what they resolved to. Every other node is rebuilt from its
 * children. Output comes from the tree rather than the input text, so spacing is regenerated and
 * keywords are written in lower case.
 */
package com.drarara.platform.language.semql.rewrite;

import com.drarara.platform.language.semql.parsing.ParsingResult;
import com.drarara.platform.language.semql.parsing.ast.AttributeSpecExpr;
import com.drarara.platform.language.semql.parsing.ast.BetweenCondition;
import com.drarara.platform.language.semql.parsing.ast.BindVariableExpr;
import com.drarara.platform.language.semql.parsing.ast.CaseExpr;
import com.drarara.platform.language.semql.parsing.ast.ComparisonCondition;
import com.drarara.platform.language.semql.parsing.ast.FunctionCall;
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
import com.drarara.platform.language.semql.parsing.bindvariable.ISemQLBindVariable;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.regex.Pattern;

/** Rebuilds SemQL text from a parsed tree, changing symbols or whole nodes on the way. */
public final class SemQLRewriteUtil {

	/**
	 * A name part stays unquoted only when it matches this pattern and is not reserved; e.g.
	 * Name_1 matches, while 1st (leading digit) and first name (space) do not.
	 */
	private static final Pattern PLAIN_NAME = Pattern.compile("[\\p{L}_][\\p{L}\\p{N}_$#]*");
	/**
	 * Checked against the upper-cased name, so end, End and END are all quoted.
	 */
	private static final List<String> RESERVED = java.util.Arrays.asList("AND", "OR", "NOT", "IS", "NULL", "LIKE", "ESCAPE", "IN",
			"BETWEEN", "CASE", "WHEN", "THEN", "ELSE", "END", "ANY", "ALL", "HAVE", "ASC", "DESC", "DISTINCT");

	private SemQLRewriteUtil() {
	}

	/**
	 * @return the text of the parsed element with each attribute reference and bind variable
	 *         replaced by what the callback returns
	 * @throws IllegalArgumentException when the text did not parse
	 */
	public static String rewriteSemQL(final ParsingResult<?> parsingResult, final SemQLSymbolRewriteCallback callback) {
		// With an empty replacement set every node is written normally and only the callback
		// changes symbols; root throws before anything is written.
		return new Writer(parsingResult, callback, Collections.emptyMap(), null).write(root(parsingResult));
	}

	/** @return the text of the parsed element with the given nodes replaced by the function's text */
	public static String rewriteLanguageElements(final ParsingResult<?> parsingResult, final List<? extends LanguageElement> elements,
			final Function<LanguageElement, String> replacement) {
		// Identity map: a node counts as replaced only if it is the very instance passed in, so an
		// equal-looking subtree elsewhere in the tree is still written normally.
		final Map<LanguageElement, Boolean> toReplace = new IdentityHashMap<>();
		elements.forEach(e -> toReplace.put(e, Boolean.TRUE));
		// The default callback keeps symbols as written, so only the listed nodes change; the
		// function runs once for each listed node the walk reaches, and a listed node nested
		// inside another listed node is never reached.
		return new Writer(parsingResult, new DefaultSemQLSymbolRewriteCallbck(), toReplace, replacement).write(root(parsingResult));
	}

	/** @return the SemQL text of a node, symbols as written (or as the callback gives them) */
	public static String rewriteElement(final LanguageElement element, final SemQLSymbolRewriteCallback callback) {
		// With no parse result the callback always gets null for the resolved attribute and
		// variable; a null callback falls back to the default one.
		return new Writer(null, callback == null ? new DefaultSemQLSymbolRewriteCallbck() : callback, Collections.emptyMap(), null).write(element);
	}

	/** @return the names joined with dots, each in double quotes where it is not a plain name */
	public static String qualifiedNameToSemQL(final List<String> names) {
		// Parts are joined in order and an empty list gives an empty string; e.g. [Customer, first
		// name] gives Customer."first name" and [Order, end] gives Order."end".
		final StringBuilder sb = new StringBuilder();
		for (final String name : names) {
			if (sb.length() > 0) {
				sb.append('.');
			}
			if (PLAIN_NAME.matcher(name).matches() && !RESERVED.contains(name.toUpperCase())) {
				sb.append(name);
			} else {
				sb.append('"').append(name).append('"');
			}
		}
		return sb.toString();
	}

	private static LanguageElement root(final ParsingResult<?> parsingResult) {
		// Anything that is not a LanguageElement, null included, is rejected, with the parser's
		// messages in the exception text.
		if (!(parsingResult.getSemQLElement() instanceof LanguageElement)) {
			throw new IllegalArgumentException("Cannot rewrite invalid SemQL:\n" + parsingResult.messagesDetail());
		}
		return (LanguageElement) parsingResult.getSemQLElement();
	}

	/**
	 * Holds one rewrite's settings; result may be null, and replacement is only called for nodes
	 * in toReplace, so it may be null when that map is empty.
	 */
	private static final class Writer {
		private final ParsingResult<?> result;
		private final SemQLSymbolRewriteCallback callback;
		private final Map<LanguageElement, Boolean> toReplace;
		private final Function<LanguageElement, String> replacement;

		Writer(final ParsingResult<?> result, final SemQLSymbolRewriteCallback callback, final Map<LanguageElement, Boolean> toReplace,
				final Function<LanguageElement, String> replacement) {
			this.result = result;
			this.callback = callback;
			this.toReplace = toReplace;
			this.replacement = replacement;
		}

		/**
		 * A null element yields an empty string.
		 */
		String write(final LanguageElement element) {
			final StringBuilder sb = new StringBuilder();
			write(element, sb);
			return sb.toString();
		}

		private void write(final LanguageElement e, final StringBuilder sb) {
			// Null children write nothing.
			if (e == null) {
				return;
			}
			// The replacement check comes first, so a listed node never reaches the callback and
			// its children are not visited, even if they are attributes or bind variables.
			if (toReplace.containsKey(e)) {
				sb.append(replacement.apply(e));
			} else if (e instanceof AttributeSpecExpr) {
				// The resolved attribute comes from the parse result's own resolution, keyed by
				// this node.
				final SemQLAttributeExpression attr = result == null ? null : result.getSemQLAttribute((AttributeSpecExpr) e);
				sb.append(callback.rewriteAttribute((AttributeSpecExpr) e, attr));
			} else if (e instanceof BindVariableExpr) {
				final ISemQLBindVariable variable = result == null ? null : result.getBindVariables().get(e);
				sb.append(callback.rewriteBindVariable((BindVariableExpr) e, variable));
			} else if (e instanceof LiteralExpr) {
				// Literal text is copied unchanged and is never passed to the callback.
				sb.append(((LiteralExpr) e).getText());
			} else if (e instanceof FunctionCall) {
				final FunctionCall f = (FunctionCall) e;
				sb.append(f.getFunctionName()).append('(');
				// Star and distinct come before the arguments, e.g. count(*) or count(distinct
				// Name).
				if (f.isStar()) {
					sb.append('*');
				}
				if (f.isDistinct()) {
					sb.append("distinct ");
				}
				list(f.getArguments(), sb);
				sb.append(')');
			} else if (e instanceof OperatorExpr) {
				final OperatorExpr o = (OperatorExpr) e;
				write(o.getLeft(), sb);
				// The operator is written between single spaces whatever the input spacing, e.g.
				// a+b becomes a + b.
				sb.append(' ').append(o.getOperator()).append(' ');
				write(o.getRight(), sb);
			} else if (e instanceof NegateExpr) {
				sb.append('-');
				write(((NegateExpr) e).getOperand(), sb);
			} else if (e instanceof ParenthesizedExpr) {
				sb.append('(');
				write(((ParenthesizedExpr) e).getExpression(), sb);
				sb.append(')');
			} else if (e instanceof CaseExpr) {
				final CaseExpr c = (CaseExpr) e;
				sb.append("case");
				if (c.getOperand() != null) {
					sb.append(' ');
					write(c.getOperand(), sb);
				}
				// Whens and thens are read by the same index, so the node must hold at least as
				// many thens as whens; two pairs give case when A then X when B then Y end.
				for (int i = 0; i < c.getWhens().size(); i++) {
					sb.append(" when ");
					write(c.getWhens().get(i), sb);
					sb.append(" then ");
					write(c.getThens().get(i), sb);
				}
				if (c.getElseExpression() != null) {
					sb.append(" else ");
					write(c.getElseExpression(), sb);
				}
				sb.append(" end");
			} else if (e instanceof JunctionCondition) {
				final JunctionCondition j = (JunctionCondition) e;
				// The operator goes only between operands: three operands with and give a and b
				// and c, one operand gives itself alone, and none gives nothing.
				for (int i = 0; i < j.getOperands().size(); i++) {
					if (i > 0) {
						sb.append(' ').append(j.getOperator()).append(' ');
					}
					write(j.getOperands().get(i), sb);
				}
			} else if (e instanceof NotCondition) {
				sb.append("not ");
				write(((NotCondition) e).getCondition(), sb);
			} else if (e instanceof ParenthesizedCondition) {
				sb.append('(');
				write(((ParenthesizedCondition) e).getCondition(), sb);
				sb.append(')');
			} else if (e instanceof ComparisonCondition) {
				final ComparisonCondition c = (ComparisonCondition) e;
				write(c.getLeft(), sb);
				sb.append(' ').append(c.getOperator()).append(' ');
				write(c.getRight(), sb);
			} else if (e instanceof IsNullCondition) {
				write(((IsNullCondition) e).getExpression(), sb);
				sb.append(((IsNullCondition) e).isNegated() ? " is not null" : " is null");
			} else if (e instanceof LikeCondition) {
				final LikeCondition l = (LikeCondition) e;
				write(l.getExpression(), sb);
				sb.append(l.isNegated() ? " not like " : " like ");
				write(l.getPattern(), sb);
				if (l.getEscape() != null) {
					sb.append(" escape ");
					write(l.getEscape(), sb);
				}
			} else if (e instanceof InCondition) {
				final InCondition in = (InCondition) e;
				write(in.getExpression(), sb);
				sb.append(in.isNegated() ? " not in (" : " in (");
				list(in.getValues(), sb);
				sb.append(')');
			} else if (e instanceof BetweenCondition) {
				final BetweenCondition b = (BetweenCondition) e;
				write(b.getExpression(), sb);
				sb.append(b.isNegated() ? " not between " : " between ");
				write(b.getLow(), sb);
				sb.append(" and ");
				write(b.getHigh(), sb);
			} else if (e instanceof ManyCondition) {
				final ManyCondition m = (ManyCondition) e;
				sb.append(m.isAny() ? "any " : "all ");
				write(m.getManyPath(), sb);
				sb.append(" have (");
				write(m.getCondition(), sb);
				sb.append(')');
			} else if (e instanceof LookupExpr) {
				final LookupExpr l = (LookupExpr) e;
				// Each part is written after its keyword, e.g. lookup string_agg(Name) separated
				// by ', ' from Orders order by Name limit 3 end.
				sb.append("lookup ");
				write(l.getAggregate(), sb);
				sb.append(" separated by ");
				write(l.getSeparator(), sb);
				sb.append(" from ");
				write(l.getManyPath(), sb);
				sb.append(" order by ");
				write(l.getOrderBy(), sb);
				sb.append(" limit ");
				write(l.getLimit(), sb);
				sb.append(" end");
			} else if (e instanceof OrderByList) {
				// Items are comma separated; only desc is written, so ascending stays implicit.
				list(((OrderByList) e).getOrderByExprs(), sb);
			} else if (e instanceof OrderByExpr) {
				write(((OrderByExpr) e).getExpression(), sb);
				if (((OrderByExpr) e).isDescending()) {
					sb.append(" desc");
				}
			} else {
				// Each node class needs its own branch above; a class with no branch fails the
				// whole rewrite.
				throw new IllegalArgumentException("Unknown SemQL element " + e.getClass().getName());
			}
		}

		/**
		 * Comma-space separator, as in in (1, 2, 3).
		 */
		private void list(final List<? extends LanguageElement> elements, final StringBuilder sb) {
			for (int i = 0; i < elements.size(); i++) {
				if (i > 0) {
					sb.append(", ");
				}
				write(elements.get(i), sb);
			}
		}
	}

}
