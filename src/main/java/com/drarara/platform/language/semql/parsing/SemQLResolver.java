/*
 * Walks a parsed tree once, collecting the messages and maps that end up in a ParsingResult.
 * Attribute paths are resolved name by name through the provider of their evaluation context. The
 * root context uses the main provider, while each any/all condition or lookup registers a nested
 * provider for its own context, built from its resolved to-many path, before its body is visited.
 * Function calls have their argument counts checked against the function's declared arguments, and
 * bind variables are looked up by name. Problems become ERROR or WARNING messages on the element's
 * position.
 */
package com.drarara.platform.language.semql.parsing;

import com.drarara.platform.language.semql.parsing.SemQLParsingMessage.MessageType;
import com.drarara.platform.language.semql.parsing.SemQLParsingMessage.Severity;
import com.drarara.platform.language.semql.parsing.ast.AttributeSpecExpr;
import com.drarara.platform.language.semql.parsing.ast.BindVariableExpr;
import com.drarara.platform.language.semql.parsing.ast.EvaluationContext;
import com.drarara.platform.language.semql.parsing.ast.FunctionCall;
import com.drarara.platform.language.semql.parsing.ast.LanguageElement;
import com.drarara.platform.language.semql.parsing.ast.LookupExpr;
import com.drarara.platform.language.semql.parsing.ast.ManyCondition;
import com.drarara.platform.language.semql.parsing.attributes.AttributeExpressionType;
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttrExpressionUtil;
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttributeExpression;
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttributeExpressionProvider;
import com.drarara.platform.language.semql.parsing.bindvariable.IBindVariableProvider;
import com.drarara.platform.language.semql.parsing.bindvariable.ISemQLBindVariable;
import com.drarara.platform.language.semql.parsing.functions.IArgument;
import com.drarara.platform.language.semql.parsing.functions.IFunction;
import com.drarara.platform.language.semql.parsing.functions.IFunctionProvider;
import com.drarara.platform.language.semql.parsing.functions.NoSuchFunctionException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Resolves the references of a tree: attribute paths against the attribute provider (and, inside
 * {@code any}/{@code all} and {@code lookup}, against the nested provider of the to-many path), function calls
 * against the function provider and bind variables against the bind variable provider. A missing
 * provider leaves its kind of reference unchecked.
 */
final class SemQLResolver {

	private final SemQLAttributeExpressionProvider attributeProvider;
	private final IFunctionProvider functionProvider;
	private final IBindVariableProvider bindVariableProvider;

	final List<SemQLParsingMessage> messages = new ArrayList<>();
	/**
	 * Sorted by key, which ParsingResult presents as text order. A value is null when no attribute
	 * provider is set.
	 */
	final SortedMap<AttributeSpecExpr, SemQLAttributeExpression> attributes = new TreeMap<>();
	/**
	 * Paths that failed to resolve, including those under an enclosing to-many path that failed,
	 * are kept apart from attributes.
	 */
	final List<AttributeSpecExpr> unresolved = new ArrayList<>();
	/**
	 * A null value marks a call to an unknown function.
	 */
	final SortedMap<FunctionCall, IFunction> functions = new TreeMap<>();
	final Map<BindVariableExpr, ISemQLBindVariable> bindVariables = new HashMap<>();
	/**
	 * Keyed by identity, so each nested context maps to the provider built for its own any/all or
	 * lookup. A context maps to null when its to-many path did not resolve.
	 */
	private final Map<EvaluationContext, SemQLAttributeExpressionProvider> providers = new IdentityHashMap<>();

	SemQLResolver(final SemQLAttributeExpressionProvider attributeProvider, final IFunctionProvider functionProvider,
			final IBindVariableProvider bindVariableProvider) {
		this.attributeProvider = attributeProvider;
		this.functionProvider = functionProvider;
		this.bindVariableProvider = bindVariableProvider;
	}

	/**
	 * @param root      the tree
	 * @param rootKind  the type that a root attribute path must have: SCALAR for expressions,
	 *                  TO_MANY_PATH for many paths, null for any type
	 */
	void resolve(final LanguageElement root, final AttributeExpressionType rootKind) {
		// Only a root that is itself a path gets the caller's expected type. Paths found during
		// the walk must be scalars.
		if (root instanceof AttributeSpecExpr) {
			resolveAttribute((AttributeSpecExpr) root, rootKind);
		} else {
			visit(root);
		}
	}

	private void visit(final LanguageElement element) {
		if (element instanceof AttributeSpecExpr) {
			// A path reached by the walk is a value, so it must be scalar. The to-many paths of
			// any/all and lookup are resolved in their own branches and never reach here.
			resolveAttribute((AttributeSpecExpr) element, AttributeExpressionType.SCALAR);
			return;
		}
		if (element instanceof ManyCondition) {
			final ManyCondition many = (ManyCondition) element;
			// The nested provider must be registered before the condition is visited, because
			// paths in the condition find it through their context.
			resolveNestedContext(many.getManyPath(), many.getNestedContext());
			visit(many.getCondition());
			return;
		}
		if (element instanceof LookupExpr) {
			final LookupExpr lookup = (LookupExpr) element;
			// As with any/all, the nested context is set up before the aggregate's arguments and
			// the order by are visited.
			resolveNestedContext(lookup.getManyPath(), lookup.getNestedContext());
			// string_agg is a word of the lookup form, not a function of the provider
			lookup.getAggregate().getArguments().forEach(this::visit);
			// Paths in the order by part resolve through the same nested provider as the aggregate
			// arguments.
			visit(lookup.getOrderBy());
			return;
		}
		if (element instanceof FunctionCall) {
			// After a call or bind variable is checked, its children are still walked, so paths
			// and calls inside arguments get resolved too.
			resolveFunction((FunctionCall) element);
		} else if (element instanceof BindVariableExpr) {
			resolveBindVariable((BindVariableExpr) element);
		}
		for (final LanguageElement child : element.getChildElements()) {
			visit(child);
		}
	}

	private void resolveNestedContext(final AttributeSpecExpr path, final EvaluationContext nestedContext) {
		final SemQLAttributeExpression manyPath = resolveAttribute(path, AttributeExpressionType.TO_MANY_PATH);
		// The outer provider belongs to the context the path itself is written in. This makes
		// nested any/all conditions chain, each nested provider derived from the one above it.
		final SemQLAttributeExpressionProvider outer = providerOf(path.getEvaluationContext());
		// With no outer provider, nothing is registered. With an unresolved path, the context maps
		// to null, so paths inside are listed as unresolved without a second error.
		if (outer != null) {
			providers.put(nestedContext, manyPath == null ? null : outer.createNestedAttrProvider(manyPath));
		}
	}

	private SemQLAttributeExpressionProvider providerOf(final EvaluationContext context) {
		// A null or root context means the path is written directly against the main provider.
		if (context == null || context.isRoot()) {
			return attributeProvider;
		}
		return providers.get(context);
	}

	private SemQLAttributeExpression resolveAttribute(final AttributeSpecExpr spec, final AttributeExpressionType expectedType) {
		if (attributeProvider == null) {
			// unchecked: the path is listed among the attributes, without its expression
			attributes.put(spec, null);
			return null;
		}
		final SemQLAttributeExpressionProvider provider = providerOf(spec.getEvaluationContext());
		if (provider == null) {
			// the enclosing to-many path did not resolve, its error is already reported
			unresolved.add(spec);
			return null;
		}
		// The first name is looked up with a null parent, the top level of the provider. Each
		// later name must be a child of the expression found before it.
		SemQLAttributeExpression current = null;
		final List<String> names = spec.getNames();
		for (int i = 0; i < names.size(); i++) {
			final SemQLAttributeExpression child = SemQLAttrExpressionUtil.findChild(provider, current, names.get(i));
			if (child == null) {
				// Example: for Customer.adress.city with adress unknown, the message names adress,
				// then Customer as its parent, then the full path. A failing first name has no
				// parent to mention.
				final String known = current == null ? "" : " in " + current.getSemQLText();
				error(MessageType.ATTRIBUTE, "Unknown attribute '" + names.get(i) + "'" + known + " (in '" + spec.getQualifiedName() + "')", spec);
				unresolved.add(spec);
				return null;
			}
			// A to-many path may only be the last name. For example, Orders.amount stops here
			// because Orders needs an any/all condition.
			if (i < names.size() - 1 && child.getAttributeType() == AttributeExpressionType.TO_MANY_PATH) {
				error(MessageType.ATTRIBUTE, "'" + child.getSemQLText() + "' leads to many records: use it in an any/all condition, not in the path '"
						+ spec.getQualifiedName() + "'", spec);
				unresolved.add(spec);
				return null;
			}
			// Each deprecated step along the path adds its own warning, and resolution goes on.
			if (child.isDeprecated()) {
				messages.add(new SemQLParsingMessage(Severity.WARNING, MessageType.ATTRIBUTE, "'" + child.getSemQLText() + "' is deprecated",
						spec.getPosition()));
			}
			current = child;
		}
		// Only the last step's type is checked. A null expected type accepts any final kind.
		if (expectedType != null && current.getAttributeType() != expectedType) {
			error(MessageType.ATTRIBUTE, describe(current, expectedType), spec);
			unresolved.add(spec);
			return null;
		}
		attributes.put(spec, current);
		return current;
	}

	/**
	 * This class passes only TO_MANY_PATH or SCALAR. For SCALAR, the message tells a to-many path
	 * apart from a to-one path.
	 */
	private static String describe(final SemQLAttributeExpression attr, final AttributeExpressionType expected) {
		final String name = "'" + attr.getSemQLText() + "'";
		switch (expected) {
		case TO_MANY_PATH:
			return name + " is not a path to many records";
		case SCALAR:
			return attr.getAttributeType() == AttributeExpressionType.TO_MANY_PATH
					? name + " leads to many records: use it in an any/all condition"
					: name + " is a path to a record, not an attribute";
		default:
			return name + " is not a path";
		}
	}

	private void resolveFunction(final FunctionCall call) {
		if (functionProvider == null) {
			return;
		}
		final IFunction function;
		try {
			function = functionProvider.getFunction(call.getFunctionName());
		} catch (final NoSuchFunctionException e) {
			// An unknown call is still recorded, with a null function, so the map lists every call
			// that was checked.
			functions.put(call, null);
			error(MessageType.FUNCTION, "Unknown function '" + call.getFunctionName() + "'", call);
			return;
		}
		functions.put(call, function);
		// A star call such as count(*) skips the argument count check, but a non-aggregate
		// function taking it is an error.
		if (call.isStar()) {
			if (!function.isAggregateFunction()) {
				error(MessageType.FUNCTION, "Only an aggregate function takes '*': " + function.getName(), call);
			}
			return;
		}
		// min counts the non-optional arguments and max counts all of them, or becomes
		// Integer.MAX_VALUE once a var-array argument is met. Example: (required, optional) gives
		// 1 to 2, and (required, optional var-array) gives at least 1.
		int min = 0;
		int max = 0;
		for (final IArgument argument : function.getArguments()) {
			if (!argument.isOptional()) {
				min++;
			}
			max = argument.isVarArray() ? Integer.MAX_VALUE : max + 1;
		}
		final int count = call.getArguments().size();
		if (count < min || count > max) {
			// Example: min 2 and max 2 print 2, min 1 with a var-array prints at least 1, and min
			// 1 with max 3 prints 1 to 3.
			final String expected = min == max ? String.valueOf(min) : max == Integer.MAX_VALUE ? "at least " + min : min + " to " + max;
			error(MessageType.FUNCTION, "Function " + function.getName() + " takes " + expected + " argument(s), not " + count, call);
		}
	}

	private void resolveBindVariable(final BindVariableExpr bind) {
		if (bindVariableProvider == null) {
			return;
		}
		final ISemQLBindVariable variable = bindVariableProvider.getBindVariable(bind.getName());
		// An unknown bind variable gets an error but no map entry, unlike an unknown function,
		// which is stored with null.
		if (variable == null) {
			error(MessageType.BIND_VARIABLE, "Unknown bind variable ':" + bind.getName() + "'", bind);
			return;
		}
		bindVariables.put(bind, variable);
		if (variable.isDeprecated()) {
			messages.add(new SemQLParsingMessage(Severity.WARNING, MessageType.BIND_VARIABLE, "Bind variable ':" + bind.getName() + "' is deprecated",
					bind.getPosition()));
		}
	}

	/**
	 * The message takes the position of the whole element, such as the full path or call, not of
	 * the single name that failed.
	 */
	private void error(final MessageType type, final String text, final LanguageElement at) {
		messages.add(new SemQLParsingMessage(Severity.ERROR, type, text, at.getPosition()));
	}
}
