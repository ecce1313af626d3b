/*
 * Describes one validation on an entity by a ValidationType plus the backing object that type
 * uses: a row check constraint, a unique key, a duplicate matcher, or an attribute with an
 * optional definition attribute. getEntity and getValidationName both switch on the type to pick
 * that backing object. compareTo sorts validations by entity name and then by validation name.
 * MapFuntion reduces a validation configuration to a key object.
 */
package com.drarara.platform.md.util.wflow;

import com.drarara.commons.util.function.Function;
import com.drarara.commons.util.lang.Pair;
import com.drarara.platform.md.domain.model.AbstractAttribute;
import com.drarara.platform.md.domain.model.AbstractMatcher;
import com.drarara.platform.md.domain.model.AbstractRowCheckConstraint;
import com.drarara.platform.md.domain.model.AbstractValidationConfiguration;
import com.drarara.platform.md.domain.model.AtomicAttribute;
import com.drarara.platform.md.domain.model.ComplexAttribute;
import com.drarara.platform.md.domain.model.DefinitionAttribute;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.ForeignAttribute;
import com.drarara.platform.md.domain.model.PluginValidator;
import com.drarara.platform.md.domain.model.UniqueKey;
import com.drarara.platform.md.domain.model.ValidationType;

import java.text.MessageFormat;

public abstract class AbstractTempValidation implements Comparable<AbstractTempValidation> {

	protected ValidationType validationType;
	protected UniqueKey uniqueKey;
	protected DefinitionAttribute definitionAttribute;
	protected AbstractRowCheckConstraint validator;
	protected AbstractAttribute attribute;
	protected AbstractMatcher matcher;
	private static final String MESSAGE_FORMAT = "{0}.{1}";

	/**
	 * Copies all six parts from a stored configuration, so the type is taken from the
	 * configuration rather than inferred.
	 */
	protected AbstractTempValidation(final AbstractValidationConfiguration wrappedEnrichment) {
		this(wrappedEnrichment.getType(), wrappedEnrichment.getUniqueKey(), wrappedEnrichment.getDefinitionAttribute(),
				wrappedEnrichment.getValidator(), wrappedEnrichment.getAttribute(), wrappedEnrichment.getMatcher());
	}

	protected AbstractTempValidation(final ValidationType validationType, final UniqueKey uniqueKey,
			final DefinitionAttribute definitionAttribute, final AbstractRowCheckConstraint validator,
			final AbstractAttribute attribute, AbstractMatcher matcher) {
		super();
		this.validationType = validationType;
		this.uniqueKey = uniqueKey;
		this.definitionAttribute = definitionAttribute;
		this.validator = validator;
		this.attribute = attribute;
		this.matcher = matcher;
	}

	/**
	 * Only the validator is set, and the other fields stay null; the type is PLUGIN for a
	 * PluginValidator and CHECK for any other constraint.
	 */
	protected AbstractTempValidation(final AbstractRowCheckConstraint pConstraint) {
		super();
		this.validator = pConstraint;
		if(validator instanceof PluginValidator){
			validationType=ValidationType.PLUGIN;
		}else {
			validationType=ValidationType.CHECK;
		}
	}

	protected AbstractTempValidation(final UniqueKey pConstraint) {
		super();
		this.uniqueKey = pConstraint;
		this.validationType = ValidationType.UNIQUE;
	}

	public UniqueKey getUniqueKey() {
		return uniqueKey;
	}

	public DefinitionAttribute getDefinitionAttribute() {
		return definitionAttribute;
	}

	public AbstractRowCheckConstraint getValidator() {
		return validator;
	}

	public AbstractAttribute getAttribute() {
		return attribute;
	}

	public AbstractMatcher getMatcher() {
		return matcher;
	}

	/**
	 * Picks where the entity comes from by type: the validator for CHECK and PLUGIN, the matcher
	 * for DETECT_DUPS, the unique key for UNIQUE, and the attribute for every other type. The
	 * field that matches the type must be non-null.
	 */
	public Entity getEntity() {
		switch (validationType) {
		case CHECK:
		case PLUGIN:
			return validator.getEntity();
		case DETECT_DUPS:
			return matcher.getEntity();
		case UNIQUE:
			return uniqueKey.getEntity();
		default:
			// The attribute is cast to its concrete class to reach getEntity; an attribute that is
			// neither complex nor foreign is read as an AtomicAttribute.
			if (attribute instanceof ComplexAttribute) {
				return ((ComplexAttribute) attribute).getEntity();
			} else if (attribute instanceof ForeignAttribute) {
				return ((ForeignAttribute) attribute).getEntity();
			} else {
				return ((AtomicAttribute) attribute).getEntity();
			}
		}
	}

	public String getValidationName() {
		switch (validationType) {
		case CHECK:
		case PLUGIN:
			return validator.getName();
		case DETECT_DUPS:
			// Duplicate detection is named after the matcher's entity.
			return matcher.getEntity().getName();
		case UNIQUE:
			return uniqueKey.getName();
		default:
			// Joins the two names with a dot, e.g. attribute "address" and definition "city" give
			// "address.city".
			if (attribute instanceof ComplexAttribute) {
				return MessageFormat.format(MESSAGE_FORMAT, attribute.getName(), definitionAttribute.getName());
			} else {
				return attribute.getName();
			}
		}
	}

	public ValidationType getValidationType() {
		return validationType;
	}

	/**
	 * Returns the validator for CHECK and PLUGIN and the unique key for UNIQUE. Every other type
	 * gives a Pair of the type with the attribute, or, for a complex attribute, with a nested Pair
	 * of the attribute and its definition attribute.
	 */
	protected static class MapFuntion implements Function<AbstractValidationConfiguration, Object> {

		@Override
		public Object apply(final AbstractValidationConfiguration pElement) {
			switch (pElement.getType()) {
			case CHECK:
			case PLUGIN:
				return pElement.getValidator();
			case UNIQUE:
				return pElement.getUniqueKey();
			default: {
				final AbstractAttribute attribute = pElement.getAttribute();
				if (attribute instanceof ComplexAttribute) {
					return new Pair<ValidationType, Pair<ComplexAttribute, DefinitionAttribute>>(pElement.getType(),
							new Pair<ComplexAttribute, DefinitionAttribute>((ComplexAttribute) attribute,
									pElement.getDefinitionAttribute()));
				} else {
					return new Pair<ValidationType, AbstractAttribute>(pElement.getType(), attribute);
				}
			}
			}
		}
	}

	/**
	 * For example, entity "Customer" sorts before "Product" whatever the validation names; the
	 * validation names are compared only when the entity names are equal.
	 */
	@Override
	public int compareTo(AbstractTempValidation pO) {
		int res = getEntity().getName().compareTo(pO.getEntity().getName());
		if (res == 0) {
			return getValidationName().compareTo(pO.getValidationName());
		} else
			return res;
	}

}
