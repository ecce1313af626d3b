/*
 * Works out which view attribute names a SemQL condition or expression reads, for one entity
 * viewed through the analyzer's fixed view type. Each public method builds a parser over that
 * entity's view, parses the text and, on parse errors, logs a warning and returns an empty set
 * instead of throwing. Otherwise every attribute reference the parser found is traced through its
 * path. A root path that starts with a navigation yields the attributes on that navigation's join
 * predicates, and one that ends on a view attribute yields that attribute's own inputs. A path
 * from a nested context counts only if it climbs to the parent.
 */
package com.drarara.mdm.datahub.services.persist;

import com.google.common.collect.ImmutableSet;
import com.drarara.commons.util.collections.GuavaCollectors;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.runtime.model.dataaccess.IComplexAtomicViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IComplexViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.dataaccess.IForeignDNViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IManyToOneReferenceNavigation;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IViewNavigation;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLDataAccessAttrExpressionProvider;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLDataAccessAttributeExpression;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLDataAccessNodePath;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLDataAccessToParent;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLDataAccessViewAttributeExpression;
import com.drarara.platform.language.semql.parsing.ParsingResult;
import com.drarara.platform.language.semql.parsing.SemQLParser;
import com.drarara.platform.language.semql.parsing.ast.AttributeSpecExpr;
import com.drarara.platform.language.semql.parsing.ast.EvaluationContext;
import com.drarara.platform.language.semql.parsing.ast.ICondition;
import com.drarara.platform.language.semql.parsing.ast.IExpression;
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttrExpressionUtil;
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttributeExpression;
import com.drarara.platform.language.semql.sqlgen.InvalidSemQLException;

import java.util.List;
import java.util.SortedMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps only the model and view type, which are fixed at construction, so one instance can analyze
 * any number of entities and texts.
 */
public class AttributesDependencyAnalyzer {

	private final IDataAccessModel dataAccessModel;
	private final DataAccessViewType dataAccessViewType;
	private final Logger logger = LoggerFactory.getLogger(getClass());

	public AttributesDependencyAnalyzer(IDataAccessModel dataAccessModel, DataAccessViewType dataAccessViewType) {
		this.dataAccessModel = dataAccessModel;
		this.dataAccessViewType = dataAccessViewType;
	}

	/**
	 * Returns the attribute names the condition depends on, with a new parser built for each call
	 * from the entity's view.
	 */
	public ImmutableSet<String> computeConditionDependencies(EntityName entityName, String condition) {
		SemQLParser parser = createDefaultParser(entityName);
		ParsingResult<ICondition> result = parser.parseCondition(condition);
		// An invalid condition yields no dependencies, and only the logged warning records the
		// failure.
		if (result.hasErrors()) {
			logInvalidSemQL(entityName, result);
			return ImmutableSet.of();
		}
		return computeConditionDependencies(result);
	}

	/**
	 * Same flow as the condition variant, parsing the text as a value expression instead.
	 */
	public ImmutableSet<String> computeExpressionDependencies(EntityName entityName, String expression) {
		SemQLParser parser = createDefaultParser(entityName);
		ParsingResult<IExpression> result = parser.parseExpression(expression);
		if (result.hasErrors()) {
			logInvalidSemQL(entityName, result);
			return ImmutableSet.of();
		}
		return computeExpressionDependencies(result);

	}

	private void logInvalidSemQL(EntityName entityName, ParsingResult<?> result) {
		// The exception is the last array element beyond the two placeholders, so SLF4J logs it as
		// the throwable with its stack trace rather than formatting it into the text.
		logger.warn("Invalid SemQL passed to DependencyAnalyzer for entity:{} and viewType: {}",
				new Object[] { entityName, dataAccessViewType, new InvalidSemQLException(result) });
	}

	private ImmutableSet<String> computeExpressionDependencies(ParsingResult<IExpression> result) {
		return computeDependencies(result.getAttributes());
	}

	private ImmutableSet<String> computeConditionDependencies(ParsingResult<ICondition> result) {
		return computeDependencies(result.getAttributes());
	}

	private SemQLParser createDefaultParser(EntityName entityName) {
		// The provider exposes internal attributes as well as public ones, so the parser resolves
		// references to either kind.
		IView view = dataAccessModel.getView(entityName, dataAccessViewType);
		SemQLDataAccessAttrExpressionProvider attrProvider = new SemQLDataAccessAttrExpressionProvider(dataAccessModel,
				view,
				SemQLDataAccessAttrExpressionProvider.ExposedAttributesStrategy.publicAndInternalAttributes());
		return new SemQLParser(attrProvider, null);
	}

	private ImmutableSet<String> computeDependencies(
			SortedMap<AttributeSpecExpr, SemQLAttributeExpression> attributes) {
		// Each reference contributes the dependencies of its parent-expression path in its own
		// evaluation context; all results go into one immutable set, so an attribute read several
		// times appears once.
		return attributes.entrySet().stream()
				.flatMap(entry -> computeDependencies(entry.getKey().getEvaluationContext(),
						entry.getValue().getParentExpressionsList()).stream())
				.collect(GuavaCollectors.toImmutableSet());
	}

	/**
	 * Resolves one attribute path in the given context, where element 0 is the first step of the
	 * path.
	 */
	private ImmutableSet<String> computeDependencies(EvaluationContext ctx,
			List<SemQLAttributeExpression> semqlAttrPath) {
		if (ctx.isRoot()) {
			SemQLDataAccessAttributeExpression firstAttribute = SemQLAttrExpressionUtil.unwrap(semqlAttrPath.get(0),
					SemQLDataAccessAttributeExpression.class);

			SemQLDataAccessAttributeExpression lastAttribute = SemQLAttrExpressionUtil.unwrap(
					semqlAttrPath.get(semqlAttrPath.size() - 1), SemQLDataAccessAttributeExpression.class);

			// An entity path depends on the join attributes of its first navigation only, whatever
			// it ends on.
			if (firstAttribute instanceof SemQLDataAccessNodePath) {
				// Entity path

				IViewNavigation firstNavigationNode = ((SemQLDataAccessNodePath) firstAttribute).getNavigationNode();
				return computeDependencies(firstNavigationNode);
			} else if (lastAttribute instanceof SemQLDataAccessViewAttributeExpression) {
				// Any other root path counts only when its last element is a view attribute.
				return computeDependencies(((SemQLDataAccessViewAttributeExpression) lastAttribute).getViewAttribute());
			} else {
				// Root paths of any other shape contribute nothing.
				return ImmutableSet.of();
			}
		} else {
			// In a nested context only a leading parent step is followed: it is dropped and the
			// rest is resolved in the parent context, so two parent steps climb two levels before
			// reaching the root branch.
			if (semqlAttrPath.get(0) instanceof SemQLDataAccessToParent) {
				// Reference to the parent: resolve the rest of the path in the parent context
				return computeDependencies(ctx.getParentContext(), semqlAttrPath.subList(1, semqlAttrPath.size()));
			} else {
				// Paths that stay inside the nested context add no dependencies on the analyzed
				// entity.
				return ImmutableSet.of();
			}
		}
	}

	/**
	 * A complex attribute is replaced by its DN attributes, and a foreign DN attribute by the join
	 * attributes of its many-to-one navigation; any other attribute depends on its own name.
	 */
	private ImmutableSet<String> computeDependencies(IViewAttribute<?> viewAttribute) {
		if (viewAttribute instanceof IComplexViewAttribute) {
			List<IComplexAtomicViewAttribute> dnAttributes = ((IComplexViewAttribute) viewAttribute)
					.getDNAttributes();
			return dnAttributes.stream().map(IViewAttribute::getName).collect(GuavaCollectors.toImmutableSet());
		} else if (viewAttribute instanceof IForeignDNViewAttribute) {
			IManyToOneReferenceNavigation impliedNavNode = ((IForeignDNViewAttribute) viewAttribute)
					.getManyToOneNavigation();
			return computeDependencies(impliedNavNode);

		} else {
			return ImmutableSet.of(viewAttribute.getName());
		}
	}

	/**
	 * Each join predicate's from-side attribute is looked up in the navigation's view and expanded
	 * again, so a join on a complex attribute yields that attribute's DN attribute names.
	 */
	private ImmutableSet<String> computeDependencies(IViewNavigation navigationNode) {
		return navigationNode.getJoinPredicates().stream()
				.map(joinPredicate -> navigationNode.getView().getAttribute(joinPredicate.getFromViewAttributeName()))
				.flatMap(viewAttribute -> computeDependencies(viewAttribute).stream())
				.collect(GuavaCollectors.toImmutableSet());

	}

}
