/*
 * Entry point for parsing SemQL. Each public method picks a grammar rule of SemQLSyntaxParser and
 * the type, if any, that a text made of one path must have, then hands both to run. In run, a
 * blank text or a SemQLSyntaxException becomes a single SYNTAX error in a result with no tree and
 * empty maps. Otherwise a fresh SemQLResolver walks the tree against this parser's providers, and
 * the messages and maps it collects become the result. The parser keeps no state but its three
 * providers.
 */
package com.drarara.platform.language.semql.parsing;

import com.drarara.platform.language.semql.parsing.SemQLParsingMessage.MessageType;
import com.drarara.platform.language.semql.parsing.SemQLParsingMessage.Severity;
import com.drarara.platform.language.semql.parsing.ast.AttributeSpecExpr;
import com.drarara.platform.language.semql.parsing.ast.ICondition;
import com.drarara.platform.language.semql.parsing.ast.IExpression;
import com.drarara.platform.language.semql.parsing.ast.LanguageElement;
import com.drarara.platform.language.semql.parsing.ast.OrderByList;
import com.drarara.platform.language.semql.parsing.ast.Position;
import com.drarara.platform.language.semql.parsing.attributes.AttributeExpressionType;
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttributeExpressionProvider;
import com.drarara.platform.language.semql.parsing.bindvariable.IBindVariableProvider;
import com.drarara.platform.language.semql.parsing.functions.IFunctionProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;
import java.util.function.Function;

/**
 * Parses SemQL conditions, expressions, order by lists and attribute paths, and resolves their
 * attributes, functions and bind variables against the given providers. A null provider leaves
 * that kind of reference unchecked, so {@code new SemQLParser()} checks the syntax only. Errors
 * come back as messages of the result, never as exceptions.
 */
public class SemQLParser {

	/** The kinds of SemQL text. */
	public enum ElementType {
		/**
		 * The name also labels the empty-text error, lower-cased with underscores turned into
		 * spaces, as in Empty order by list.
		 */
		CONDITION, EXPRESSION, ORDER_BY_LIST, MANY_PATH, ATTRIBUTE_NAME
	}

	private final SemQLAttributeExpressionProvider attributeProvider;
	private final IFunctionProvider functionProvider;
	private final IBindVariableProvider bindVariableProvider;

	public SemQLParser() {
		// With no providers, the resolver reports nothing, so only syntax errors can arise.
		this(null, null, null);
	}

	public SemQLParser(final SemQLAttributeExpressionProvider attributeProvider, final IFunctionProvider functionProvider) {
		this(attributeProvider, functionProvider, null);
	}

	public SemQLParser(final SemQLAttributeExpressionProvider attributeProvider, final IFunctionProvider functionProvider,
			final IBindVariableProvider bindVariableProvider) {
		this.attributeProvider = attributeProvider;
		this.functionProvider = functionProvider;
		this.bindVariableProvider = bindVariableProvider;
	}

	public SemQLAttributeExpressionProvider getAttributeProvider() {
		return attributeProvider;
	}

	public IFunctionProvider getFunctionProvider() {
		return functionProvider;
	}

	public IBindVariableProvider getBindVariableProvider() {
		return bindVariableProvider;
	}

	/**
	 * The double cast through a wildcard lets each specific result pass as a LanguageElement
	 * result. This holds because every rule's element type is bounded by LanguageElement in run.
	 */
	@SuppressWarnings("unchecked")
	public ParsingResult<LanguageElement> parse(final String semQL, final ElementType elementType) {
		switch (elementType) {
		case CONDITION:
			return (ParsingResult<LanguageElement>) (ParsingResult<?>) parseCondition(semQL);
		case EXPRESSION:
			return (ParsingResult<LanguageElement>) (ParsingResult<?>) parseExpression(semQL);
		case ORDER_BY_LIST:
			return (ParsingResult<LanguageElement>) (ParsingResult<?>) parseOrderByList(semQL);
		case MANY_PATH:
			return (ParsingResult<LanguageElement>) (ParsingResult<?>) parseManyPath(semQL);
		default:
			return (ParsingResult<LanguageElement>) (ParsingResult<?>) parseAttributeSpec(semQL);
		}
	}

	public ParsingResult<ICondition> parseCondition(final String semQL) {
		// A null root kind puts no type demand on a root that is a path. Paths met inside the
		// condition are checked as scalars by the resolver's walk.
		return run(semQL, ElementType.CONDITION, SemQLSyntaxParser::condition, null);
	}

	public ParsingResult<IExpression> parseExpression(final String semQL) {
		// An expression that is only a path must end on a scalar attribute, so a bare record path
		// or to-many path is reported.
		return run(semQL, ElementType.EXPRESSION, SemQLSyntaxParser::expression, AttributeExpressionType.SCALAR);
	}

	public ParsingResult<OrderByList> parseOrderByList(final String semQL) {
		return run(semQL, ElementType.ORDER_BY_LIST, SemQLSyntaxParser::orderByList, null);
	}

	/** Parses a path to many records, as used after {@code any}/{@code all}. */
	public ParsingResult<AttributeSpecExpr> parseManyPath(final String semQL) {
		return run(semQL, ElementType.MANY_PATH, SemQLSyntaxParser::path, AttributeExpressionType.TO_MANY_PATH);
	}

	/** Parses a (qualified) attribute name, which may designate a value or a path. */
	public ParsingResult<AttributeSpecExpr> parseAttributeSpec(final String semQL) {
		// With no expected type, the path may end on a scalar, a to-one path or a to-many path.
		return run(semQL, ElementType.ATTRIBUTE_NAME, SemQLSyntaxParser::path, null);
	}

	private <T extends LanguageElement> ParsingResult<T> run(final String semQL, final ElementType elementType,
			final Function<SemQLSyntaxParser, T> rule, final AttributeExpressionType rootKind) {
		// A null text is treated as empty, so it gives the empty-text syntax error rather than a
		// NullPointerException.
		final String text = semQL == null ? "" : semQL;
		final T element;
		try {
			if (text.trim().isEmpty()) {
				// The error spans the whole text, from 0 to its length.
				throw new SemQLSyntaxException("Empty " + elementType.name().toLowerCase().replace('_', ' '), 0, text.length());
			}
			element = rule.apply(new SemQLSyntaxParser(text));
		} catch (final SemQLSyntaxException e) {
			final List<SemQLParsingMessage> messages = new ArrayList<>();
			// Parsing stops at the first syntax error. The result carries that one message, a null
			// tree and empty maps, so callers can still query it.
			messages.add(new SemQLParsingMessage(Severity.ERROR, MessageType.SYNTAX, e.getMessage(), Position.of(text, e.start, e.end)));
			return new ParsingResult<>(text, elementType, null, messages, new TreeMap<>(), Collections.emptyList(), new TreeMap<>(),
					new HashMap<>());
		}
		// A new resolver is needed for each call because it accumulates messages and maps while
		// walking.
		final SemQLResolver resolver = new SemQLResolver(attributeProvider, functionProvider, bindVariableProvider);
		resolver.resolve(element, rootKind);
		// The resolver's own collections are handed over, and ParsingResult wraps them read-only.
		return new ParsingResult<>(text, elementType, element, resolver.messages, resolver.attributes, resolver.unresolved,
				resolver.functions, resolver.bindVariables);
	}
}
