/*
 * Builds the localized validation messages that the model checks report against model objects such
 * as entities, workflows, folders, plugin enrichers and validators. Each public static factory
 * chooses a severity and a message key, then hands three things to the ValidationMessage base
 * constructor: the subject that the message is attached to, and an ordered list of arguments, all
 * tied to one resource bundle. An argument is either a plain value, such as a name, an object or a
 * number, or an ILocalizedArgument that produces its text for a given Locale. PropDefArgument,
 * RefDefToArgument, EnumValueArgument and the nested ValidationSemQLExpressionDescription are the
 * localized kinds used here. The class holds no mutable state: apart from the constants, every
 * factory works only from its parameters, and the argument order must match the placeholders of
 * the bundle entry for that key.
 */
package com.drarara.platform.md.validation.messages;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.PropDef;
import com.drarara.commons.mda.metadata.RefDef;
import com.drarara.commons.mda.validation.messages.EnumValueArgument;
import com.drarara.commons.mda.validation.messages.PropDefArgument;
import com.drarara.commons.mda.validation.messages.RefDefToArgument;
import com.drarara.commons.util.i18n.ILocalizedArgument;
import com.drarara.commons.util.lang.JoinConfig;
import com.drarara.commons.util.lang.StringUtils;
import com.drarara.commons.validation.Severity;
import com.drarara.commons.validation.ValidationMessage;
import com.drarara.mdm.runtime.model.common.LogicalDataType;
import com.drarara.platform.language.semql.SemQLParser;
import com.drarara.platform.language.semql.attributes.ISemQLAttr;
import com.drarara.platform.md.domain.model.AbstractAtomicAttribute;
import com.drarara.platform.md.domain.model.AbstractAtomicType;
import com.drarara.platform.md.domain.model.AbstractHumanWorkflow;
import com.drarara.platform.md.domain.model.AbstractNode;
import com.drarara.platform.md.domain.model.AbstractRowCheckConstraint;
import com.drarara.platform.md.domain.model.AppFolder;
import com.drarara.platform.md.domain.model.BOEntity;
import com.drarara.platform.md.domain.model.BOViewEntity;
import com.drarara.platform.md.domain.model.BusinessObject;
import com.drarara.platform.md.domain.model.BusinessObjectView;
import com.drarara.platform.md.domain.model.Consolidator;
import com.drarara.platform.md.domain.model.ConsolidatorAttribute;
import com.drarara.platform.md.domain.model.DataEntryWorkflow;
import com.drarara.platform.md.domain.model.DupsWorkflow;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.FormAttribute;
import com.drarara.platform.md.domain.model.HumanTaskTransition;
import com.drarara.platform.md.domain.model.KeyAttribute;
import com.drarara.platform.md.domain.model.LOVType;
import com.drarara.platform.md.domain.model.LOVValue;
import com.drarara.platform.md.domain.model.Model;
import com.drarara.platform.md.domain.model.ModelEditionVariable;
import com.drarara.platform.md.domain.model.ModelJob;
import com.drarara.platform.md.domain.model.ModelJobTask;
import com.drarara.platform.md.domain.model.ModelPrivGrant;
import com.drarara.platform.md.domain.model.PKAttribute;
import com.drarara.platform.md.domain.model.PluginEnricher;
import com.drarara.platform.md.domain.model.PluginEnricherInput;
import com.drarara.platform.md.domain.model.PluginEnricherOutput;
import com.drarara.platform.md.domain.model.PluginEnricherParam;
import com.drarara.platform.md.domain.model.PluginValidator;
import com.drarara.platform.md.domain.model.PluginValidatorInput;
import com.drarara.platform.md.domain.model.PluginValidatorParam;
import com.drarara.platform.md.domain.model.TableView;
import com.drarara.platform.md.domain.model.UniqueKey;
import com.drarara.platform.md.domain.model.ValidationScopeType;

import java.util.Collection;
import java.util.Locale;
import java.util.Set;

/**
 * Instances can only be built through the static factories below, because both constructors are
 * private; the generic parameter of the base class is Object, so any kind of model object can be
 * the message subject.
 */
public class ModelValidationMessage extends ValidationMessage<Object> {
	/**
	 * Base name of the resource bundle that every constructor passes to the base class, so each
	 * message key used here, constant or inline literal, must have an entry in this bundle.
	 */
	private static final String RESOURCE_BUNDLE = "com.drarara.platform.md.validation.messages.res.ModelValidationMessage";

	/**
	 * Message keys follow; each constant's value is the bundle key itself, and several keys are
	 * instead written inline in the factories further down.
	 */
	private static final String Attribute_I18nedCheckStringType = "Attribute_I18nedCheckStringType";
	private static final String Entity_BaseEntityMustHavePK = "Entity_BaseEntityMustHavePK";
	private static final String Entity_SubEntityCannotHavePK  = "Entity_SubEntityCannotHavePK";
	private static final String InvalidSemQL = "SemQL_InvalidSemQL";
	/**
	 * The SemQL warning and info keys share the argument layout of InvalidSemQL, so their bundle
	 * texts can use the same placeholders.
	 */
	private static final String SemQLWarning = "SemQL_Warning";
	private static final String SemQLInfo = "SemQL_Info";
	private static final String CannotValidateSemQL = "SemQL_CannotValidateSemQL";
	private static final String LOVType_LOVValuesCountExceedLimit = "LOVType_LOVValuesCountExceedLimit";
        /**
         * Key used when a physical name matches a reserved pattern; the logical-name variant below
         * has the same three-argument layout.
         */
        private static final String CannotUseReservedPhysicalName = "CannotUseReservedPhysicalName";
        private static final String CannotUseReservedLogicalName = "CannotUseReservedLogicalName";		

	/**
	 * Used with the PK attribute name, the atomic type name and an enum value argument, in that
	 * order.
	 */
	private static final String PKAttribute_InvalidType = "PKAttribute_InvalidType";
	private static final String Entity_MustHaveOnePKAttribute = "Entity_MustHaveOnePKAttribute";
	private static final String Entity_MustHaveConsolidator = "Entity_MustHaveConsolidator";
        private static final String Model_ShouldHaveRetentionPolicy = "Model_ShouldHaveRetentionPolicy";
        private static final String RetentionPolicy_duplicateEntity = "RetentionPolicy_duplicateEntity";
        private static final String Entity_SDPKMustHaveMatcher = "Entity_SDPKMustHaveMatcher";

	/**
	 * Shared by both cannotValidateDueToPreviousErrors overloads, which differ only in how the
	 * first argument names the property or reference.
	 */
	private static final String CannotValidateDueToPreviousError = "CannotValidateDueToPreviousError";

	private static final String Consolidator_AttributeNotConsolidated = "Consolidator_AttributeNotConsolidated";
	private static final String AbstractAtomicAttribute_ValueSeparatorUsedInLOVCode = "AbstractAtomicAttribute_ValueSeparatorUsedInLOVCode";
	
	/**
	 * Key for grants naming the reserved administrator role; the role name itself is supplied as a
	 * literal argument by the factory.
	 */
	private static final String ModelPrivGrant_RoleNameShouldNotReferenceDrararaAdmin = "ModelPrivGrant_RoleNameShouldNotReferenceDrararaAdmin";
	private static final String ModelPrivGrant_RoleNameShouldReferenceAnExistingPlatformRole = "ModelPrivGrant_RoleNameShouldReferenceAnExistingPlatformRole";
	private static final String ModelPrivGrant_EntitytPrivGrantsUnnecessaryWhenDataAdmin = "ModelPrivGrant_EntitytPrivGrantsUnnecessaryWhenDataAdmin";
	private static final String ModelEditionVariable_ModelVariableShouldReferenceAnExistingVariableProvider = "ModelEditionVariable_ModelVariableShouldReferenceAnExistingVariableProvider";
	private static final String ConsolidatorAttribute_InvalidFLCType = "ConsolidatorAttribute_InvalidFLCType";

        
        /**
         * Only the plugin ID is passed as an argument for this key.
         */
        private static final String PluginEnricher_NoSuchRowTransformer = "PluginEnricher_NoSuchRowTransformer";
        private static final String ModelEditionVariable_ModelVariableNameInvalid = "ModelEditionVariable_ModelVariableNameInvalid";

	/**
	 * Both display-type keys are reported as warnings; the ForDataType variant adds the data type
	 * label as a third argument.
	 */
	private static final String InvalidDisplayType = "InvalidDisplayType";
	private static final String InvalidDisplayTypeForDataType = "InvalidDisplayTypeForDataType";
	
	/**
	 * Reported when an attribute referenced by a subject-name attribute is a LOB; the arguments
	 * are the owner's display name and the attribute name.
	 */
	private static final String NoLOBAllowedInSubjectNameAttribute = "NoLOBAllowedInSubjectNameAttribute";
	
	// RULE Semantic Validation : messages
	private static final String ValidatorUsesAttributesUnavailableForDataEntryValidation = "ValidatorUsesAttributesUnavailableForDataEntryValidation";
	/**
	 * Unlike the data-entry variant, the source and post-consolidation keys take no list of
	 * workflows, so their bundle texts have one placeholder fewer.
	 */
	private static final String ValidatorUsesAttributesUnavailableForSourceValidation = "ValidatorUsesAttributesUnavailableForSourceValidation";
	private static final String ValidatorUsesAttributesUnavailableForPostConsoValidation = "ValidatorUsesAttributesUnavailableForPostConsoValidation";

	
	/**
	 * Localized argument that names where a validator's SemQL expression sits: the validated
	 * subject's own display name when that subject is a plugin validator input, otherwise the
	 * localized label of the property that holds the expression.
	 */
	private static final class ValidationSemQLExpressionDescription implements ILocalizedArgument {
		private final PropDef propDef;
		private final IDomainSubject validatedSubject;

		private ValidationSemQLExpressionDescription(PropDef propDef, IDomainSubject validatedSubject){
			this.propDef = propDef;
			this.validatedSubject = validatedSubject;
		}

		@Override
		public String getArgument(Locale pLocale) {
			// A plugin validator input is shown by its display name, because for it the property
			// label alone would not tell which input holds the expression.
			if(validatedSubject instanceof PluginValidatorInput){
				return validatedSubject.getDisplayName();
			}
			// A new PropDefArgument is built on each call, so the label is resolved with whichever
			// locale the message is rendered in.
			return new PropDefArgument(propDef).getArgument(pLocale);
		}
	}

	/**
	 * General constructor: messageArgs are forwarded in the order given, and their positions fill
	 * the bundle placeholders, so changing the argument order in any factory changes the rendered
	 * text.
	 */
	private ModelValidationMessage(final Object oject, final Severity severity,
			final String messageID, final Object... messageArgs) {
		super(RESOURCE_BUNDLE, oject, severity, messageID, messageArgs);
	}
	
	/**
	 * Constructor for messages with no arguments; it passes an empty array so the base class
	 * always receives a non-null argument list.
	 */
	private ModelValidationMessage(final IDomainSubject object, final Severity severity, final String messageID) {
		super(RESOURCE_BUNDLE, object, severity, messageID, new Object[0]);
	}	
	
	/**
	 * The accepted type names are joined into one string with ", " as separator, e.g. {"A", "B"}
	 * becomes "A, B", which follows the localized property label as the second argument.
	 */
	public static ModelValidationMessage attributeI18nedCheckStringType(final IDomainSubject object, final PropDef propDef, final String[] acceptedStringTypeNames) {
		return new ModelValidationMessage(object, Severity.ERROR, Attribute_I18nedCheckStringType, new PropDefArgument(propDef),
				StringUtils.join(acceptedStringTypeNames,", "));
	}

	public static ModelValidationMessage entityBaseEntityMustHavePK(final Entity entity) {
		// Uses the entity's plain name rather than its display name as the only argument.
		return new ModelValidationMessage(entity, Severity.ERROR, Entity_BaseEntityMustHavePK, entity.getName());
	}

	public static ModelValidationMessage entitySubEntityCannotHavePK(final Entity entity) {
		return new ModelValidationMessage(entity, Severity.ERROR, Entity_SubEntityCannotHavePK, entity.getName());
	}
	
	/**
	 * The enum value argument is localized at render time, while the attribute and type names are
	 * passed as plain strings.
	 */
	public static ValidationMessage<?> pkAttributeInvalidType(final PKAttribute attr, final AbstractAtomicType atoType, final EnumValueArgument enumValueArg){
		return new ModelValidationMessage(attr, Severity.ERROR, PKAttribute_InvalidType, attr.getName(), atoType.getName(), enumValueArg);
	}
	
	public static ValidationMessage<?> entityMustHaveOneAndOnlyOnePKAttribute(final Entity entity){
		return new ModelValidationMessage(entity, Severity.ERROR, Entity_MustHaveOnePKAttribute, entity.getName());
	}
	
	/**
	 * The caller supplies the severity, so one key covers several levels; the message is attached
	 * to objectToFocus, while objectForMessage is the second argument after the property label,
	 * followed by the element type and the parser error text.
	 */
	public static ValidationMessage<?> invalidSemQL(final Severity severity, final IDomainSubject objectToFocus, final IDomainSubject objectForMessage, final PropDef semQLProp, final SemQLParser.ElementType semQLElementType, final String value, final String parsingError){
		return new ModelValidationMessage(objectToFocus, severity, InvalidSemQL, new PropDefArgument(semQLProp), objectForMessage, semQLElementType, parsingError);
	}
	
	/**
	 * Reported as a warning; the subject's display name, the localized display type and the data
	 * type's label are the arguments, in that order.
	 */
	public static ValidationMessage<?> invalidDisplayTypeForDataType(final IDomainSubject objectForMessage, final ILocalizedArgument displayType, final LogicalDataType datatype) {
		return new ModelValidationMessage(objectForMessage, Severity.WARNING, InvalidDisplayTypeForDataType, objectForMessage.getDisplayName(), displayType, datatype.getLabel());
	}
	
	/**
	 * Same as the previous factory but without the data type, so its bundle entry has two
	 * placeholders.
	 */
	public static ValidationMessage<?> invalidDisplayType(final IDomainSubject objectForMessage, final ILocalizedArgument displayType) {
		return new ModelValidationMessage(objectForMessage, Severity.WARNING, InvalidDisplayType, objectForMessage.getDisplayName(), displayType);
	}
	
	/**
	 * The first argument is the display name of the subject's owner, not of the subject itself, so
	 * getOwner() must return a non-null object here.
	 */
	public static ValidationMessage<?> noLOBAllowedInSubjectNameAttribute(final IDomainSubject objectForMessage, AbstractAtomicAttribute referencedValue) {
		return new ModelValidationMessage(objectForMessage, Severity.ERROR, NoLOBAllowedInSubjectNameAttribute, objectForMessage.getOwner().getDisplayName(), referencedValue.getName());
	}
	
	/**
	 * Same argument layout as invalidSemQL, with the severity fixed at WARNING.
	 */
	public static ValidationMessage<?> semQLWarning(final IDomainSubject objectToFocus, final IDomainSubject objectForMessage, final PropDef semQLProp, final SemQLParser.ElementType semQLElementType, final String value, final String parsingError){
		return new ModelValidationMessage(objectToFocus, Severity.WARNING, SemQLWarning, new PropDefArgument(semQLProp), objectForMessage, semQLElementType, parsingError);
	}
	
	/**
	 * Same argument layout as invalidSemQL, with the severity fixed at INFO.
	 */
	public static ValidationMessage<?> semQLInfo(final IDomainSubject objectToFocus, final IDomainSubject objectForMessage, final PropDef semQLProp, final SemQLParser.ElementType semQLElementType, final String value, final String parsingError){
		return new ModelValidationMessage(objectToFocus, Severity.INFO, SemQLInfo, new PropDefArgument(semQLProp), objectForMessage, semQLElementType, parsingError);
	}
	
	public static ValidationMessage<?> keyAttributeCannotBeComplex(final KeyAttribute attr) {
		return null;
	}
	
	/**
	 * Reported as an error; the arguments are the property label, the subject and the cause text
	 * that explains why validation could not go on.
	 */
	public static ValidationMessage<?> cannotValidateSemQLDueToOtherErrors(final IDomainSubject objectToFocus, final IDomainSubject subject, final PropDef propDef, final String cause){
		return new ModelValidationMessage(objectToFocus, Severity.ERROR, CannotValidateSemQL, new PropDefArgument(propDef), subject, cause);
	}
	
	public static ValidationMessage<?> lovValuesCountExceedMaxValue(final LOVType obj){
		// The number 1000 is passed only as a message argument so the text can show the limit;
		// this factory does not count the values itself.
		return new ModelValidationMessage(obj, Severity.ERROR, LOVType_LOVValuesCountExceedLimit, obj, 1000);
	}
        
        /**
         * The object is passed both as the message subject and as the first argument, followed by
         * the offending name and the reserved pattern it matched.
         */
        public static ValidationMessage<?> cannotUseReservedPhysicalName (final Object object, final String guiltyPhysName, final String reservedPattern){
            return new ModelValidationMessage(object, Severity.ERROR, CannotUseReservedPhysicalName, object, guiltyPhysName, reservedPattern);
        }
        
        /**
         * Same layout as the physical-name variant, using the logical-name key.
         */
        public static ValidationMessage<?> cannotUseReservedLogicalName(final Object object, final String guiltyLogicalName, final String reservedPattern){
        	return new ModelValidationMessage(object, Severity.ERROR, CannotUseReservedLogicalName, object, guiltyLogicalName, reservedPattern);
        }
        
        /**
         * The entity itself, not its name, is the only argument, so its rendering depends on how
         * the base class turns the object into text.
         */
        public static ValidationMessage<?> entityMustHaveAConsolidator(final Entity entity){
        	return new ModelValidationMessage(entity, Severity.ERROR, Entity_MustHaveConsolidator, entity);
        }
	
        /**
         * The model is both the subject and the only argument, and the message is reported as an
         * error.
         */
        public static ValidationMessage<?> modelMustHaveARetentionPolicy(final Model model){
        	return new ModelValidationMessage(model, Severity.ERROR, Model_ShouldHaveRetentionPolicy, model);
        }

        /**
         * The message is attached to objectToFocus, while the duplicated entity is the only
         * argument, so the two may be different objects.
         */
        public static ValidationMessage<?> duplicateEntityRetention(final IDomainSubject objectToFocus, final Entity entity){
        	return new ModelValidationMessage(objectToFocus, Severity.ERROR, RetentionPolicy_duplicateEntity, entity);
        }

	
        /**
         * The entity is both the subject and the only argument.
         */
        public static ValidationMessage<?> sdpkEntityMustHaveAMatcher(final Entity entity){
        	return new ModelValidationMessage(entity, Severity.ERROR, Entity_SDPKMustHaveMatcher, entity);
        }
        
        
        /**
         * The first argument is the localized label of the property; the object is also repeated
         * as the second argument, before the cause text.
         */
        public static ValidationMessage<?> cannotValidateDueToPreviousErrors(final Object object, final PropDef propDef, String cause){
        	return new ModelValidationMessage(object, Severity.ERROR, CannotValidateDueToPreviousError, new PropDefArgument(propDef), object, cause);
        }
        
        /**
         * Overload for references: RefDefToArgument names the target of the reference in place of
         * the property label, and the rest of the layout is the same.
         */
        public static ValidationMessage<?> cannotValidateDueToPreviousErrors(final Object object, final RefDef refDefTo, String cause){
        	return new ModelValidationMessage(object, Severity.ERROR, CannotValidateDueToPreviousError, new RefDefToArgument(refDefTo), object, cause);
        }
        
        public static ValidationMessage<?> attributeNotConsolidated(Consolidator conso, ISemQLAttr notConsolidatedAttribute){
        	// The message is attached to the consolidator, and the arguments are its entity and
        	// the qualified name of the SemQL attribute that has no consolidation.
        	return new ModelValidationMessage(conso, Severity.ERROR, Consolidator_AttributeNotConsolidated, conso.getEntity(), notConsolidatedAttribute.getQualifiedName());
        }
        
        public static ValidationMessage<?> valueSeparatorUsedInLOVCode(AbstractAtomicAttribute atoAttr, String separator, LOVValue lovValue){
        	// Argument order is separator, attribute, then the LOV code that contains the
        	// separator.
        	return new ModelValidationMessage(atoAttr, Severity.ERROR, AbstractAtomicAttribute_ValueSeparatorUsedInLOVCode, separator, atoAttr, lovValue.getCode());
        }
        
        public static ValidationMessage<?> modelPrivGrantShouldNotReferenceAdminRole(ModelPrivGrant subject){
        	// The role name shown to the user is a fixed literal passed as the second argument,
        	// not the grant's own role name.
        	return new ModelValidationMessage(subject, Severity.ERROR, ModelPrivGrant_RoleNameShouldNotReferenceDrararaAdmin, subject.getName(), "drararaAdmin");
        }        
        
        public static ValidationMessage<?> modelPrivGrantShouldReferenceAnExistingPlatformRole(ModelPrivGrant subject){
        	// The arguments are the grant's name and the role name it refers to, so the text can
        	// show the role that was not found.
        	return new ModelValidationMessage(subject, Severity.ERROR, ModelPrivGrant_RoleNameShouldReferenceAnExistingPlatformRole, subject.getName(), subject.getRoleName());
        }
        
        public static ValidationMessage<?> modelVariableShouldReferenceAnExistingVariableProvider(ModelEditionVariable subject){
        	// The arguments are the variable name and the provider name it refers to.
        	return new ModelValidationMessage(subject, Severity.ERROR, ModelEditionVariable_ModelVariableShouldReferenceAnExistingVariableProvider, subject.getName(), subject.getProviderName());
        }

	public static ValidationMessage<?> modelVariableNameInvalid(ModelEditionVariable subject){
		// Only the variable's name is passed; the rule that decides whether the name is valid is
		// applied elsewhere.
		return new ModelValidationMessage(subject, Severity.ERROR, ModelEditionVariable_ModelVariableNameInvalid, subject.getName());
	}
        
        public static ValidationMessage<?> entitytPrivGrantsUnnecessaryWhenDataAdmin(ModelPrivGrant grant){
        	// Reported at INFO severity, with the grant's name as the only argument.
        	return new ModelValidationMessage(grant, Severity.INFO, ModelPrivGrant_EntitytPrivGrantsUnnecessaryWhenDataAdmin, grant.getName());
        }
        
        public static ValidationMessage<?> invalidFLCType (ConsolidatorAttribute conso, ILocalizedArgument flctTypeName, AbstractAtomicType datatype){
        	// The message is attached to the consolidator attribute, and the arguments are the
        	// localized type name and the atomic data type's name.
        	return new ModelValidationMessage(conso, Severity.ERROR, ConsolidatorAttribute_InvalidFLCType, flctTypeName, datatype.getName());
        }
        
        public static ValidationMessage<?> noSuchRowTransformer (PluginEnricher enricher, PropDef propDef, String pluginID){
        	// Only the plugin ID is used as an argument, with the enricher as the message subject.
        	return new ModelValidationMessage(enricher, Severity.ERROR, PluginEnricher_NoSuchRowTransformer, pluginID);
        }

        /**
         * The message is attached to the owning enricher, not to the parameter, and the caller
         * picks the severity.
         */
        public static ValidationMessage<?> noSuchRowTransformerParam (PluginEnricherParam param, String fieldName, Severity severity){
        	return new ModelValidationMessage(param.getEnricher(), severity, "PluginEnricher_NoSuchParam", fieldName);
        }

        /**
         * Uses the same key style as the other enricher checks, but the enricher is passed
         * directly instead of being reached through a parameter.
         */
        public static ValidationMessage<?> mandatoryRowTransformerParam (PluginEnricher enricher, String fieldName, Severity severity){
        	return new ModelValidationMessage(enricher, severity, "PluginEnricher_MandatoryParam", fieldName);
        }

	/**
	 * As with parameters, an unknown input is reported on its enricher, reached through
	 * getEnricher().
	 */
	public static ValidationMessage<?> noSuchRowTransformerInput (PluginEnricherInput param, String fieldName, Severity severity){
		return new ModelValidationMessage(param.getEnricher(), severity, "PluginEnricher_NoSuchInput", fieldName);
	}

	public static ValidationMessage<?> mandatoryRowTransformerInput (PluginEnricher enricher, String fieldName, Severity severity){
		return new ModelValidationMessage(enricher, severity, "PluginEnricher_MandatoryInput", fieldName);
	}

	/**
	 * An unknown output is reported on its enricher, with the field name as the only argument.
	 */
	public static ValidationMessage<?> noSuchRowTransformerOutput (PluginEnricherOutput param, String fieldName, Severity severity){
		return new ModelValidationMessage(param.getEnricher(), severity, "PluginEnricher_NoSuchOutput", fieldName);
	}

        /**
         * Validator counterpart of noSuchRowTransformer: only the plugin ID is passed as an
         * argument.
         */
        public static ValidationMessage<?> noSuchRowValidator(PluginValidator pValidator, PropDef pPropDef, String pPluginID) {
            return new ModelValidationMessage(pValidator, Severity.ERROR, "PluginValidator_NoSuchRowValidator", pPluginID);
        }

        public static ValidationMessage<?> noSuchRowValidatorParam(PluginValidatorParam pParam, String pFieldName,
                        Severity pSeverity) {
            // The message is attached to the owning validator through getValidator(), so all
            // parameter problems are listed on the validator itself.
            return new ModelValidationMessage(pParam.getValidator(), pSeverity, "PluginValidator_NoSuchParam", pFieldName);
        }

        public static ValidationMessage<?> mandatoryRowValidatorParam(PluginValidator pValidator, String pFieldName,
                        Severity pSeverity) {
            // The caller supplies the severity; the field name is the only argument.
            return new ModelValidationMessage(pValidator, pSeverity, "PluginValidator_MandatoryParam", pFieldName);
        }

        public static ValidationMessage<?> noSuchRowValidatorInput(PluginValidatorInput pParam, String pFieldName,
                        Severity pSeverity) {
            // Unknown inputs are reported on the owning validator, in the same way as parameters.
            return new ModelValidationMessage(pParam.getValidator(), pSeverity, "PluginValidator_NoSuchInput", pFieldName);
        }

	public static ValidationMessage<?> mandatoryRowValidatorInput(PluginValidator pValidator, String pFieldName,
			Severity pSeverity) {
		// Mandatory-input messages are attached directly to the validator that was passed in.
		return new ModelValidationMessage(pValidator, pSeverity, "PluginValidator_MandatoryInput", pFieldName);
	}

    public static ValidationMessage<?> uniqueKeysNeverCheckedPreConsolidation(UniqueKey pUniqueKey, PropDef pPropDef, ValidationScopeType pScope) {
        // The validation scope is wrapped in an EnumValueArgument built with the property that
        // holds it, so the scope is shown under its localized label rather than as the raw enum
        // value.
        return new ModelValidationMessage(pUniqueKey, Severity.WARNING, "UniqueKey_NeverCheckedPreConsolidation", pUniqueKey.getDisplayName(),
                        new EnumValueArgument(pPropDef, pScope));
    }


    public static ValidationMessage<?> entityCyclicInheritanceHierarchy(Entity entity) {
        // Reported on the entity, using its display name, when the check finds a cycle in the
        // inheritance chain.
        return new ModelValidationMessage(entity, Severity.ERROR , "Entity_CycleDetectedInInheritanceHierarchy", entity.getDisplayName());
    }

    public static ValidationMessage<?> bOEntityInvalidEntity(final BOEntity entity, Entity pExpected, Entity pUsed) {
        // Arguments are the BO entity's display name, then the expected entity, then the entity
        // that was actually used.
        return new ModelValidationMessage(entity, Severity.ERROR , "BOEntity_InvalidEntity", entity.getDisplayName(),pExpected.getDisplayName(), pUsed.getDisplayName());
    }
    
    public static ValidationMessage<?> businessObjectViewInvalid(final BusinessObjectView pView) {
        // The view's display name is the only argument.
        return new ModelValidationMessage(pView, Severity.ERROR, "BusinessObjectView_InconsistentView", pView.getDisplayName());
    }

    public static ValidationMessage<?> boContainsUnreachableEOs(final BusinessObject pObj, final BOEntity entity) {
        // Reported as a warning on the business object, naming the BO entity that cannot be
        // reached.
        return new ModelValidationMessage(pObj, Severity.WARNING, "BusinessObject_CleanEntity", pObj.getDisplayName(),entity.getDisplayName());        
    }

    public static ValidationMessage<?> dupsWorkflowCannotReferenceUDPKEntity(final DupsWorkflow pDupsWflow, final Entity pReferencedEntity) {
        // The arguments are the workflow's display name and the display name of the entity it
        // refers to.
        return new ModelValidationMessage(pDupsWflow, Severity.ERROR, "DupsWorkflow_ReferenceUDPKEntity", pDupsWflow.getDisplayName(),pReferencedEntity.getDisplayName());
    }
    
    public static ValidationMessage<?> roleNameDoesNotExistInPlatform(final IDomainSubject pSubject, final PropDef pPropDef, String pRoleName){
    	// The localized label of the property that holds the role comes first, then the role name
    	// as entered.
    	return new ModelValidationMessage(pSubject, Severity.ERROR, "Common_RoleNameDoesNotExistInPlatform", new PropDefArgument(pPropDef),pRoleName);
    }

    /**
     * Returns the concrete ModelValidationMessage type rather than ValidationMessage<?>, as the
     * next two workflow factories do.
     */
    public static ModelValidationMessage workflowMusthaveAtLeastOneStartTask(final AbstractHumanWorkflow pWorkflow) {
        return new ModelValidationMessage(pWorkflow, Severity.ERROR, "AbstractHumanWorkflow_MustHaveAtLeastOneStartTask", pWorkflow.getDisplayName());
    }

    /**
     * The message is attached to the node's workflow, reached through getHumanWorkflow(), not to
     * the node itself, and only the node's display name is passed.
     */
    public static ModelValidationMessage worklfowNoPathToEndFromTask(final Severity pSev,final AbstractNode pHumanTask) {
        return new ModelValidationMessage(pHumanTask.getHumanWorkflow(), pSev, "AbstractHumanWorkflow_NoPathToEndFromTask", pHumanTask.getDisplayName());
    }

    /**
     * Like the no-path case, the message is attached to the workflow, with a severity chosen by
     * the caller.
     */
    public static ModelValidationMessage worklfowUnreacheableTask(final Severity pSev,final AbstractNode pHumanTask) {
        return new ModelValidationMessage(pHumanTask.getHumanWorkflow(), pSev, "AbstractHumanWorkflow_UnreacheableTask", pHumanTask.getDisplayName());
    }

	public static ValidationMessage<?> duplicateTransition (final HumanTaskTransition pCurrentTrans) {
		// getHumanWorkflow() is called twice, once for the subject and once for its display name;
		// the remaining arguments are the display names of the source and target nodes.
		return new ModelValidationMessage(pCurrentTrans.getHumanWorkflow(), Severity.ERROR, "AbstractHumanWorkflow_DuplicateTransition", pCurrentTrans.getHumanWorkflow().getDisplayName(),pCurrentTrans.getFromNode().getDisplayName(),pCurrentTrans.getToNode().getDisplayName());
	}

	public static ValidationMessage<?> duplicateTablePhysicalName(final Entity pCurrentEntity, final PropDef pPropDef, String pPhysicalNameValue) {
		// Only the physical name value is passed, so the message text does not name the entity
		// beyond its being the subject.
		return new ModelValidationMessage(pCurrentEntity, Severity.ERROR, "Entity_DuplicateTablePhysicalName", pPhysicalNameValue);
	}	
	
	public static ValidationMessage<?> defaultFormViewMandatoryOnDataEntryReferencedEntity(final Entity pReferencedEntity, final FormAttribute pFormAttribute) {
		// The message is attached to the referenced entity, not to the form attribute that
		// references it; the arguments are the display names of both.
		return new ModelValidationMessage(pReferencedEntity, Severity.ERROR, "Entity_DefaultFormViewMandatoryWhenReferenced",
				pReferencedEntity.getDisplayName(), pFormAttribute.getDisplayName());
	}
	
	public static ValidationMessage<?> defaultTableViewMandatoryOnDataEntryReferencedEntity(final Entity pReferencedEntity, final FormAttribute pFormAttribute) {
		// Same layout as the form-view case, using the table-view key.
		return new ModelValidationMessage(pReferencedEntity, Severity.ERROR, "Entity_DefaultTableViewMandatoryWhenReferenced",
				pReferencedEntity.getDisplayName(), pFormAttribute.getDisplayName());
	}

	/**
	 * Accepts any domain subject, so it serves both form and table attributes.
	 */
	public static ValidationMessage<?> customLabelRecommended(final IDomainSubject pFormOrTableAttribute) {
		return new ModelValidationMessage(pFormOrTableAttribute, Severity.WARNING, "FormOrTableAttribute_CustomLabelRecommended",pFormOrTableAttribute.getDisplayName());
	}

	/**
	 * Reported as a warning, with the form attribute's display name as the only argument.
	 */
	public static ValidationMessage<?> formAttributeMarkedAsDefaultExpandedButIsNotExpandable(final FormAttribute pFormAttribute) {
		return new ModelValidationMessage(pFormAttribute, Severity.WARNING, "FormAttribute_MarkedAsDefaultExpandedButIsNotExpandable", pFormAttribute.getDisplayName());
	}

	public static ValidationMessage<?> folderPathIsTooLong(AppFolder pFolder, int pCurrentFolderPathLength, int pMaxFolderPathLength) {
		// The two lengths are passed as numbers after the folder name; for example, a current
		// length of 140 and a maximum of 128 give the arguments (name, 140, 128).
		return new ModelValidationMessage(pFolder, Severity.ERROR, "AppFolder_FolderPathTooLong",pFolder.getName(),pCurrentFolderPathLength, pMaxFolderPathLength);
	}

	public static ValidationMessage<?> cycleDetectedInFolderHierarchy(AppFolder pFolder) {
		// Uses the folder's display name, while the path-length message above uses its plain name.
		return new ModelValidationMessage(pFolder, Severity.ERROR, "AppFolder_CycleDetected",pFolder.getDisplayName());
	}

	public static ValidationMessage<?> inconsistentTableViewForBOViewEntity(final BOViewEntity pBoViewEntity) {
		// The table view and the BO entity are passed as objects rather than as display names.
		return new ModelValidationMessage(pBoViewEntity, Severity.ERROR, "BOViewTransition_InvalidTableView",pBoViewEntity.getTableView(),pBoViewEntity.getBOEntity());
	}

	public static ValidationMessage<?> inconsistentFormViewForBOViewEntity(final BOViewEntity pBoViewEntity) {
		// Same layout as the table-view case, using the form view.
		return new ModelValidationMessage(pBoViewEntity, Severity.ERROR, "BOViewEntity_InvalidFormView", pBoViewEntity.getFormView(), pBoViewEntity.getBOEntity());
	}

	public static ValidationMessage<?> rootTableViewNotValidForReferencedBO(final BusinessObjectView pBOView,
			final TableView pTableView, final BusinessObject pBusinessObject) {
		// Arguments are the view, the root table view and the business object, all given by
		// display name.
		return new ModelValidationMessage(pBOView, Severity.ERROR, "BusinessObjectView_InvalidRootTableView", pBOView.getDisplayName(), pTableView.getDisplayName(),
				pBusinessObject.getDisplayName());
	}
	
	public static ValidationMessage<?> manualIDDefinitionNotSupportedInFuzzyMatching(final PKAttribute pObj, final PropDef pPropDef) {
		// Only the PK attribute's display name is used as an argument.
		return new ModelValidationMessage(pObj, Severity.ERROR, "PKAttribute_ManualIDDefinitionNotSupportedInFuzzyMatching", pObj.getDisplayName());
	}	

	public static ValidationMessage<?> warnTaskOrderingInModelJob(final ModelJob pJob, final ModelJobTask pTask1, final ModelJobTask pTask2) {
		// Argument order is task 1, task 2, then the entity of each task in the same order, so the
		// bundle text can refer to both pairs.
		return new ModelValidationMessage(pJob, Severity.WARNING, "ModelJob_WarnJobTaskOrdering", pTask1, pTask2,pTask1.getEntity(),pTask2.getEntity());
	}	

	public static ValidationMessage<?> emptyFLCPublishersRankingDenied(ConsolidatorAttribute pAttr) {
		// The message is attached to the consolidator that owns the attribute, and the attribute
		// is the only argument.
		return new ModelValidationMessage(pAttr.getConsolidator(), Severity.ERROR, "ConsolidatorAttribute_EmptyFLCPublishersRanking", pAttr);
	}
	
	public static ValidationMessage<?> invalidWorkflowEnricherAndValidatorConfig(IDomainSubject pSubject) {
		// Any domain subject can be passed; it is reported as a warning with its display name.
		return new ModelValidationMessage(pSubject, Severity.WARNING, "WorkflowEnricherAndValidation_Invalid",pSubject.getDisplayName());
	}

	public static ValidationMessage<?> warningDETaskOverrideBOViews(IDomainSubject pSubject) {
		// Reported as a warning, with the subject's display name.
		return new ModelValidationMessage(pSubject, Severity.WARNING, "DETask_Override_Warning",pSubject.getDisplayName());
	}

        
	public static ValidationMessage<?> warningDEWorkFlowMandatoryBOViews(IDomainSubject subject) {
		// Despite the warning prefix in the method name, this message is reported at ERROR
		// severity.
		return new ModelValidationMessage(subject, Severity.ERROR, "DEWorkFlow_Mandatory_BOViews",subject.getDisplayName());
	}

	
	public static ValidationMessage<?> entityWithoutAttributesCannotBeIntegrated(ModelJobTask pModelJobTask, Entity pUsedEntity) {
		// The message is attached to the model job task, naming the entity that task uses.
		return new ModelValidationMessage(pModelJobTask, Severity.ERROR, "ModelJobTask_EntityWithoutAttributesCannotBeIntegrated",pUsedEntity.getDisplayName());
	}
        
	public static ValidationMessage<?> modelMustDeclareEntity(final Model pModel) {
		// The model is both the subject and the only argument.
		return new ModelValidationMessage(pModel, Severity.ERROR, "Model_ModelMustDeclareEntity",pModel);
	}
        
	public static ValidationMessage<?> workflowOnSubmitJobShouldHandleManagedEntity(AbstractHumanWorkflow workflow, Entity entity) {
		// The workflow's on-submit job and the entity are passed as objects, in that order.
		return new ModelValidationMessage(workflow,  Severity.WARNING, "Workflow_OnSubmitJobShouldHandleManagedEntity", workflow.getOnSubmitJob(), entity);
	}

	// RULE Semantic Validation : messages
	public static ValidationMessage<?> validatorUsesAttributesUnavailableForDataEntryValidation(final Severity severity, final AbstractRowCheckConstraint validator, final IDomainSubject validatedSubject, final PropDef propDef,
			final Set<String> attributesNotAvailableInDataEntry, final Collection<DataEntryWorkflow> usedInWorkflows){
		// Wraps the property and the validated subject so that the text names where the expression
		// sits, with the plugin-input special case handled when the message is rendered.
		final ILocalizedArgument usageLocationDetail = new ValidationSemQLExpressionDescription(propDef, validatedSubject);
		// The unavailable attribute names are joined with ", " in the Set's own iteration order,
		// and the workflows are joined with ", " under a JoinConfig built from 3 and "...".
		return new ModelValidationMessage(validator, severity, ValidatorUsesAttributesUnavailableForDataEntryValidation,
									validator.getDisplayName(),
									usageLocationDetail,
									StringUtils.join(attributesNotAvailableInDataEntry, ", "),
									StringUtils.join(usedInWorkflows, ", ", new JoinConfig(3, "...")));
	}

	/**
	 * Same as the data-entry variant but with no workflow list, so only three arguments follow the
	 * severity and key.
	 */
	public static ValidationMessage<?> validatorUsesAttributesUnavailableForSourceValidation(final Severity severity, final AbstractRowCheckConstraint validator, final IDomainSubject validatedSubject, final PropDef propDef,
			final Set<String> attributesNotAvailableInDataEntry){
		// Built the same way as in the data-entry variant, so the plugin-input case is shown the
		// same way.
		final ILocalizedArgument usageLocationDetail = new ValidationSemQLExpressionDescription(propDef, validatedSubject);
		return new ModelValidationMessage(validator, severity, ValidatorUsesAttributesUnavailableForSourceValidation,
									validator.getDisplayName(),
									usageLocationDetail,
									StringUtils.join(attributesNotAvailableInDataEntry, ", ") );
	}

	/**
	 * Post-consolidation counterpart; apart from the message key it builds the same arguments as
	 * the source variant.
	 */
	public static ValidationMessage<?> validatorUsesAttributesUnavailableForPostConsoValidation(final Severity severity, final AbstractRowCheckConstraint validator, final IDomainSubject validatedSubject, final PropDef propDef,
			final Set<String> attributesNotAvailableInDataEntry){
		final ILocalizedArgument usageLocationDetail = new ValidationSemQLExpressionDescription(propDef, validatedSubject);
		// The attribute names follow the Set's iteration order, so their order in the text may
		// differ from one run to the next for unordered sets.
		return new ModelValidationMessage(validator, severity, ValidatorUsesAttributesUnavailableForPostConsoValidation,
									validator.getDisplayName(),
									usageLocationDetail,
									StringUtils.join(attributesNotAvailableInDataEntry, ", ") );
	}

}
