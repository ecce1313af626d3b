/*
 * Fills a SemQL attribute provider registry for a logical model: getSemQLModel makes three
 * providers per entity, one per template section. Each provider receives attributes in a fixed
 * order: plain definitions, built-in attributes, primary key, then the entity's stored attributes.
 * Every name, parent and column string passes through evaluate, which runs Groovy only for strings
 * containing a dollar sign. The order matters because a parent is looked up by its evaluated name
 * among the columns the provider already holds.
 */
package com.drarara.mdm.runtime.model.factory.semql.impl;

import com.drarara.commons.util.groovy.GroovyEvaluatorService;
import com.drarara.mdm.runtime.model.builtin.IBuiltInColumnAttribute;
import com.drarara.mdm.runtime.model.builtin.IBuiltInMetadataRegistry;
import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.factory.semql.impl.jaxb.AttrProviderTpl;
import com.drarara.mdm.runtime.model.factory.semql.impl.jaxb.AttrTpl;
import com.drarara.mdm.runtime.model.factory.semql.impl.jaxb.BuiltInAttrTpl;
import com.drarara.mdm.runtime.model.factory.semql.impl.jaxb.SemQLAttrDefinition;
import com.drarara.mdm.runtime.model.factory.semql.impl.jaxb.SemQLAttributeTemplate;
import com.drarara.mdm.runtime.model.logical.IAtomicAttribute;
import com.drarara.mdm.runtime.model.logical.IComplexAtomicAttribute;
import com.drarara.mdm.runtime.model.logical.IComplexAttribute;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IEntityAttribute;
import com.drarara.mdm.runtime.model.logical.IForeignAttribute;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.logical.IPKAttribute;
import com.drarara.mdm.runtime.model.semql.DefaultSemQLAttributeProviderRegistry;
import com.drarara.mdm.runtime.model.semql.SemQLAttributeProviderRegistry;
import com.drarara.mdm.runtime.semql.column.SQLAttrColumnExpressionProvider;
import com.drarara.mdm.runtime.semql.column.SemQLAttributeExpressionColumn;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the SemQL model of a logical model from the SemQL attribute template
 * ({@code entitySemQLAttrTemplate.xml}).
 * <p>
 * For each entity, the enricher output, consolidator input and consolidator output sections of the template give
 * the attributes (SemQL name, optional parent, optional column) of a {@link SQLAttrColumnExpressionProvider}. The
 * {@code name}, {@code parentName} and {@code columnName} of a template attribute are Groovy string templates,
 * evaluated with the bindings {@code entity} and {@code attr} (the attribute the template section applies to).
 * <p>
 * "SDPK" sections apply when the primary key is system-defined (fuzzy-matched entities, whose golden ID is
 * generated from source records), "UDPK" sections when it is user-defined. For foreign attributes, the referenced
 * entity decides.
 */
public class SemQLModelTemplateInterpreter {

	private final SemQLAttributeTemplate template;
	private final IBuiltInMetadataRegistry builtInMetadataRegistry;
	private final GroovyEvaluatorService groovyEvaluatorService;

	public SemQLModelTemplateInterpreter(final SemQLAttributeTemplate template,
			final IBuiltInMetadataRegistry builtInMetadataRegistry,
			final GroovyEvaluatorService groovyEvaluatorService) {
		this.template = template;
		this.builtInMetadataRegistry = builtInMetadataRegistry;
		this.groovyEvaluatorService = groovyEvaluatorService;
	}

	/**
	 * The registry is new for each call, so separate calls share no mappings; entities are
	 * registered in the order getEntities returns them.
	 */
	public SemQLAttributeProviderRegistry getSemQLModel(final IModel model, final IDataAccessModel dataAccessModel) {
		final DefaultSemQLAttributeProviderRegistry registry = new DefaultSemQLAttributeProviderRegistry();
		for (final IEntity entity : model.getEntities()) {
			// A section missing from the template gives an empty provider rather than null.
			registry.registerSemQLAttrMapping(entity, dataAccessModel,
					createProvider(this.template.getEnricherOutput(), entity),
					createProvider(this.template.getConsolidatorInput(), entity),
					createProvider(this.template.getConsolidatorOutput(), entity));
		}
		return registry;
	}

	private SQLAttrColumnExpressionProvider createProvider(final AttrProviderTpl providerTpl, final IEntity entity) {
		final SQLAttrColumnExpressionProvider provider = new SQLAttrColumnExpressionProvider();
		if (providerTpl == null) {
			return provider;
		}
		// Fuzzy matching alone picks the SDPK or UDPK variant for this entity's built-in and
		// primary key templates.
		final boolean systemDefinedPK = entity.isFuzzyMatched();

		// Attributes given as is (evaluated against the entity only).
		for (final SemQLAttrDefinition definition : providerTpl.getSemQLAttrs()) {
			// The attribute is null, so attr is null in the Groovy bindings and the added column
			// carries no attribute.
			addAttribute(provider, definition, bindings(entity, null), null);
		}

		// Built-in attributes named by the section's filter.
		final BuiltInAttrTpl builtInTpl = systemDefinedPK ? providerTpl.getSdpkBuiltInAttrTpl() : providerTpl.getUdpkBuiltInAttrTpl();
		if (builtInTpl != null && builtInTpl.getFilterAttributeNames() != null) {
			// Splits a comma-separated list and skips blank entries, so "A, ,B" yields the
			// built-ins A and B, each looked up trimmed, in that order.
			for (final String builtInName : builtInTpl.getFilterAttributeNames().split(",")) {
				if (builtInName.trim().isEmpty()) {
					continue;
				}
				final IBuiltInColumnAttribute builtIn = this.builtInMetadataRegistry.getBuiltInColumnAttribute(builtInName.trim());
				// An unknown name stops the whole build; the exception message shows the name
				// untrimmed.
				if (builtIn == null) {
					throw new IllegalStateException("No such built-in attribute in the SemQL attribute template: " + builtInName);
				}
				applyTemplate(provider, builtInTpl, entity, builtIn);
			}
		}

		// Primary key.
		final IPKAttribute pkAttribute = entity.getPKAttribute();
		// An entity without a primary key attribute gets no primary key columns from either PK
		// template.
		if (pkAttribute != null) {
			applyTemplate(provider, systemDefinedPK ? providerTpl.getSdpkPKAttrTpl() : providerTpl.getUdpkPKAttrTpl(), entity, pkAttribute);
		}

		// Entity attributes.
		for (final IEntityAttribute attribute : entity.getAllAttributesForPhysicalStorage()) {
			// The primary key was applied above, so skipping it here keeps its columns from being
			// added a second time.
			if (attribute instanceof IPKAttribute) {
				continue;
			}
			// Foreign is tested first, so an attribute that is also complex or atomic uses a
			// foreign template; one matching none of the three types adds nothing.
			if (attribute instanceof IForeignAttribute) {
				final IForeignAttribute foreignAttribute = (IForeignAttribute) attribute;
				applyTemplate(provider,
						foreignAttribute.getToEntity().isFuzzyMatched() ? providerTpl.getForeignToSDPKTpl() : providerTpl.getForeignToUDPKTpl(),
						entity, foreignAttribute);
			} else if (attribute instanceof IComplexAttribute) {
				final IComplexAttribute complexAttribute = (IComplexAttribute) attribute;
				applyTemplate(provider, providerTpl.getComplexAttrTpl(), entity, complexAttribute);
				// The complex attribute is applied before its parts, so a part's template can name
				// a column of the complex attribute as its parent.
				for (final IComplexAtomicAttribute complexAtomicAttribute : complexAttribute.getComplexAtomicAttributes()) {
					applyTemplate(provider, providerTpl.getComplexAtomicAttrTpl(), entity, complexAtomicAttribute);
				}
			} else if (attribute instanceof IAtomicAttribute) {
				applyTemplate(provider, providerTpl.getAtomicAttrTpl(), entity, attribute);
			}
		}
		return provider;
	}

	private void applyTemplate(final SQLAttrColumnExpressionProvider provider, final AttrTpl attrTpl, final IEntity entity,
			final IAttribute attribute) {
		// A section without this template adds nothing for the attribute.
		if (attrTpl == null) {
			return;
		}
		// One bindings map serves every definition of the template.
		final Map<String, Object> bindings = bindings(entity, attribute);
		for (final SemQLAttrDefinition definition : attrTpl.getSemQLAttrs()) {
			addAttribute(provider, definition, bindings, attribute);
		}
	}

	private void addAttribute(final SQLAttrColumnExpressionProvider provider, final SemQLAttrDefinition definition,
			final Map<String, Object> bindings, final IAttribute attribute) {
		// A null parent name adds a top-level column; otherwise the parent is looked up only among
		// columns already added to this provider.
		final String parentName = evaluate(definition.getParentName(), bindings);
		final SemQLAttributeExpressionColumn parent = parentName == null ? null : provider.getSemQLAttrColumn(parentName);
		provider.addSemQLAttrColumn(parent, evaluate(definition.getName(), bindings),
				evaluate(definition.getColumnName(), bindings), attribute);
	}

	/**
	 * A HashMap is used because it accepts the null attr value that plain definitions bind.
	 */
	private static Map<String, Object> bindings(final IEntity entity, final IAttribute attribute) {
		final Map<String, Object> bindings = new HashMap<>();
		bindings.put("entity", entity);
		bindings.put("attr", attribute);
		return bindings;
	}

	private String evaluate(final String stringTemplate, final Map<String, Object> bindings) {
		if (stringTemplate == null) {
			return null;
		}
		// Strings without a dollar sign are returned as they are with no Groovy evaluation; for
		// example a template reading GOLD_ID stays GOLD_ID.
		if (!stringTemplate.contains("$")) {
			return stringTemplate;
		}
		return this.groovyEvaluatorService.evaluateString(stringTemplate, bindings);
	}
}
