/*
 * Holds one validation check in a single shape, whatever its source: a row check constraint, a
 * unique key, an attribute check, or a stored validation configuration. The validation type set at
 * construction decides which fields hold data, so getEntity and getValidationName read the
 * matching field. compareTo orders validations by entity name and then by validation name.
 * MapFuntion turns a stored configuration into a key object built from the same fields.
 */
package com.drarara.platform.md.util.wflow;

import com.drarara.commons.util.function.Function;
import com.drarara.commons.util.lang.Pair;
import com.drarara.platform.md.domain.model.AbstractAttribute;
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

public abstract class AbstractTempValidation implements Comparable<AbstractTempValidation>  {

	/**
	 * The type selects which other fields are filled: PLUGIN and SEMQL use mValidator, UNIQUE_KEY
	 * uses mUniqueKey, and every other type uses mAttribute, plus mDefinitionAttribute when the
	 * attribute is complex.
	 */
	protected ValidationType mValidationType;
	protected UniqueKey mUniqueKey;
	protected DefinitionAttribute mDefinitionAttribute;
	protected AbstractRowCheckConstraint mValidator;
	protected AbstractAttribute mAttribute;

	protected AbstractTempValidation(AbstractValidationConfiguration pWrappedEnrichment) {
		this(pWrappedEnrichment.getType(),
				pWrappedEnrichment.getUniqueKey(),
				pWrappedEnrichment.getDefinitionAttribute(),
				pWrappedEnrichment.getValidator(),
				pWrappedEnrichment.getAttribute());
	}

	protected AbstractTempValidation(ValidationType pValidationType,
			UniqueKey pUniqueKey,
			DefinitionAttribute pDefinitionAttribute,
			AbstractRowCheckConstraint pValidator,
			AbstractAttribute pAttribute) {
		super();
		mValidationType = pValidationType;
		mUniqueKey = pUniqueKey;
		mDefinitionAttribute = pDefinitionAttribute;
		mValidator = pValidator;
		mAttribute = pAttribute;

	}

	/**
	 * The type is taken from the constraint's class: a PluginValidator gives PLUGIN and any other
	 * constraint gives SEMQL. The attribute and unique key fields stay null.
	 */
	protected AbstractTempValidation(AbstractRowCheckConstraint pConstraint) {
		super();
		mValidator = pConstraint;
		if (mValidator instanceof PluginValidator) {
			mValidationType = ValidationType.PLUGIN;
		} else {
			mValidationType = ValidationType.SEMQL;
		}
	}

	/**
	 * Only the unique key is set, so every attribute-based accessor returns null for this kind.
	 */
	protected AbstractTempValidation(UniqueKey pConstraint) {
		super();
		mUniqueKey = pConstraint;
		mValidationType = ValidationType.UNIQUE_KEY;
	}

	public UniqueKey getUniqueKey() {
		return mUniqueKey;
	}

	public DefinitionAttribute getDefinitionAttribute() {
		return mDefinitionAttribute;
	}

	public AbstractRowCheckConstraint getValidator() {
		return mValidator;
	}

	public AbstractAttribute getAttribute() {
		return mAttribute;
	}

	public Entity getEntity() {
		switch (mValidationType) {
		case PLUGIN:
		case SEMQL:
			return mValidator.getEntity();
		case UNIQUE_KEY:
			return mUniqueKey.getEntity();
		// The remaining types are attribute checks, and mAttribute must then be a
		// ComplexAttribute, a ForeignAttribute or an AtomicAttribute, because each branch reads
		// the entity through a cast to one of these.
		default:
			// Attribute case
			if (mAttribute instanceof ComplexAttribute) {
				return ((ComplexAttribute) mAttribute).getEntity();
			} else if (mAttribute instanceof ForeignAttribute) {
				return ((ForeignAttribute) mAttribute).getEntity();
			}
			return ((AtomicAttribute) mAttribute).getEntity();
		}
	}

	/**
	 * Joins a complex attribute's name with its definition attribute's name; for example,
	 * "Address" and "City" give "Address.City".
	 */
	private static final String MESSAGE_FORMAT = "{0}.{1}";

	public String getValidationName() {
		switch (mValidationType) {
		case PLUGIN:
		case SEMQL:
			return mValidator.getName();
		case UNIQUE_KEY:
			return mUniqueKey.getName();
		default:
			// A complex attribute check needs mDefinitionAttribute to be set, because its name is
			// part of the result.
			if (mAttribute instanceof ComplexAttribute) {
				return MessageFormat.format(MESSAGE_FORMAT, mAttribute.getName(),
						mDefinitionAttribute.getName());
			} else {
				return mAttribute.getName();
			}
		}
	}

	public ValidationType getValidationType() {
		return mValidationType;
	}

	@Override
	public int compareTo(AbstractTempValidation pO) {
		// Ties on entity name fall back to the validation name, so two checks on the same entity
		// sort by their own names.
		int res = getEntity().getName().compareTo(pO.getEntity().getName());
		if (res == 0) {
			return getValidationName().compareTo(pO.getValidationName());
		}
		return res;
	}

	protected static class MapFuntion implements Function<AbstractValidationConfiguration, Object> {

		@Override
		public Object apply(AbstractValidationConfiguration pElement) {
			switch (pElement.getType()) {
			case PLUGIN:
			case SEMQL:
				return pElement.getValidator();
			case UNIQUE_KEY:
				return pElement.getUniqueKey();
			default:
				// Attribute Case
				// Using a pair.. The trick is that we need validation type + attribute to
				// distinguish mandatory/lov/foreignkey
				AbstractAttribute attribute = pElement.getAttribute();
				// A complex attribute key also carries the definition attribute, so checks on
				// different definition attributes of one complex attribute get distinct keys.
				if (attribute instanceof ComplexAttribute) {
					return new Pair<ValidationType, Pair<ComplexAttribute, DefinitionAttribute>>(
							pElement.getType(), new Pair<>((ComplexAttribute) attribute,
									pElement.getDefinitionAttribute()));
				} else {
					return new Pair<ValidationType, AbstractAttribute>(pElement.getType(),
							attribute);
				}

			}
		}
	}

}
