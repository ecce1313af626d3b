package com.drarara.mdm.runtime.model.security;

import com.google.common.collect.ImmutableSet;
import com.drarara.commons.util.collections.ListUtil;
import com.drarara.commons.util.lang.SystemProperties;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.dataaccess.DataAccessCondition;
import com.drarara.mdm.runtime.model.dataaccess.IBuiltInViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessParser;
import com.drarara.mdm.runtime.model.dataaccess.IForeignDNViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.ILineageNavigation;
import com.drarara.mdm.runtime.model.dataaccess.IManyToOneReferenceNavigation;
import com.drarara.mdm.runtime.model.dataaccess.IOneToManyReferenceNavigation;
import com.drarara.mdm.runtime.model.dataaccess.IPkViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IViewNavigation;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IForeignAttribute;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLDataAccessAttrExpressionProvider;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLDataAccessNodePath;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLDataAccessPath;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLDataAccessViewAttributeExpression;
import com.drarara.mdm.runtime.semql.dataaccess.dn.DisplayNamesRewriter;
import com.drarara.platform.language.semql.parsing.ParsingResult;
import com.drarara.platform.language.semql.parsing.SemQLParser;
import com.drarara.platform.language.semql.parsing.ast.AttributeSpecExpr;
import com.drarara.platform.language.semql.parsing.ast.ICondition;
import com.drarara.platform.language.semql.parsing.ast.IExpression;
import com.drarara.platform.language.semql.parsing.ast.LanguageElement;
import com.drarara.platform.language.semql.parsing.ast.OrCondition;
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttributeExpression;
import com.drarara.platform.language.semql.rewrite.PrefixingWithViewPathRewriteCallback;
import com.drarara.platform.language.semql.rewrite.SemQLRewriteUtil;
import com.drarara.platform.language.semql.rewrite.SemQLSymbolRewriteCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.OptionalInt;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

/**
 * Resolves row-level authorizations for the views of one data access model by adapting the logical
 * model authorizations to what each view exposes.
 */
public class DataAccessModelAuthorizations {

	public static DataAccessModelAuthorizations create(final IDataAccessModel pModel, final LogicalModelAuthorizations logicalModelAuthorizations,
			final IDataAccessParser dataAccessParser) {
		return new DataAccessModelAuthorizations(pModel, logicalModelAuthorizations, dataAccessParser);
	}

	/**
	 * The data access model for whom all rows level authorisations are defined.
	 */
	protected final IDataAccessModel dataAccessModel;

	/**
	 * The logical model authorizations used to retrieve authorisation on the logical elements.
	 */
	protected final LogicalModelAuthorizations logicalModelAuthorizations;
	
	/**
	 * Read scopes cached by view name, filled lazily by getReadAuthorizationScope and never
	 * cleared here, so a view name must map to one view within the model.
	 */
	private final Map<String,RowScope> viewReadRowScope = new HashMap<>();

	private final IDataAccessParser dataAccessParser;
	private final DisplayNamesRewriter dnRewriter;
	private final boolean useAttributeAuthorizationCache;
	/**
	 * Used only when the useCache property is on; the key is the foreign display name attribute
	 * instance.
	 */
	private final ConcurrentHashMap<IForeignDNViewAttribute, AttributeAuthorization> fdnAttributeAuthorizationCache = new ConcurrentHashMap<>();
	
	/**
	 * Returns the attribute authorization for the given <code>viewAttribute</code> from view.
	 *
	 * @param viewAttribute the attribute
	 * @return the authorization for the attribute.
	 */
	public AttributeAuthorization getAttributeAuthorization(final IViewAttribute<? extends IAttribute> viewAttribute) {
		final IView view = viewAttribute.getView();
		checkSameModel(view);
		final IEntity entity = view.getEntity();
		// Identifier attributes are readable on all rows whenever the view is readable at all,
		// whatever their attribute-level scope; for example, a partial view scope still yields
		// ALL_ROWS here.
		if (viewAttribute.getView().getIdViewAttributes().contains(viewAttribute)) {
			final RowScope idAttributeReadScope = isReadAuthorized(viewAttribute.getView()) ? RowScope.ALL_ROWS : RowScope.NO_ROWS; 
			final RowScope idAttributeWriteScope = adaptRowScopeToAvailableAttributes(view, logicalModelAuthorizations.getEntityAuthorization(entity)
					.getWriteAuthorizedScope());
			return AttributeAuthorization.create(idAttributeReadScope, idAttributeWriteScope);
		} else if (viewAttribute instanceof IBuiltInViewAttribute || viewAttribute instanceof IPkViewAttribute) {
			final EntityAuthorization entityAuth = logicalModelAuthorizations.getEntityAuthorization(entity);
			final RowScope readScope = adaptRowScopeToAvailableAttributes(view, entityAuth.getReadAuthorizedScope());
			final RowScope writeScope = adaptRowScopeToAvailableAttributes(view, entityAuth.getWriteAuthorizedScope());
			return AttributeAuthorization.create(readScope, writeScope);
		} else if (viewAttribute instanceof IForeignDNViewAttribute) {
			final IForeignDNViewAttribute foreignDNViewAttribute = (IForeignDNViewAttribute) viewAttribute;
			if (this.useAttributeAuthorizationCache) {
				// The computation parses the expanded display name, so the result is kept per
				// attribute instead of being recomputed on each call.
				return this.fdnAttributeAuthorizationCache.computeIfAbsent(foreignDNViewAttribute, k -> computeFDNAttributeAuthorization(foreignDNViewAttribute));				
			} else {
				return computeFDNAttributeAuthorization(foreignDNViewAttribute);
			}
		} else {
			final AttributeAuthorization entityAttrAuth = logicalModelAuthorizations.getAttributeAuthorization(viewAttribute.getAttribute());
			final RowScope readScope = adaptRowScopeToAvailableAttributes(view, entityAttrAuth.getReadAuthorizedScope());
			final RowScope writeScope = adaptRowScopeToAvailableAttributes(view,entityAttrAuth.getWriteAuthorizedScope());
			return AttributeAuthorization.create(readScope, writeScope);
		}
	}

	/**
	 * A foreign display name is expanded into its underlying expression, and its read scope
	 * combines the foreign attribute's own scope with the read scopes of every attribute the
	 * expansion references. Write is always NO_ROWS, so these attributes are never writable.
	 */
	private AttributeAuthorization computeFDNAttributeAuthorization(final IForeignDNViewAttribute pAttribute) {
		final AttributeAuthorization baseAuthz = logicalModelAuthorizations.getAttributeAuthorization(pAttribute.getAttribute());
		final String expandedFdn = dnRewriter.rewriteExpression(pAttribute.getView(), pAttribute.getName());
		
		final ParsingResult<IExpression> parsingResult = dnRewriter.getParser()
		   .parseSelectExpression(pAttribute.getView(), expandedFdn, DisplayNamesRewriter.DN_REWRITE_PARSE_OPTIONS)
		   .getParsingResult();
		
		final Set<RowScope> readRowScopes = getReadRowScopes(parsingResult, false);
		
		// All scopes, including non-partial ones, are passed to mergeScopesAnd (pOnlyPartialScopes
		// is false above).
		final RowScope readRowScope = RowScope.mergeScopesAnd(ImmutableSet.<RowScope>builder()
				.add(baseAuthz.getReadAuthorizedScope())
				.addAll(readRowScopes)
				.build());
		
		return AttributeAuthorization.create(readRowScope, RowScope.NO_ROWS);
	}

	/**
	 * Returns the scope of the rows of the given <code>view</code> for which the checkout is authorised.
	 *
	 * @param view the view.
	 * @return the scope authorised for the checkout.
	 */
	public RowScope getCheckoutAuthorizationScope(final IView view) {
		return adaptRowScopeToAvailableAttributes(view, logicalModelAuthorizations.getEntityAuthorization(view.getEntity())
				.getCheckoutAuthorizedScope());
	}
	
	/**
	 * Returns the scope of the rows of the given <code>view</code> for which the creation is authorised.
	 *
	 * @param view the view.
	 * @return the scope authorised for the creation.
	 */
	public RowScope getCreateAuthorizationScope(final IView view) {
		return adaptRowScopeToAvailableAttributes(view, logicalModelAuthorizations.getEntityAuthorization(view.getEntity())
				.getCreateAuthorizedScope());
	}
	
	/**
	 * Returns the scope of the rows of the given <code>view</code> for which the export is authorised.
	 * <p>
	 * The export operation is allowed only if the view is readable (ie not {@link RowScope.Type} in <code>NO_ROWS</code>).
	 *
	 * @param view the view.
	 * @return the scope authorised for the export.
	 */
	public RowScope getExportAuthorizationScope(final IView view) {
		// Export requires a readable view first, whatever the entity's export scope says.
		if (!isReadAuthorized(view)) {
			return RowScope.NO_ROWS;
		}
		return adaptRowScopeToAvailableAttributes(view, logicalModelAuthorizations.getEntityAuthorization(view.getEntity())
				.getExportAuthorizedScope());
	}

	/**
	 * Filters the given <code>pAttributes</code> and returns the list containing only the readable attributes.
	 *
	 * @param pAttributes the attributes to check for read access.
	 * @return the list containing only the readable attributes.
	 */
	public List<IViewAttribute<? extends IAttribute>> getReadableAttributes(final List<IViewAttribute<? extends IAttribute>> pAttributes) {
		return ListUtil.filter(pAttributes, (attribute) -> isReadAuthorized(attribute));
	}

	/**
	 * Returns the scope of the rows of the given <code>view</code> for which the read is authorised.
	 *
	 * @param view the view.
	 * @return the scope authorised for the read.
	 */
	public RowScope getReadAuthorizationScope(final IView view) {
		// The model check runs before the cache lookup, so a view from another model throws rather
		// than hitting a cached entry.
		checkSameModel(view);
		RowScope rowScope = this.viewReadRowScope.get(view.getViewName());
		if (rowScope == null) {
			rowScope = adaptRowScopeToAvailableAttributes(view, logicalModelAuthorizations.getEntityAuthorization(view.getEntity())
				.getReadAuthorizedScope());
			this.viewReadRowScope.put(view.getViewName(), rowScope);
		}
		return rowScope;
	}

	public Set<String> getRoleNames() {
		return logicalModelAuthorizations.getRoleNames();
	}

	public boolean isCheckoutAuthorized(final IView view) {
		return !getCheckoutAuthorizationScope(view).isDenied();
	}

	public boolean isCreateAuthorized(final IView view) {
		return !getCreateAuthorizationScope(view).isDenied();
	}

	/**
	 * Checks if the current user is a data admin.
	 *
	 * @return <code>true</code> if it is a data admin, <code>false</code> otherwise.
	 */
	public boolean isDataAdmin(){
		return logicalModelAuthorizations.isDataAdmin();
	}

	public boolean isExportAuthorized(final IView view) {
		return !getExportAuthorizationScope(view).isDenied();
	}

	public boolean isNavigationAuthorized(final IViewNavigation pNode) {
		// The target view must exist and be readable; reference navigations also need their
		// foreign attribute readable, lineage needs nothing more, and any other node type throws.
		if (pNode.getToView() == null || !isReadAuthorized(pNode.getToView())) {
			return false;
		}
		if (pNode instanceof IManyToOneReferenceNavigation) {
			final IForeignAttribute foreignAttribute = ((IManyToOneReferenceNavigation) pNode).getForeignAttribute();
			return logicalModelAuthorizations.isReadAuthorized(foreignAttribute);
		} else if (pNode instanceof IOneToManyReferenceNavigation) {
			final IForeignAttribute foreignAttribute = ((IOneToManyReferenceNavigation) pNode).getReference().getForeignAttribute();
			return logicalModelAuthorizations.isReadAuthorized(foreignAttribute);
		} else if (pNode instanceof ILineageNavigation) {
			return true;
		} else {
			throw new RuntimeException("Unexpected node instance " + pNode);
		}
	}

	public boolean isReadAuthorized(final IView view) {
		return !getReadAuthorizationScope(view).isDenied();
	}

	public boolean isReadAuthorized(final IViewAttribute<? extends IAttribute> pAttribute) {
		return !getAttributeAuthorization(pAttribute).getReadAuthorizedScope().isDenied();
	}
	
	public boolean isReadAuthorizedForAllRows(final IViewAttribute<? extends IAttribute> attribute) {
		// Compares by identity with the ALL_ROWS constant.
		if (getAttributeAuthorization(attribute).getReadAuthorizedScope() == RowScope.ALL_ROWS) {
			return true;
		}
		return false;
	}

	public boolean isWriteAuthorized(final IViewAttribute<? extends IAttribute> pAttribute) {
		return !getAttributeAuthorization(pAttribute).getWriteAuthorizedScope().isDenied();
	}

	private DataAccessModelAuthorizations(final IDataAccessModel pModel, final LogicalModelAuthorizations logicalModelAuthorizations,
			final IDataAccessParser dataAccessParser) {
		this.dataAccessModel = pModel;
		this.logicalModelAuthorizations = logicalModelAuthorizations;
		this.dataAccessParser = dataAccessParser;
		this.dnRewriter = new DisplayNamesRewriter(dataAccessParser);
		// Read once here; changing the property later does not affect this instance.
		this.useAttributeAuthorizationCache = SystemProperties.booleanProp("com.drarara.mdm.security.dataAccessAuthorizations.useCache", true);
	}

	/**
	 * ALL_ROWS and NO_ROWS pass through unchanged. A partial filter is reparsed against the view;
	 * if it references attributes the view does not expose, those parts are forced to false rather
	 * than failing the whole scope.
	 */
	private RowScope adaptRowScopeToAvailableAttributes(final IView view, final RowScope originalAuthScope) {
		if (originalAuthScope.getLevel() != RowScope.Type.PARTIAL) {
			return originalAuthScope;
		}
		
		/**
		 * For update groups, a partial scope denies all rows.
		 */
		if (DataAccessViewType.UG == view.getDataAccessViewType()) {
			return RowScope.NO_ROWS;
		}
		
		/**
		 * For updatable merges, a partial scope denies all rows.
		 */
		if (DataAccessViewType.UM == view.getDataAccessViewType()) {
			return RowScope.NO_ROWS;
		}
		
		// The filter was written for the entity, so it may name attributes this view lacks.
		final DataAccessCondition dataAccessCondition = dataAccessParser.parseCondition(view, originalAuthScope.getFilter());
		if (dataAccessCondition.isValidCondition()) {
			return originalAuthScope;
		} else {
			// The property is read on every call; when on, any unresolvable filter denies all rows
			// instead of being rewritten.
			if (skipAdaptRowScopeToAvailableAttributes()) {
				return RowScope.NO_ROWS;
			}
			final ParsingResult<ICondition> parsingResult = dataAccessCondition.getParsingResult();
			final ICondition condition = (ICondition) parsingResult.getSemQLElement();
			final List<AttributeSpecExpr> unresolvedAttributesSpecExpr = parsingResult.getUnresolvedAttributesSpecExpr();
			final List<LanguageElement> nodesToReplace = findNearestParentOrNodesToReplaceByFalseCondition(condition, unresolvedAttributesSpecExpr);
			
			// An unresolved attribute with no OR ancestor makes the root condition itself the node
			// to replace, so no row can qualify.
			if (nodesToReplace.contains(condition)) {
				return RowScope.NO_ROWS;
			}
			
			// Each chosen node becomes the always-false 1<>1. For example, in A=1 or (B=2 and C=3)
			// with C missing, the AND branch is replaced and only A=1 can still grant rows.
			final String adaptedCondition = SemQLRewriteUtil.rewriteLanguageElements(parsingResult, nodesToReplace, (languageElement) -> "1<>1");
			return RowScope.partialScope(adaptedCondition);
		}
	}
	
	private boolean skipAdaptRowScopeToAvailableAttributes() {
		return SystemProperties.booleanProp("com.drarara.mdm.security.dataAccessAuthorizations.skipAdaptRowScopeToAvailableAttributes", false);
	}
	
	/**
	 * Finds the nearest parent language element to be replace in the condition given a list of unresolved attributes.
	 * @param condition The condition to parse.
	 * @param unresolvedAttributesSpecExpr Unresolved attributes found in the condition.
	 * @return Nearest parent language elements.
	 */
	private List<LanguageElement> findNearestParentOrNodesToReplaceByFalseCondition(final ICondition condition, final List<AttributeSpecExpr> unresolvedAttributesSpecExpr){
		// For each unresolved attribute, picks the child of its nearest OR ancestor; the root
		// condition is picked when there is no OR ancestor. An attribute whose path already passes
		// through a chosen node is skipped. A newly chosen node drops earlier choices that lie
		// beneath it, so only the outermost nodes are kept.
		final Map<LanguageElement, List<LanguageElement>> nodesToReplaceWithPath = new HashMap<>();
		for (final AttributeSpecExpr attributeSpecExpr : unresolvedAttributesSpecExpr) {
			List<LanguageElement> path = condition.buildPathToDescendant(attributeSpecExpr);
			if (nodesToReplaceWithPath.keySet().stream().anyMatch(path::contains)) {
				continue;
			} else {
				// After the reverse, the path runs from the attribute up to the root, so the first
				// OR found is the nearest one and the element just before it is that OR's child on
				// the path.
				Collections.reverse(path);
				final OptionalInt index = IntStream.range(0, path.size())
					    .filter(i -> path.get(i) instanceof OrCondition)
					    .findFirst();
				if (index.isPresent()) {
					LanguageElement nearestParentOrNode = path.get(index.getAsInt()-1);
					nodesToReplaceWithPath.entrySet().removeIf(it -> it.getValue().contains(nearestParentOrNode));
					nodesToReplaceWithPath.put(nearestParentOrNode, path);
				} else {
					nodesToReplaceWithPath.put(condition, path);
				}
			}
		}
		// Sorted by LanguageElement's natural order so the result does not depend on HashMap
		// iteration order.
		return nodesToReplaceWithPath.keySet().stream().sorted().collect(Collectors.toCollection(ArrayList::new));
	}
	

	private void checkSameModel(final IView view) {
		// Models are compared by model ID, not by instance.
		if (!view.getEntity().getModel().getModelID().equals(dataAccessModel.getModel().getModelID())) {
			throw new RuntimeException("View does not belong to the right model");
		}
	}

	/**
	 * Prepares a condition from the given <code>pRowScopes</code> to be easily applied to the master data query.
	 * <p>
	 * It contains all scopes of type {@link RowScope.Type} in <code>PARTIAL</code> seperated by the <code>AND</code> operator.
	 * If the given row scopes contain {@link RowScope.Type} in <code>NO_ROWS</code>, it returns the condition <code>1<>1</code>. Otherwise if no
	 * scope is partial, it returns the condition <code>1=1</code>.
	 *
	 * @param pRowScopes the scopes from which to build the condition.
	 *
	 * @return a condition representing the given row scopes.
	 */
	public static String buildCondition(final Set<RowScope> pRowScopes) {
		// Any NO_ROWS scope short-circuits to 1<>1; ALL_ROWS scopes add nothing. An empty set
		// gives 1=1.
		final List<String> filters = new ArrayList<>();
		for (final RowScope rowScope : pRowScopes) {
			if (rowScope.getLevel() == RowScope.Type.PARTIAL) {
				filters.add(rowScope.getFilter());
			} else if (rowScope.getLevel() == RowScope.Type.NO_ROWS) {
				return "1<>1";
			}
		}
		if (filters.isEmpty()) {
			return "1=1";
		} else if (filters.size() == 1) {
			return filters.get(0);
		} else {
			// Sorting makes the same set always give the same string regardless of Set iteration
			// order; for example, {"B=1", "A=2"} gives "(A=2) and (B=1)".
			Collections.sort(filters);
			final StringBuilder str = new StringBuilder();
			for (final String string : filters) {
				if (str.length() != 0) {
					str.append(" and ");
				}
				str.append("(").append(string).append(")");
			}
			return str.toString();
		}
	}
	
	/**
	 * Rewrites each filter of a partial scope by prefixing its symbols with the navigation path,
	 * so a scope stated on a reached view can be applied from the starting view. Non-partial
	 * scopes and an empty prefix are returned unchanged.
	 */
	private static RowScope translateRowScope(IDataAccessModel dataAccessModel, String pathToViewPrefix, IView initialView, RowScope pOriginalScope) {
		if (pOriginalScope.getLevel() == RowScope.Type.PARTIAL && !pathToViewPrefix.isEmpty()) {
			final String prefix = pathToViewPrefix + ".";
			SemQLParser parser = new SemQLParser(
					new SemQLDataAccessAttrExpressionProvider(dataAccessModel, initialView,
							SemQLDataAccessAttrExpressionProvider.ExposedAttributesStrategy.publicAndInternalAttributes()), null, null);
			final Set<String> translatedConditions = new HashSet<>();
			SemQLSymbolRewriteCallback rewriter = new PrefixingWithViewPathRewriteCallback(prefix);
			for (String origCond : pOriginalScope.getFilters()) {
				String translatedCondition = SemQLRewriteUtil.rewriteSemQL(parser.parseCondition(origCond), rewriter);
				translatedConditions.add(translatedCondition);
			}
			return RowScope.partialScope(translatedConditions);
		}
		return pOriginalScope;
	}
	
	/**
	 * Collects every read scope needed to reach an attribute through its path: the read scope of
	 * each intermediate node view, the foreign attribute scope of each many-to-one reference when
	 * the property allows, and the attribute's own scope. With pOnlyPartialScopes, only PARTIAL
	 * scopes are kept.
	 */
	public Set<RowScope> getReadRowScopes(final SemQLDataAccessViewAttributeExpression semQLViewAttr, final boolean pOnlyPartialScopes) {
		final Set<RowScope> scopes = new HashSet<>();
		final String targetPrefix = semQLViewAttr.getPathToViewPrefix();

		// Node path can be relative to attribute, so we need to handle parents than can be themself nodes
		if (!targetPrefix.isEmpty()) {
			final List<SemQLAttributeExpression> topDownPath = semQLViewAttr.getParentExpressionsList();
			for (final SemQLAttributeExpression semQLAttributeExpression : topDownPath) {
				if (semQLAttributeExpression instanceof SemQLDataAccessNodePath) {
					final SemQLDataAccessNodePath nodePath = (SemQLDataAccessNodePath) semQLAttributeExpression;
					if (!nodePath.getSemQLText().equals(targetPrefix)) {
						// We must make sure that we do not take the row scope of 
						// the node path as the target prefix, as it is covered by the 
						// "add read authz for attribute" bloc.
						final String viewPathPrefix = nodePath.getSemQLText();
						// Each scope is translated with the node path's text as prefix so its
						// filter applies from the starting view.
						RowScope viewReadScope = getReadAuthorizationScope(nodePath.getToView());
						if (!pOnlyPartialScopes || viewReadScope.getLevel() == RowScope.Type.PARTIAL) {
							scopes.add(translateRowScope(dataAccessModel, viewPathPrefix, nodePath.getToView(), viewReadScope));
						}
					}
					if (nodePath.getNavigationNode()  instanceof IManyToOneReferenceNavigation && considerPathForeignAttributesRowScope()) {
						final IManyToOneReferenceNavigation refNav = (IManyToOneReferenceNavigation) nodePath.getNavigationNode();
						final RowScope foreignAttributeReadRowScope = logicalModelAuthorizations.getAttributeAuthorization(refNav.getForeignAttribute())
								.getReadAuthorizedScope();
						// Only the foreign attribute scope is skipped here; the node view scope
						// above was already handled.
						if (pOnlyPartialScopes && foreignAttributeReadRowScope.getLevel() != RowScope.Type.PARTIAL) {
							continue;
						}
						final SemQLDataAccessPath parentPath = nodePath.getParentExpression();
						// Then this refNav is top level
						if (parentPath == null) {
							scopes.add(foreignAttributeReadRowScope);
						} else {
							// Need to translate scope relatively to parent
							scopes.add(translateRowScope(dataAccessModel, parentPath.getSemQLText(), nodePath.getToView(), foreignAttributeReadRowScope));
						}
					}
				}
			}
		}
		
		// The attribute's own scope is translated with the full prefix; the node path equal to
		// that prefix was skipped above to avoid adding the same view twice.
		final RowScope readAuthScope = getAttributeAuthorization(semQLViewAttr.getViewAttribute()).getReadAuthorizedScope();
		if (!pOnlyPartialScopes || readAuthScope.getLevel() == RowScope.Type.PARTIAL) {
			scopes.add(translateRowScope(dataAccessModel, semQLViewAttr.getPathToViewPrefix(), semQLViewAttr.getView(), readAuthScope));
		}

		return scopes;
	}
	
	private boolean considerPathForeignAttributesRowScope() {
		return SystemProperties.booleanProp("xdm.semql.authz.considerPathForeignAttributesRowScope", true);
	}
	
	/**
	 * Only view attribute expressions contribute; node paths are covered through the attributes
	 * reached by them.
	 */
	public Set<RowScope> getReadRowScopes(final ParsingResult<?> parseResult, final boolean pOnlyPartialScopes) {
		final Set<SemQLAttributeExpression> semQLAttrs = parseResult.getSemQLAttributes();
		final Set<RowScope> scopes = new HashSet<>();
		for (final SemQLAttributeExpression semQLAttributeExpression : semQLAttrs) {
			if (semQLAttributeExpression instanceof SemQLDataAccessViewAttributeExpression) {
				final SemQLDataAccessViewAttributeExpression semQLViewAttr = (SemQLDataAccessViewAttributeExpression) semQLAttributeExpression;
				scopes.addAll(getReadRowScopes(semQLViewAttr, pOnlyPartialScopes));
			}
		}
		return scopes;
	}
	
	/**
	 * Readable only if the view is readable and every referenced view attribute is readable on at
	 * least some rows. Expressions without a view attribute are ignored.
	 */
	public boolean isReadAuthorized(final IView view, final ParsingResult<?> parseResult) {
		if (!isReadAuthorized(view)) {
			return false;
		}
		final Set<SemQLAttributeExpression> semQLAttrs = parseResult.getSemQLAttributes();
		for (final SemQLAttributeExpression semQLAttributeExpression : semQLAttrs) {
			if (semQLAttributeExpression instanceof SemQLDataAccessViewAttributeExpression) {
				final SemQLDataAccessViewAttributeExpression semQLDataAccessViewAttributeExpression = (SemQLDataAccessViewAttributeExpression) semQLAttributeExpression;
				if (semQLDataAccessViewAttributeExpression.getViewAttribute() != null 
						&& !isReadAuthorized(semQLDataAccessViewAttributeExpression.getViewAttribute()) ) {
					return false;
				}
			} else if (semQLAttributeExpression instanceof SemQLDataAccessNodePath) {
				// Nothing to do, view authz will be called normaly
			}
		}
		return true;
	}

	public RowScope getDeleteAuthorizationScope(IView view) {
		return adaptRowScopeToAvailableAttributes(view, logicalModelAuthorizations
				.getEntityAuthorization(view.getEntity())
				.getDeleteAuthorizationScope());
	}
}
