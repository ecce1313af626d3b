/*
 * Checks that the display type configured for an attribute suits the logical data type of the
 * attribute its SemQL expression resolves to. Subclasses supply the entity, the expression and the
 * display type for the object being validated. validate runs only when the validation context
 * holds runtime models. It resolves the expression against the entity's form and table view
 * attributes, finds a backing view attribute with getDataType, and tests the display type against
 * a rule for each data type. Expressions that cannot be resolved are reported only for DAT or LOV
 * display types.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.validation.AbstractPropDefValidator;
import com.drarara.commons.mda.validation.messages.EnumValueArgument;
import com.drarara.commons.util.i18n.ILocalizedArgument;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.mdm.runtime.model.common.IColumnAttribute;
import com.drarara.mdm.runtime.model.common.LogicalDataType;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.semql.SemQLAttributeProviderRegistry;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLDataAccessViewAttributeExpression;
import com.drarara.platform.language.semql.parsing.attributes.InvalidSemQLQualifiedNameException;
import com.drarara.platform.language.semql.parsing.attributes.MultiSemQLAttributeExpression;
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttrExpressionUtil;
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttributeExpression;
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttributeExpressionProvider;
import com.drarara.platform.md.core.metadata.ModelValidationContextFactory;
import com.drarara.platform.md.domain.model.AttributeDisplayType;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.validation.messages.ModelValidationMessage;

import java.util.List;

public abstract class AbstractAttributeDisplayTypeValidator<T> extends AbstractPropDefValidator {

	@SuppressWarnings("unchecked")
	@Override
	public ValidationReport validate(Object pObject, IValidationContext pValidationContext) {

		// T erases to Object, so this cast checks nothing; a wrong object type fails with a
		// ClassCastException in the subclass's bridge method on the next call.
		final T castObject = (T) pObject;

		final ValidationReport report = new ValidationReport();

		final String semQLExpression = this.getAttributeName(castObject);
		// A null expression means there is nothing to check, so the report stays empty.
		if (semQLExpression == null) {
			return report;
		}

		// Without the runtime models provider the logical and SemQL models are not available, so
		// no check is made and an empty report is returned.
		if (pValidationContext.getValue(ModelValidationContextFactory.RUNTIMEMODELS_PROVIDER_KEY) != null) {
			final IModel logicalModel = ModelValidationContextFactory.getLogicalModel(pValidationContext);
			final SemQLAttributeProviderRegistry semQLModel = ModelValidationContextFactory.getSemQLModel(pValidationContext);
			// The runtime entity is looked up by the name of the domain entity that the subclass
			// returns.
			final IEntity entity = logicalModel.getEntity(this.getEntity(castObject).getName());

			final SemQLAttributeExpressionProvider attrProvider = semQLModel.getSemQLAttrMapping(entity).getFormAndTableViewAttributesSemQLAttrProvider();

			final AttributeDisplayType displayType = this.getAttributeDisplayType(castObject);
			// The argument is built before the try block so that the catch branch can also use it
			// in its message.
			final ILocalizedArgument displayTypeArg = new EnumValueArgument(this.getPropDef(), displayType);

			try {
				// Parse the attribute as a Path
				final SemQLAttributeExpression attr = SemQLAttrExpressionUtil.resolveScalarAttribute(attrProvider, semQLExpression);

				// resolve the path
				final IViewAttribute<?> viewAttr = this.getDataType(attr);
				// A null view attribute means the expression has no view attribute behind it, so
				// its data type is unknown and nothing is reported.
				if (viewAttr != null) {
					final LogicalDataType dataType = viewAttr.getDataTypeInfo().getLogicalType();
					if (dataType != null && displayType != null) {
						// valid starts as true, so any data type without a case below accepts
						// every display type.
						boolean valid = true;
						switch (dataType) {
						// BINARY accepts only SLF, IMG or EMC.
						case BINARY:
							switch (displayType) {
							case SLF:
							case IMG:
							case EMC:
								break;
							default:
								valid = false;
								break;
							}
							break;
						// Boolean and all integer types accept only SLF or CKB.
						case BOOLEAN:
						case INTEGER:
						case SHORT_INTEGER:
						case LONG_INTEGER:
						case BYTE_INTEGER:
							switch (displayType) {
							case SLF:
							case CKB:
								break;
							default:
								valid = false;
								break;
							}
							break;
						// DATE and TIMESTAMP accept only SLF or DAT.
						case DATE:
						case TIMESTAMP:
							switch (displayType) {
							case SLF:
							case DAT:
								break;
							default:
								valid = false;
								break;
							}
							break;
						// DECIMAL accepts only SLF.
						case DECIMAL:
							switch (displayType) {
							case SLF:
								break;
							default:
								valid = false;
								break;
							}
							break;
						// A string column that has an LOV must use LOV. Any other string accepts
						// every display type except DAT. For example, DAT on a string without an
						// LOV gives !true || false, which is false.
						case STRING: {
							Boolean tempValid = null;
							if (viewAttr.getAttribute() instanceof IColumnAttribute) {
								final IColumnAttribute colAttr = (IColumnAttribute) viewAttr.getAttribute();
								if (colAttr.getLov() != null) {
									tempValid = AttributeDisplayType.LOV.equals(displayType);
								}
							}
							if (tempValid == null) {
								valid = !AttributeDisplayType.DAT.equals(displayType) || AttributeDisplayType.LOV.equals(displayType);
							} else {
								valid = tempValid;
							}
						}
						break;
						// LONG_TEXT rejects DAT, LOV and CKB and accepts the rest.
						case LONG_TEXT:
							switch (displayType) {
							case DAT:
							case LOV:
							case CKB:
								valid = false;
								break;
							default:
								break;
							}
							break;
						// UUID accepts only SLF.
						case UUID:
							switch (displayType) {
							case SLF:
								break;
							default:
								valid = false;
								break;
							}
							break;
						default:
							break;
						}
						// At most one message is added per object, naming both the display type
						// and the data type.
						if (!valid) {
							report.addMessage(ModelValidationMessage.invalidDisplayTypeForDataType((IDomainSubject) pObject, displayTypeArg, dataType));
						}
					}

				}
			} catch (final InvalidSemQLQualifiedNameException e) {
				// An expression that cannot be resolved is reported only when the display type
				// needs a resolvable attribute, that is DAT or LOV; any other display type passes
				// silently.
				if (AttributeDisplayType.DAT.equals(displayType) || AttributeDisplayType.LOV.equals(displayType)) {
					report.addMessage(ModelValidationMessage.invalidDisplayType((IDomainSubject) pObject,displayTypeArg));
				}
			}

		}

		return report;
	}

	/**
	 * Returns the view attribute directly for a view attribute expression. For a merged expression
	 * it recurses and returns the first non-null result, in the order of the merged list. Every
	 * other expression kind gives null.
	 */
	private IViewAttribute<?> getDataType(SemQLAttributeExpression attr) {
		if (attr instanceof SemQLDataAccessViewAttributeExpression) {
			return ((SemQLDataAccessViewAttributeExpression) attr).getViewAttribute();
		}
		else if (attr instanceof MultiSemQLAttributeExpression) {
			for (final SemQLAttributeExpression ownedAttr : (List<SemQLAttributeExpression>) ((MultiSemQLAttributeExpression) attr).getMergedAttrs()) {
				final IViewAttribute<?> viewAttr = getDataType(ownedAttr);
				if (viewAttr != null) {
					return viewAttr;
				}
			}
			return null;
		}
		return null;
	}

	/**
	 * @param pToValidate object being validated
	 * @return the entity being displayed
	 */
	protected abstract Entity getEntity(T pToValidate);

	/**
	 * @param pToValidate object being validated
	 * @return the simple attribute name or semql expression to validate
	 */
	protected abstract String getAttributeName(T pToValidate);

	/**
	 * @param pToValidate object being validated
	 * @return the display type of the attribute
	 */
	protected abstract AttributeDisplayType getAttributeDisplayType(T pToValidate);
}
