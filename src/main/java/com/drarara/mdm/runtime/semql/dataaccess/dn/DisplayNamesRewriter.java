/*
 * Rewrites a SemQL expression or condition so that display-name attributes become plain SemQL. The
 * text is parsed against a view, then a symbol-rewrite callback handles each attribute. A foreign
 * display name is replaced by the target view's display-name expression, itself rewritten
 * recursively, prefixed with the navigation path and optionally guarded against a null reference.
 * A complex display name becomes a SEM_CONCAT of its parts. Recursion depth and null handling are
 * set by system properties.
 */
package com.drarara.mdm.runtime.semql.dataaccess.dn;

import com.google.common.base.Joiner;
import com.google.common.collect.FluentIterable;
import com.drarara.commons.util.lang.SystemProperties;
import com.drarara.mdm.runtime.model.dataaccess.DataAccessSelectExpression;
import com.drarara.mdm.runtime.model.dataaccess.IComplexAtomicViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IComplexViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessParser;
import com.drarara.mdm.runtime.model.dataaccess.IForeignDNViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IViewNavigation;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLDataAccessAttrExpressionProvider;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLDataAccessViewAttributeExpression;
import com.drarara.platform.language.semql.parsing.ParsingResult;
import com.drarara.platform.language.semql.parsing.ast.AttributeSpecExpr;
import com.drarara.platform.language.semql.parsing.ast.IExpression;
import com.drarara.platform.language.semql.parsing.ast.LanguageElement;
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttributeExpression;
import com.drarara.platform.language.semql.rewrite.DefaultSemQLSymbolRewriteCallbck;
import com.drarara.platform.language.semql.rewrite.PrefixingWithViewPathRewriteCallback;
import com.drarara.platform.language.semql.rewrite.SemQLRewriteUtil;

import java.util.List;
import java.util.stream.Collectors;

public class DisplayNamesRewriter {
	
	/**
	 * Exposes public and internal attributes and resolves neither variables nor functions; every
	 * parse in this class uses these options, including the parses of target views' display-name
	 * expressions.
	 */
	public static final IDataAccessParser.ParseOptions DN_REWRITE_PARSE_OPTIONS = 
			IDataAccessParser.ParseOptions.builder()
						.exposedAttributesStrategy(SemQLDataAccessAttrExpressionProvider.ExposedAttributesStrategy.publicAndInternalAttributes())
						.resolveVariables(false)
						.resolveFunctions(false)
						.build();
	
	private final IDataAccessParser dataAccessParser;

	public DisplayNamesRewriter(IDataAccessParser dataAccessParser) {
		this.dataAccessParser = dataAccessParser;
	}
	
	public IDataAccessParser getParser() {
		return this.dataAccessParser;
	}
	
	/**
	 * Rewrites given semql expression and returns text: every display name or foreign display name is transformed into an expression instead, following the declared display names.
	 * @param view the view against which the semql must be parsed.
	 * @param semqlExpression the original semql expression that can contain dn/fdn
	 * @return an expression, where dn/fdn are rewritten as expression, and valid semql for view
	 */
	public String rewriteExpression(final IView view, 
			final String semqlExpression) {
		// Top-level rewrites start at depth 0; each foreign display name that is followed adds
		// one.
		return rewriteDisplayNameAttributesToExpressionAttributes(
				0,
				dataAccessParser.parseSelectExpression(view, semqlExpression, DN_REWRITE_PARSE_OPTIONS).getParsingResult()
				);
	}

	/**
	 * Rewrites given semql condition and returns text: every display name or foreign display name is transformed into an expression instead, following the declared display names.
	 * @param view the view against which the semql must be parsed.
	 * @param semqlCondition the original semql condition that can contain dn/fdn
	 * @return a condition, where dn/fdn are rewritten as expression, and valid semql for view
	 */
	public String rewriteCondition(final IView view, 
			final String semqlCondition) {
		return rewriteDisplayNameAttributesToExpressionAttributes(
				0,
				dataAccessParser.parseCondition(view, semqlCondition, DN_REWRITE_PARSE_OPTIONS).getParsingResult()
				);
	}

	/**
	 * The depth is captured by the callback and applies to every foreign display name found in
	 * this one expression.
	 */
	private String rewriteDisplayNameAttributesToExpressionAttributes(final int currentDepth, final ParsingResult<? extends LanguageElement> result) {
		return SemQLRewriteUtil.rewriteSemQL(result, new DefaultSemQLSymbolRewriteCallbck() {

			@Override
			public String rewriteAttribute(AttributeSpecExpr attributeExpr,
					SemQLAttributeExpression optionalSemQLAttr) {
				if (optionalSemQLAttr instanceof SemQLDataAccessViewAttributeExpression) {
					SemQLDataAccessViewAttributeExpression semqlDataAccessViewAttributeExpression = (SemQLDataAccessViewAttributeExpression) optionalSemQLAttr;
					IViewAttribute<?> viewAttribute = semqlDataAccessViewAttributeExpression.getViewAttribute();
					if (viewAttribute instanceof IForeignDNViewAttribute) {
						IForeignDNViewAttribute fdnViewAttribute = (IForeignDNViewAttribute) viewAttribute;
						// The navigations leading to the attribute's view become the path prefix;
						// this throws IllegalStateException if the path crosses a ParentRecord
						// step.
						List<IViewNavigation> manyToOneNodePath = semqlDataAccessViewAttributeExpression.getManyToOneNodePath();
						return rewriteForeignDisplayName(manyToOneNodePath, fdnViewAttribute, currentDepth);
					} else if (viewAttribute instanceof IComplexViewAttribute) {
						IComplexViewAttribute cplxViewAttribute = (IComplexViewAttribute) viewAttribute;
						List<IViewNavigation> manyToOneNodePath = semqlDataAccessViewAttributeExpression.getManyToOneNodePath();
						return rewriteComplexDisplayName(manyToOneNodePath, cplxViewAttribute);
					} else {
						// Attributes that are neither kind of display name keep the default
						// rewriting.
						return super.rewriteAttribute(attributeExpr, optionalSemQLAttr);
					}
				} else {
					return super.rewriteAttribute(attributeExpr, optionalSemQLAttr);
				}
			}
			
		});
	}

	private String rewriteForeignDisplayName(final List<IViewNavigation> manyToOneNodePath, IForeignDNViewAttribute fdnViewAttribute, final int currentDepth) {
		// Past the maximum depth the foreign display name becomes the literal null, so display
		// names that refer to each other cannot recurse without end. With the default of 4, depths
		// 0 to 4 are expanded and depth 5 yields null.
		if (currentDepth > displayNameMaxDepth()) {
			return "null";
		}
		// recursive call
		IView targetView = fdnViewAttribute.getManyToOneNavigation().getToView();
		// Path from the parsed expression's view to the target: the existing navigations plus the
		// foreign display name's own navigation, e.g. 'Order' then 'Customer' gives
		// 'Order.Customer'.
		String fullPathToTargetView = FluentIterable.from(manyToOneNodePath).append(fdnViewAttribute.getManyToOneNavigation()).transform(IViewNavigation::getName).join(Joiner.on("."));
		// The target's display name is first rewritten in the target view's own terms. It is then
		// re-parsed against the target view so that every attribute is prefixed with the path and
		// resolves from the original view.
		String displayNameExpressionForTarget = computeTargetDisplayNameExpression(currentDepth, targetView);
		
		String contextualizedDisplayName = prefixAttributeswithPath(targetView, displayNameExpressionForTarget, fullPathToTargetView);
		String wrappedForNullReferenceHandlingDisplayName = wrapForNullReferencesHandling(contextualizedDisplayName, fullPathToTargetView, targetView);
		
		return wrappedForNullReferenceHandlingDisplayName;
	}

	private String computeTargetDisplayNameExpression(final int currentDepth, IView targetView) {
		DataAccessSelectExpression parsedTargetDisplayNameExpression = dataAccessParser.parseSelectExpression(targetView, targetView.getDisplayNameExpression(), DN_REWRITE_PARSE_OPTIONS);
		// If the target view's declared display-name expression does not parse, its fallback
		// expression is used as is, without further rewriting.
		if (! parsedTargetDisplayNameExpression.getParsingResult().hasErrors()) {
			return rewriteDisplayNameAttributesToExpressionAttributes(currentDepth + 1, parsedTargetDisplayNameExpression.getParsingResult());
		} else {
			return targetView.getFallbackDisplayNameExpression();
		}
	}

	/**
	 * Transform every attribute references into a prefixed-with-path reference.
	 */
	private String prefixAttributeswithPath(IView viewOfOriginalExpression, String originalExpression, String prefixingPath) {
		ParsingResult<IExpression> result = dataAccessParser.parseSelectExpression(viewOfOriginalExpression, originalExpression, DN_REWRITE_PARSE_OPTIONS).getParsingResult();
		// The callback gets the path with a trailing dot, e.g. 'Order.Customer.'.
		return SemQLRewriteUtil.rewriteSemQL(result, new PrefixingWithViewPathRewriteCallback(prefixingPath + "."));
	}
	
	private String rewriteComplexDisplayName(final List<IViewNavigation> manyToOneNodePath, IComplexViewAttribute cplxViewAttribute) {
		List<IComplexAtomicViewAttribute> dnAttributes = cplxViewAttribute.getDNAttributes();
		// With no display-name attributes the complex display name becomes the empty string
		// literal.
		if (! dnAttributes.isEmpty()) {
			final String prefix;
			if (manyToOneNodePath.isEmpty()) {
				prefix = "";
			} else {
				// Navigation names are joined with dots plus a trailing dot, so 'Order' and
				// 'Customer' give 'Order.Customer.'.
				prefix = FluentIterable.from(manyToOneNodePath).transform(IViewNavigation::getName).join(Joiner.on(".")) + ".";
			}
			
			// The second SEM_CONCAT argument is '1' when null parts are to be dropped (the
			// default) and '0' otherwise.
			String skipNullsLiteral = isDisplayNamesRemoveNulls() ? 
										"'1'" :
										"'0'";
			String separatorLiteral = stringLiteralEscape(cplxViewAttribute.getDNSeparator());
			final String attrList = cplxViewAttribute.getDNAttributes()
												   .stream()
												   .map(attr -> prefix + attr.getName())
												   .collect(Collectors.joining(", "))
												   ;
			// For example, separator ' - ' with parts FirstName and LastName under path Customer
			// gives SEM_CONCAT(' - ', '1', Customer.FirstName, Customer.LastName).
			return "SEM_CONCAT(" + separatorLiteral + ", " + skipNullsLiteral + ", " + attrList + ")"; 
		} else {
			return "''";
		}
	}

	private String stringLiteralEscape(String string) {
		// A null separator becomes the literal null rather than a quoted string.
		if (string == null) {
			return "null";
		}
		// Single quotes are doubled, so O'Neil becomes 'O''Neil'.
		return "'" + string.replace("'", "''") + "'";
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private String wrapForNullReferencesHandling(String originalDisplayNameExpression, String fullPathToTargetView, IView targetView) {
		// By default the display name is wrapped so that it yields null when the reference is
		// unset, that is, when the target's id attributes reached through the path are null.
		if (isDisplayNamesNullOnNullReferenced()) {
			// The raw cast only changes the list's element type so the transform below can read
			// attribute names.
			List<IViewAttribute<?>> targetViewIdAttributes = (List<IViewAttribute<?>>) (List) targetView.getIdViewAttributes();
			// For example, path Order.Customer with id CustomerID gives 'Order.Customer.CustomerID
			// is not null'; the parts of a composite id are joined with ' and '.
			String targetViewIdAttributesNotNullCondition = FluentIterable.from(targetViewIdAttributes)
																	    .transform(attr -> fullPathToTargetView + "." + attr.getName())
																	    .transform(qualifiedAttrName -> qualifiedAttrName + " is not null")
																	    .join(Joiner.on(" and "))
																	    ;
			return "case when (" + targetViewIdAttributesNotNullCondition + ") then " + originalDisplayNameExpression + " else null end";
		} else {
			return originalDisplayNameExpression;
		}

	}

	private int displayNameMaxDepth() {
		// The property key is read exactly as spelled, with a default of 4.
		return SystemProperties.intProp("mdm.semql.dn.maxdetph", 4);
	}

	public static boolean isDisplayNamesRemoveNulls() {
		return SystemProperties.booleanProp("mdm.semql.dn.removenulls", true);
	}

	public static boolean isDisplayNamesNullOnNullReferenced() {
		return SystemProperties.booleanProp("mdm.semql.dn.nullOnNullReferenced", true);
	}
}
