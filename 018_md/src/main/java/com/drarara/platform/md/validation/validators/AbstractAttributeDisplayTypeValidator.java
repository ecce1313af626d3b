/*
 * Checks that the display type set for an attribute suits the logical data type of the SemQL
 * expression it shows. Subclasses supply the validated object's entity, expression and display
 * type through three hooks. validate resolves the expression against the runtime models held in
 * the validation context, reaches a view attribute through getDataType, and matches that
 * attribute's logical type against the display type in a nested switch. An expression that cannot
 * be resolved is reported only when its display type is DAT or LOV.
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
import com.drarara.mdm.runtime.model.semql.ISemQLModel;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLViewAttribute;
import com.drarara.platform.language.semql.attributes.AttributeType;
import com.drarara.platform.language.semql.attributes.ISemQLAttr;
import com.drarara.platform.language.semql.attributes.ISemQLAttrProvider;
import com.drarara.platform.language.semql.attributes.InvalidSemQLQualifiedNameException;
import com.drarara.platform.language.semql.attributes.MultiSemQLAttr;
import com.drarara.platform.language.semql.attributes.SemQLAttrUtil;
import com.drarara.platform.md.core.metadata.ModelValidationContextFactory;
import com.drarara.platform.md.domain.model.AttributeDisplayType;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.validation.messages.ModelValidationMessage;

/**
 * Base validation class to check an attribute's display type against its data type
 *
 * @param <T> type of the validated object
 */
public abstract class AbstractAttributeDisplayTypeValidator<T> extends AbstractPropDefValidator {

	@Override
	public ValidationReport validate(Object pObject, IValidationContext pValidationContext) {
		// The cast is unchecked because T is erased, so an object of the wrong type fails only
		// when a hook first uses it.
		@SuppressWarnings("unchecked")
		final T castObj = (T) pObject;
		final ValidationReport rep = new ValidationReport();
		final String semQLExpression = getAttributeName(castObj);
		// With no expression there is nothing to resolve, and the report comes back empty.
		if (semQLExpression == null) {
			return rep;
		}
		
		// The logical and SemQL models can only be fetched through the runtime-models provider, so
		// without it the whole check is skipped and the empty report is returned.
		if(pValidationContext.getValue(ModelValidationContextFactory.RUNTIMEMODELS_PROVIDER_KEY) != null) {
			final IModel logicalModel = ModelValidationContextFactory.getLogicalModel(pValidationContext);
			final ISemQLModel semQLModel = ModelValidationContextFactory.getSemQLModel(pValidationContext);
			// The runtime entity is looked up by the name of the design-time entity that the
			// subclass returns.
			final IEntity entity = logicalModel.getEntity(getEntity(castObj).getName());
			final ISemQLAttrProvider attrProvider = semQLModel.getSemQLAttrMapping(entity).getCrossViewsSupersetAttrProvider();
			AttributeDisplayType displayType = getAttributeDisplayType(castObj);
			// The argument is built before the try so that both the data-type message and the
			// unresolved-name message in the catch can use it.
			final ILocalizedArgument arg = new EnumValueArgument(getPropDef(), displayType);

			try{
				// A name that does not resolve throws InvalidSemQLQualifiedNameException, which is
				// handled in the catch below.
				final ISemQLAttr attr = SemQLAttrUtil.validateQualifiedName(attrProvider, semQLExpression, AttributeType.EXPRESSION);
				IViewAttribute<?> viewAttr = getDataType(attr);
				// When neither a view attribute nor a merged attribute wrapping one is found, no
				// data type is known and nothing is reported.
				if(viewAttr != null){
					LogicalDataType dataType = viewAttr.getDataTypeInfo().getLogicalType();
					if(dataType != null && displayType != null){
						// valid starts true, so data types that fall into the default branch
						// accept any display type.
						boolean valid = true;
						switch(dataType){
							// DECIMAL and UUID accept only SLF.
							case DECIMAL:
							case UUID:
								switch(displayType){
									case SLF:
										break;
									default:
										valid = false;
								}
								break;
							// Date and time types accept SLF or DAT.
							case DATETIME:
							case TIMESTAMP:
								switch(displayType){
									case SLF:
									case DAT:
										break;
									default:
										valid = false;
								}
								break;
							// LONG_TEXT is the reverse case: it rejects DAT, CKB and LOV and
							// accepts every other display type.
							case LONG_TEXT:
								switch(displayType){
									case DAT:
									case CKB:
									case LOV:
										valid = false;
										break;
									default:
								}
								break;
							// tempValid has three states. null means the column has no list of
							// values, true means an LOV column shown as LOV, and false means an
							// LOV column shown any other way. For example, an LOV column displayed
							// as SLF becomes false and is reported.
							case STRING:
								// Special case for LOV attributes
								Boolean tempValid = null;
								if(viewAttr.getAttribute() instanceof IColumnAttribute){
									IColumnAttribute colAttr = (IColumnAttribute) viewAttr.getAttribute();
									if(colAttr.getLov()!= null){
										if(AttributeDisplayType.LOV.equals(displayType)){
											tempValid = true;
										}else{
											tempValid = false;
										}
									}
								}
								if(tempValid == null){
									// Without a list of values, every display type except DAT is
									// accepted for a string, LOV included.
									valid = !AttributeDisplayType.DAT.equals(displayType) || AttributeDisplayType.LOV.equals(displayType);
								}else{
									valid = tempValid;
								}
								break;
							// All integer widths and BOOLEAN accept SLF or CKB.
							case INTEGER:
							case SHORT_INTEGER:
							case LONG_INTEGER:
							case BYTE_INTEGER:
							case BOOLEAN:
								switch(displayType){
									case SLF:
									case CKB:
										break;
									default:
										valid = false;
								}
								break;
							// BINARY accepts SLF, IMG or EMC.
							case BINARY:
								switch(displayType){
									case SLF:
									case IMG:
									case EMC:
										break;
									default:
										valid = false;
								}
								break;
							default:
								break;
						}
						if(!valid){
							rep.addMessage(ModelValidationMessage.invalidDisplayTypeForDataType((IDomainSubject) pObject, arg, dataType));
						}
					}
				}
			}catch(InvalidSemQLQualifiedNameException e){
				// Here no data type is known, so only DAT and LOV are flagged, using a message
				// that carries no data type.
				if(AttributeDisplayType.DAT.equals(displayType) || AttributeDisplayType.LOV.equals(displayType)){
					rep.addMessage(ModelValidationMessage.invalidDisplayType((IDomainSubject) pObject, arg));
				}
			}
		}
		return rep;
	}

	/**
	 * Searches depth-first through merged attributes and returns the first view attribute found.
	 * It returns null when none of the merged attributes leads to one, or when the attribute is of
	 * any other kind.
	 */
	private IViewAttribute<?> getDataType(ISemQLAttr attr) {
		if(attr instanceof SemQLViewAttribute){
			return ((SemQLViewAttribute) attr).getViewAttribute();
		}else if(attr instanceof MultiSemQLAttr){
			for(ISemQLAttr ownedAttr : ((MultiSemQLAttr) attr).getMergedAttrs()){
				IViewAttribute<?> viewAttr = getDataType(ownedAttr);
				if(viewAttr != null){
					return viewAttr;
				}
			}
			return null;
		}else{
			return null;
		}
	}

	// Hook methods
	/**
	 * 
	 * @param object validated object
	 * @return Entity 
	 */
	protected abstract Entity getEntity(T object);
	
	/**
	 * 
	 * @param object validated object
	 * @return Semantic QL expression
	 */
	protected abstract String getAttributeName(T object);
	
	/**
	 * 
	 * @param object validated object
	 * @return Display type
	 */
	protected abstract AttributeDisplayType getAttributeDisplayType(T object);
	
}
