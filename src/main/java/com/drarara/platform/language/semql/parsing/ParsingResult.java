package com.drarara.platform.language.semql.parsing;

import com.drarara.platform.language.semql.parsing.SemQLParser.ElementType;
import com.drarara.platform.language.semql.parsing.SemQLParsingMessage.MessageType;
import com.drarara.platform.language.semql.parsing.SemQLParsingMessage.Severity;
import com.drarara.platform.language.semql.parsing.ast.AttributeSpecExpr;
import com.drarara.platform.language.semql.parsing.ast.BindVariableExpr;
import com.drarara.platform.language.semql.parsing.ast.FunctionCall;
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttributeExpression;
import com.drarara.platform.language.semql.parsing.bindvariable.ISemQLBindVariable;
import com.drarara.platform.language.semql.parsing.functions.IFunction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.stream.Collectors;

/**
 * What the parser made of a SemQL text: the tree (null after a syntax error), the messages, and the
 * attributes, functions and bind variables that the tree's references resolved to.
 */
public class ParsingResult<T> {

	private final String parsedText;
	private final ElementType elementType;
	private final T semQLElement;
	private final List<SemQLParsingMessage> messages;
	private final SortedMap<AttributeSpecExpr, SemQLAttributeExpression> attributes;
	private final List<AttributeSpecExpr> unresolvedAttributes;
	private final SortedMap<FunctionCall, IFunction> functions;
	private final Map<BindVariableExpr, ISemQLBindVariable> bindVariables;

	ParsingResult(final String parsedText, final ElementType elementType, final T semQLElement, final List<SemQLParsingMessage> messages,
			final SortedMap<AttributeSpecExpr, SemQLAttributeExpression> attributes, final List<AttributeSpecExpr> unresolvedAttributes,
			final SortedMap<FunctionCall, IFunction> functions, final Map<BindVariableExpr, ISemQLBindVariable> bindVariables) {
		this.parsedText = parsedText;
		this.elementType = elementType;
		this.semQLElement = semQLElement;
		this.messages = Collections.unmodifiableList(messages);
		this.attributes = Collections.unmodifiableSortedMap(attributes);
		this.unresolvedAttributes = Collections.unmodifiableList(unresolvedAttributes);
		this.functions = Collections.unmodifiableSortedMap(functions);
		this.bindVariables = Collections.unmodifiableMap(bindVariables);
	}

	public String getParsedText() {
		return parsedText;
	}

	public ElementType getElementType() {
		return elementType;
	}

	/** @return the root of the tree, null when the text has a syntax error */
	public T getSemQLElement() {
		return semQLElement;
	}

	public List<SemQLParsingMessage> getParsingMessages() {
		return messages;
	}

	public List<SemQLParsingMessage> getErrors() {
		return bySeverity(Severity.ERROR);
	}

	public List<SemQLParsingMessage> getWarnings() {
		return bySeverity(Severity.WARNING);
	}

	/** @return the error messages as text */
	public List<String> getParsingErrors() {
		return getErrors().stream().map(SemQLParsingMessage::toString).collect(Collectors.toList());
	}

	private List<SemQLParsingMessage> bySeverity(final Severity severity) {
		return messages.stream().filter(m -> m.getSeverity() == severity).collect(Collectors.toList());
	}

	public boolean hasErrors() {
		return !getErrors().isEmpty();
	}

	public boolean hasWarnings() {
		return !getWarnings().isEmpty();
	}

	public boolean isOk() {
		return !hasErrors();
	}

	public Set<MessageType> getMessageTypes() {
		final Set<MessageType> types = EnumSet.noneOf(MessageType.class);
		messages.forEach(m -> types.add(m.getMessageType()));
		return types;
	}

	/** @return the messages, one a line */
	public String messagesDetail() {
		return messages.stream().map(SemQLParsingMessage::toString).collect(Collectors.joining("\n"));
	}

	/** @return the resolved attribute references, in text order */
	public SortedMap<AttributeSpecExpr, SemQLAttributeExpression> getAttributes() {
		return attributes;
	}

	public SemQLAttributeExpression getSemQLAttribute(final AttributeSpecExpr attributeSpec) {
		return attributes.get(attributeSpec);
	}

	public Set<SemQLAttributeExpression> getSemQLAttributes() {
		return Collections.unmodifiableSet(new LinkedHashSet<>(attributes.values()));
	}

	public SemQLAttributeExpression firstSemQLAttribute() {
		return attributes.isEmpty() ? null : attributes.get(attributes.firstKey());
	}

	public List<PositionedAttribute<? extends SemQLAttributeExpression>> getPositionedAttributes() {
		final List<PositionedAttribute<? extends SemQLAttributeExpression>> list = new ArrayList<>();
		attributes.forEach((spec, attr) -> list.add(new PositionedAttribute<>(spec, attr)));
		return list;
	}

	/** @return the qualified names of all attribute references, resolved or not, in text order */
	public Set<String> getAttributeNames() {
		final SortedMap<AttributeSpecExpr, Boolean> all = new TreeMap<>();
		attributes.keySet().forEach(a -> all.put(a, Boolean.TRUE));
		unresolvedAttributes.forEach(a -> all.put(a, Boolean.TRUE));
		final Set<String> names = new LinkedHashSet<>();
		all.keySet().forEach(a -> names.add(a.getQualifiedName()));
		return names;
	}

	public List<AttributeSpecExpr> getUnresolvedAttributesSpecExpr() {
		return unresolvedAttributes;
	}

	/** @return the function calls and the functions they resolved to (null when unknown) */
	public SortedMap<FunctionCall, IFunction> getFunctions() {
		return functions;
	}

	/** @return the bind variables and the variables they resolved to (absent when unknown) */
	public Map<BindVariableExpr, ISemQLBindVariable> getBindVariables() {
		return bindVariables;
	}

	/** @return true when the whole text is one attribute reference */
	public boolean isSingleAttributeExpression() {
		return semQLElement instanceof AttributeSpecExpr;
	}

	@Override
	public String toString() {
		return "ParsingResult[" + elementType + ": " + parsedText + (messages.isEmpty() ? "" : "\n" + messagesDetail()) + "]";
	}
}
