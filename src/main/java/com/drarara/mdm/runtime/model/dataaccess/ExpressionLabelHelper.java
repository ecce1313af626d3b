/*
 * Turns SemQL expressions on display-view attributes, form fields and transitions into readable
 * labels, descriptions and documentation for a locale. Each instance method resolves an entity,
 * gets that entity's InternalParser from a lazily filled cache, and parses the expression or
 * many-path, with results also cached per string. It then passes the ParsingResult or the last
 * path segment to the static methods or to the data access model's label provider. Labels come
 * from rewriting the expression so that each resolved attribute becomes a dotted chain of labels.
 * Descriptions and documentation exist only when the expression is a single view attribute. None
 * of the caches has a size or time bound, so entries live as long as the helper.
 */
package com.drarara.mdm.runtime.model.dataaccess;

import com.google.common.base.Preconditions;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.drarara.mdm.runtime.model.labels.IRuntimeLabelProvider;
import com.drarara.mdm.runtime.model.logical.AbstractField;
import com.drarara.mdm.runtime.model.logical.FormCollection;
import com.drarara.mdm.runtime.model.logical.IBOViewTransition;
import com.drarara.mdm.runtime.model.logical.IDisplayViewAttribute;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.semql.SemQLAttrMapping;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLDataAccessAttributeExpression;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLDataAccessNodePath;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLDataAccessToParent;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLDataAccessViewAttributeExpression;
import com.drarara.platform.language.semql.parsing.ParsingResult;
import com.drarara.platform.language.semql.parsing.SemQLParser;
import com.drarara.platform.language.semql.parsing.ast.AttributeSpecExpr;
import com.drarara.platform.language.semql.parsing.ast.IExpression;
import com.drarara.platform.language.semql.parsing.attributes.MultiSemQLAttributeExpression;
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttributeExpression;
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttributeExpressionProvider;
import com.drarara.platform.language.semql.rewrite.DefaultSemQLSymbolRewriteCallbck;
import com.drarara.platform.language.semql.rewrite.SemQLRewriteUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 *
 * Is used to provide labels for expression in data views.
 */
public class ExpressionLabelHelper {
	/**
	 * Source of entities, of the label provider for generated labels, and of the attribute mapping
	 * each InternalParser is built on.
	 */
	private final IDataAccessModel dataAccessModel;
	/**
	 * One InternalParser per entity, created on first request and reused after that; lookups
	 * depend on IEntity's equals and hashCode.
	 */
	private final LoadingCache<IEntity, InternalParser> parserCache;

	public ExpressionLabelHelper(IDataAccessModel dataAccessModel) {
		this.dataAccessModel = Preconditions.checkNotNull(dataAccessModel);
		// InternalParser is an inner class, so each one the loader creates reads dataAccessModel
		// from this helper.
		this.parserCache = CacheBuilder.newBuilder().build(CacheLoader.from(entity -> new InternalParser(entity)));
	}

	private InternalParser getParser(IEntity pEntity) {
		// Guava's getUnchecked rethrows any failure in the loader as an unchecked exception
		// instead of a checked one.
		return parserCache.getUnchecked(pEntity);
	}

	/**
	 * Custom labels come from the underlying model's label provider, while generated text comes
	 * from the data access model's label provider.
	 */
	public String getDescription(IDisplayViewAttribute pDisplayAttribute, Locale pLocale) {
		if (pDisplayAttribute.isUseCustomLabel()) {
			return this.dataAccessModel.getModel().getLabelProvider().getDescription(pDisplayAttribute, pLocale);
		}
		// The expression is parsed in the context of the entity named by the attribute, not the
		// entity of the view that shows it.
		final IEntity attributeEntity = this.dataAccessModel.getModel().getEntity(pDisplayAttribute.getEntityName());
		final ParsingResult<IExpression> parsingResult = getParser(attributeEntity)
				.parseExpression(pDisplayAttribute.getSemQLExpression());
		return getDescription(this.dataAccessModel.getLabelProvider(), pLocale, parsingResult);
	}

	/**
	 * Precondition: callers must handle custom labels themselves, because a field with
	 * isCustomLabel set throws IllegalStateException here instead of falling back.
	 */
	public String getDescription(IEntity pEntity, AbstractField pFormField, Locale pLocale) {
		if (pFormField.isCustomLabel()) {
			throw new IllegalStateException("label overriden for " + pFormField);
		}
		final ParsingResult<IExpression> parsingResult = getParser(pEntity).parseExpression(pFormField.getValueExpression());
		return getDescription(this.dataAccessModel.getLabelProvider(), pLocale, parsingResult);
	}

	/**
	 * Same precondition as the form-field description: a custom-labelled field throws
	 * IllegalStateException.
	 */
	public String getDocumentation(IEntity pEntity, AbstractField pFormField, Locale pLocale) {
		if (pFormField.isCustomLabel()) {
			throw new IllegalStateException("documentation overriden for " + pFormField);
		}
		final ParsingResult<IExpression> parsingResult = getParser(pEntity).parseExpression(pFormField.getValueExpression());
		return getDocumentation(this.dataAccessModel.getLabelProvider(), pLocale, parsingResult);
	}

	/**
	 * Same resolution as getDescription for display attributes, but the result is built by
	 * rewriting the whole expression.
	 */
	public String getLabel(IDisplayViewAttribute pDisplayAttribute, Locale pLocale) {
		if (pDisplayAttribute.isUseCustomLabel()) {
			return dataAccessModel.getModel().getLabelProvider().getLabel(pDisplayAttribute, pLocale);
		}
		final IEntity attributeEntity = this.dataAccessModel.getModel().getEntity(pDisplayAttribute.getEntityName());
		final ParsingResult<IExpression> parsingResult = getParser(attributeEntity)
				.parseExpression(pDisplayAttribute.getSemQLExpression());
		return getLabel(this.dataAccessModel.getLabelProvider(), pLocale, parsingResult);
	}

	/**
	 * Throws IllegalStateException for custom-labelled fields; otherwise parses the field's value
	 * expression against pEntity.
	 */
	public String getLabel(IEntity pEntity, AbstractField pFormField, Locale pLocale) {
		if (pFormField.isCustomLabel()) {
			throw new IllegalStateException("label overriden for " + pFormField);
		}
		final ParsingResult<IExpression> parsingResult = getParser(pEntity).parseExpression(pFormField.getValueExpression());
		return getLabel(this.dataAccessModel.getLabelProvider(), pLocale, parsingResult);
	}

	/**
	 * Only the final navigation of the transition path is labelled, so a path with two hops is
	 * named after its second hop alone.
	 */
	public String getTransitionNonCustomLabel(IBOViewTransition boViewTransition, Locale locale) {
		final IViewNavigation result = getNavigationNodeForLabel(boViewTransition);
		return dataAccessModel.getLabelProvider().getLabel(result, locale);
	}

	public String getTransitionNonCustomLabel(IEntity pEntity, FormCollection pCollection, Locale locale) {
		final IViewNavigation result = getNavigationNodeForLabel(pEntity, pCollection);
		return dataAccessModel.getLabelProvider().getLabel(result, locale);
	}

	/**
	 * Resolves the navigation the same way as the label variants; only the provider call differs.
	 */
	public String getTransitionNonCustomDescription(IBOViewTransition boViewTransition, Locale locale) {
		final IViewNavigation result = getNavigationNodeForLabel(boViewTransition);
		return dataAccessModel.getLabelProvider().getDescription(result, locale);
	}

	public String getTransitionNonCustomDescription(IEntity pEntity, FormCollection pCollection, Locale locale) {
		final IViewNavigation result = getNavigationNodeForLabel(pEntity, pCollection);
		return dataAccessModel.getLabelProvider().getDescription(result, locale);
	}

	public String getTransitionNonCustomPluralLabel(IBOViewTransition boViewTransition, Locale locale) {
		final IViewNavigation result = getNavigationNodeForLabel(boViewTransition);
		return dataAccessModel.getLabelProvider().getPluralLabel(result, locale);
	}

	public String getTransitionNonCustomPluralLabel(IEntity pEntity, FormCollection pCollection, Locale locale) {
		final IViewNavigation result = getNavigationNodeForLabel(pEntity, pCollection);
		return dataAccessModel.getLabelProvider().getPluralLabel(result, locale);
	}

	/**
	 * The source BO view's entity is the context the transition path is parsed against.
	 */
	private IViewNavigation getNavigationNodeForLabel(IBOViewTransition boViewTransition) {
		IEntity entity = boViewTransition.getSourceBOViewEntity().getEntity();
		String manyPath = boViewTransition.getSelfOrEmbeddedCollectionTransitionPath();
		final DataAccessManyPath result = getParser(entity).parseManyPath(manyPath);
		return result.getLastPathSegment();
	}

	/**
	 * The form collection's transition path is parsed against pEntity and resolved through the
	 * same per-entity many-path cache.
	 */
	private IViewNavigation getNavigationNodeForLabel(IEntity pEntity, FormCollection pFormCollection) {
		final DataAccessManyPath result = getParser(pEntity).parseManyPath(pFormCollection.getTransitionPath());
		return result.getLastPathSegment();
	}

	/**
	 * When parsing failed, the raw expression text is returned unchanged so the caller still has
	 * something to show.
	 */
	public static String getLabel(IRuntimeLabelProvider pDataAccessLabelProvider, Locale pLocale,
			ParsingResult<IExpression> pParsingResult) {
		if (pParsingResult.hasErrors()) {
			return pParsingResult.getParsedText();
		}
		// The rewriter swaps only attribute symbols for labels; the rest of the expression goes
		// through the default callback's handling.
		return SemQLRewriteUtil.rewriteSemQL(pParsingResult,
				new AttributeToLabelRewriter(pLocale, pDataAccessLabelProvider));
	}

	/**
	 * Reduces an attribute expression to a single data access attribute; for a multi-attribute
	 * expression it takes the first non-null one.
	 */
	private static SemQLDataAccessAttributeExpression dataAccessAttr(SemQLAttributeExpression pAttribute) {
		if (pAttribute instanceof SemQLDataAccessAttributeExpression) {
			return (SemQLDataAccessAttributeExpression) pAttribute;
		}
		if (pAttribute instanceof MultiSemQLAttributeExpression) {
			return (SemQLDataAccessAttributeExpression) ((MultiSemQLAttributeExpression) pAttribute).getFirstNonNullAttr();
		}
		// Any other attribute class cannot be labelled and fails here with a RuntimeException.
		throw new RuntimeException("Unsupported attribute class " + pAttribute.getClass());

	}

	/**
	 * To be used for 'label-like' use case.
	 */
	public static String getLabel(IRuntimeLabelProvider pDataAccessLabelProvider, Locale pLocale, SemQLDataAccessAttributeExpression pAttribute) {
		// Builds the label by joining one text per element of the attribute's parent expression
		// chain with dots.
		final StringBuilder bldr = new StringBuilder();
		// The list is copied so that the removal below leaves the attribute's own chain untouched.
		final List<SemQLAttributeExpression> path = new ArrayList<>(pAttribute.getParentExpressionsList());

		// We don't want to display the entity traversal to the right for data access
		// views.
		if (path.size() >= 2 && path.get(path.size() - 2) instanceof SemQLDataAccessViewAttributeExpression) {
			// For a chain of three elements whose middle one is a view attribute expression, the
			// middle one is dropped and only two texts are joined.
			path.remove(path.size() - 2);
		}

		for (SemQLAttributeExpression semQLAttributeExpression : path) {
			// A dot goes in only before the second and later texts, so the result never starts
			// with a separator.
			if (bldr.length() != 0) {
				bldr.append(".");
			}
			// View attributes and navigation nodes get localized labels from the provider; every
			// other element contributes its plain attribute name.
			if (semQLAttributeExpression instanceof SemQLDataAccessViewAttributeExpression) {
				bldr.append(pDataAccessLabelProvider.getLabel(
						((SemQLDataAccessViewAttributeExpression) semQLAttributeExpression).getViewAttribute(),
						pLocale));
				continue;
			}
			if (semQLAttributeExpression instanceof SemQLDataAccessNodePath) {
				bldr.append(pDataAccessLabelProvider
						.getLabel(((SemQLDataAccessNodePath) semQLAttributeExpression).getNavigationNode(), pLocale));
				continue;
			}
			if (semQLAttributeExpression instanceof SemQLDataAccessToParent) {
				// A step to the parent shows its attribute name, not a localized label.
				bldr.append(semQLAttributeExpression.getAttributeName());
				continue;
			}
			bldr.append(semQLAttributeExpression.getAttributeName());
		}
		return bldr.toString();
	}

	public static String getDescription(IRuntimeLabelProvider pDataAccessLabelProvider, Locale pLocale,
			ParsingResult<IExpression> pParsingResult) {
		// Parse errors yield an empty description rather than the raw text that getLabel returns.
		if (pParsingResult.hasErrors()) {
			return "";
		}
		// Only an expression made of exactly one attribute gets a description; for example, an
		// expression using two attributes has two positioned attributes and returns "".
		if (pParsingResult.getPositionedAttributes().size() == 1) {
			final SemQLDataAccessAttributeExpression attr = dataAccessAttr(
					pParsingResult.getPositionedAttributes().get(0).getAttribute());
			// A lone attribute that is not a view attribute also falls through to "".
			if (attr instanceof SemQLDataAccessViewAttributeExpression) {
				return pDataAccessLabelProvider
						.getDescription(((SemQLDataAccessViewAttributeExpression) attr).getViewAttribute(), pLocale);
			}
		}
		return "";
	}

	public static String getDocumentation(IRuntimeLabelProvider pDataAccessLabelProvider, Locale pLocale,
			ParsingResult<IExpression> pParsingResult) {
		// Follows the same rules as getDescription but asks the provider for documentation.
		if (pParsingResult.hasErrors()) {
			return "";
		}
		if (pParsingResult.getPositionedAttributes().size() == 1) {
			final SemQLDataAccessAttributeExpression attr = dataAccessAttr(
					pParsingResult.getPositionedAttributes().get(0).getAttribute());
			if (attr instanceof SemQLDataAccessViewAttributeExpression) {
				return pDataAccessLabelProvider
						.getDocumentation(((SemQLDataAccessViewAttributeExpression) attr).getViewAttribute(), pLocale);
			}
		}
		return "";
	}

	/**
	 * Parser bound to one entity, with separate caches for expressions and many-paths, each keyed
	 * by the source text.
	 */
	private class InternalParser {
		private final SemQLParser semQLParser;
		private final LoadingCache<String, ParsingResult<IExpression>> parsedExpressionCache;
		private final LoadingCache<String, DataAccessManyPath> parsedManyPathCache;

		public InternalParser(IEntity pEntity) {
			// The attribute provider exposes the entity's table and form attributes, so symbols
			// resolve against that entity.
			SemQLAttributeExpressionProvider attrPovider = SemQLAttrMapping
					.createTableAndFormAttributeAttrProvider(dataAccessModel, pEntity);
			this.semQLParser = new SemQLParser(attrPovider, null, null);
			// A repeated expression string returns the same ParsingResult instance, so every
			// caller shares one parse.
			parsedExpressionCache = CacheBuilder.newBuilder()
					.build(CacheLoader.from(semQLParser::parseExpression));
			// Many-path parser output is wrapped into a DataAccessManyPath before it is cached.
			parsedManyPathCache = CacheBuilder.newBuilder()
					.build(CacheLoader.from(manyPath -> DataAccessManyPath.createManyPath(semQLParser.parseManyPath(manyPath))));
		}

		public ParsingResult<IExpression> parseExpression(String pSemQLExpression) {
			return parsedExpressionCache.getUnchecked(pSemQLExpression);
		}

		public DataAccessManyPath parseManyPath(String manyPath) {
			return parsedManyPathCache.getUnchecked(manyPath);
		}
	}

	/**
	 * Rewrites the expression to use a label for each attribute
	 */
	private static final class AttributeToLabelRewriter extends DefaultSemQLSymbolRewriteCallbck {
		/**
		 * These are instance fields even though their names carry a p prefix.
		 */
		private final Locale pLocale;
		private final IRuntimeLabelProvider pDataAccessLabelProvider;

		private AttributeToLabelRewriter(Locale pLocale, IRuntimeLabelProvider pDataAccessLabelProvider) {
			this.pLocale = pLocale;
			this.pDataAccessLabelProvider = pDataAccessLabelProvider;
		}

		/**
		 * When the parser did not resolve the symbol to an attribute, the original SemQL text is
		 * kept; otherwise the symbol becomes its dotted label.
		 */
		@Override
		public String rewriteAttribute(AttributeSpecExpr pAttributeSpecExpr,
				SemQLAttributeExpression pOptionalSemQLAttr) {
			if (pOptionalSemQLAttr == null) {
				return pAttributeSpecExpr.toSemQL();
			}
			SemQLDataAccessAttributeExpression dataAccessAttr = dataAccessAttr(pOptionalSemQLAttr);
			return getLabel(pDataAccessLabelProvider, pLocale, dataAccessAttr);
		}
	}
}
