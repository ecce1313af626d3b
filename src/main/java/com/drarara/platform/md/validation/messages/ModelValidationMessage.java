/*
 * Builds the messages that model validation reports. The public static factories pick a message ID
 * and a severity, choose the object the message is attached to, and pass display arguments to the
 * ValidationMessage base class together with one shared resource bundle name. No rule is checked
 * here: code elsewhere decides that a rule is broken and calls the matching factory to get the
 * message. Most factories read names, labels or nested objects from the domain object they
 * receive, so every getter they dereference must return non-null. A private helper builds the four
 * authoring-unavailability messages, a public variant takes the message ID from the caller, and a
 * private record describes what a SemQL expression validates.
 */
package com.drarara.platform.md.validation.messages;

import com.google.common.base.Joiner;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.PropDef;
import com.drarara.commons.mda.validation.messages.EnumValueArgument;
import com.drarara.commons.mda.validation.messages.PropDefArgument;
import com.drarara.commons.util.i18n.ILocalizedArgument;
import com.drarara.commons.util.lang.JoinConfig;
import com.drarara.commons.util.lang.StringUtils;
import com.drarara.commons.validation.Severity;
import com.drarara.commons.validation.ValidationLink;
import com.drarara.commons.validation.ValidationMessage;
import com.drarara.mdm.backend.field.registry.FormFieldComponentPropertyType;
import com.drarara.mdm.runtime.model.common.LogicalDataType;
import com.drarara.platform.language.semql.parsing.SemQLParser;
import com.drarara.platform.md.domain.model.AbstractAtomicAttribute;
import com.drarara.platform.md.domain.model.AbstractAtomicType;
import com.drarara.platform.md.domain.model.AbstractAuthoringAction;
import com.drarara.platform.md.domain.model.AbstractDashboardParameter;
import com.drarara.platform.md.domain.model.AbstractEnricher;
import com.drarara.platform.md.domain.model.AbstractEntityAction;
import com.drarara.platform.md.domain.model.AbstractField;
import com.drarara.platform.md.domain.model.AbstractHumanWorkflow;
import com.drarara.platform.md.domain.model.AbstractRowCheckConstraint;
import com.drarara.platform.md.domain.model.AbstractSearchTypeConfig;
import com.drarara.platform.md.domain.model.AbstractStep;
import com.drarara.platform.md.domain.model.AbstractStepTrigger;
import com.drarara.platform.md.domain.model.AbstractValidationConfiguration;
import com.drarara.platform.md.domain.model.Application;
import com.drarara.platform.md.domain.model.BOViewEntity;
import com.drarara.platform.md.domain.model.BOViewTransition;
import com.drarara.platform.md.domain.model.BrowseBusinessViewAction;
import com.drarara.platform.md.domain.model.BusinessObjectView;
import com.drarara.platform.md.domain.model.CollectionStep;
import com.drarara.platform.md.domain.model.CollectionView;
import com.drarara.platform.md.domain.model.ComponentProperty;
import com.drarara.platform.md.domain.model.CopyAction;
import com.drarara.platform.md.domain.model.CreateAction;
import com.drarara.platform.md.domain.model.CreateDataAppAction;
import com.drarara.platform.md.domain.model.DatabaseView;
import com.drarara.platform.md.domain.model.DeleteAction;
import com.drarara.platform.md.domain.model.DisplayCard;
import com.drarara.platform.md.domain.model.DupsManager;
import com.drarara.platform.md.domain.model.DupsWorkflow;
import com.drarara.platform.md.domain.model.EditAction;
import com.drarara.platform.md.domain.model.EmbeddedCollectionNavigation;
import com.drarara.platform.md.domain.model.EnricherCache;
import com.drarara.platform.md.domain.model.EnricherCacheParam;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.EntityType;
import com.drarara.platform.md.domain.model.FolderAction;
import com.drarara.platform.md.domain.model.Form;
import com.drarara.platform.md.domain.model.FormAttribute;
import com.drarara.platform.md.domain.model.FormCollection;
import com.drarara.platform.md.domain.model.FormField;
import com.drarara.platform.md.domain.model.FormSection2;
import com.drarara.platform.md.domain.model.FormStep;
import com.drarara.platform.md.domain.model.FormStepValidation;
import com.drarara.platform.md.domain.model.FormTab;
import com.drarara.platform.md.domain.model.FunctionArgument;
import com.drarara.platform.md.domain.model.GlobalSearchBoView;
import com.drarara.platform.md.domain.model.IdSurvivorshipRule;
import com.drarara.platform.md.domain.model.ImportAction;
import com.drarara.platform.md.domain.model.ImportDataAppAction;
import com.drarara.platform.md.domain.model.LOVType;
import com.drarara.platform.md.domain.model.LOVValue;
import com.drarara.platform.md.domain.model.MassUpdateAction;
import com.drarara.platform.md.domain.model.Model;
import com.drarara.platform.md.domain.model.ModelEditionVariable;
import com.drarara.platform.md.domain.model.ModelJob;
import com.drarara.platform.md.domain.model.ModelJobTask;
import com.drarara.platform.md.domain.model.ModelPrivGrant;
import com.drarara.platform.md.domain.model.NamedQuery;
import com.drarara.platform.md.domain.model.ObjectProperty;
import com.drarara.platform.md.domain.model.PKAttribute;
import com.drarara.platform.md.domain.model.PluginEnricher;
import com.drarara.platform.md.domain.model.PluginEnricherInput;
import com.drarara.platform.md.domain.model.PluginEnricherOutput;
import com.drarara.platform.md.domain.model.PluginEnricherParam;
import com.drarara.platform.md.domain.model.PluginValidator;
import com.drarara.platform.md.domain.model.PluginValidatorInput;
import com.drarara.platform.md.domain.model.PluginValidatorParam;
import com.drarara.platform.md.domain.model.Reference;
import com.drarara.platform.md.domain.model.ReferenceAttributeNavigationConfig;
import com.drarara.platform.md.domain.model.ReferenceFormFieldConfig;
import com.drarara.platform.md.domain.model.RuntimeDataType;
import com.drarara.platform.md.domain.model.SearchParameter;
import com.drarara.platform.md.domain.model.SqlFunction;
import com.drarara.platform.md.domain.model.StandardSurvivorshipRule;
import com.drarara.platform.md.domain.model.StepEnricherTrigger;
import com.drarara.platform.md.domain.model.StepProcedureTrigger;
import com.drarara.platform.md.domain.model.Stepper;
import com.drarara.platform.md.domain.model.StepperProcedureTrigger;
import com.drarara.platform.md.domain.model.UniqueKey;
import com.drarara.platform.md.domain.model.ValidationScopeType;
import com.drarara.platform.md.domain.model.ViewType;
import com.drarara.platform.md.domain.model.Workflow;
import com.drarara.platform.md.domain.model.WorkflowTask;
import com.drarara.platform.md.domain.model.WorkflowTransition;

import java.util.Arrays;
import java.util.Locale;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Factory methods for model validation messages.
 */
public class ModelValidationMessage extends ValidationMessage<Object> {

	/**
	 * Localized message argument that describes the target of a validated SemQL expression.
	 * getArgument makes the choice each time it is called, not when the record is built. A
	 * PluginValidatorInput subject is described by its own display name, which ignores the locale.
	 * Any other subject is described by the property definition, rendered for the requested
	 * locale. Only the two validatorUsesAttributesUnavailable factories for source and
	 * post-consolidation validation create it.
	 */
	private record ValidationSemQLExpressionDescription(PropDef propDef, IDomainSubject validatedSubject)
			implements ILocalizedArgument {

		@Override
		public String getArgument(final Locale pLocale) {
			// This instanceof test is the only branch. A null subject fails the test and falls
			// through to the property description, so a null validatedSubject does not throw here.
			if (this.validatedSubject instanceof PluginValidatorInput) {
				return this.validatedSubject.getDisplayName();
			}
			// A new PropDefArgument is built on every call and asked for its text in pLocale. The
			// record keeps no cached result, so two locales give two independent renderings.
			return new PropDefArgument(propDef).getArgument(pLocale);
		}
	}

	/**
	 * Bundle base name that both constructors pass to the base class. The message IDs declared
	 * below are always paired with this one bundle name, whichever factory creates the message.
	 */
	private static final String RESOURCE_BUNDLE = "com.drarara.platform.md.validation.messages.res.ModelValidationMessage";

	/**
	 * ID for attributeI18nedCheckStringType. It and the other IDs up to
	 * NO_LOB_ALLOWED_IN_SUBJECT_NAME_ATTRIBUTE are declared apart from the factories that use
	 * them.
	 */
	private static final String ATTRIBUTE_I18NED_CHECK_STRING_TYPE = "Attribute_I18nedCheckStringType";

	/**
	 * ID for entityBaseEntityMustHavePK, whose only argument is the entity name.
	 */
	private static final String ENTITY_BASE_ENTITY_MUST_HAVE_PK = "Entity_BaseEntityMustHavePK";

	/**
	 * ID for invalidCategories, which is raised as a warning.
	 */
	private static final String INVALID_CATEGORIES = "SqlFunction_InvalidCategories";

	/**
	 * ID for invalidFunctionName. It is paired with invalidSchemaName, which uses the same
	 * argument shape under INVALID_SCHEMA_NAME.
	 */
	private static final String INVALID_FUNCTION_NAME = "SqlFunction_InvalidFunctionName";

	/**
	 * ID for invalidSchemaName: the property label, then the rejected schema name.
	 */
	private static final String INVALID_SCHEMA_NAME = "SqlFunction_InvalidSchemaName";

	/**
	 * ID for builtinFunctionName. It has the same arguments as invalidFunctionName but is raised
	 * at warning level.
	 */
	private static final String BUILTIN_FUNCTION_NAME = "SqlFunction_BuiltinFunctionName";

	/**
	 * ID for transitionName, whose arguments are the transition name and then the form.
	 */
	private static final String TRANSITION_NAME = "Transition_Name";

	/**
	 * ID for invalidDisplayType, the variant without a data type argument.
	 */
	private static final String INVALID_DISPLAY_TYPE = "InvalidDisplayType";

	/**
	 * ID for invalidDisplayTypeForDataType, which adds the data type label as a third argument.
	 */
	private static final String INVALID_DISPLAY_TYPE_FOR_DATA_TYPE = "InvalidDisplayTypeForDataType";

	/**
	 * ID for noLOBAllowedInSubjectNameAttribute, which names the subject's owner and the
	 * referenced attribute.
	 */
	private static final String NO_LOB_ALLOWED_IN_SUBJECT_NAME_ATTRIBUTE = "NoLOBAllowedInSubjectNameAttribute";

	/**
	 * General constructor. The source may be any object, not only a domain subject, so messages
	 * can be attached to a ValidationLink or to an untyped focus object. The varargs array is
	 * handed on as received, so the base class gets the arguments in the order each factory lists
	 * them. A call with no extra arguments whose source is statically typed Object also lands
	 * here, with an empty array.
	 */
	private ModelValidationMessage(final Object pSource,
			final Severity pSeverity, final String pMessageID,
			final Object... pMessageArguments) {
		super(RESOURCE_BUNDLE, pSource, pSeverity, pMessageID, pMessageArguments);
	}
	
	/**
	 * Constructor for messages without arguments. Java picks this non-varargs overload before any
	 * varargs one whenever the source's static type is IDomainSubject (or a subtype) and nothing
	 * follows the ID, as in oneCollectionDisplayEnabled.
	 */
	private ModelValidationMessage(final IDomainSubject pSource,
			final Severity pSeverity, final String pMessageID) {
		super(RESOURCE_BUNDLE, pSource, pSeverity, pMessageID);
	}

	/**
	 * Error whose arguments are the property, wrapped for localized rendering, and the list of
	 * accepted types. Guava's Joiner separates the names with a comma and a space, so {"A", "B"}
	 * becomes "A, B" and an empty array becomes an empty string. A null element makes Joiner throw
	 * NullPointerException before the message exists.
	 */
	public static ModelValidationMessage attributeI18nedCheckStringType(
			final IDomainSubject pObject,
			final PropDef pProp,
			final String[] pCorrectTypes) {

		return new ModelValidationMessage(pObject, Severity.ERROR,
				ATTRIBUTE_I18NED_CHECK_STRING_TYPE,
				new PropDefArgument(pProp),
				Joiner.on(", ").join(pCorrectTypes));
	}

	/**
	 * Error on the entity itself, with its plain name as the only argument. getName is read when
	 * the message is built, so a later rename does not change the text.
	 */
	public static ModelValidationMessage entityBaseEntityMustHavePK(
			final Entity pEntity) {
		return new ModelValidationMessage(pEntity, Severity.ERROR,
				ENTITY_BASE_ENTITY_MUST_HAVE_PK,
				pEntity.getName());
	}
	
	/**
	 * ID for entitySubEntityCannotHavePK, the counterpart of ENTITY_BASE_ENTITY_MUST_HAVE_PK.
	 */
	private static final String ENTITY_SUB_ENTITY_CANNOT_HAVE_PK = "Entity_SubEntityCannotHavePK";
	
	/**
	 * Same shape and severity as entityBaseEntityMustHavePK: the entity is the source and its name
	 * is the only argument. Only the ID differs.
	 */
	public static ModelValidationMessage entitySubEntityCannotHavePK(
			final Entity pEntity) {
		return new ModelValidationMessage(pEntity, Severity.ERROR,
				ENTITY_SUB_ENTITY_CANNOT_HAVE_PK,
				pEntity.getName());
	}

	/**
	 * ID for pkAttributeInvalidType.
	 */
	private static final String PKATTRIBUTE_INVALID_TYPE = "PKAttribute_InvalidType";

	/**
	 * Error on the PK attribute. The arguments are its name, the current type's name and the
	 * expected type. The EnumValueArgument is passed unchanged. pCurrentType must be non-null
	 * because its name is read here.
	 */
	public static ValidationMessage<Object> pkAttributeInvalidType(PKAttribute pPkAttr, AbstractAtomicType pCurrentType,
			EnumValueArgument pExpectedPkType) {

		return new ModelValidationMessage(pPkAttr, Severity.ERROR,
				PKATTRIBUTE_INVALID_TYPE, 
				pPkAttr.getName(), 
				pCurrentType.getName(),
				pExpectedPkType);
	}

	/**
	 * ID for entityMustHaveOneAndOnlyOnePKAttribute.
	 */
	private static final String ENTITY_MUST_HAVE_ONE_PKATTRIBUTE = "Entity_MustHaveOnePKAttribute";

	/**
	 * Error on the entity with its name as the only argument. The message does not receive the
	 * actual number of PK attributes, so the text cannot show how many were found.
	 */
	public static ValidationMessage<Object> entityMustHaveOneAndOnlyOnePKAttribute(Entity pEntity) {
		return new ModelValidationMessage(pEntity, Severity.ERROR,
				ENTITY_MUST_HAVE_ONE_PKATTRIBUTE, 
				pEntity.getName());
	}

	/**
	 * Public, unlike most IDs here, so other code can refer to the invalid-SemQL ID directly. The
	 * warning and info IDs that follow are private and reachable only through semQLWarning and
	 * semQLInfo.
	 */
	public static final String INVALID_SEMQL = "SemQL_InvalidSemQL";
	private static final String SEMQL_WARNING = "SemQL_Warning";
	private static final String SEMQL_INFO = "SemQL_Info";

	/**
	 * The severity comes from the caller while the ID stays INVALID_SEMQL, so the same text can be
	 * raised at any level. The message is attached to pObjectToFocus but names pObjectForMessage.
	 * The arguments are, in order, the property as a PropDefArgument, the object for the message,
	 * the parser element type and the parser's error text.
	 */
	public static ValidationMessage<Object> invalidSemQL(
			final Severity pSeverity,
			final IDomainSubject pObjectToFocus, 
			final IDomainSubject pObjectForMessage, 
			final PropDef pProp,
			final SemQLParser.ElementType pElementType, 
			final String pParsingError) {

		return new ModelValidationMessage(
				pObjectToFocus,
				pSeverity,
				INVALID_SEMQL,
				new PropDefArgument(pProp),
				pObjectForMessage,
				pElementType,
				pParsingError);
	}
	
	/**
	 * Always a warning. The arguments are the subject's display name, the display type argument as
	 * given, and the data type's label. pDatatype must be non-null because getLabel is called on
	 * it.
	 */
	public static ValidationMessage<Object> invalidDisplayTypeForDataType(
			final IDomainSubject pObjectForMessage,
			final ILocalizedArgument pDisplayType,
			final LogicalDataType pDatatype
			) {

		return new ModelValidationMessage(
				pObjectForMessage,
				Severity.WARNING,
				INVALID_DISPLAY_TYPE_FOR_DATA_TYPE,
				pObjectForMessage.getDisplayName(),
				pDisplayType,
				pDatatype.getLabel());
	}
	
	/**
	 * Always a warning. Its ID is the string literal
	 * "InvalidEmbeddedCollectionNavigationConfiguration" rather than a constant. The only argument
	 * is the name of the navigation's form collection, so getFormCollection must return non-null.
	 */
	public static ValidationMessage<Object> invalidEmbeddedCollectionNavigationConfiguration(
			final EmbeddedCollectionNavigation pObjectForMessage
			) {

		return new ModelValidationMessage(
				pObjectForMessage,
				Severity.WARNING,
				"InvalidEmbeddedCollectionNavigationConfiguration",
				pObjectForMessage.getFormCollection().getName());
	}

	/**
	 * Warning with the same first two arguments as invalidDisplayTypeForDataType but no data type,
	 * under INVALID_DISPLAY_TYPE.
	 */
	public static ValidationMessage<Object> invalidDisplayType(
			final IDomainSubject pObjectForMessage,
			final ILocalizedArgument pDisplayType
			) {

		return new ModelValidationMessage(
				pObjectForMessage,
				Severity.WARNING,
				INVALID_DISPLAY_TYPE,
				pObjectForMessage.getDisplayName(),
				pDisplayType);
	}
	
	/**
	 * Error that names the owner of pObjectForMessage, not the object itself, followed by the
	 * referenced attribute's name. getOwner must return non-null.
	 */
	public static ValidationMessage<Object> noLOBAllowedInSubjectNameAttribute(
			final IDomainSubject pObjectForMessage,
			final AbstractAtomicAttribute pReferencedValue
			) {

		return new ModelValidationMessage(
				pObjectForMessage,
				Severity.ERROR,
				NO_LOB_ALLOWED_IN_SUBJECT_NAME_ATTRIBUTE,
				pObjectForMessage.getOwner().getDisplayName(),
				pReferencedValue.getName());
	}

	/**
	 * Fixed-warning sibling of invalidSemQL. It takes the same focus and message objects and
	 * passes the same four arguments in the same order, under SEMQL_WARNING.
	 */
	public static ValidationMessage<Object> semQLWarning(
			final IDomainSubject pObjectToFocus, 
			final IDomainSubject pObjectForMessage, 
			final PropDef pProp,
			final SemQLParser.ElementType pElementType, 
			final String pParsingError) {

		return new ModelValidationMessage(
				pObjectToFocus,
				Severity.WARNING,
				SEMQL_WARNING,
				new PropDefArgument(pProp),
				pObjectForMessage,
				pElementType,
				pParsingError);
	}

	/**
	 * Fixed-info sibling of invalidSemQL and semQLWarning, with the same argument order, under
	 * SEMQL_INFO.
	 */
	public static ValidationMessage<Object> semQLInfo(
			final IDomainSubject pObjectToFocus, 
			final IDomainSubject pObjectForMessage, 
			final PropDef pProp,
			final SemQLParser.ElementType pElementType, 
			final String pParsingError) {

		return new ModelValidationMessage(
				pObjectToFocus,
				Severity.INFO,
				SEMQL_INFO,
				new PropDefArgument(pProp),
				pObjectForMessage,
				pElementType,
				pParsingError);
	}
	
	/**
	 * ID for duplicateFunctionQName.
	 */
	private static final String SQL_FUNCTION_DUPLICATE_NAME = "SqlFunction_DuplicateName";
	
	/**
	 * Error on the function whose only argument is its qualified name rather than its plain name,
	 * as returned by getQualifiedName.
	 */
	public static ValidationMessage<Object> duplicateFunctionQName(final SqlFunction pFunction) {

		return new ModelValidationMessage(
				pFunction,
				Severity.ERROR,
				SQL_FUNCTION_DUPLICATE_NAME,
				pFunction.getQualifiedName());
	}

	/**
	 * ID for invalidConfiguration on a reference attribute navigation config.
	 */
	private static final String REFERENCEATTRIBUTENAVIGATIONCONFIG_INVALID_FIELD = "ReferenceAttributeNavigationConfig_InvalidField";

	/**
	 * Error where the config is both the source and the only argument. The base class receives the
	 * domain object itself, not a name string.
	 */
	public static ValidationMessage<Object> invalidConfiguration(ReferenceAttributeNavigationConfig pConfig) {
		return new ModelValidationMessage(	pConfig,
									Severity.ERROR,
									REFERENCEATTRIBUTENAVIGATIONCONFIG_INVALID_FIELD,
									pConfig);
	}

	/**
	 * ID for invalidForm.
	 */
	private static final String REFERENCEATTRIBUTENAVIGATIONCONFIG_INVALID_FORM = "ReferenceAttributeNavigationConfig_InvalidForm";

	/**
	 * Like invalidConfiguration, plus the config's form as a second argument. A null form is
	 * passed on as is, because nothing here dereferences it.
	 */
	public static ValidationMessage<Object> invalidForm(ReferenceAttributeNavigationConfig pConfig) {
		return new ModelValidationMessage(	pConfig,
									Severity.ERROR,
									REFERENCEATTRIBUTENAVIGATIONCONFIG_INVALID_FORM,
									pConfig, pConfig.getForm());
	}

	public static ValidationMessage<Object> keyAttributeCannotBeComplex() {
		return null;
	
	}
	
	/**
	 * ID for cannotUseBoviewInSearch.
	 */
	private static final String CANNOT_USE_BOVIEW_IN_SEARCH = "CannotUseBoviewInSearch";

	/**
	 * Error attached to pObjectToFocus with pObjectForMessage as the only argument. The two
	 * objects may differ, so the highlighted object and the one named in the text can be
	 * different.
	 */
	public static ValidationMessage<Object> cannotUseBoviewInSearch(IDomainSubject pObjectToFocus, IDomainSubject pObjectForMessage) {
		return new ModelValidationMessage(pObjectToFocus, Severity.ERROR, CANNOT_USE_BOVIEW_IN_SEARCH, pObjectForMessage);
	}
	
	/**
	 * ID for lovValuesCountExceedMaxValue.
	 */
	private static final String LOVTYPE_LOVVALUES_COUNT_EXCEED_LIMIT = "LOVType_LOVValuesCountExceedLimit";
	
	/**
	 * Error where the LOV type is both the source and the first argument. The second argument is
	 * the fixed value 1000, boxed as an Integer, whatever count the caller saw.
	 */
	public static ValidationMessage<Object> lovValuesCountExceedMaxValue(LOVType pobj) {
		return new ModelValidationMessage(pobj, Severity.ERROR, LOVTYPE_LOVVALUES_COUNT_EXCEED_LIMIT, pobj, Integer.valueOf(1000));
	}
	
	/**
	 * ID for cannotUseReservedPhysicalName.
	 */
	private static final String CANNOT_USE_RESERVED_PHYSICAL_NAME = "CannotUseReservedPhysicalName";
	/**
	* Reserved physical name used
	* @message CannotUseReservedPhysicalName(pObjectToFocus) %{MetaLocalizedHandle.getReferencedMessage(pObjectToFocus)} cannot use reserved keyword "%{pReservedWord}" because it's reserved for internal use.
	*/
	public static ValidationMessage<Object> cannotUseReservedPhysicalName(Object pObjectToFocus, String guiltyPhysName, String pReservedWord) {
        // The source is typed Object, so this call uses the varargs constructor even for
        // non-domain objects. The arguments are the focus object, the offending physical name and
        // the reserved word, in that order.
        return new ModelValidationMessage(pObjectToFocus, Severity.ERROR, CANNOT_USE_RESERVED_PHYSICAL_NAME, pObjectToFocus, guiltyPhysName,  pReservedWord);
	}
	/**
	 * ID for cannotUseReservedLogicalName.
	 */
	private static final String CANNOT_USE_RESERVED_LOGICAL_NAME = "CannotUseReservedLogicalName";
	/**
	* Reserved logical name used
	* @message CannotUseReservedLogicalName(pObjectToFocus) %{MetaLocalizedHandle.getReferencedMessage(pObjectToFocus)} cannot use reserved keyword "%{pReservedWord}" because it's reserved for internal use.
	*/
	public static ValidationMessage<Object> cannotUseReservedLogicalName(Object pObjectToFocus, String guiltyLogicalName, String pReservedWord) {
        // Logical-name twin of cannotUseReservedPhysicalName: the focus object, the offending
        // logical name and the reserved word, at error level.
        return new ModelValidationMessage(pObjectToFocus, Severity.ERROR, CANNOT_USE_RESERVED_LOGICAL_NAME, pObjectToFocus, guiltyLogicalName,  pReservedWord);
	}
	/**
	* invalid categories
	* @message SqlFunction_InvalidCategories(pObjectToFocus) The %{#pGuiltyName"category": "categories"} %{guiltyLogicalName} %{pGuiltyName} is not a valid category.
	*/
	public static ValidationMessage<Object> invalidCategories(Object pObjectToFocus, String pGuiltyName) {
        // Warning, not error. The arguments are the focus object and the rejected category text.
        // The source is typed Object, so it need not be a domain subject.
        return new ModelValidationMessage(pObjectToFocus, Severity.WARNING, INVALID_CATEGORIES, pObjectToFocus,  pGuiltyName);
	}
	
	/**
	 * ID for invalidDashboardApplicationName.
	 */
	private static final String INVALID_DASHBOARD_APPLICATION_NAME = "InvalidDashboardApplicationName";
	/**
	* 
	* @message InvalidDashboardApplicationName(pObjectToFocus) The %{MetaLocalizedHandle.getReferencedMessage(pObjectToFocus)} "dashboardApplicationName" %{pGuiltyName} is not a valid name.
	*/
  public static ValidationMessage<Object> invalidDashboardApplicationName(Object pObjectToFocus,
      String pGuiltyName) {
    // Warning whose arguments are the focus object and the rejected application name.
    return new ModelValidationMessage(pObjectToFocus, Severity.WARNING,
        INVALID_DASHBOARD_APPLICATION_NAME, pObjectToFocus, pGuiltyName);
  }
	/**
	 * ID for invalidDashboardName.
	 */
	private static final String INVALID_DASHBOARD_NAME = "InvalidDashboardName";
	/**
	* 
	* @message InvalidDashboardName(pObjectToFocus) The %{MetaLocalizedHandle.getReferencedMessage(pObjectToFocus)} "dashboardName" %{pGuiltyName} is not a valid name.
	*/
  public static ValidationMessage<Object> invalidDashboardName(Object pObjectToFocus,
      String pGuiltyName) {
    // Warning with the same two-argument shape as the application-name check: the focus object,
    // then the rejected dashboard name.
    return new ModelValidationMessage(pObjectToFocus, Severity.WARNING, INVALID_DASHBOARD_NAME,
        pObjectToFocus, pGuiltyName);
  }
	/**
	 * ID for invalidDashboardParameter.
	 */
	private static final String INVALID_DASHBOARD_PARAMETER = "InvalidDashboardParameter";
	/**
	* 
	* @message InvalidDashboardParameter(pObjectToFocus) The %{MetaLocalizedHandle.getReferencedMessage(pObjectToFocus)} "parameterName" %{pGuiltyName} is not a valid name.
	*/
  public static ValidationMessage<Object> invalidDashboardParameter(Object pObjectToFocus,
      String pGuiltyName) {
    // Warning whose arguments are the focus object and the rejected parameter name, under
    // INVALID_DASHBOARD_PARAMETER.
    return new ModelValidationMessage(pObjectToFocus, Severity.WARNING, INVALID_DASHBOARD_PARAMETER,
        pObjectToFocus, pGuiltyName);
  }
	/**
	 * ID for invalidChartName.
	 */
	private static final String INVALID_CHART_NAME = "InvalidChartName";
	/**
	* 
	* @message InvalidChartName(pObjectToFocus) The %{MetaLocalizedHandle.getReferencedMessage(pObjectToFocus)} "chartNAme" %{pGuiltyName} is not a valid name.
	*/
  public static ValidationMessage<Object> invalidChartName(Object pObjectToFocus,
      String pGuiltyName) {
    // Warning whose arguments are the focus object and the rejected chart name.
    return new ModelValidationMessage(pObjectToFocus, Severity.WARNING, INVALID_CHART_NAME,
        pObjectToFocus, pGuiltyName);
  }
  
	/**
	 * ID for invalidDashboardTabName.
	 */
	private static final String INVALID_DASHBOARD_TAB_NAME = "InvalidDashboardTabName";
	/**
	* 
	* @message InvalidDashboardTabName(pObjectToFocus) The %{MetaLocalizedHandle.getReferencedMessage(pObjectToFocus)} "tabName" %{pGuiltyName} is not a valid name.
	*/
  public static ValidationMessage<Object> invalidDashboardTabName(Object pObjectToFocus,
      String pGuiltyName) {
    // Warning whose arguments are the focus object and the rejected tab name. The five
    // dashboard-name factories differ only in their ID.
    return new ModelValidationMessage(pObjectToFocus, Severity.WARNING, INVALID_DASHBOARD_TAB_NAME,
        pObjectToFocus, pGuiltyName);
  }
	/**
	* Not a valid function name.
	* @message SqlFunction_InvalidFunctionName(pObjectToFocus) The %{#"name"%{pPropDef}} %{pGuiltyName} is not a valid SQL function name.
	*/
	public static ValidationMessage<Object> invalidFunctionName(Object pObjectToFocus, PropDef pPropDef, String pGuiltyName) {
		// Error. Unlike the dashboard checks, the focus object is not an argument: the text gets
		// the property, wrapped in PropDefArgument, and then the rejected name.
		return new ModelValidationMessage(pObjectToFocus, Severity.ERROR, INVALID_FUNCTION_NAME,
				new PropDefArgument(pPropDef),
                pGuiltyName);
	}
	/**
	* Not a valid schema name.
	* @message SqlFunction_InvalidSchemaName(pObjectToFocus) The %{#"name"%{pPropDef}} %{pGuiltyName} is not a valid SQL schema name.
	*/
	public static ValidationMessage<Object> invalidSchemaName(Object pObjectToFocus, PropDef pPropDef, String pGuiltyName) {
		// Same shape as invalidFunctionName under INVALID_SCHEMA_NAME: the property, then the
		// rejected schema name.
		return new ModelValidationMessage(pObjectToFocus, Severity.ERROR, INVALID_SCHEMA_NAME,
				new PropDefArgument(pPropDef),
                pGuiltyName);
	}

	/**
	*  Not a valid SqlFunction
	* @message SqlFunction_InvalidFunctionOptBeforeVarArgument(pObjectToFocus) Only one %{#pVarArrayArgument"opt" : "optional argument"} [%{pVarArrayArgument}) is allowed and must be the last one.
	*/
	private static final String INVALID_FUNCTION_OPT_BEFORE_VAR_ARGUMENT = "SqlFunction_InvalidFunctionOptBeforeVarArgument";
	/**
	 * Error on the function. The only argument is the offending FunctionArgument object, so the
	 * function is highlighted but does not appear in the argument list.
	 */
	public static ValidationMessage<Object> invalidFunctionOptBeforeVarArgument(SqlFunction pFunction, FunctionArgument pFirstOptArgument) {
		return new ModelValidationMessage(pFunction, Severity.ERROR, INVALID_FUNCTION_OPT_BEFORE_VAR_ARGUMENT,
				pFirstOptArgument
				);
	}

	/**
	*  Not a valid SqlFunction
	* @message SqlFunction_InvalidFunctionOptBeforeMandatoryArgument(pObjectToFocus) Optional argument %{pFirstOptArgument} is not allowed before mandatory arguments.
	*/
	private static final String INVALID_FUNCTION_OPT_BEFORE_MANDATORY_ARGUMENT = "SqlFunction_InvalidFunctionOptBeforeMandatoryArgument";
	/**
	 * Same shape as the var-argument check: the function is the source and the first optional
	 * argument is the only message argument.
	 */
	public static ValidationMessage<Object> invalidFunctionOptBeforeMandatoryArgument(SqlFunction pFunction, FunctionArgument pFirstOptArgument) {
		return new ModelValidationMessage(pFunction, Severity.ERROR, INVALID_FUNCTION_OPT_BEFORE_MANDATORY_ARGUMENT,
				pFirstOptArgument
				);
	}

	/**
	*  Not a valid SqlFunction
	* @message SqlFunction_InvalidFunctionVarArrayArgument(pObjectToFocus) Only one %{#"opt" : "optional argument"} [%{pVarArrayArgument}) at the end is allowed.
	*/
	private static final String INVALID_FUNCTION_VAR_ARRAY_ARGUMENT = "SqlFunction_InvalidFunctionVarArrayArgument";
	/**
	 * Error on the function with the var-array argument as the only message argument, under
	 * INVALID_FUNCTION_VAR_ARRAY_ARGUMENT.
	 */
	public static ValidationMessage<Object> invalidFunctionVarArrayArgument(SqlFunction pFunction, FunctionArgument pVarArrayArgument) {
		return new ModelValidationMessage(pFunction, Severity.ERROR, INVALID_FUNCTION_VAR_ARRAY_ARGUMENT,
				pVarArrayArgument
				);
	}


	/**
	 * ID for formSectionInsideFormSection.
	 */
	private static final String FORM_SECTION_INSIDE_FORM_SECTION = "FormSection_InsideFormSection";
	/**
	* 
	* @message FormSection_InsideFormSection(pObjectToFocus) The %{#^"form"%{pForm} "section"%{pSection} %{pSection.getParentName()} cannot have %{#^"form"%{pSection} "section"%{pSubSection} %{pSubSection.getName()} as a parent.
	*/
	public static ValidationMessage<Object> formSectionInsideFormSection(final FormSection2 pSection, final FormSection2 pParentSection) {
		// Error on the child section. The arguments are the section's form, the section and the
		// parent section, all passed as objects. getForm is read here, so the form in the text is
		// the one the section has at creation time.
		return new ModelValidationMessage(pSection, Severity.ERROR, FORM_SECTION_INSIDE_FORM_SECTION,
										pSection.getForm(),
										pSection,
										pParentSection
										);
	}

	/**
	*  built-in function name
	* @message SqlFunction_BuiltinFunctionName(pObjectFotFocus) The %{#"name"%{pPropDef}} %{pGuiltyName} conflicts with a built-in SQL function name.
	*/
	public static ValidationMessage<Object> builtinFunctionName(Object pObjectToFocus, PropDef pPropDef, String pGuiltyName) {
		// Warning-level counterpart of invalidFunctionName: the same property-then-name arguments
		// under BUILTIN_FUNCTION_NAME.
		return new ModelValidationMessage(pObjectToFocus, Severity.WARNING, BUILTIN_FUNCTION_NAME,
				new PropDefArgument(pPropDef),
                pGuiltyName);
	}

	/**
	*
	* @message Transition_Name(pObjectFotFocus) Transition "%{pName}" in form configuration %{pForm} is mandatory and must be renamed according to its dedicated button.
	*/
	public static ValidationMessage<Object> transitionName(Object pObjectToFocus, String pName, Form pForm) {
		// Error on the focus object with two arguments: the transition name string and the Form
		// object.
		return new ModelValidationMessage(pObjectToFocus, Severity.ERROR, TRANSITION_NAME,
                pName, pForm);
	}	



	/**
	 * ID for entityHistorizeMasterOnlyOfHistorizeGolden.
	 */
	private static final String ENTITY_HISTORIZE_MASTER_ONLY_OF_HISTORIZE_GOLDEN = "Entity_HistorizeMasterOnlyOfHistorizeGolden";

	/**
	 * Error on the entity with its plain name as the only argument.
	 */
	public static ValidationMessage<Object> entityHistorizeMasterOnlyOfHistorizeGolden(Entity pDuplicate) {
		return new ModelValidationMessage(pDuplicate, Severity.ERROR, ENTITY_HISTORIZE_MASTER_ONLY_OF_HISTORIZE_GOLDEN,
				pDuplicate.getName()
				);
	}

	/**
	 * ID for entityHistorizeMasterNotOnBasicType.
	 */
	private static final String ENTITY_HISTORIZE_MASTER_NOT_ON_BASIC_TYPE = "Entity_HistorizeMasterNotOnBasicType";
	
	/**
	 * Same shape as the previous historization check, under
	 * ENTITY_HISTORIZE_MASTER_NOT_ON_BASIC_TYPE.
	 */
	public static ValidationMessage<Object> entityHistorizeMasterNotOnBasicType(Entity pDuplicate) {
		return new ModelValidationMessage(pDuplicate, Severity.ERROR, ENTITY_HISTORIZE_MASTER_NOT_ON_BASIC_TYPE,
				pDuplicate.getName()
				);
	}

	/**
	 * ID for entityMustHaveOneMasterIdConsolidationRule.
	 */
	private static final String ENTITY_MUST_HAVE_MASTER_ID_RULE = "Entity_MustHaveMasterIdRule";

	/**
	 * Unlike the historization checks, this passes the Entity object itself, not its name, as the
	 * only argument.
	 */
	public static ValidationMessage<Object> entityMustHaveOneMasterIdConsolidationRule(Entity pDuplicate) {
		return new ModelValidationMessage(pDuplicate, Severity.ERROR, ENTITY_MUST_HAVE_MASTER_ID_RULE,	pDuplicate);
	}

	/**
	 * ID for entityMustHaveAValidMasterIdConsolidationRule.
	 */
	private static final String ENTITY_MUST_HAVE_VALID_MASTER_ID_RULE = "Entity_MustHaveValidMasterIdRule";

	/**
	 * Same shape as entityMustHaveOneMasterIdConsolidationRule, with the entity object as the only
	 * argument, under a separate ID.
	 */
	public static ValidationMessage<Object> entityMustHaveAValidMasterIdConsolidationRule(Entity pDuplicate) {
		return new ModelValidationMessage(	pDuplicate, Severity.ERROR, ENTITY_MUST_HAVE_VALID_MASTER_ID_RULE,	pDuplicate);
	
	}


	/**
	 * ID for entityMustHaveOneStandardRule.
	 */
	private static final String ENTITY_MUST_HAVE_STANDARD_RULE = "Entity_MustHaveStandardRule";

	/**
	 * Error with the entity object as both the source and the only argument.
	 */
	public static ValidationMessage<Object> entityMustHaveOneStandardRule(Entity pDuplicate) {
		return new ModelValidationMessage(	pDuplicate, Severity.ERROR, ENTITY_MUST_HAVE_STANDARD_RULE,	pDuplicate);
	
	}

	/**
	 * ID for modelMustHaveARetentionPolicy.
	 */
	private static final String MODEL_SHOULD_HAVE_RETENTION_POLICY = "Model_ShouldHaveRetentionPolicy";

	/**
	 * Error severity, with the model as both the source and the only argument.
	 */
	public static ValidationMessage<Object> modelMustHaveARetentionPolicy(Model pModel) {
		return new ModelValidationMessage(pModel, Severity.ERROR, MODEL_SHOULD_HAVE_RETENTION_POLICY,	pModel);
	
	}
	
	/**
	 * Both the severity and the message ID come from the caller, so the ID must be one the bundle
	 * can resolve. The message is attached to the ValidationLink, and the link's URL is the only
	 * argument.
	 */
	public static ValidationMessage<Object> nextGenModelMustBeValid(ValidationLink pLink, Severity pSeverity, String pMessageId) {
		return new ModelValidationMessage(pLink, pSeverity, pMessageId,	pLink.getUrl());
	}
	
	/**
	 * ID for duplicateEntityRetention.
	 */
	private static final String RETENTION_POLICY_DUPLICATE_ENTITY = "RetentionPolicy_duplicateEntity";

	/**
	 * Attached to the retention policy, while the duplicated Entity object is the message
	 * argument.
	 */
	public static ValidationMessage<Object> duplicateEntityRetention(IDomainSubject pRetentionPolicy,	Entity pEntity) {
		return new ModelValidationMessage(pRetentionPolicy, Severity.ERROR, RETENTION_POLICY_DUPLICATE_ENTITY,	pEntity);
	}


	/**
	 * ID for sdpkEntityMustHaveAMatcher.
	 */
	private static final String ENTITY_SDPKMUST_HAVE_MATCHER = "Entity_SDPKMustHaveMatcher";

	/**
	 * Error with the entity as both the source and the only argument.
	 */
	public static ValidationMessage<Object> sdpkEntityMustHaveAMatcher(Entity pEntity) {
		return new ModelValidationMessage(pEntity, Severity.ERROR, ENTITY_SDPKMUST_HAVE_MATCHER,	pEntity);
	}
	
	/**
	 * ID for valueSeparatorUsedInLOVCode.
	 */
	private static final String ABSTRACT_ATOMIC_ATTRIBUTE_VALUE_SEPARATOR_USED_IN_LOVCODE = "AbstractAtomicAttribute_ValueSeparatorUsedInLOVCode";

	/**
	 * Error on the attribute. The arguments are, in order, the separator, the attribute object and
	 * the LOV value's code string. pLOVCode must be non-null because getCode is called here.
	 */
	public static ValidationMessage<Object> valueSeparatorUsedInLOVCode(AbstractAtomicAttribute pAtoAttr,
			String pValueSeparator, LOVValue pLOVCode) {
		return new ModelValidationMessage(pAtoAttr, Severity.ERROR,
				ABSTRACT_ATOMIC_ATTRIBUTE_VALUE_SEPARATOR_USED_IN_LOVCODE, pValueSeparator, pAtoAttr, pLOVCode.getCode());
	}
	
	/**
	 * ID for modelPrivGrantShouldReferenceAnExistingPlatformRole.
	 */
	private static final String MODEL_PRIV_GRANT_ROLE_NAME_SHOULD_REFERENCE_AN_EXISTING_PLATFORM_ROLE = "ModelPrivGrant_RoleNameShouldReferenceAnExistingPlatformRole";
	
	/**
	 * Error whose arguments are the grant's name and the role name it points to, read from the
	 * grant when the message is built.
	 */
	public static ValidationMessage<Object> modelPrivGrantShouldReferenceAnExistingPlatformRole(ModelPrivGrant pWarningSubject) {
		return new ModelValidationMessage(pWarningSubject, Severity.ERROR,
				MODEL_PRIV_GRANT_ROLE_NAME_SHOULD_REFERENCE_AN_EXISTING_PLATFORM_ROLE, 
				pWarningSubject.getName(), pWarningSubject.getRoleName());
	}
	
	/**
	 * ID for objectShouldReferenceAnExistingPlatformRole.
	 */
	private static final String SUBJECT_ROLE_NAME_SHOULD_REFERENCE_AN_EXISTING_PLATFORM_ROLE = "Subject_RoleNameShouldReferenceAnExistingPlatformRole";
	/**
	 * Generic form of the role check for any domain subject: its display name, then the role name
	 * the caller supplies.
	 */
	public static ValidationMessage<Object> objectShouldReferenceAnExistingPlatformRole(IDomainSubject pWarningSubject, String rolename) {
		return new ModelValidationMessage(pWarningSubject, Severity.ERROR,
				SUBJECT_ROLE_NAME_SHOULD_REFERENCE_AN_EXISTING_PLATFORM_ROLE, 
				pWarningSubject.getDisplayName(), rolename);
	}
	
	/**
	 * ID for workflowNameShouldReferenceAnExistingWorkflow.
	 */
	private static final String WORKFLOW_NAME_SHOULD_REFERENCE_AN_EXISTING_WORKFLOW = "WorkflowNameShouldReferenceAnExistingWorkflow";
	
	/**
	 * Error whose arguments are the subject's display name and the workflow name supplied by the
	 * caller.
	 */
	public static ValidationMessage<Object> workflowNameShouldReferenceAnExistingWorkflow(IDomainSubject pWarningSubject, String workflowName) {
		return new ModelValidationMessage(pWarningSubject, Severity.ERROR,
				WORKFLOW_NAME_SHOULD_REFERENCE_AN_EXISTING_WORKFLOW, 
				pWarningSubject.getDisplayName(), workflowName);
	}

	/**
	 * ID for workflowStartEventNameShouldReferenceAnExistingWorkflowStartEvent.
	 */
	private static final String WORKFLOW_START_EVENT_NAME_SHOULD_REFERENCE_AN_EXISTING_WORKFLOW_START_EVENT = "WorkflowStartEventNameShouldReferenceAnExistingWorkflowStartEvent";
	
	/**
	 * Three arguments: the subject's display name, the workflow name and the start event name, in
	 * that order.
	 */
	public static ValidationMessage<Object> workflowStartEventNameShouldReferenceAnExistingWorkflowStartEvent(IDomainSubject pWarningSubject, String workflowName, String workflowStartEventName) {
		return new ModelValidationMessage(pWarningSubject, Severity.ERROR,
				WORKFLOW_START_EVENT_NAME_SHOULD_REFERENCE_AN_EXISTING_WORKFLOW_START_EVENT, 
				pWarningSubject.getDisplayName(), workflowName, workflowStartEventName);
	}
	
	/**
	 * ID for modelVariableShouldReferenceAnExistingVariableProvider.
	 */
	private static final String MODEL_EDITION_VARIABLE_MODEL_VARIABLE_SHOULD_REFERENCE_AN_EXISTING_VARIABLE_PROVIDER = "ModelEditionVariable_ModelVariableShouldReferenceAnExistingVariableProvider";

	/**
	 * Error whose arguments are the variable's name and its provider name, both read from the
	 * variable.
	 */
	public static ValidationMessage<Object> modelVariableShouldReferenceAnExistingVariableProvider(ModelEditionVariable pWarningSubject) {
		return new ModelValidationMessage(pWarningSubject, Severity.ERROR,
				MODEL_EDITION_VARIABLE_MODEL_VARIABLE_SHOULD_REFERENCE_AN_EXISTING_VARIABLE_PROVIDER,
				pWarningSubject.getName(),
				pWarningSubject.getProviderName());
	}
	
	
	/**
	 * ID for modelVariableNameInvalid.
	 */
	private static final String MODEL_EDITION_VARIABLE_MODEL_VARIABLE_NAME_INVALID = "ModelEditionVariable_ModelVariableNameInvalid";

	/**
	 * Error with the variable's name as the only argument.
	 */
	public static ValidationMessage<Object> modelVariableNameInvalid(ModelEditionVariable pWarningSubject) {
		return new ModelValidationMessage(pWarningSubject, Severity.ERROR,
				MODEL_EDITION_VARIABLE_MODEL_VARIABLE_NAME_INVALID,
				pWarningSubject.getName());
	}
	
	
	/**
	 * ID for entitytPrivGrantsUnnecessaryWhenDataAdmin.
	 */
	private static final String MODEL_PRIV_GRANT_ENTITY_PRIV_GRANTS_UNNECESSARY_WHEN_DATA_ADMIN = "ModelPrivGrant_EntitytPrivGrantsUnnecessaryWhenDataAdmin";
	
	/**
	 * Info severity, the mildest level here, with the grant's name as the only argument.
	 */
	public static ValidationMessage<Object> entitytPrivGrantsUnnecessaryWhenDataAdmin(ModelPrivGrant pWarningSubject) {
		return new ModelValidationMessage(pWarningSubject, Severity.INFO,
				MODEL_PRIV_GRANT_ENTITY_PRIV_GRANTS_UNNECESSARY_WHEN_DATA_ADMIN,
				pWarningSubject.getName()
				);
	}
	
	
	/**
	 * ID shared by both noSuchRowTransformer overloads.
	 */
	private static final String PLUGIN_ENRICHER_NO_SUCH_ROW_TRANSFORMER = "PluginEnricher_NoSuchRowTransformer";
	
	/**
	 * Error on the plugin enricher with the plugin ID as the only argument. The overload is chosen
	 * from the static type of the first argument.
	 */
	public static ValidationMessage<Object> noSuchRowTransformer(PluginEnricher pRowVerifier, String pPluginID) {
		return new ModelValidationMessage(pRowVerifier, Severity.ERROR,
				PLUGIN_ENRICHER_NO_SUCH_ROW_TRANSFORMER,
				pPluginID);
	}
	
	/**
	 * Same ID and argument as the PluginEnricher overload, but the message is attached to the
	 * enricher cache.
	 */
	public static ValidationMessage<Object> noSuchRowTransformer(EnricherCache pRowVerifier, String pPluginID) {
		return new ModelValidationMessage(pRowVerifier, Severity.ERROR,
				PLUGIN_ENRICHER_NO_SUCH_ROW_TRANSFORMER,
				pPluginID);
	}
	
	/**
	 * ID shared by both noSuchRestClient overloads.
	 */
	private static final String PLUGIN_ENRICHER_NO_SUCH_REST_CLIENT = "PluginEnricher_NoSuchRestClient";
	
	/**
	 * Error on the plugin enricher whose only argument is the plugin ID that names no REST client.
	 */
	public static ValidationMessage<Object> noSuchRestClient(PluginEnricher pRowVerifier, String pPluginID) {
		return new ModelValidationMessage(pRowVerifier, Severity.ERROR,
				PLUGIN_ENRICHER_NO_SUCH_REST_CLIENT,
				pPluginID);
	}
	
	/**
	 * EnricherCache overload: the same ID and argument, with a different subject.
	 */
	public static ValidationMessage<Object> noSuchRestClient(EnricherCache pRowVerifier, String pPluginID) {
		return new ModelValidationMessage(pRowVerifier, Severity.ERROR,
				PLUGIN_ENRICHER_NO_SUCH_REST_CLIENT,
				pPluginID);
	}
	
	
	/**
	 * ID shared by both noSuchEnricherType overloads.
	 */
	private static final String PLUGIN_ENRICHER_NO_SUCH_ENRICHER_TYPE = "PluginEnricher_InvalidEnricherType";
	
	/**
	 * Error on the plugin enricher with the plugin ID as the only argument.
	 */
	public static ValidationMessage<Object> noSuchEnricherType(PluginEnricher pRowVerifier, String pPluginID) {
		return new ModelValidationMessage(pRowVerifier, Severity.ERROR,
				PLUGIN_ENRICHER_NO_SUCH_ENRICHER_TYPE,
				pPluginID);
	}
	
	/**
	 * EnricherCache overload of noSuchEnricherType, with the same ID and argument.
	 */
	public static ValidationMessage<Object> noSuchEnricherType(EnricherCache pRowVerifier, String pPluginID) {
		return new ModelValidationMessage(pRowVerifier, Severity.ERROR,
				PLUGIN_ENRICHER_NO_SUCH_ENRICHER_TYPE,
				pPluginID);
	}
	
	/**
	 * ID shared by both noSuchRowTransformerParam overloads.
	 */
	private static final String PLUGIN_ENRICHER_NO_SUCH_PARAM = "PluginEnricher_NoSuchParam";
	
	/**
	 * The message is attached to the parameter's enricher, not to the parameter, so getEnricher
	 * must return non-null. The severity is supplied by the caller.
	 */
	public static ValidationMessage<Object> noSuchRowTransformerParam(PluginEnricherParam pParam, String pWarningSubject, Severity pSev) {
		return new ModelValidationMessage(pParam.getEnricher(), pSev,
				PLUGIN_ENRICHER_NO_SUCH_PARAM,
				pWarningSubject);
	}
	
	/**
	 * Unlike the PluginEnricherParam overload, this attaches the message to the cache parameter
	 * itself rather than to an owning object.
	 */
	public static ValidationMessage<Object> noSuchRowTransformerParam(EnricherCacheParam pParam, String pWarningSubject, Severity pSev) {
		return new ModelValidationMessage(pParam, pSev,
				PLUGIN_ENRICHER_NO_SUCH_PARAM,
				pWarningSubject);
	}
	
	/**
	 * ID shared by both mandatoryRowTransformerParam overloads.
	 */
	private static final String PLUGIN_ENRICHER_MANDATORY_PARAM = "PluginEnricher_MandatoryParam";
	
	/**
	 * The severity comes from the caller. The text names the missing parameter through
	 * pWarningSubject.
	 */
	public static ValidationMessage<Object> mandatoryRowTransformerParam(PluginEnricher pRowVerifier, String pWarningSubject, Severity pSev) {
		return new ModelValidationMessage(pRowVerifier, pSev,
				PLUGIN_ENRICHER_MANDATORY_PARAM,
				pWarningSubject);
	}
	
	/**
	 * EnricherCache overload with the same ID, severity handling and argument.
	 */
	public static ValidationMessage<Object> mandatoryRowTransformerParam(EnricherCache pRowVerifier, String pWarningSubject, Severity pSev) {
		return new ModelValidationMessage(pRowVerifier, pSev,
				PLUGIN_ENRICHER_MANDATORY_PARAM,
				pWarningSubject);
	}
	
	/**
	 * ID for noSuchRowTransformerInput.
	 */
	private static final String PLUGIN_ENRICHER_NO_SUCH_INPUT = "PluginEnricher_NoSuchInput";
	
	/**
	 * Attached to the input's enricher rather than to the input, with the caller's severity and
	 * name.
	 */
	public static ValidationMessage<Object> noSuchRowTransformerInput(PluginEnricherInput pParam, String pWarningSubject, Severity pSev) {
		return new ModelValidationMessage(pParam.getEnricher(), pSev,
				PLUGIN_ENRICHER_NO_SUCH_INPUT,
				pWarningSubject);
	}
	
	/**
	 * ID for noSuchRestClientInput.
	 */
	private static final String PLUGIN_ENRICHER_NO_SUCH_REST_INPUT = "PluginEnricher_NoSuchRestInput";
	
	/**
	 * Same routing as noSuchRowTransformerInput, which attaches to the owning enricher, under the
	 * REST-specific ID.
	 */
	public static ValidationMessage<Object> noSuchRestClientInput(PluginEnricherInput pParam, String pWarningSubject, Severity pSev) {
		return new ModelValidationMessage(pParam.getEnricher(), pSev,
				PLUGIN_ENRICHER_NO_SUCH_REST_INPUT,
				pWarningSubject);
	}
	
	/**
	 * ID for mandatoryRowTransformerInput.
	 */
	private static final String PLUGIN_ENRICHER_MANDATORY_INPUT = "PluginEnricher_MandatoryInput";
	
	/**
	 * Attached directly to the enricher passed in. The missing input's name is the only argument.
	 */
	public static ValidationMessage<Object> mandatoryRowTransformerInput(PluginEnricher pRowVerifier, String pWarningSubject, Severity pSev) {
		return new ModelValidationMessage(pRowVerifier, pSev,
				PLUGIN_ENRICHER_MANDATORY_INPUT,
				pWarningSubject);
	}
	
	/**
	 * ID shared by both noSuchRowTransformerOutput overloads.
	 */
	private static final String PLUGIN_ENRICHER_NO_SUCH_OUTPUT = "PluginEnricher_NoSuchOutput";
	
	/**
	 * Attached to the output's enricher, so getEnricher must be non-null.
	 */
	public static ValidationMessage<Object> noSuchRowTransformerOutput(PluginEnricherOutput pParam, String pWarningSubject, Severity pSev) {
		return new ModelValidationMessage(pParam.getEnricher(), pSev,
				PLUGIN_ENRICHER_NO_SUCH_OUTPUT,
				pWarningSubject);
	}
	
	/**
	 * EnricherCache overload: the message is attached to the cache passed in, with the same ID.
	 */
	public static ValidationMessage<Object> noSuchRowTransformerOutput(EnricherCache pParam, String pWarningSubject, Severity pSev) {
		return new ModelValidationMessage(pParam, pSev,
				PLUGIN_ENRICHER_NO_SUCH_OUTPUT,
				pWarningSubject);
	}

	
	/**
	 * ID shared by both noSuchRestClientOutput overloads.
	 */
	private static final String PLUGIN_ENRICHER_NO_SUCH_REST_OUTPUT = "PluginEnricher_NoSuchRestOutput";
	
	/**
	 * Attached to the output's enricher, with the caller's severity and name.
	 */
	public static ValidationMessage<Object> noSuchRestClientOutput(PluginEnricherOutput pParam, String pWarningSubject, Severity pSev) {
		return new ModelValidationMessage(pParam.getEnricher(), pSev,
				PLUGIN_ENRICHER_NO_SUCH_REST_OUTPUT,
				pWarningSubject);
	}
	
	/**
	 * EnricherCache overload of noSuchRestClientOutput.
	 */
	public static ValidationMessage<Object> noSuchRestClientOutput(EnricherCache pParam, String pWarningSubject, Severity pSev) {
		return new ModelValidationMessage(pParam, pSev,
				PLUGIN_ENRICHER_NO_SUCH_REST_OUTPUT,
				pWarningSubject);
	}
	
	
	
	/**
	 * ID for missingEnricherOutputs.
	 */
	private static final String PLUGIN_ENRICHER_MISSING_ENRICHER_OUTPUTS = "PluginEnricher_MissingEnricherOutputs";
	
	/**
	 * Always a warning. The Set itself is passed as the argument, not a joined string, so its text
	 * comes from however the base class renders the set.
	 */
	public static ValidationMessage<Object> missingEnricherOutputs(PluginEnricher pRowVerifier, Set<String> pValues) {
		return new ModelValidationMessage(pRowVerifier, Severity.WARNING,
				PLUGIN_ENRICHER_MISSING_ENRICHER_OUTPUTS,
				pValues);
	}
	
	
	/**
	 * ID for notAuthorizedOutput.
	 */
	private static final String PLUGIN_ENRICHER_NOT_AUTHORIZED_OUTPUT = "PluginEnricher_NotAuthorizedOutput";
	
	/**
	 * Attached to the output's enricher, with a caller-chosen severity and the offending output
	 * name.
	 */
	public static ValidationMessage<Object> notAuthorizedOutput(PluginEnricherOutput pParam, String pWarningSubject, Severity pSev) {
		return new ModelValidationMessage(pParam.getEnricher(), pSev,
				PLUGIN_ENRICHER_NOT_AUTHORIZED_OUTPUT,
				pWarningSubject);
	}
	
	
	/**
	 * ID for noSuchRowValidator.
	 */
	private static final String PLUGIN_VALIDATOR_NO_SUCH_ROW_VALIDATOR = "PluginValidator_NoSuchRowValidator";
	
	/**
	 * Error on the plugin validator with the unknown plugin ID as the only argument.
	 */
	public static ValidationMessage<Object> noSuchRowValidator(PluginValidator pValidator, String pPluginID) {
		return new ModelValidationMessage(pValidator, Severity.ERROR,
				PLUGIN_VALIDATOR_NO_SUCH_ROW_VALIDATOR,
				pPluginID);
	}
	
	/**
	 * ID for noSuchRowValidatorParam.
	 */
	private static final String PLUGIN_VALIDATOR_NO_SUCH_PARAM = "PluginValidator_NoSuchParam";
	
	/**
	 * Attached to the parameter's validator rather than to the parameter, so getValidator must
	 * return non-null.
	 */
	public static ValidationMessage<Object> noSuchRowValidatorParam(PluginValidatorParam pParam, String pWarningSubject, Severity pSev) {
		return new ModelValidationMessage(pParam.getValidator(), pSev,
				PLUGIN_VALIDATOR_NO_SUCH_PARAM,
				pWarningSubject);
	}
	
	/**
	 * ID for mandatoryRowValidatorParam.
	 */
	private static final String PLUGIN_VALIDATOR_MANDATORY_PARAM = "PluginValidator_MandatoryParam";
	
	/**
	 * Attached to the validator passed in, with a caller-chosen severity and the missing
	 * parameter's name.
	 */
	public static ValidationMessage<Object> mandatoryRowValidatorParam(PluginValidator pValidator, String pWarningSubject, Severity pSev) {
		return new ModelValidationMessage(pValidator, pSev,
				PLUGIN_VALIDATOR_MANDATORY_PARAM,
				pWarningSubject);
	}
	
	/**
	 * ID for noSuchRowValidatorInput.
	 */
	private static final String PLUGIN_VALIDATOR_NO_SUCH_INPUT = "PluginValidator_NoSuchInput";
	
	/**
	 * Attached to the input's validator. This mirrors the enricher input routing.
	 */
	public static ValidationMessage<Object> noSuchRowValidatorInput(PluginValidatorInput pParam, String pWarningSubject, Severity pSev) {
		return new ModelValidationMessage(pParam.getValidator(), pSev,
				PLUGIN_VALIDATOR_NO_SUCH_INPUT,
				pWarningSubject);
	}
	
	/**
	 * ID for mandatoryRowValidatorInput.
	 */
	private static final String PLUGIN_VALIDATOR_MANDATORY_INPUT = "PluginValidator_MandatoryInput";
	
	/**
	 * Attached to the validator directly, with a caller-chosen severity and the input name.
	 */
	public static ValidationMessage<Object> mandatoryRowValidatorInput(PluginValidator pValidator, String pWarningSubject, Severity pSev) {
		return new ModelValidationMessage(pValidator, pSev,
				PLUGIN_VALIDATOR_MANDATORY_INPUT,
				pWarningSubject);
	}
	
	/**
	 * ID for uniqueKeysNeverCheckedPreConsolidation.
	 */
	private static final String UNIQUE_KEY_NEVER_CHECKED_PRE_CONSOLIDATION = "UniqueKey_NeverCheckedPreConsolidation";
	
	/**
	 * Warning whose arguments are the key's display name and an EnumValueArgument that pairs the
	 * scope property with its current value, so the value can be rendered through that property.
	 */
	public static ValidationMessage<Object> uniqueKeysNeverCheckedPreConsolidation(UniqueKey pUniqueKey, PropDef pCheckScope, ValidationScopeType pCurrentValidationScopeValue) {
		return new ModelValidationMessage(pUniqueKey, Severity.WARNING,
				UNIQUE_KEY_NEVER_CHECKED_PRE_CONSOLIDATION,
				pUniqueKey.getDisplayName(),
				new EnumValueArgument(pCheckScope, pCurrentValidationScopeValue));
	}
	
	/**
	 * ID for entityCyclicInheritanceHierarchy.
	 */
	private static final String ENTITY_CYCLIC_INHERITANCE_HIERARCHY = "Entity_CycleDetectedInInheritanceHierarchy";
	
	/**
	 * Error whose only argument is the entity's display name, not its plain name.
	 */
	public static ValidationMessage<Object> entityCyclicInheritanceHierarchy(Entity pEntity) {
		return new ModelValidationMessage(pEntity, Severity.ERROR,
												ENTITY_CYCLIC_INHERITANCE_HIERARCHY,
												pEntity.getDisplayName()
												);
	}
	
	/**
	 * ID for bOViewTransitionInvalidTarget.
	 */
	private static final String BO_ENTITY_INVALID_ENTITY = "BOEntity_InvalidEntity";
	/**
	 * String.valueOf turns a null name into the text "null" instead of throwing. A transition with
	 * no target entity is therefore reported as "null" in both name positions. The arguments are
	 * the transition's display name, the entity name and the business view entity's entity name.
	 */
	public static ValidationMessage<Object> bOViewTransitionInvalidTarget(final BOViewTransition pTransition, final String pEntityName, String pBoViewEntityEntityName) {
		return new ModelValidationMessage(pTransition, Severity.ERROR,
												BO_ENTITY_INVALID_ENTITY,
												pTransition.getDisplayName(),
												String.valueOf(pEntityName),
												String.valueOf(pBoViewEntityEntityName)
												);
	}
	
	/**
	 * ID for objectPropertyInvalidTarget.
	 */
	private static final String PROPERTY_INVALID_ENTITY = "Property_InvalidEntity";
	/**
	 * Same null handling as bOViewTransitionInvalidTarget: each name goes through String.valueOf,
	 * so null shows as "null". The arguments are the property's display name, the actual target
	 * and the expected target.
	 */
	public static ValidationMessage<Object> objectPropertyInvalidTarget(final ObjectProperty pObjectProperty, final String pActualTargetEntityName, String pExpectedTarget) {
		return new ModelValidationMessage(pObjectProperty, Severity.ERROR,
												PROPERTY_INVALID_ENTITY,
												pObjectProperty.getDisplayName(),
												String.valueOf(pActualTargetEntityName),
												String.valueOf(pExpectedTarget)
												);
	}
	
	/**
	 * ID for objectPropertyInvalidType.
	 */
	private static final String PROPERTY_INVALID_TYPE = "Property_InvalidType";
	
	/**
	 * getType().name() is called directly, so a null type throws NullPointerException before the
	 * message is built. The SemQL expression goes through String.valueOf and may be null.
	 */
	public static ValidationMessage<Object> objectPropertyInvalidType(final ObjectProperty pObjectProperty) {
		return new ModelValidationMessage(pObjectProperty, Severity.ERROR,
												PROPERTY_INVALID_TYPE,
												pObjectProperty.getDisplayName(),
												pObjectProperty.getType().name(),
												String.valueOf(pObjectProperty.getSemQLExpression())
												);
	}

	
	/**
	 * ID for boContainsUnreachableEOs.
	 */
	private static final String BUSINESSOBJECT_CLEANENTITY = "BusinessObject_CleanEntity";
	/**
	 * Warning whose arguments are the business view's display name and the unreachable entity's
	 * display name.
	 */
	public static ValidationMessage<Object> boContainsUnreachableEOs(BusinessObjectView pObj, BOViewEntity pEo) {
		return new ModelValidationMessage(pObj, Severity.WARNING,
				BUSINESSOBJECT_CLEANENTITY,
				pObj.getDisplayName(), pEo.getDisplayName()
				);
	
	}
	
	/**
	 * ID for boViewEntitySortExpressionMandatoryValidator.
	 */
	private static final String BUSINESSOBJECT_SORTEXPRESSION_MANDATORY = "BusinessObject_SortExpressionMandatory";
	/**
	 * Error on the business view entity whose only argument is the action text supplied by the
	 * caller.
	 */
	public static ValidationMessage<Object> boViewEntitySortExpressionMandatoryValidator(BOViewEntity pObj, String pAction) {
		return new ModelValidationMessage(pObj, Severity.ERROR,
				BUSINESSOBJECT_SORTEXPRESSION_MANDATORY,
				pAction
				);
	
	}
	
	/**
	 * ID for queryContainsUnreachableObject.
	 */
	private static final String QUERY_CLEANENTITY = "Query_Clean";
	/**
	 * Warning with the query's display name as the only argument.
	 */
	public static ValidationMessage<Object> queryContainsUnreachableObject(NamedQuery pObj) {
		return new ModelValidationMessage(pObj, Severity.WARNING,
				QUERY_CLEANENTITY,
				pObj.getDisplayName()
				);
	
	}
	
	/**
	 * ID for dupsWorkflowCannotReferenceUDPKEntity.
	 */
	private static final String DUPS_WORKFLOW_REFERENCE_UDPK_ENTITY = "DupsWorkflow_ReferenceUDPKEntity";
	/**
	 * Error whose arguments are the workflow's display name and the referenced entity's display
	 * name.
	 */
	public static ValidationMessage<Object> dupsWorkflowCannotReferenceUDPKEntity(DupsWorkflow pDupsWflow, Entity pEntity) {
		return new ModelValidationMessage(pDupsWflow, Severity.ERROR,
				DUPS_WORKFLOW_REFERENCE_UDPK_ENTITY,
				pDupsWflow.getDisplayName(),
				pEntity.getDisplayName());
	
	}

	/**
	 * ID for roleNameDoesNotExistInPlatform.
	 */
	private static final String COMMON_ROLE_NAME_SHOULD_REFERENCE_AN_EXISTING_PLATFORM_ROLE = "Common_RoleNameDoesNotExistInPlatform";
	/**
	 * Error whose arguments are the property, rendered through PropDefArgument, and the unknown
	 * role name. The subject's own name is not an argument.
	 */
	public static ValidationMessage<Object> roleNameDoesNotExistInPlatform(IDomainSubject pObj, PropDef pProp, String pErroneousName) {
		return new ModelValidationMessage(pObj, Severity.ERROR,
				COMMON_ROLE_NAME_SHOULD_REFERENCE_AN_EXISTING_PLATFORM_ROLE,
				new PropDefArgument(pProp), pErroneousName
				);
	
	}
	
	/**
	 * ID for workflowMusthaveAtLeastOneStartTask.
	 */
	private static final String WORKFLOW_MUST_HAVE_1_STARTUP_TASK = "Workflow_MustHaveOneStartupTask";
	
	/**
	 * Returns the concrete ModelValidationMessage type, unlike most factories. The workflow's
	 * display name is the only argument.
	 */
	public static ModelValidationMessage workflowMusthaveAtLeastOneStartTask(Workflow pWflow) {
		return new ModelValidationMessage(	pWflow, Severity.ERROR,
				WORKFLOW_MUST_HAVE_1_STARTUP_TASK,
				pWflow.getDisplayName());
	}
	
	/**
	 * ID for worklfowNoPathToEndFromTask.
	 */
	private static final String WORKFLOW_NO_PATH_TO_END_FROM_TASK = "Workflow_NoPathToEndFromTask";
	
	/**
	 * The message is attached to the task's workflow, not to the task, while the text names the
	 * task. getWorkflow must return non-null.
	 */
	public static ModelValidationMessage worklfowNoPathToEndFromTask(Severity pSev,WorkflowTask pTask) {
		return new ModelValidationMessage(	pTask.getWorkflow(), pSev,
				WORKFLOW_NO_PATH_TO_END_FROM_TASK,
				pTask.getDisplayName());
	}
	
	/**
	 * ID for worklfowUnreacheableTask.
	 */
	private static final String WORKFLOW_UNREACHEABLE_TASK = "Workflow_UnreacheableTask";
	
	/**
	 * Same routing as the no-path message: attached to the task's workflow, naming the task, at
	 * the caller's severity.
	 */
	public static ModelValidationMessage worklfowUnreacheableTask(Severity pSev,WorkflowTask pTask) {
		return new ModelValidationMessage(	pTask.getWorkflow(), pSev,
				WORKFLOW_UNREACHEABLE_TASK,
				pTask.getDisplayName());
	}

	
	/**
	 * ID for duplicateTablePhysicalName.
	 */
	private static final String ENTITY_DUPLICATE_TABLE_PHYSNAME = "Entity_DuplicateTablePhysicalName";
	
	/**
	 * Error on the entity whose only argument is the clashing physical name value.
	 */
	public static ValidationMessage<Object> duplicateTablePhysicalName(Entity pCurrentEntity, String pPhysicalNameValue) {
		return new ModelValidationMessage(pCurrentEntity, Severity.ERROR,
				ENTITY_DUPLICATE_TABLE_PHYSNAME,
				pPhysicalNameValue
				);
	}
	
	/**
	 * ID for defaultFormViewMandatoryOnDataEntryReferencedEntity.
	 */
	private static final String ENTITY_DEFAULT_FORM_VIEW_MANDATORY_ON_REFERENCED_ENTITY = "Entity_DefaultFormViewMandatoryWhenReferenced";
	
	/**
	 * Attached to the referenced entity, not to the form attribute. The arguments are the entity's
	 * display name and the attribute's display name.
	 */
	public static ValidationMessage<Object> defaultFormViewMandatoryOnDataEntryReferencedEntity(Entity pReferencedEntity, FormAttribute pFormAttribute) {
		return new ModelValidationMessage(pReferencedEntity, Severity.ERROR,
				ENTITY_DEFAULT_FORM_VIEW_MANDATORY_ON_REFERENCED_ENTITY,
				pReferencedEntity.getDisplayName(),
				pFormAttribute.getDisplayName()
				);
	}
	
	/**
	 * ID for defaultTableViewMandatoryOnDataEntryReferencedEntity.
	 */
	private static final String ENTITY_DEFAULT_TABLE_VIEW_MANDATORY_ON_REFERENCED_ENTITY = "Entity_DefaultTableViewMandatoryWhenReferenced";
	
	/**
	 * Table-view twin of the default form view check, with the same routing and argument order.
	 */
	public static ValidationMessage<Object> defaultTableViewMandatoryOnDataEntryReferencedEntity(Entity pReferencedEntity, FormAttribute pFormAttribute) {
		return new ModelValidationMessage(pReferencedEntity, Severity.ERROR,
				ENTITY_DEFAULT_TABLE_VIEW_MANDATORY_ON_REFERENCED_ENTITY,
				pReferencedEntity.getDisplayName(),
				pFormAttribute.getDisplayName()
				);
	}
	
	/**
	 * ID for customLabelRecommended.
	 */
	private static final String FORMORTABLEATTRIBUTE_CUSTOM_LABEL_RECOMMENDED = "FormOrTableAttribute_CustomLabelRecommended";

	/**
	 * Warning on a form or table attribute with its display name as the only argument. It takes
	 * any domain subject, so both kinds share this factory.
	 */
	public static ValidationMessage<Object> customLabelRecommended(IDomainSubject pFormOrTableAttribute) {

		return new ModelValidationMessage(pFormOrTableAttribute, Severity.WARNING,
				FORMORTABLEATTRIBUTE_CUSTOM_LABEL_RECOMMENDED,
				pFormOrTableAttribute.getDisplayName()
				);
	}
	
	/**
	 * ID for formAttributeMarkedAsDefaultExpandedButIsNotExpandable.
	 */
	private static final String FORMATTRIBUTE_MARKED_AS_DEFAUT_EXPANDED_BUT_IS_NOT_EXPANDABLE = "FormAttribute_MarkedAsDefaultExpandedButIsNotExpandable";

	/**
	 * Warning with the attribute's display name as the only argument.
	 */
	public static ValidationMessage<Object> formAttributeMarkedAsDefaultExpandedButIsNotExpandable(FormAttribute pAttribute) {

		return new ModelValidationMessage(pAttribute, Severity.WARNING,
				FORMATTRIBUTE_MARKED_AS_DEFAUT_EXPANDED_BUT_IS_NOT_EXPANDABLE,
				pAttribute.getDisplayName()
				);
	}
	
	/**
	 * ID for inconsistentTableViewForBOViewEntity.
	 */
	private static final String BOVIEWENTITY_ENTITY_INVALID_TABLEVIEW = "BOViewTransition_InvalidTableView";
	
	/**
	 * Error whose arguments are the table view object and the entity object, both read from the
	 * business view entity.
	 */
	public static ValidationMessage<Object> inconsistentTableViewForBOViewEntity(BOViewEntity pBOViewEntity) {

		return new ModelValidationMessage(pBOViewEntity, Severity.ERROR,
				BOVIEWENTITY_ENTITY_INVALID_TABLEVIEW,
				pBOViewEntity.getTableView(),
				pBOViewEntity.getEntity());
	}
	
	/**
	 * ID shared by inconsistentFormViewForBOViewEntity and
	 * inconsistentFormForEmbeddedCollectionConfig, so one bundle entry governs both texts.
	 */
	private static final String EMBEDED_COLLECTION_CONFIG_ENTITY_INVALID_FORM = "BOViewEntity_InvalidFormView";
	
	/**
	 * The arguments are the form view and the entity, in the same order as the embedded collection
	 * factory that shares this ID.
	 */
	public static ValidationMessage<Object> inconsistentFormViewForBOViewEntity(BOViewEntity pBOViewEntity) {

		return new ModelValidationMessage(pBOViewEntity, Severity.ERROR,
				EMBEDED_COLLECTION_CONFIG_ENTITY_INVALID_FORM,
				pBOViewEntity.getFormView(),
				pBOViewEntity.getEntity());
	}
	
	/**
	 * Reuses the business view entity's form-view ID. The arguments are the config's form and the
	 * form collection's target entity, so getFormCollection must return non-null.
	 */
	public static ValidationMessage<Object> inconsistentFormForEmbeddedCollectionConfig(EmbeddedCollectionNavigation pConfig) {

		return new ModelValidationMessage(pConfig, Severity.ERROR,
				EMBEDED_COLLECTION_CONFIG_ENTITY_INVALID_FORM,
				pConfig.getForm(),
				pConfig.getFormCollection().getTargetEntity());
	}
	
	/**
	 * ID for manualIDDefinitionNotSupportedInFuzzyMatching.
	 */
	private static final String PKATTRIBUTE_MANUAL_ID_DEFINITION_NOT_SUPPORTED_IN_FUZZY_MATCHING = "PKAttribute_ManualIDDefinitionNotSupportedInFuzzyMatching";
	
	/**
	 * Error with the PK attribute's display name as the only argument.
	 */
	public static ValidationMessage<Object> manualIDDefinitionNotSupportedInFuzzyMatching(PKAttribute pObj) {
		return new ModelValidationMessage(pObj, Severity.ERROR,
				PKATTRIBUTE_MANUAL_ID_DEFINITION_NOT_SUPPORTED_IN_FUZZY_MATCHING,
				pObj.getDisplayName()
				);
	}
	
	/**
	 * ID for warnTaskOrderingInModelJob.
	 */
	private static final String MODELJOB_WARN_JOBTASK_ORDERING = "ModelJob_WarnJobTaskOrdering";
	
	/**
	 * Warning on the job with four arguments: task A, task B, then their two entities in the same
	 * order. Both tasks must be non-null.
	 */
	public static ValidationMessage<Object> warnTaskOrderingInModelJob(ModelJob pJob, ModelJobTask pTaskA, ModelJobTask pTaskB) {
		return new ModelValidationMessage(pJob, Severity.WARNING,
				MODELJOB_WARN_JOBTASK_ORDERING,
				pTaskA, pTaskB,
				pTaskA.getEntity(), pTaskB.getEntity()
				);
	}
	
	/**
	 * ID for invalidWorkflowEnricherAndValidatorConfig.
	 */
	private static final String WORKFLOW_ENRICHER_AND_VALIDATION_INVALID= "WorkflowEnricherAndValidation_Invalid";
	
	/**
	 * Warning with the subject's display name as the only argument.
	 */
	public static ValidationMessage<Object> invalidWorkflowEnricherAndValidatorConfig(IDomainSubject pObj) {
		return new ModelValidationMessage(pObj, Severity.WARNING,
				WORKFLOW_ENRICHER_AND_VALIDATION_INVALID,
				pObj.getDisplayName()
				);
	}
	
	/**
	 * ID for warningDETaskOverrideBOViews.
	 */
	private static final String DETASK_OVERRIDE_WARNING= "DETask_Override_Warning";
	
	/**
	 * Warning with the subject's display name as the only argument.
	 */
	public static ValidationMessage<Object> warningDETaskOverrideBOViews(IDomainSubject pObj) {
		return new ModelValidationMessage(pObj, Severity.WARNING,
				DETASK_OVERRIDE_WARNING,
				pObj.getDisplayName()
				);
	}
	
	/**
	 * ID for warningDEWorkFlowMandatoryBOViews.
	 */
	private static final String DEWORKFLOW_MANDATORY_BOVIEWS= "DEWorkFlow_Mandatory_BOViews";
	
	/**
	 * Error severity, despite the warning prefix in the method name. The subject's display name is
	 * the only argument.
	 */
	public static ValidationMessage<Object> warningDEWorkFlowMandatoryBOViews(IDomainSubject pObj) {
		return new ModelValidationMessage(pObj,            Severity.ERROR,
		                                                   DEWORKFLOW_MANDATORY_BOVIEWS,
		                                                   pObj.getDisplayName());
	}
	
	/**
	 * ID for warningMultipleDefaultForm.
	 */
	private static final String ENTITY_MULTIPLE_DEFAULT= "Entity_MultipleDefault";
	
	/**
	 * Warning with the subject's display name as the only argument.
	 */
	public static ValidationMessage<Object> warningMultipleDefaultForm(IDomainSubject pObj) {
		return new ModelValidationMessage(pObj, Severity.WARNING,
				ENTITY_MULTIPLE_DEFAULT,
				pObj.getDisplayName()
				);
	}
	
	/**
	 * ID for warningNonDefaultForm.
	 */
	private static final String ENTITY_MISSING_DEFAULT= "Entity_MissingDefault";
	
	/**
	 * Warning, the counterpart of warningMultipleDefaultForm, with the same single argument.
	 */
	public static ValidationMessage<Object> warningNonDefaultForm(IDomainSubject pObj) {
		return new ModelValidationMessage(pObj, Severity.WARNING,
				ENTITY_MISSING_DEFAULT,
				pObj.getDisplayName()
				);
	}
	
	/**
	 * ID for warningMultipleDefaultCollection.
	 */
	private static final String ENTITY_MULTIPLE_DEFAULT_COLLECTION= "Entity_MultipleDefaultCollection";
	
	/**
	 * Collection counterpart of warningMultipleDefaultForm.
	 */
	public static ValidationMessage<Object> warningMultipleDefaultCollection(IDomainSubject pObj) {
		return new ModelValidationMessage(pObj, Severity.WARNING,
				ENTITY_MULTIPLE_DEFAULT_COLLECTION,
				pObj.getDisplayName()
				);
	}
	
	/**
	 * ID for warningNonDefaultCollection.
	 */
	private static final String ENTITY_MISSING_DEFAULT_COLLECTION= "Entity_MissingDefaultCollection";
	
	/**
	 * Collection counterpart of warningNonDefaultForm.
	 */
	public static ValidationMessage<Object> warningNonDefaultCollection(IDomainSubject pObj) {
		return new ModelValidationMessage(pObj, Severity.WARNING,
				ENTITY_MISSING_DEFAULT_COLLECTION,
				pObj.getDisplayName()
				);
	}

	/**
	 * ID for entityWithoutAttributesCannotBeIntegrated.
	 */
	private static final String ENTITY_WITHOUT_ATTRIBUTES_CANNOT_BE_INTEGRATED = "ModelJobTask_EntityWithoutAttributesCannotBeIntegrated";
	
	/**
	 * Attached to the job task, while the text names the entity by its display name.
	 */
	public static ValidationMessage<Object> entityWithoutAttributesCannotBeIntegrated(ModelJobTask pModelJobTask, Entity pUsedEntity) {
		return new ModelValidationMessage(	pModelJobTask, Severity.ERROR,
				ENTITY_WITHOUT_ATTRIBUTES_CANNOT_BE_INTEGRATED,
				pUsedEntity.getDisplayName());
	
	}

	/**
	 * ID for modelMustDeclareEntity.
	 */
	private static final String MODEL_MUST_DECLARE_ENTITY = "Model_ModelMustDeclareEntity";
	
	/**
	 * Error with the model as both the source and the only argument.
	 */
	public static ValidationMessage<Object> modelMustDeclareEntity(Model pModel) {
		return new ModelValidationMessage(	pModel, Severity.ERROR,
				MODEL_MUST_DECLARE_ENTITY,
				pModel);
	
	}
	
	/**
	 * ID for workflowOnSubmitJobShouldHandleManagedEntity.
	 */
	private static final String WORKFLOW_ON_SUBMIT_JOB_SHOULD_HANDLE_ENTITY = "Workflow_OnSubmitJobShouldHandleManagedEntity";
	
	/**
	 * Warning on the workflow whose arguments are its on-submit job object and the entity.
	 */
	public static ValidationMessage<Object> workflowOnSubmitJobShouldHandleManagedEntity(AbstractHumanWorkflow pWorkflow, Entity pEntity) {
		return new ModelValidationMessage(	pWorkflow, Severity.WARNING,
				WORKFLOW_ON_SUBMIT_JOB_SHOULD_HANDLE_ENTITY,
				pWorkflow.getOnSubmitJob(),
				pEntity);
	
	}
	
	/**
	 * ID passed to the shared authoring helper for validators on golden data.
	 */
	private static final String VALIDATOR_USES_ATTRIBUTES_UNAVAILABLE_FOR_GOLDEN_AUTHORING = "ValidatorUsesAttributesUnavailableForGoldenAuthoring";

	/**
	 * Delegates to the shared helper, using the validator's display name as the subject name. The
	 * severity comes from the caller.
	 */
	public static ValidationMessage<Object> validatorUsesAttributesUnavailableForGoldenAuthoring(Severity pSeverity,
			AbstractRowCheckConstraint pValidator, Set<String> pAttributesNotFoundInEntity, Set<Stepper> pStepperUsages) {
		return validatorUsesAttributesUnavailableForAuthoring(pSeverity, pValidator, pValidator.getDisplayName(), pAttributesNotFoundInEntity,
				pStepperUsages, VALIDATOR_USES_ATTRIBUTES_UNAVAILABLE_FOR_GOLDEN_AUTHORING);
	}
	
	/**
	 * ID for the master-authoring validator variant.
	 */
	private static final String VALIDATOR_USES_ATTRIBUTES_UNAVAILABLE_FOR_MASTER_AUTHORING = "ValidatorUsesAttributesUnavailableForMasterAuthoring";

	/**
	 * Same delegation as the golden variant. Only the message ID differs.
	 */
	public static ValidationMessage<Object> validatorUsesAttributesUnavailableForMasterAuthoring(Severity pSeverity,
			AbstractRowCheckConstraint pValidator, Set<String> pAttributesNotFoundInEntity, Set<Stepper> pStepperUsages) {
		return validatorUsesAttributesUnavailableForAuthoring(pSeverity, pValidator, pValidator.getDisplayName(), pAttributesNotFoundInEntity,
		                                                      pStepperUsages,
		                                                      VALIDATOR_USES_ATTRIBUTES_UNAVAILABLE_FOR_MASTER_AUTHORING);
	}
	
	
	/**
	 * ID for the golden-authoring enricher variant.
	 */
	private static final String ENRICHER_USES_ATTRIBUTES_UNAVAILABLE_FOR_GOLDEN_AUTHORING =  "EnricherUsesAttributesUnavailableForGoldenAuthoring";
	
	/**
	 * The enricher goes through the same helper as the validators, so the argument layout is
	 * identical.
	 */
	public static ValidationMessage<Object> enricherUsesAttributesUnavailableForGoldenAuthoring(Severity pSeverity,
			AbstractEnricher pEnricher, Set<String> pAttributesUnvailable, Set<Stepper> pStepperUsages) {
		return validatorUsesAttributesUnavailableForAuthoring(	pSeverity, pEnricher, pEnricher.getDisplayName(), pAttributesUnvailable, pStepperUsages,
				ENRICHER_USES_ATTRIBUTES_UNAVAILABLE_FOR_GOLDEN_AUTHORING);
	}
	
	
	/**
	 * ID for the master-authoring enricher variant.
	 */
	private static final String ENRICHER_USES_ATTRIBUTES_UNAVAILABLE_FOR_MASTER_AUTHORING =  "EnricherUsesAttributesUnavailableForMasterAuthoring";
	
	/**
	 * Master counterpart of the golden enricher factory.
	 */
	public static ValidationMessage<Object> enricherUsesAttributesUnavailableForMasterAuthoring(Severity pSeverity,
			AbstractEnricher pEnricher, Set<String> pAttributesUnvailable, Set<Stepper> pStepperUsages) {
		return validatorUsesAttributesUnavailableForAuthoring(	pSeverity, pEnricher, pEnricher.getDisplayName(), pAttributesUnvailable, pStepperUsages,
				ENRICHER_USES_ATTRIBUTES_UNAVAILABLE_FOR_MASTER_AUTHORING);
	}

	
	/**
	 * Shared by the four validator and enricher authoring factories. The arguments are, in order,
	 * the subject name, the stepper usages joined by StringUtils with a JoinConfig of 3 and "...",
	 * and the missing attributes joined by Guava's Joiner. For {"Name", "Code"} the last argument
	 * is "Name, Code". A null attribute element makes Joiner throw NullPointerException.
	 */
	private static ValidationMessage<Object> validatorUsesAttributesUnavailableForAuthoring(Severity pSeverity,
			IDomainSubject pConditionedSubject, String pConditionedSubjectName, Set<String> pAttributesNotFoundInEntity,
			Set<Stepper> pStepperUsages, String pMessage) {
		return new ModelValidationMessage(	pConditionedSubject, pSeverity,
				pMessage,
				pConditionedSubjectName,
				StringUtils.join(pStepperUsages, ", ", new JoinConfig(3, "...")),
				Joiner.on(", ").join(pAttributesNotFoundInEntity)
				);
	}
	
	/**
	 * ID for the golden variant of the procedure argument binding check.
	 */
	private static final String PROCEDURE_ARGBINDING_USES_ATTRIBUTES_UNAVAILABLE_FOR_GOLDEN_AUTHORING = "Procedure_UsesAttributesUnavailableForGoldenAuthoring";

	/**
	 * Fixes the golden ID and forwards to the public variant. Note that the ID comes before the
	 * subject in that call.
	 */
	public static ValidationMessage<Object> procedureArgBindingUsesAttributesUnavailableForGoldenAuthoring(
			Severity pSeverity, Object pExpressionSubject, String pExpression, Set<String> pUnavailableAttributes,
			Stepper pStepper) {
		return procedureArgBindingUsesAttributesUnavailableForAuthoring(pSeverity,
				PROCEDURE_ARGBINDING_USES_ATTRIBUTES_UNAVAILABLE_FOR_GOLDEN_AUTHORING, pExpressionSubject, pExpression,
				pUnavailableAttributes, pStepper);
	}
	
	/**
	 * ID for the master variant of the procedure argument binding check.
	 */
	private static final String PROCEDURE_ARGBINDING_USES_ATTRIBUTES_UNAVAILABLE_FOR_MASTER_AUTHORING = "Procedure_UsesAttributesUnavailableForMasterAuthoring";
	
	/**
	 * Master counterpart that forwards with the master ID.
	 */
	public static ValidationMessage<Object> procedureArgBindingUsesAttributesUnavailableForMasterAuthoring(
			Severity pSeverity, Object pExpressionSubject, String pExpression, Set<String> pUnavailableAttributes,
			Stepper pStepper) {
		return procedureArgBindingUsesAttributesUnavailableForAuthoring(pSeverity,
		                                                                PROCEDURE_ARGBINDING_USES_ATTRIBUTES_UNAVAILABLE_FOR_MASTER_AUTHORING, pExpressionSubject,
		                                                                pExpression, pUnavailableAttributes, pStepper);
	}
	
	/**
	 * Public so callers can choose the ID. The source is typed Object. The arguments are the
	 * expression text, the stepper name and the comma-joined attributes; pStepper must be
	 * non-null. For {"A", "B"} the last argument is "A, B".
	 */
	public static ValidationMessage<Object> procedureArgBindingUsesAttributesUnavailableForAuthoring(Severity pSeverity, String pMessageId, Object pExpressionSubject,
			String pExpression, Set<String> pUnavailableAttributes, Stepper pStepper) {
		return new ModelValidationMessage(	pExpressionSubject, pSeverity,
				pMessageId,
				pExpression, pStepper.getName(), Joiner.on(", ").join(pUnavailableAttributes));
	}
	
	
	
	/**
	 * ID for invalidValidationTypeInMasterAuthoring.
	 */
	private static final String INVALID_VALIDATION_TYPE_IN_MASTER_AUTHORING = "InvalidValidationTypeInMasterAuthoring";
	
	/**
	 * The severity comes from the caller. The arguments are the validation's display name and the
	 * stepper name.
	 */
	public static ValidationMessage<Object> invalidValidationTypeInMasterAuthoring(Severity pSeverity, AbstractValidationConfiguration pValidation, String pStepperName) {
		return new ModelValidationMessage(pValidation, pSeverity,
				INVALID_VALIDATION_TYPE_IN_MASTER_AUTHORING,
				pValidation.getDisplayName(),
				pStepperName
				);
	}
	
	/**
	 * ID for invalidBrowseBusinessView.
	 */
	private static final String INVALID_BROWSE_BUSINESS_VIEW ="InvalidBrowseBusinessView";
	
	/**
	 * Error on the action whose arguments are its display name, the business view's display name
	 * and the action's raw view type object.
	 */
	public static ValidationMessage<Object> invalidBrowseBusinessView(BrowseBusinessViewAction action, BusinessObjectView boView) {
		return new ModelValidationMessage(	action,
		                                                   Severity.ERROR,
		                                                   INVALID_BROWSE_BUSINESS_VIEW,
		                                                   action.getDisplayName(),
		                                                   boView.getDisplayName(),
		                                                   action.getViewType()
		);
	}
	

	/**
	 * ID for allInvalidDupsValidationMatchRule.
	 */
	private static final String ALL_INVALID_DUPS_VALIDATION_MATCH_RULE = "AllInvalidDupsValidationMatchRule";

	/**
	 * Error level, while the partial case below is only a warning. The arguments are the
	 * validation's display name and the stepper name.
	 */
	public static ValidationMessage<Object> allInvalidDupsValidationMatchRule(AbstractValidationConfiguration pValidation, String pStepperName) {
		return new ModelValidationMessage(pValidation, Severity.ERROR,
				ALL_INVALID_DUPS_VALIDATION_MATCH_RULE,
				pValidation.getDisplayName(),
				pStepperName
				);
	}

	/**
	 * ID for someInvalidDupsValidationMatchRule.
	 */
	private static final String SOME_INVALID_DUPS_VALIDATION_MATCH_RULE = "SomeInvalidDupsValidationMatchRule";

	/**
	 * Warning counterpart of allInvalidDupsValidationMatchRule, with the same arguments.
	 */
	public static ValidationMessage<Object> someInvalidDupsValidationMatchRule(AbstractValidationConfiguration pValidation, String pStepperName) {
		return new ModelValidationMessage(pValidation, Severity.WARNING,
				SOME_INVALID_DUPS_VALIDATION_MATCH_RULE,
				pValidation.getDisplayName(),
				pStepperName
				);
	}

		
	/**
	 * ID for validatorUsesAttributesUnavailableForSourceValidation. The next constant serves the
	 * golden-data variant.
	 */
	private static final String VALIDATOR_USES_ATTRIBUTES_UNAVAILABLE_FOR_SOURCE_VALIDATION = "ValidatorUsesAttributesUnavailableForSourceValidation";
	private static final String VALIDATOR_USES_ATTRIBUTES_UNAVAILABLE_FOR_POST_CONSO_VALIDATION = "ValidatorUsesAttributesUnavailableForPostConsoValidation";

	/**
	 * Error or warning on the validator, as the caller decides. The middle argument is the record,
	 * so the text says either the plugin input's name or the property label.
	 */
	public static ValidationMessage<Object> validatorUsesAttributesUnavailableForSourceValidation(Severity pSeverity,
			AbstractRowCheckConstraint pValidator, 
			IDomainSubject pValidatedSubject, PropDef pPropDef, Set<String> pAttributesNotFoundInEntity) {
		// Built once per message. Its text is not fixed until the argument is asked for its locale
		// string.
		ILocalizedArgument verbDescription = new ValidationSemQLExpressionDescription(pPropDef, pValidatedSubject);
		return new ModelValidationMessage(pValidator, pSeverity,
				VALIDATOR_USES_ATTRIBUTES_UNAVAILABLE_FOR_SOURCE_VALIDATION,
				pValidator.getDisplayName(), 
				verbDescription,
				Joiner.on(", ").join(pAttributesNotFoundInEntity)
				);
	}

	/**
	 * Same layout as the source variant, under the post-consolidation ID.
	 */
	public static ValidationMessage<Object> validatorUsesAttributesUnavailableForGoldenDataValidation(Severity pSeverity,
			AbstractRowCheckConstraint pValidator, 
			IDomainSubject pValidatedSubject, PropDef pPropDef, Set<String> pAttributesNotFoundInEntity) {
		// Same description record as the source variant.
		ILocalizedArgument verbDescription = new ValidationSemQLExpressionDescription(pPropDef, pValidatedSubject);
		return new ModelValidationMessage(pValidator, pSeverity,
				VALIDATOR_USES_ATTRIBUTES_UNAVAILABLE_FOR_POST_CONSO_VALIDATION,
				pValidator.getDisplayName(), 
				verbDescription,
				Joiner.on(", ").join(pAttributesNotFoundInEntity)
				);
	}

	/**
	 * ID for searchParamConflictsWithModelEditionVariable.
	 */
	private static final String SEARCH_PARAMETER_CONFLICTS_WITH_MODEL_EDITION_VARIABLE = "SearchParameterConflictsWithModelEditionVariable";

	/**
	 * Error whose arguments are the search parameter object and the conflicting variable object.
	 */
	public static ValidationMessage<Object> searchParamConflictsWithModelEditionVariable(final SearchParameter pSearchParameter,
	                                                                                        final ModelEditionVariable pVariable) {
		return new ModelValidationMessage(	pSearchParameter,
		                                    Severity.ERROR,
		                                    SEARCH_PARAMETER_CONFLICTS_WITH_MODEL_EDITION_VARIABLE,
		                                    pSearchParameter,
		                                    pVariable);
	}
	
	/**
	 * ID for builtinSearchTypeMustBeText.
	 */
	private static final String GLOBAL_SEARCH_BO_VIEW_BUILTIN_SEARCH_TYPE_MUST_BE_TEXT ="GlobalSearchBoView_BuiltinSearchTypeisNotText";

	/**
	 * Carries no arguments. Which constructor runs depends on the static type of
	 * GlobalSearchBoView; either way the base class gets the ID with no values.
	 */
	public static ValidationMessage<Object> builtinSearchTypeMustBeText(GlobalSearchBoView searchedBoV) {
		return new ModelValidationMessage(searchedBoV,
		                                    Severity.ERROR,
		                                    GLOBAL_SEARCH_BO_VIEW_BUILTIN_SEARCH_TYPE_MUST_BE_TEXT);
	}
	
	/**
	 * ID for onlyStringTypeAllowed.
	 */
	private static final String GLOBAL_SEARCH_BO_VIEW_ONLY_STRING_TYPE_ALLOWED ="GlobalSearchBoView_OnlyStringTypeAllowed";

	/**
	 * Error with the search form name as the only argument.
	 */
	public static ValidationMessage<Object> onlyStringTypeAllowed(GlobalSearchBoView searchedBoV, String searchFormName) {
		return new ModelValidationMessage(searchedBoV,
		                                    Severity.ERROR,
		                                    GLOBAL_SEARCH_BO_VIEW_ONLY_STRING_TYPE_ALLOWED, searchFormName);
	}
	
	/**
	 * ID for noSearchParamOutOfCustomSearch.
	 */
	private static final String GLOBAL_SEARCH_BO_VIEW_NO_SEARCH_PARAM_OUT_OF_CUSTOM_SEARCH ="GlobalSearchBoView_NoSearchParamOutOfCustomSearch";

	/**
	 * Error without arguments, like builtinSearchTypeMustBeText.
	 */
	public static ValidationMessage<Object> noSearchParamOutOfCustomSearch(GlobalSearchBoView searchedBoV) {
		return new ModelValidationMessage(searchedBoV,
		                                    Severity.ERROR,
		                                    GLOBAL_SEARCH_BO_VIEW_NO_SEARCH_PARAM_OUT_OF_CUSTOM_SEARCH);
	}

	/**
	 * ID for mandatorySearchParam.
	 */
	private static final String GLOBAL_SEARCH_BO_VIEW_MANDATORY_SEARCH_PARAM_CUSTOM ="GlobalSearchBoView_MandatorySearchParam";

	/**
	 * Error with the search form name as the only argument.
	 */
	public static ValidationMessage<Object> mandatorySearchParam(GlobalSearchBoView searchedBoV, String searchFormName) {
		return new ModelValidationMessage(searchedBoV,
		                                    Severity.ERROR,
		                                    GLOBAL_SEARCH_BO_VIEW_MANDATORY_SEARCH_PARAM_CUSTOM, searchFormName);
	}
	
	/**
	 * ID for searchParameterNotOwnedByCurrentSearchForm.
	 */
	private static final String GLOBAL_SEARCH_BO_VIEW_SEARCH_PARAMETER_NOT_OWNED_BY_CURRENT_SEARCH_FORM ="GlobalSearchBoView_SearchParameterNotOwnedByCurrentSearchForm";

	/**
	 * Error whose arguments are the parameter name and then the form name.
	 */
	public static ValidationMessage<Object> searchParameterNotOwnedByCurrentSearchForm(GlobalSearchBoView gsBov, String paramName, String formName) {
		return new ModelValidationMessage(gsBov,
		                                    Severity.ERROR,
		                                    GLOBAL_SEARCH_BO_VIEW_SEARCH_PARAMETER_NOT_OWNED_BY_CURRENT_SEARCH_FORM, paramName, formName);
	}
	
	/**
	 * ID for searchTypeConfigBoViewMustBeFromGSBoView.
	 */
	private static final String GLOBAL_SEARCH_BO_VIEW_GLOBAL_SEARCH_TYPE_CONFIG_ALL_BOVIEW_MUST_BE_FROM_GLOBAL_SEARCH_BO_VIEW ="GlobalSearchBoView_SearchTypeConfigBoViewMustBeFromGSBoView";

	/**
	 * Error whose arguments are the name from the type config and the name from the global search
	 * view, in that order.
	 */
	public static ValidationMessage<Object> searchTypeConfigBoViewMustBeFromGSBoView(GlobalSearchBoView gsBov,String fromTypeconfig, String fromGSBoView) {
		return new ModelValidationMessage(gsBov,
		                                    Severity.ERROR,
		                                    GLOBAL_SEARCH_BO_VIEW_GLOBAL_SEARCH_TYPE_CONFIG_ALL_BOVIEW_MUST_BE_FROM_GLOBAL_SEARCH_BO_VIEW,
		                                    fromTypeconfig, fromGSBoView);
	}

	/**
	 * ID for basicEntityCannotHavePostConsolidationValidation.
	 */
	private static final String BASIC_ENTITY_CANNOT_HAVE_POST_CONSOLIDATION_VALIDATION = "BasicEntityCannotHavePostConsolidationValidation";
	
	/**
	 * The same PropDef is used twice: once as a PropDefArgument for the label, and once inside an
	 * EnumValueArgument paired with the current scope value.
	 */
	public static ValidationMessage<Object> basicEntityCannotHavePostConsolidationValidation(
			IDomainSubject pValidatedSubject, PropDef pCheckScope, ValidationScopeType pCurrentValidationScopeValue) {
		return new ModelValidationMessage(pValidatedSubject, Severity.ERROR,
				BASIC_ENTITY_CANNOT_HAVE_POST_CONSOLIDATION_VALIDATION,
				new PropDefArgument(pCheckScope),
				new EnumValueArgument(pCheckScope, pCurrentValidationScopeValue));

	}
	
	/**
	 * ID for invalidRelativeWidth.
	 */
	private static final String RELATIVE_WITDTH_VALIDATOR_MESSAGE = "RelativeWitdhValidator_Message";

	/**
	 * Error whose arguments are the property and the subject object itself.
	 */
	public static ValidationMessage<Object> invalidRelativeWidth(IDomainSubject pValidatedSubject, PropDef pRelativeWidth) {
		return new ModelValidationMessage(pValidatedSubject, Severity.ERROR,
				RELATIVE_WITDTH_VALIDATOR_MESSAGE,
				new PropDefArgument(pRelativeWidth),
				pValidatedSubject);
	}
	
	/**
	 * ID for reservedRootFolderActionName.
	 */
	private static final String RESERVED_ROOT_FOLDER_ACTION_NAME = "ReservedRootFolderActionName";

	/**
	 * Error with the reserved root folder name as the only argument.
	 */
	public static ValidationMessage<Object> reservedRootFolderActionName(FolderAction pValidatedSubject, String pSemRootFolder) {
		return new ModelValidationMessage(pValidatedSubject, Severity.ERROR,
				RESERVED_ROOT_FOLDER_ACTION_NAME,
				pSemRootFolder);
	}
	
	/**
	 * ID for parentFolderIsMandatoryForNonRootFolder.
	 */
	private static final String PARENT_FOLDER_IS_MANDATORY_FOR_NON_ROOT_FOLDER = "ParentFolderIsMandatoryForNonRootFolder";

	/**
	 * The source is typed Object and nothing follows the ID, so this call resolves to the varargs
	 * constructor with an empty argument array.
	 */
	public static ValidationMessage<Object> parentFolderIsMandatoryForNonRootFolder(Object pValidatedSubject) {
		return new ModelValidationMessage(pValidatedSubject, Severity.ERROR,
				PARENT_FOLDER_IS_MANDATORY_FOR_NON_ROOT_FOLDER);
	}

	/**
	 * ID for inconsistentPropertyDataType.
	 */
	private static final String FIELDPROPERTY_WRONG_DATATYPE = "FieldProperty_WrongDataType";

	/**
	 * Attached to the property's form field. Arrays.toString renders the accepted types in the
	 * set's iteration order, for example "[A, B]", and an empty set gives "[]".
	 */
	public static ValidationMessage<Object> inconsistentPropertyDataType(ComponentProperty pMgrCompProperty,
			RuntimeDataType pDatatype, Set<FormFieldComponentPropertyType> pComponentDataTypes) {
		return new ModelValidationMessage(pMgrCompProperty.getFormField(), Severity.ERROR,
				FIELDPROPERTY_WRONG_DATATYPE, 
				pMgrCompProperty, pDatatype,
				Arrays.toString(pComponentDataTypes.toArray()));
	}

	/**
	 * ID for mandatoryProperyValue.
	 */
	private static final String FIELDPROPERTY_MANDATORY_VALUE = "FieldProperty_MandatoryValue";
	/**
	 * Warning attached to the property's form field, with the property object as the only
	 * argument.
	 */
	public static ValidationMessage<Object> mandatoryProperyValue(ComponentProperty pComponentPoperty) {
		return new ModelValidationMessage(pComponentPoperty.getFormField(), Severity.WARNING,
				FIELDPROPERTY_MANDATORY_VALUE,
				pComponentPoperty);
	}
	
	/**
	 * ID for invalidProperyValue.
	 */
	private static final String FIELDPROPERTY_INVALID_VALUE = "FieldProperty_InvalidValue";	
	/**
	 * Error on the form field whose arguments are the property, the data type and the raw value
	 * that failed.
	 */
	public static ValidationMessage<Object> invalidProperyValue(ComponentProperty pComponentPoperty,
			RuntimeDataType pDatatype, String pRawValue) {
		return new ModelValidationMessage(pComponentPoperty.getFormField(), Severity.ERROR,
				FIELDPROPERTY_INVALID_VALUE,
				pComponentPoperty,
				pDatatype,
				pRawValue);
	}
	/**
	 * ID used by unknownDashboardParameter.
	 */
	private static final String DASHBOARD_PARAMETER_UNKNOWN = "DashboardParameter_UnknownDashboardParam";
	
	/**
	 * Its ID is the literal "DashboardParameter_InvalidValue". The arguments are the parameter's
	 * name, the expected data type and the parameter's value.
	 */
	public static ValidationMessage<Object> invalidDashboardParameterDataType(AbstractDashboardParameter param,
			String dataType) {
		return new ModelValidationMessage(param, Severity.ERROR, "DashboardParameter_InvalidValue",
				param.getName(), dataType,
				param.getValue());
	}
	
	/**
	 * Error with the parameter's name as the only argument, under DASHBOARD_PARAMETER_UNKNOWN.
	 */
	public static ValidationMessage<Object> unknownDashboardParameter(AbstractDashboardParameter param) {
		return new ModelValidationMessage(param, Severity.ERROR, 
				DASHBOARD_PARAMETER_UNKNOWN,
				param.getName());
	}
	/**
	 * ID for unknownChartParameter.
	 */
	private static final String CHART_PARAMETER_UNKNOWN = "DashboardParameter_UnknownChartParam";
	
	/**
	 * Chart counterpart of unknownDashboardParameter, with the same argument.
	 */
	public static ValidationMessage<Object> unknownChartParameter(AbstractDashboardParameter param) {
		return new ModelValidationMessage(param, Severity.ERROR, 
				CHART_PARAMETER_UNKNOWN,
				param.getName());
	}
	
	/**
	 * ID for invalidProperty.
	 */
	private static final String FIELDPROPERTY_INVALID_PROPERTY = "FieldProperty_InvalidProperty";	
	/**
	 * Info level, attached to the form field. The arguments are the property and the field's
	 * component name, so getFormField is read twice.
	 */
	public static ValidationMessage<Object> invalidProperty(ComponentProperty pComponentPropertyType) {
		return new ModelValidationMessage(pComponentPropertyType.getFormField(), Severity.INFO,
				FIELDPROPERTY_INVALID_PROPERTY,
				pComponentPropertyType, pComponentPropertyType.getFormField().getComponentName());
	}	 
	
	/**
	 * ID for missingProperty.
	 */
	private static final String FIELDPROPERTY_MISSING_PROPERTY = "FieldProperty_MissingProperty";
	/**
	 * Info on the field whose arguments are the missing property name and the field's component
	 * name.
	 */
	public static ValidationMessage<Object> missingProperty(AbstractField pFf, String pPropertyname) {
		return new ModelValidationMessage(pFf, Severity.INFO,
				FIELDPROPERTY_MISSING_PROPERTY,
				pPropertyname, pFf.getComponentName());
	}
	/**
	 * ID for invalidValueDefaultType.
	 */
	private static final String FIELD_DEFAULT_DATATYPE = "Field_DefaultDataType";
	/**
	 * Info on the field. The field is not an argument; only the data type and the component name
	 * are.
	 */
	public static ValidationMessage<Object> invalidValueDefaultType(AbstractField pField, RuntimeDataType pPropertyDataType, String pComponentName) {
		return new ModelValidationMessage(pField, Severity.INFO,
				FIELD_DEFAULT_DATATYPE,
				pPropertyDataType, pComponentName);
	}
	/**
	 * ID for invalidComponentType.
	 */
	private static final String FIELD_INVALID_COMPONENT = "Field_InvalidComponentType";
	/**
	 * Warning whose arguments are the field's name and its component name.
	 */
	public static ValidationMessage<Object> invalidComponentType(AbstractField pField) {
		return new ModelValidationMessage(pField, Severity.WARNING,
				FIELD_INVALID_COMPONENT,
				pField.getName(), pField.getComponentName());
	}
	/**
	 * ID for oneCollectionDisplayEnabled.
	 */
	private static final String COLLECTIONDISPLAY_ONE_ENABLED = "CollectionDisplay_OneEnabled";
	/**
	 * With an IDomainSubject source and no values, this resolves to the argument-less constructor.
	 */
	public static ValidationMessage<Object> oneCollectionDisplayEnabled(IDomainSubject pStepper) {
		return new ModelValidationMessage(pStepper, Severity.ERROR,
				COLLECTIONDISPLAY_ONE_ENABLED);
	}

	/**
	 * ID for invalidTargetBusinessView.
	 */
	private static final String TRANSITION_INVALID_TARGET_BUSINESS_VIEW = "Transition_InvalidTargetBusinessView";

	/**
	 * Error whose only argument is the form collection's target entity, so getFormCollection must
	 * be non-null.
	 */
	public static ValidationMessage<Object> invalidTargetBusinessView(EmbeddedCollectionNavigation pConfig) {
		return new ModelValidationMessage(pConfig, Severity.ERROR,
				TRANSITION_INVALID_TARGET_BUSINESS_VIEW,
				pConfig.getFormCollection().getTargetEntity());
	}

	/**
	 * ID for embeddedCollectionTransitionNotUsableWithItsBusinessViewForm.
	 */
	private static final String TRANSITION_NOT_USABLE_WITH_ITS_BUSINESS_VIEW_FORM = "Transition_NotUsableWithItsBusinessViewForm";

	/**
	 * Walks from the config to the business view entity's form for the second name, so
	 * getBOViewEntity and getForm must both be non-null.
	 */
	public static ValidationMessage<Object> embeddedCollectionTransitionNotUsableWithItsBusinessViewForm(EmbeddedCollectionNavigation pConfig) {
		return new ModelValidationMessage(pConfig, Severity.ERROR,
				TRANSITION_NOT_USABLE_WITH_ITS_BUSINESS_VIEW_FORM,
				pConfig.getFormCollection().getName(), pConfig.getBOViewEntity().getForm().getName());
	}
	
	/**
	 * ID for missingEmbeddedCollectionNavigation.
	 */
	private static final String MISSING_EMBEDDED_COLLECTION_NAVIGATION_CONFIGURATION = "MissingEmbedddedCollectionNavigationConfiguration";

	/**
	 * Warning on the business view entity, with no arguments.
	 */
	public static ValidationMessage<Object> missingEmbeddedCollectionNavigation(BOViewEntity pConfig) {
		return new ModelValidationMessage(pConfig, Severity.WARNING,
				MISSING_EMBEDDED_COLLECTION_NAVIGATION_CONFIGURATION);
	}

	/**
	* Step on parent create/edit  warning.
	* @message Step_OnParentCreate_Or_Edit(pWarningSubject) The step %{pWarningSubject} must have OnParentCreate or OnParentEdit flags set to ensure creation/edition of steps is handled properly.
	*/
	private static final String STEP_ON_PARENT_CREATE_OR_EDIT = "Step_OnParentCreate_Or_Edit";
	/**
	 * Warning whose only argument is the name the caller passes, not one read from the step.
	 */
	public static ValidationMessage<Object> stepOnParentCreateOrEdit(AbstractStep pWarningSubject, String pWarningSubjectName) {
		return new ModelValidationMessage(pWarningSubject, Severity.WARNING,
				STEP_ON_PARENT_CREATE_OR_EDIT,
				pWarningSubjectName);
	}
	
	/**
	* Collection step view entity not valid.
	* @message CollectionStep_CollectionViewInvalidEntity(pWarningSubject) The step %{pWarningSubject} uses the view %{vCollectionView} of the entity %{vCollectionViewEntity} whereas it should use a view of the entity %{vValidViewEntity}.
	*/
	private static final String COLLECTIONSTEP_COLLECTIONVIEWINVALIDENTITY = "CollectionStep_CollectionViewInvalidEntity";
	/**
	 * Error whose four string arguments are supplied by the caller in this order: the step name,
	 * the collection view name, its entity name and the expected entity name.
	 */
	public static ValidationMessage<Object> collectionStepCollectionViewInvalidEntity(CollectionStep pWarningSubject, 
	                                                                                  String pWarningSubjectName,
	                                                                                  String pvCollectionViewName,
	                                                                                  String pvCollectionViewEntityName,
	                                                                                  String pvValidViewEntityName) {
		return new ModelValidationMessage(pWarningSubject, Severity.ERROR,
				COLLECTIONSTEP_COLLECTIONVIEWINVALIDENTITY,
				pWarningSubjectName,
				pvCollectionViewName,
				pvCollectionViewEntityName,
				pvValidViewEntityName);
	}
	
	/**
	* Collection step has invalid FDN Attribute.
	* @message CollectionStep_InvalidFDNAttribute(pWarningSubject) The step %{pWarningSubject} uses the field %{vFDNAttribute} of the entity %{vFDNAttrEntity} whereas it should be a field of the entity %{vValidFDNAttrEntity}.
	*/
	private static final String COLLECTION_STEP_INVALID_FDN_ATTRIBUTE="CollectionStep_InvalidFDNAttribute";
	/**
	 * Same four-string pattern as the view check, for the FDN attribute: the step, the attribute,
	 * its entity and the expected entity.
	 */
	public static ValidationMessage<Object> collectionStepInvalidFDNAttribute(CollectionStep pWarningSubject,
	                                                                          String pWarningSubjectName,
	                                                                          String pvFDNAttributeName,
	                                                                          String pvFDNAttrEntityName,
	                                                                          String pvValidFDNAttrEntityName) {
		return new ModelValidationMessage(pWarningSubject, Severity.ERROR,
				COLLECTION_STEP_INVALID_FDN_ATTRIBUTE,
				pWarningSubjectName,
				pvFDNAttributeName,
				pvFDNAttrEntityName,
				pvValidFDNAttrEntityName);
	}
	
	/**
	 * ID for collectionStepUsesInvalidDefaultDisplayType.
	 */
	private static final String COLLECTION_STEP_USES_INVALID_DEFAULT_DISPLAY_TYPE = "CollectionStep_UsesInvalidDisplayType";
	/**
	 * Error whose only argument is the step's path-qualified name.
	 */
	public static ValidationMessage<Object> collectionStepUsesInvalidDefaultDisplayType(CollectionStep pWarningSubject) {
		return new ModelValidationMessage(pWarningSubject, Severity.ERROR,
		                                                                    COLLECTION_STEP_USES_INVALID_DEFAULT_DISPLAY_TYPE,
		                                                                    pWarningSubject.getNameWithPath());
	}
	
	/**
	* Stepper root step cannot have a reference field
	* @message Stepper_RootStep_CantHaveReference(pWarningSubject) Stepper %{pWarningSubject} can't have Reference field.
	*/
	private static final String STEPPER_ROOTSTEP_CANT_HAVE_REFERENCE = "Stepper_RootStep_CantHaveReference";
	/**
	 * Error with the stepper's plain name as the only argument.
	 */
	public static ValidationMessage<Object> stepperRootStepCantHaveReference(Stepper pWarningSubject) {
		return new ModelValidationMessage(pWarningSubject, Severity.ERROR,
		                                                                    STEPPER_ROOTSTEP_CANT_HAVE_REFERENCE,
		                                                                    pWarningSubject.getName());
	}
	
	
	/**
	* Collection step can't finish without end task"
	* @message CollectionStep_OrChild_MustHaveCanFinish(pWarningSubject) Collection step %{pWarningSubject} can't rely on child step ending the step/workflow,but has no other step defining must finish.
	*/
	private static final String COLLECTION_STEP_CAN_FINISH_WITHOUT_END_TASK = "CollectionStep_OrChild_MustHaveCanFinish";
	/**
	 * Error with the name the caller passes.
	 */
	public static ValidationMessage<Object> collectionStepOrChildMustHaveCanFinish(CollectionStep pWarningSubject, String pWarningSubjectName) {
		return new ModelValidationMessage(pWarningSubject, Severity.ERROR,
		                                                                    COLLECTION_STEP_CAN_FINISH_WITHOUT_END_TASK,
		                                                                    pWarningSubjectName);
	}
	
	/**
	* Collection step has no displaytype
	* @message CollectionStep_MustAllowOneDisplayType(pWarningSubject) Collection step %{pWarningSubject} must have at least a valid display type like ungrouped-list, grouped-list, grid or table.
	*/
	private static final String COLLECTION_STEP_ALLOWED_DISPLAY_TYPES = "CollectionStep_MustAllowOneDisplayType";
	/**
	 * Error with the name the caller passes.
	 */
	public static ValidationMessage<Object> collectionStepMustAllowOneDisplayType(CollectionStep pWarningSubject, String pWarningSubjectName) {
		return new ModelValidationMessage(pWarningSubject, Severity.ERROR,
		                                                                    COLLECTION_STEP_ALLOWED_DISPLAY_TYPES,
		                                                                    pWarningSubjectName);
	}
	
	
	/**
	* Collection step display types are not consistent with its collection
	* @message CollectionStep_collectionConsistent(pWarningSubject) Collection step %{pWarningSubject} must allows all Display types used by the collection; table, grid, card grid, card.
	*/
	private static final String COLLECTION_STEP_ALLOWED_DISPLAY_TYPES_CONSISTENT_TO_COLLECTION = "CollectionStep_collectionConsistent";
	/**
	 * Error whose arguments are the caller's step name and the collection view object.
	 */
	public static ValidationMessage<Object> collectionStepMustAllowDisplayTypeConsistentlyToCollection(final CollectionStep pWarningSubject, final String pWarningSubjectName, final CollectionView pCollectionView) {
		return new ModelValidationMessage(pWarningSubject, Severity.ERROR,
		                                                                    COLLECTION_STEP_ALLOWED_DISPLAY_TYPES_CONSISTENT_TO_COLLECTION,
		                                                                    pWarningSubjectName, pCollectionView);
	}
	
	
	/**
	* DupMgr has no displaytype
	* @message DupsManager_MustAllowOneDisplayType(pWarningSubject) DupsManager %{pWarningSubject} must have at least a valid display type like ungrouped-list, grouped-list, grid or table.
	*/
	private static final String DUPS_MANAGER_ALLOWED_DISPLAY_TYPES = "DupsManager_MustAllowOneDisplayType";
	/**
	 * The manager is both the source and the only argument, passed as an object rather than a
	 * name.
	 */
	public static ValidationMessage<Object> dupsManagerMustAllowOneDisplayType(DupsManager pWarningSubject) {
		return new ModelValidationMessage(pWarningSubject, Severity.ERROR,
                                                                    DUPS_MANAGER_ALLOWED_DISPLAY_TYPES,
                                                                    pWarningSubject);
	}
	
	/**
	 * ID for dupsManagerUseDisplayTypeNotAllowedInCollection.
	 */
	private static final String DUPS_MANAGER_DUPS_DISPLAY_TYPE_NOT_ALLOWED_IN_COLLECTION = "DupsManager_UseDisplayTypeNotAllowedInCollection";
	
	/**
	 * Error with the manager's name as the only argument.
	 */
	public static ValidationMessage<Object> dupsManagerUseDisplayTypeNotAllowedInCollection(DupsManager pWarningSubject) {
		return new ModelValidationMessage(pWarningSubject, Severity.ERROR,
				DUPS_MANAGER_DUPS_DISPLAY_TYPE_NOT_ALLOWED_IN_COLLECTION,
				pWarningSubject.getName());
	}
	
	/**
	 * ID for dupsManagerTableViewCollectionShouldHaveTableDisplayAllowed.
	 */
	private static final String DUPS_MANAGER_TABLE_VIEW_COLLECTION_SHOULD_HAVE_TABLE_DISPLAY_ALLOWED = "DupsManager_TableViewCollectionShouldHaveTableDisplayAllowed";
	
	/**
	 * The collection's display name comes first, then the manager's name. getTableViewCollection
	 * must be non-null.
	 */
	public static ValidationMessage<Object> dupsManagerTableViewCollectionShouldHaveTableDisplayAllowed(DupsManager pWarningSubject) {
		return new ModelValidationMessage(pWarningSubject, Severity.ERROR,
				DUPS_MANAGER_TABLE_VIEW_COLLECTION_SHOULD_HAVE_TABLE_DISPLAY_ALLOWED,
				pWarningSubject.getTableViewCollection().getDisplayName(), pWarningSubject.getName());
	}
	
	/**
	 * ID for dupsManagerTableViewCollectionShouldHaveDisplayCardChecked.
	 */
	private static final String DUPS_MANAGER_TABLE_VIEW_COLLECTION_SHOULD_HAVE_DISPLAY_CARD_CHECKED = "DupsManager_TableViewCollectionShouldHaveDisplayCardChecked";
	
	/**
	 * Same argument order and the same non-null requirement as the table-display check above.
	 */
	public static ValidationMessage<Object> dupsManagerTableViewCollectionShouldHaveDisplayCardChecked(DupsManager pWarningSubject) {
		return new ModelValidationMessage(pWarningSubject, Severity.ERROR,
				DUPS_MANAGER_TABLE_VIEW_COLLECTION_SHOULD_HAVE_DISPLAY_CARD_CHECKED,
				pWarningSubject.getTableViewCollection().getDisplayName(), pWarningSubject.getName());
	}
	
	/**
	 * ID for dupsManagerCheckoutSortExpressionMandatoryValidator.
	 */
	private static final String DUPS_MANAGER_CHECKOUT_SORT_EXPRESSION_MANDATORY = "DupsManager_CheckoutSortExpressionMandatory";
	/**
	 * Error with the caller's name for the manager as the only argument.
	 */
	public static ValidationMessage<Object> dupsManagerCheckoutSortExpressionMandatoryValidator(DupsManager pObj,
			String pWarningSubjectName) {
		return new ModelValidationMessage(pObj, Severity.ERROR,
				DUPS_MANAGER_CHECKOUT_SORT_EXPRESSION_MANDATORY,
				pWarningSubjectName
				);
	
	}
	
	/**
	* Collection step has no manytomany display type
	* @message CollectionStep_MustAllowOneManyToManyDisplayType(pWarningSubject) Collection step %{pWarningSubject} must have at least a valid many-to-many display type like grid, grouped-list, ungrouped-list or table.
	*/
	private static final String COLLECTION_STEP_MANYTOMANY_ALLOWED_DISPLAY_TYPES = "CollectionStep_MustAllowOneManyToManyDisplayType";
	/**
	 * Error with the name the caller passes.
	 */
	public static ValidationMessage<Object> collectionStepMustAllowOneManyToManyDisplayType(CollectionStep pWarningSubject, String pWarningSubjectName) {
		return new ModelValidationMessage(pWarningSubject, Severity.ERROR,
		                                                                    COLLECTION_STEP_MANYTOMANY_ALLOWED_DISPLAY_TYPES,
		                                                                    pWarningSubjectName);
	}
	
	/**
	* ManyToManyDefaultDisplayType should be allowed
	* @message CollectionStep_ManyToManyDefaultDisplayTypeMustBeAllowed(pObj) The default many-to-many display type of collection step %{pObj} shall be one of the display types supported by this collection step.
	*/
	private static final String COLLECTION_STEP_MANYTOMANY_DEFAULT_DISPLAY_TYPES_ALLOWED = "CollectionStep_ManyToManyDefaultDisplayTypeMustBeAllowed";
	/**
	 * Error with the name the caller passes.
	 */
	public static ValidationMessage<Object> collectionStepManyToManyDefaultDisplayTypeMustBeAllowed(CollectionStep pObj, String pWarningSubjectName) {
		return new ModelValidationMessage(pObj, Severity.ERROR,
		                                                                    COLLECTION_STEP_MANYTOMANY_DEFAULT_DISPLAY_TYPES_ALLOWED,
		                                                                    pWarningSubjectName);
	}
	
	/**
	* ManyToManyDefaultDisplayType must be defined
	* @message CollectionStep_ManyToManyDefaultDisplayTypeMustBeNonNull(pObj) The default many-to-many display type of collection step %{pObj} is not defined.
	*/
	private static final String COLLECTION_STEP_MANYTOMANY_DEFAULT_DISPLAY_TYPES_NULL = "CollectionStep_ManyToManyDefaultDisplayTypeMustBeNonNull";
	/**
	 * Error with the name the caller passes.
	 */
	public static ValidationMessage<Object> collectionStepManyToManyDefaultDisplayTypeMustBeNonNull(CollectionStep pObj, String pWarningSubjectName) {
		return new ModelValidationMessage(pObj, Severity.ERROR,
		                                                                    COLLECTION_STEP_MANYTOMANY_DEFAULT_DISPLAY_TYPES_NULL,
		                                                                    pWarningSubjectName);
	}
	
	/**
	* FormStep must have formtab or formSection
	* @message FormStep_MustHaveFormTabOrSection(pObj) The Form Step %{pObj.getNameWithPath()} must have a form tab or a section.
	*/
	private static final String FORM_STEP_MUST_HAVE_FORMTAB_OR_SECTION = "FormStep_MustHaveFormTabOrSection";
	/**
	 * Error whose only argument is the name the caller passes, not one read from the step.
	 */
	public static ValidationMessage<Object> formStepMustHaveFormTabOrSection(FormStep pObj, String pWarningSubjectName) {
		return new ModelValidationMessage(pObj, Severity.ERROR,
		                                                                    FORM_STEP_MUST_HAVE_FORMTAB_OR_SECTION,
		                                                                    pWarningSubjectName);
	}
	
	/**
	* Invalid enableMasterValuePicking
	* @message FormStep_EnableMasterValuePickingOnlyForMultipub(pObj) The Form Step %{pObj.getNameWithPath()} allow master value picking, but is not bound to a multi-pub entity.
	*/
	private static final String FORM_STEP_ENABLEMASTERVALUEPICKING_ONLY_FOR_MULTIPUB_ENTITY = "FormStep_EnableMasterValuePickingOnlyForMultipub";
	/**
	 * Warning whose argument is read from the step with getNameWithPath, unlike the previous
	 * factory.
	 */
	public static ValidationMessage<Object> formStepEnableMasterValuePickingOnlyForMultipub(FormStep pObj) {
		return new ModelValidationMessage(pObj, Severity.WARNING,
		                                                                    FORM_STEP_ENABLEMASTERVALUEPICKING_ONLY_FOR_MULTIPUB_ENTITY,
		                                                                    pObj.getNameWithPath());
	}
	
	/**
	* FormStep references invalid formTab or section
	*/
	private static final String FORM_STEP_REFERENCES_INVALID_FORMTAB_OR_SECTION = "FormStep_HasInvalidFormTabOrSection";
	/**
	 * Error with four caller-supplied strings: the step name, the referenced tab or section, its
	 * entity and the step's entity.
	 */
	public static ValidationMessage<Object> formStepHasInvalidFormTabOrSection(FormStep pObj, String pWarningSubjectName,
	                                                                           String pvReferenceName, String pvReferenceEntity,
	                                                                           String pvFormStepEntity) {
		return new ModelValidationMessage(pObj, Severity.ERROR,
		                                                                    FORM_STEP_REFERENCES_INVALID_FORMTAB_OR_SECTION,
		                                                                    pWarningSubjectName, pvReferenceName, pvReferenceEntity,
		                                                                    pvFormStepEntity);
	}
	
	/**
	* Stepper must have a unique name in model
	* @message Stepper_NameUnicityInModel(pObj) The stepper name %{pObj) is not unique in model.
	*/
	private static final String STEPPER_MUST_HAVE_UNIQUE_NAME_IN_MODEL = "Stepper_NameUnicityInModel";
	/**
	 * Error with the caller's name as the only argument.
	 */
	public static ValidationMessage<Object> stepperNameUnicityInModel(Stepper pObj, String pWarningSubjectName) {
		return new ModelValidationMessage(pObj, Severity.ERROR,
		                                                                    STEPPER_MUST_HAVE_UNIQUE_NAME_IN_MODEL,
		                                                                    pWarningSubjectName);
	}
	
	/**
	* FormStepValidation OnFormOpenWithoutDataChange should not be set
	* @message FormStepValidation_OnFormOpenWithoutDataChange(pObj) The Constraint %{pConstraintName} of the Form Step %{pFormStepName} should not have "Apply On form open Without data change" checked.
	*/
	private static final String FORM_STEP_VALIDATION_ON_FORM_OPEN_WITHOUT_DATACHANGE = "FormStepValidation_OnFormOpenWithoutDataChange";
	/**
	 * Warning whose arguments are the constraint name and the owning form step's path-qualified
	 * name. getFormStep must be non-null.
	 */
	public static ValidationMessage<Object> formStepValidationsOnFormOpenWithoutDataChange(FormStepValidation pObj) {
		return new ModelValidationMessage(pObj, Severity.WARNING,
		                                                                    FORM_STEP_VALIDATION_ON_FORM_OPEN_WITHOUT_DATACHANGE,
		                                                                    pObj.getConstraintName(), pObj.getFormStep().getNameWithPath());
	}

	/**
	* Collection step sort expression is mandatory
	* @message CollectionStep_SortExpressionMandatory(pWarningSubject) You must define a sort expression on entity collection step %{pName}.
	*/
	private static final String COLLECTION_STEP_SORT_EXPRESSION_MANDATORY = "CollectionStep_SortExpressionMandatory";
	/**
	 * Error with the name the caller passes.
	 */
	public static ValidationMessage<Object> collectionStepSortExpressionMandatoryValidator(CollectionStep pObj,
			String pWarningSubjectName) {
		return new ModelValidationMessage(pObj, Severity.ERROR,
		                                                                    COLLECTION_STEP_SORT_EXPRESSION_MANDATORY,
		                                                                    pWarningSubjectName
		);
	
	}
	
	/**
	* Collection step ManyToMany sort expression is mandatory
	* @message CollectionStep_ManyToManySortExpressionMandatory(pWarningSubject) You must define a many-to-many sort expression on entity collection step %{pName}.
	*/
	private static final String COLLECTION_STEP_MANYTOMANY_SORT_EXPRESSION_MANDATORY = "CollectionStep_ManyToManySortExpressionMandatory";
	/**
	 * Many-to-many counterpart of the sort expression check, with the same single argument.
	 */
	public static ValidationMessage<Object> collectionStepManyToManySortExpressionMandatoryValidator(CollectionStep pObj,
			String pWarningSubjectName) {
		return new ModelValidationMessage(pObj, Severity.ERROR,
		                                                                    COLLECTION_STEP_MANYTOMANY_SORT_EXPRESSION_MANDATORY,
		                                                                    pWarningSubjectName
		);
	
	}
	
	/**
	* collectionStepDisplayCardNotFromCollectionEntity
	* @message CollectionStep_DisplayCardNotFromCollectionEntity(pWarningSubject) 'The display card collectionStepName:%{pObj.name}, displaycard : %{pObj.displayCard.displayName}, belong to the entity '%{pObj.collectionEntity.displayName}'.
	*/
	private static final String COLLECTION_STEP_DISPLAY_CARD_NOT_FROM_COLLECTION_ENTITY = "CollectionStep_DisplayCardNotFromCollectionEntity";
	/**
	 * Error whose arguments are the step's path-qualified name, the display card's display name
	 * and the collection entity's display name. Both getters must return non-null.
	 */
	public static ValidationMessage<Object> collectionStepDisplayCardNotFromCollectionEntity(CollectionStep pObj) {
		return new ModelValidationMessage(pObj, Severity.ERROR,
		                                                                    COLLECTION_STEP_DISPLAY_CARD_NOT_FROM_COLLECTION_ENTITY,
		                                                                    pObj.getNameWithPath(), pObj.getDisplayCard().getDisplayName(),
		                                                                    pObj.getCollectionEntity().getDisplayName()
		);
	
	}
	
	/**
	* CollectionStepDisplayCardMustHaveNonNullPrimaryText
	* @message CollectionStep_DisplayCardMustHaveNonNullPrimaryText(pWarningSubject) CollectionStep "%{pObj.getName()}": The displayCard %{pObj.displayCard.displayName} does not have a primary text defined.
	*/
	private static final String COLLECTION_STEP_DISPLAY_CARD_MUST_HAVE_NON_NULL_PRIMARY_TEXT = "CollectionStep_DisplayCardMustHaveNonNullPrimaryText";
	/**
	 * Error whose arguments are the step's path-qualified name and the card's display name. A null
	 * display card throws.
	 */
	public static ValidationMessage<Object> collectionStepDisplayCardMustHaveNonNullPrimaryText(CollectionStep pObj) {
		return new ModelValidationMessage(pObj, Severity.ERROR,
		                                                                    COLLECTION_STEP_DISPLAY_CARD_MUST_HAVE_NON_NULL_PRIMARY_TEXT,
		                                                                    pObj.getNameWithPath(), pObj.getDisplayCard().getDisplayName()
		);
	
	}
	
	/**
	 * ID for collectionStepCopyFlagsNotAllowedOnManualOrSemQLEntityPK.
	 */
	private static final String COLLECTION_STEP_COPY_FLAGS_NOT_ALLOWED_ON_MANUAL_OR_SEMQL_ENTITY_PK = "CollectionStep_CopyFlagsNotAllowedOnManualOrSemQLEntityPK";
	/**
	 * Error whose only argument is the step's path-qualified name.
	 */
	public static ValidationMessage<Object> collectionStepCopyFlagsNotAllowedOnManualOrSemQLEntityPK(CollectionStep pObj) {
		return new ModelValidationMessage(pObj, Severity.ERROR,
		                                                                    COLLECTION_STEP_COPY_FLAGS_NOT_ALLOWED_ON_MANUAL_OR_SEMQL_ENTITY_PK,
		                                                                    pObj.getNameWithPath());
	}
	
	/**
	 * ID for authoringActionMustHaveAuthoringMethod.
	 */
	private static final String AUTHORING_ACTION_MUST_HAVE_AUTHORING_METHOD = "AuthoringAction_MustHaveAuthoringMethod";
	/**
	 * Error with the caller's name as the only argument.
	 */
	public static ValidationMessage<Object> authoringActionMustHaveAuthoringMethod(AbstractAuthoringAction pObj, String pWarningSubjectName) {
		return new ModelValidationMessage(pObj, Severity.ERROR,
		                                                                    AUTHORING_ACTION_MUST_HAVE_AUTHORING_METHOD,
		                                                                    pWarningSubjectName);
	}
	
	/**
	 * ID for abstractEntityActionMustHaveLabelNonNull.
	 */
	private static final String ABSTRACT_ENTITY_ACTION_MUST_HAVE_LABEL_NON_NULL = "AbstractEntityAction_MustHaveLabelNonNull";
	/**
	 * Error with the caller's name as the only argument.
	 */
	public static ValidationMessage<Object> abstractEntityActionMustHaveLabelNonNull(AbstractEntityAction pObj, String pWarningSubjectName) {
		return new ModelValidationMessage(pObj, Severity.ERROR,
		                                                                    ABSTRACT_ENTITY_ACTION_MUST_HAVE_LABEL_NON_NULL,
		                                                                    pWarningSubjectName);
	}
	
	/**
	 * ID for entityMustHaveSingleDefaultActionSet.
	 */
	private static final String ENTITY_MUST_HAVE_SINGLE_DEFAULT_ACTION_SET = "Entity_MustHave_SingleDefaultActionSet";
	/**
	 * Error with the entity's plain name as the only argument.
	 */
	public static ValidationMessage<Object> entityMustHaveSingleDefaultActionSet(Entity pEntity) {
		return new ModelValidationMessage(pEntity, Severity.ERROR,
		                                                                    ENTITY_MUST_HAVE_SINGLE_DEFAULT_ACTION_SET,
		                                                                    pEntity.getName());
	}
	
	/**
	 * ID for entityMustHaveSingleDefaultDisplayCard.
	 */
	private static final String ENTITY_MUST_HAVE_SINGLE_DEFAULT_DISPLAY_CARD = "Entity_MustHave_SingleDefaultDisplayCard";
	/**
	 * Error with the entity's plain name as the only argument.
	 */
	public static ValidationMessage<Object> entityMustHaveSingleDefaultDisplayCard(Entity pEntity) {
		return new ModelValidationMessage(pEntity, Severity.ERROR,
		                                                                    ENTITY_MUST_HAVE_SINGLE_DEFAULT_DISPLAY_CARD,
		                                                                    pEntity.getName());
	}
	
	/**
	 * ID for entityMustHaveDefaultDisplayCard.
	 */
	private static final String ENTITY_MUST_HAVE_DEFAULT_DISPLAY_CARD = "Entity_MustHave_DefaultDisplayCard";
	/**
	 * Error with the entity's plain name, the counterpart of the single-default check.
	 */
	public static ValidationMessage<Object> entityMustHaveDefaultDisplayCard(Entity pEntity) {
		return new ModelValidationMessage(pEntity, Severity.ERROR,
		                                                                    ENTITY_MUST_HAVE_DEFAULT_DISPLAY_CARD,
		                                                                    pEntity.getName());
	}
	
	/**
	 * ID for actionMustEnableAvailableOnGDOrMDOrSE.
	 */
	private static final String ACTION_MUST_ENABLE_AVAILABLE_ON_GD_OR_MD_OR_SE = "Action_MustEnableAvailableOnGDOrMDOrSE";
	/**
	 * Error with the caller's name as the only argument.
	 */
	public static ValidationMessage<Object> actionMustEnableAvailableOnGDOrMDOrSE(AbstractAuthoringAction pObj, String pWarningSubjectName) {
		return new ModelValidationMessage(pObj, Severity.ERROR,
		                                                                    ACTION_MUST_ENABLE_AVAILABLE_ON_GD_OR_MD_OR_SE,
		                                                                    pWarningSubjectName);
	}
	
	/**
	 * ID for referenceFormFieldConfigHasViewOutOfFDNEntity.
	 */
	private static final String REFERENCE_FORM_FIELD_CONFIG_HAS_VIEW_OUT_OF_FDN_ENTITY = "ReferenceFormFieldConfig_HasViewOutOfFDNEntity";
	/**
	 * Error with the caller's name as the only argument.
	 */
	public static ValidationMessage<Object> referenceFormFieldConfigHasViewOutOfFDNEntity(ReferenceFormFieldConfig pConfig, String pWarningSubjectName) {
		return new ModelValidationMessage(pConfig, Severity.ERROR,
		                                                                    REFERENCE_FORM_FIELD_CONFIG_HAS_VIEW_OUT_OF_FDN_ENTITY,
		                                                                    pWarningSubjectName);
	}
	
	/**
	 * ID for referenceFormFieldConfigShouldUseAReferenceField.
	 */
	private static final String REFERENCE_FORM_FIELD_CONFIG_SHOULD_USE_A_REFERENCE_FIELD = "ReferenceFormFieldConfig_ShouldUseAReferenceField";
	/**
	 * Error whose arguments are the caller's name and the config's FDN form field object.
	 */
	public static ValidationMessage<Object> referenceFormFieldConfigShouldUseAReferenceField(ReferenceFormFieldConfig pConfig, String pWarningSubjectName) {
		return new ModelValidationMessage(pConfig, Severity.ERROR,
		                                                                    REFERENCE_FORM_FIELD_CONFIG_SHOULD_USE_A_REFERENCE_FIELD,
		                                                                    pWarningSubjectName, pConfig.getFDNFormField());
	}
	
	/**
	 * ID for referenceFormFieldConfigShouldUseAReferenceFieldFromSameForm.
	 */
	private static final String REFERENCE_FORM_FIELD_CONFIG_SHOULD_USE_A_REFERENCE_FIELD_FROM_SAME_FORM = "ReferenceFormFieldConfig_ShouldUseAReferenceFieldFromSameForm";
	/**
	 * Same arguments as the previous factory, under the same-form ID.
	 */
	public static ValidationMessage<Object> referenceFormFieldConfigShouldUseAReferenceFieldFromSameForm(ReferenceFormFieldConfig pConfig, String pWarningSubjectName) {
		return new ModelValidationMessage(pConfig, Severity.ERROR,
		                                                                    REFERENCE_FORM_FIELD_CONFIG_SHOULD_USE_A_REFERENCE_FIELD_FROM_SAME_FORM,
		                                                                    pWarningSubjectName, pConfig.getFDNFormField());
	}
	
	/**
	 * ID for stepProcedureTriggerMustReferenceProcedureSqlFunction.
	 */
	private static final String STEP_PROCEDURE_TRIGGER_MUST_REFERENCE_PROCEDURE_SQL_FUNCTION = "StepProcedureTriggerMustReferenceProcedureSqlFunction";
	/**
	 * Error with the trigger's path-qualified name as the only argument.
	 */
	public static ValidationMessage<Object> stepProcedureTriggerMustReferenceProcedureSqlFunction(StepProcedureTrigger pTrigger) {
		return new ModelValidationMessage(pTrigger, Severity.ERROR,
		                                                                    STEP_PROCEDURE_TRIGGER_MUST_REFERENCE_PROCEDURE_SQL_FUNCTION,
		                                                                    pTrigger.getNameWithPath());
	}
	
	/**
	 * ID for stepProcedureTriggerArgBindingsNotSynchronized.
	 */
	private static final String STEP_PROCEDURE_TRIGGER_ARG_BINDINGS_NOT_SYNCHRONIZED = "StepProcedureTrigger_ArgBindingsNotSynchronized";
	/**
	 * Error whose second argument is the SQL function's name, so getSqlFunction must be non-null.
	 */
	public static ValidationMessage<Object> stepProcedureTriggerArgBindingsNotSynchronized(StepProcedureTrigger pTrigger) {
		return new ModelValidationMessage(pTrigger, Severity.ERROR,
		                                                                    STEP_PROCEDURE_TRIGGER_ARG_BINDINGS_NOT_SYNCHRONIZED,
		                                                                    pTrigger.getNameWithPath(), pTrigger.getSqlFunction().getName());
	}
	
	/**
	 * ID for stepEnricherReferencesIncorrectEnricher.
	 */
	private static final String STEP_ENRICHER_REFERENCES_INCORRECT_ENRICHER = "StepEnricher_ReferencesIncorrectEnricher";
	/**
	 * Error with the trigger's path-qualified name as the only argument.
	 */
	public static ValidationMessage<Object> stepEnricherReferencesIncorrectEnricher(StepEnricherTrigger pTrigger) {
		return new ModelValidationMessage(pTrigger, Severity.ERROR,
		                                                                    STEP_ENRICHER_REFERENCES_INCORRECT_ENRICHER,
		                                                                    pTrigger.getNameWithPath());
	}
	
	/**
	 * ID for stepperProcedureTriggerMustReferenceProcedureSqlFunction.
	 */
	private static final String STEPPER_PROCEDURE_TRIGGER_MUST_REFERENCE_PROCEDURE_SQL_FUNCTION = "StepperProcedureTriggerMustReferenceProcedureSqlFunction";
	/**
	 * Stepper-level counterpart of the step procedure check.
	 */
	public static ValidationMessage<Object> stepperProcedureTriggerMustReferenceProcedureSqlFunction(StepperProcedureTrigger pTrigger) {
		return new ModelValidationMessage(pTrigger, Severity.ERROR,
		                                                                    STEPPER_PROCEDURE_TRIGGER_MUST_REFERENCE_PROCEDURE_SQL_FUNCTION,
		                                                                    pTrigger.getNameWithPath());
	}
	
	/**
	 * ID for stepperProcedureTriggerArgBindingsNotSynchronized.
	 */
	private static final String STEPPER_PROCEDURE_TRIGGER_ARG_BINDINGS_NOT_SYNCHRONIZED = "StepperProcedureTrigger_ArgBindingsNotSynchronized";
	/**
	 * Stepper-level counterpart of the step binding check: the trigger path, then the function
	 * name.
	 */
	public static ValidationMessage<Object> stepperProcedureTriggerArgBindingsNotSynchronized(StepperProcedureTrigger pTrigger) {
		return new ModelValidationMessage(pTrigger, Severity.ERROR,
		                                                                    STEPPER_PROCEDURE_TRIGGER_ARG_BINDINGS_NOT_SYNCHRONIZED,
		                                                                    pTrigger.getNameWithPath(), pTrigger.getSqlFunction().getName());
	}
	
	/**
	* DisplayCard must have a primaryImageExpression when gridLayout is enabled
	* @message CollectionView_GridAllowed_MustHaveNonNull_DisplayCardPrimaryImage(pObj) Collection view "%{pObj.getName()}": the displayCard "%{pObj.displayCard.displayName}" does not have an image defined, but is used when displayType is grid.
	*/
	private static final String  COLLECTIONVIEW_GRIDLAYOUT_ALLOWED_MUST_HAVE_NON_NULL_DISPLAYCARD_PRIMARY_IMAGE = "CollectionView_GridAllowed_MustHaveNonNull_DisplayCardPrimaryImage";

	/**
	 * Error whose arguments are the view name and its display card's display name. A null display
	 * card throws, so this message needs a card to be present.
	 */
	public static ValidationMessage<Object> collectionViewGridAllowedMustHaveNonNullDisplayCardPrimaryImage(final CollectionView pObj) {
	    return new ModelValidationMessage(pObj, Severity.ERROR,
	            COLLECTIONVIEW_GRIDLAYOUT_ALLOWED_MUST_HAVE_NON_NULL_DISPLAYCARD_PRIMARY_IMAGE,
	            pObj.getName(), pObj.getDisplayCard().getDisplayName());
	}
	
	/**
	* DisplayCard must be set when gridLayout is enabled
	* @message CollectionView_GridAllowed_MustHaveNonNull_DisplayCard(pObj) Collection view "%{pObj.getName()}": a points to a displayCard is mandatory when displayType is grid.
	*/
	private static final String  COLLECTIONVIEW_GRIDLAYOUT_ALLOWED_MUST_HAVE_NON_NULL_DISPLAYCARD = "CollectionView_GridAllowed_MustHaveNonNull_DisplayCard";
	
	/**
	 * Error with the view name as the only argument, for the case where no card is set.
	 */
	public static ValidationMessage<Object> collectionViewGridAllowedMustHaveNonNullDisplayCard(final CollectionView pObj) {
	    return new ModelValidationMessage(pObj, Severity.ERROR,
	            COLLECTIONVIEW_GRIDLAYOUT_ALLOWED_MUST_HAVE_NON_NULL_DISPLAYCARD,
	            pObj.getName());
	}
	
	/**
	* DisplayCard must have a primary text when table layout is enabled
	* @message CollectionView_TableAllowed_MustHaveNonNull_DisplayCardPrimaryText(pObj) Collection view "%{pObj.getName()}": the displayCard "%{pObj.displayCard.displayName}" does not have a primary text defined, but is used when displayType is table.
	*/
	private static final String  COLLECTIONVIEW_TABLEVIEW_ALLOWED_MUST_HAVE_NON_NULL_DISPLAYCARD_PRIMARY_TEXT = "CollectionView_TableAllowed_MustHaveNonNull_DisplayCardPrimaryText";

	/**
	 * Error with the same arguments as the grid image check: the view name and the card's display
	 * name.
	 */
	public static ValidationMessage<Object> collectionViewTableAllowedMustHaveNonNullDisplayCardPrimaryText(final CollectionView pObj) {
	    return new ModelValidationMessage(pObj, Severity.ERROR,
	            COLLECTIONVIEW_TABLEVIEW_ALLOWED_MUST_HAVE_NON_NULL_DISPLAYCARD_PRIMARY_TEXT,
	            pObj.getName(), pObj.getDisplayCard().getDisplayName());
	}
	
	/**
	* DisplayCard must be set when table layout is enabled
	* @message CollectionView_TableAllowed_MustHaveNonNull_DisplayCard(pObj) Collection view "%{pObj.getName()}": a points to a displayCard is mandatory when displayType is grid.
	*/
	private static final String  COLLECTIONVIEW_TABLEVIEW_ALLOWED_MUST_HAVE_NON_NULL_DISPLAYCARD = "CollectionView_TableAllowed_MustHaveNonNull_DisplayCard";
	
	/**
	 * Error with the view name as the only argument.
	 */
	public static ValidationMessage<Object> collectionViewTableAllowedMustHaveNonNullDisplayCard(final CollectionView pObj) {
	    return new ModelValidationMessage(pObj, Severity.ERROR,
	            COLLECTIONVIEW_TABLEVIEW_ALLOWED_MUST_HAVE_NON_NULL_DISPLAYCARD,
	            pObj.getName());
	}

	/**
	* DisplayCard must have a primary text when list layout is enabled
	* @message CollectionView_ListAllowed_MustHaveNonNull_DisplayCardPrimaryText(pObj) Collection view "%{pObj.getName()}": the displayCard "%{pObj.displayCard.displayName}" does not have a primary text defined, but is used when displayType is list.
	*/
	private static final String  COLLECTIONVIEW_LISTVIEW_ALLOWED_MUST_HAVE_NON_NULL_DISPLAYCARD_PRIMARY_TEXT = "CollectionView_ListAllowed_MustHaveNonNull_DisplayCardPrimaryText";

	/**
	 * Error whose arguments are the view name and the card's display name.
	 */
	public static ValidationMessage<Object> collectionViewListAllowedMustHaveNonNullDisplayCardPrimaryText(final CollectionView pObj) {
	    return new ModelValidationMessage(pObj, Severity.ERROR,
	            COLLECTIONVIEW_LISTVIEW_ALLOWED_MUST_HAVE_NON_NULL_DISPLAYCARD_PRIMARY_TEXT,
	            pObj.getName(), pObj.getDisplayCard().getDisplayName());
	}
	
	/**
	* DisplayCard must be set when listLayout is enabled
	* @message CollectionView_ListAllowed_MustHaveNonNull_DisplayCard(pObj) Collection view "%{pObj.getName()}": a points to a displayCard is mandatory when displayType is grid.
	*/
	private static final String  COLLECTIONVIEW_LISTVIEW_ALLOWED_MUST_HAVE_NON_NULL_DISPLAYCARD = "CollectionView_ListAllowed_MustHaveNonNull_DisplayCard";
	
	/**
	 * Error with the view name as the only argument.
	 */
	public static ValidationMessage<Object> collectionViewListAllowedMustHaveNonNullDisplayCard(final CollectionView pObj) {
	    return new ModelValidationMessage(pObj, Severity.ERROR,
	            COLLECTIONVIEW_LISTVIEW_ALLOWED_MUST_HAVE_NON_NULL_DISPLAYCARD,
	            pObj.getName());
	}
	
	/**
	* DefaultDisplayCard must define primaryText expression and logical datatype
	* @message DefaultDisplayCard_MustDefinePrimaryTextExpression(pObj) DisplayCard "%{pObj.getDisplayName()}" does not have a primary text defined.
	*/
	private static final String  DEFAULT_DISPLAY_CARD_MUST_HAVE_PRIMARY_TEXT="DefaultDisplayCard_MustDefinePrimaryTextExpression";
	/**
	 * Error with the card's plain name, read through getName.
	 */
	public static ValidationMessage<Object> defaultDisplayCardMustDefinePrimaryTextExpression(final DisplayCard pObj) {
		return new ModelValidationMessage(pObj, Severity.ERROR,
		                                                                    DEFAULT_DISPLAY_CARD_MUST_HAVE_PRIMARY_TEXT,
		                                                                    pObj.getName());
	}
	
	/**
	* DisplayCard must define primaryText expression and this expression can be evaluated
	* @message BOViewEntity_CustomDisplayCard_HasNoPrimaryText(pObj) BOViewEntity "%{pObj.getDisplayName()}" does not have a primary text defined.
	*/
	private static final String  BO_VIEW_ENTITY_CUSTOM_DISPLAY_CARD_HAS_NO_PRIMARY_TEXT="BOViewEntity_CustomDisplayCard_HasNoPrimaryText";
	/**
	 * Error whose arguments are the entity's display name and its card's name. getDisplayCard must
	 * be non-null.
	 */
	public static ValidationMessage<Object> boViewEntityCustomDisplayCardHasNoPrimaryText(
			final BOViewEntity pObj) {
		return new ModelValidationMessage(pObj, Severity.ERROR,
		                                  BO_VIEW_ENTITY_CUSTOM_DISPLAY_CARD_HAS_NO_PRIMARY_TEXT,
		                                  pObj.getDisplayName(),
		                                  pObj.getDisplayCard().getName()
		);
	
	}
	
	/**
	* DisplayCard must define primaryText expression and this expression can be evaluated
	* @message AbstractField_CustomDisplayCard_HasNoPrimaryText(pObj) AbstractField "%{pObj.getDisplayCard().getName()}" does not have a primary text defined for its display card "%{pObj.getDisplayName()}".
	*/
	private static final String  ABSTRACT_FIELD_CUSTOM_DISPLAY_CARD_HAS_NO_PRIMARY_TEXT="AbstractField_CustomDisplayCard_HasNoPrimaryText";
	/**
	 * The card name comes before the field's display name in the argument list. A null card
	 * throws.
	 */
	public static ValidationMessage<Object> abstractFieldDisplayCardHasNoPrimaryText(
			final AbstractField pObj) {
		return new ModelValidationMessage(pObj, Severity.ERROR,
		                                  ABSTRACT_FIELD_CUSTOM_DISPLAY_CARD_HAS_NO_PRIMARY_TEXT,
		                                  pObj.getDisplayCard().getName(),
		                                  pObj.getDisplayName()
		);
	
	}
	
	/**
	* Step trigger type not allowed on this entity type
	* @message StepTriggerTypeNotAllowedOnThisTrigger(pWarningSubject) The trigger %{pWarningSubject} trigger type not allowed on this entity type.
	*/
	private static final String STEP_TRIGGER_TYPE_NOT_ALLOWED_ON_THIS_TRIGGER="StepTriggerTypeNotAllowedOnThisTrigger";
	/**
	 * Error with the trigger's path-qualified name as the only argument.
	 */
	public static ValidationMessage<Object> stepTriggerTypeNotAllowedOnThisTrigger(AbstractStepTrigger pWarningSubject) {
		return new ModelValidationMessage(pWarningSubject, Severity.ERROR,
		                                                                    STEP_TRIGGER_TYPE_NOT_ALLOWED_ON_THIS_TRIGGER,
		                                                                    pWarningSubject.getNameWithPath());
	}

	
	/**
	* Action Entity and workflow entity must match
	* @message ActionEntityAndWorkflowEntityMustMatch(pObj) The workflow entity %{pWorkflow} must be the entity of the action or of a child entity in MDL2
	*/
	private static final String ACTION_ENTITY_AND_WORKFLOW_ENTITY_MUST_MATCH="ActionEntityAndWorkflowEntityMustMatch";
	/**
	 * Error whose arguments are the action set's entity and the workflow object. getActionSet must
	 * be non-null.
	 */
	public static ValidationMessage<Object> actionEntityAndWorkflowEntityMustMatch(AbstractAuthoringAction pObj) {
		return new ModelValidationMessage(pObj, Severity.ERROR,
				ACTION_ENTITY_AND_WORKFLOW_ENTITY_MUST_MATCH,
				pObj.getActionSet().getEntity(), pObj.getWorkflow());
	
	}
	/**
	 * ID for stepperCannotHaveCreateDataAppAction.
	 */
	private static final String STEPPER_CANNOT_HAVE_CREATE_DATA_APP_ACTION="Stepper_CannotHaveCreateDataAppAction";
	/**
	* Stepper cannot have CreateDataAppAction
	* @message Stepper_CannotHaveCreateDataAppAction(pObj) Action %{pObj.getDisplayName()} has a create data app action because the stepper %{#pObj.cleanAction? "" : "%{pObj.createAction.stepper.name}"} has the "clean from domain" option.
	*/
	public static ValidationMessage<Object> stepperCannotHaveCreateDataAppAction(CreateDataAppAction pObj) {
		// Walks from the action to its create action's stepper name, so getCreateAction and
		// getStepper must both be non-null.
		return new ModelValidationMessage(pObj, Severity.ERROR,
		                                                                    STEPPER_CANNOT_HAVE_CREATE_DATA_APP_ACTION,
		                                                                    pObj.getDisplayName(), pObj.getCreateAction().getStepper().getName());
	}

	/**
	 * ID for stepperCannotHaveCreateAction.
	 */
	private static final String STEPPER_CANNOT_HAVE_CREATE_ACTION="Stepper_CannotHaveCreateAction";
	/**
	* Stepper cannot have CreateAction
	* @message Stepper_CannotHaveCreateAction(pObj) Action %{pObj.getDisplayName()} has a create action because the stepper %{#pObj.cleanAction? "" : "%{pObj.createAction.stepper.name}"} has the "clean start point" option.
	*/
	public static ValidationMessage<Object> stepperCannotHaveCreateAction(CreateAction pObj) {
		// Error whose arguments are the action's display name and its stepper's name. A null
		// stepper throws.
		return new ModelValidationMessage(pObj, Severity.ERROR,
		                                                                    STEPPER_CANNOT_HAVE_CREATE_ACTION,
		                                                                    pObj.getDisplayName(), pObj.getStepper().getName());
	}
	
	/**
	* An action available for master authoring should not use a workflow but a stepper.
	* @message Action_AvailableForMasterUsesWorkflowInsteadOfStepper(pObj) Action %{pObj.getDisplayName()} is available on master but uses a workflow instead of stepper.
	*/
	private static final String ACTION_AVAILABLE_FOR_MASTER_USES_WORKFLOW_INSTEAD_OF_STEPPER="Action_AvailableForMasterUsesWorkflowInsteadOfStepper";
	/**
	 * Error with the action's plain name, read through getName.
	 */
	public static ValidationMessage<Object> actionAvailableForMasterUsesWorkflowInsteadOfStepper(AbstractAuthoringAction pObj)
	{
		return new ModelValidationMessage(pObj, Severity.ERROR,
				ACTION_AVAILABLE_FOR_MASTER_USES_WORKFLOW_INSTEAD_OF_STEPPER,
		                                                                    pObj.getName());
	}

	/**
	* An action available for master authoring must have a stepper if its entity is not a basic entity and doesn't have any workflow.
	* @message Action_AvailableForMasterMustHaveStepper(pObj) Action %{pObj.getDisplayName()} is available on master but must have a stepper.
	*/
	private static final String ACTION_AVAILABLE_FOR_MASTER_MUST_HAVE_STEPPER="Action_AvailableForMasterMustHaveStepper";
	/**
	 * Error with the action's plain name.
	 */
	public static ValidationMessage<Object> actionAvailableForMasterMustHaveStepper(AbstractAuthoringAction pObj)
	{
		return new ModelValidationMessage(pObj, Severity.ERROR,
				ACTION_AVAILABLE_FOR_MASTER_MUST_HAVE_STEPPER,
		                                                                    pObj.getName());
	}

	/**
	* An action available for master is invalid for a basic entity, since basic entities can't be authored on master
	* @message Action_AvailableForMasterInvalidForBasicEntity(pObj) Action %{pObj.getDisplayName()} is available on master and can't be used for a basic entity.
	*/
	private static final String ACTION_AVAILABLE_FOR_MASTER_INVALID_FOR_BASIC_ENTITY="Action_AvailableForMasterInvalidForBasicEntity";
	/**
	 * Error with the action's plain name.
	 */
	public static ValidationMessage<Object> actionAvailableForMasterInvalidForBasicEntity(AbstractAuthoringAction pObj)
	{
		return new ModelValidationMessage(pObj, Severity.ERROR,
				ACTION_AVAILABLE_FOR_MASTER_INVALID_FOR_BASIC_ENTITY,
		                                                                    pObj.getName());
	}

	/**
	* An action available for master checks at least one publisher was set up.
	* @message Action_AvailableForMasterMustHaveDefaultOrOtherPublishers(pObj) Action %{pObj.getDisplayName()} is available on master but doesn't have Default and Other publishers.
	*/
	private static final String ACTION_AVAILABLE_FOR_MASTER_MUST_HAVE_DEFAULT_OR_OTHER_PUBLISHERS="Action_AvailableForMasterMustHaveDefaultOrOtherPublishers";
	/**
	 * Error with the action's plain name.
	 */
	public static ValidationMessage<Object> actionAvailableForMasterMustHaveDefaultOrOtherPublishers(AbstractAuthoringAction pObj)
	{
		return new ModelValidationMessage(pObj, Severity.ERROR,
				ACTION_AVAILABLE_FOR_MASTER_MUST_HAVE_DEFAULT_OR_OTHER_PUBLISHERS,
		                                                                    pObj.getName());
	}

	/**
	 * ID for stepperCannotHaveEditAction.
	 */
	private static final String STEPPER_CANNOT_HAVE_EDIT_ACTION="Stepper_CannotHaveEditAction";
	/**
	* Stepper cannot have EditAction
	* @message Stepper_CannotHaveEditAction(pObj) Action %{pObj.getDisplayName()} has a edit action because the stepper %{#pObj.cleanAction? "" : "%{pObj.editAction.stepper.name}" : "no stepper"} has the "clean start point" option.
	*/
	public static ValidationMessage<Object> stepperCannotHaveEditAction(EditAction pObj) {
		// Error whose arguments are the action's display name and the stepper name. A null stepper
		// throws.
		return new ModelValidationMessage(pObj, Severity.ERROR,
		                                                                    STEPPER_CANNOT_HAVE_EDIT_ACTION,
		                                                                    pObj.getDisplayName(), pObj.getStepper().getName());
	}

	/**
	 * ID for stepperCannotHaveCopyAction.
	 */
	private static final String STEPPER_CANNOT_HAVE_COPY_ACTION="Stepper_CannotHaveCopyAction";
	/**
	* Stepper cannot have CopyAction
	* @message Stepper_CannotHaveCopyAction(pObj) Action %{pObj.getDisplayName()} has a copy action because the stepper %{#pObj.cleanAction? "" : "%{pObj.copyAction.stepper.name}" : "no stepper"} has the "clean start point" option.
	*/
	public static ValidationMessage<Object> stepperCannotHaveCopyAction(CopyAction pObj) {
		// Same shape as the edit action factory: display name, then stepper name.
		return new ModelValidationMessage(pObj, Severity.ERROR,
		                                                                    STEPPER_CANNOT_HAVE_COPY_ACTION,
		                                                                    pObj.getDisplayName(), pObj.getStepper().getName());
	}

	/**
	 * ID for stepperCannotHaveImportAction.
	 */
	private static final String STEPPER_CANNOT_HAVE_IMPORT_ACTION="Stepper_CannotHaveImportAction";
	/**
	* Stepper cannot have ImportAction
	* @message Stepper_CannotHaveImportAction(pObj) Action %{pObj.getDisplayName()} has a import action because the stepper %{#pObj.cleanAction? "" : "%{pObj.importAction.stepper.name}" : "no stepper"} has the "clean start point" option.
	*/
	public static ValidationMessage<Object> stepperCannotHaveImportAction(ImportAction pObj) {
		// Same shape: display name, then stepper name, with a non-null stepper required.
		return new ModelValidationMessage(pObj, Severity.ERROR,
		                                                                    STEPPER_CANNOT_HAVE_IMPORT_ACTION,
		                                                                    pObj.getDisplayName(), pObj.getStepper().getName());
	}


	/**
	* Stepper cannot have ImportDataAppAction
	* @message Stepper_CannotHaveImportDataAppAction(pObj) Action %{pObj.getDisplayName()} has a create data app action because the stepper %{#pObj.cleanAction? "" : "%{pObj.createAction.stepper.name}"} has the "clean from domain" option.
	*/
	private static final String STEPPER_CANNOT_HAVE_IMPORTDATAAPP_ACTION="Stepper_CannotHaveImportDataAppAction";
	/**
	 * Reaches the stepper through the import action, so getImportAction and getStepper must both
	 * be non-null.
	 */
	public static ValidationMessage<Object> stepperCannotHaveImportDataAppAction(ImportDataAppAction pObj) {
		return new ModelValidationMessage(pObj, Severity.ERROR,
		                                                                    STEPPER_CANNOT_HAVE_IMPORTDATAAPP_ACTION,
		                                                                    pObj.getDisplayName(), pObj.getImportAction().getStepper().getName());
	}

	/**
	 * ID for stepperCannotHaveMassUpdateAction.
	 */
	private static final String STEPPER_CANNOT_HAVE_MASSUPDATE_ACTION="Stepper_CannotHaveMassUpdateAction";
	/**
	* Stepper cannot have MassUpdateAction
	* @message Stepper_CannotHaveMassUpdateAction(pObj) Action %{pObj.getDisplayName()} has a massupdate action because the stepper %{#pObj.cleanAction? "" : "%{pObj.massupdateAction.stepper.name}" : "no stepper"} has the "clean start point" option.
	*/
	public static ValidationMessage<Object> stepperCannotHaveMassUpdateAction(MassUpdateAction pObj) {
		// Same shape as the other stepper action factories.
		return new ModelValidationMessage(pObj, Severity.ERROR,
		                                                                    STEPPER_CANNOT_HAVE_MASSUPDATE_ACTION,
		                                                                    pObj.getDisplayName(), pObj.getStepper().getName());
	}



	/**
	* Invalid viewtype for a browsebusinessviewaction
	*/
	private static final String BROWSE_BUSINESS_VIEW_ACTION_USES_UNSUPPORTED_VIEW_TYPE = "BrowseBusinessViewAction_UsesUnsupportedViewType";
	/**
	 * Error whose arguments are the action's plain name and the entity type and view type strings
	 * from the caller.
	 */
	public static ValidationMessage<Object> browseBusinessViewActionUsesUnsupportedViewType(BrowseBusinessViewAction pAction,
			String pEntityType, String pViewType) {
		return new ModelValidationMessage(pAction, Severity.ERROR,
				BROWSE_BUSINESS_VIEW_ACTION_USES_UNSUPPORTED_VIEW_TYPE,
				pAction.getName(),
				pEntityType,
				pViewType);
	}

	
	/**
	 * Invalid condition for the view type
	 */
	public static final String BROWSE_BUSINESS_VIEW_ACTION_APPLIED_FILTER_SEMQL_CONDITION_INVALID_FOR_VIEW_TYPE = "BrowseBusinessViewAction_AppliedFilterSemqlConditionInvalidForViewType";
	/**
	 * The arguments are the action's display name, its raw view type object and the
	 * incompatibility text from the caller.
	 */
	public static ValidationMessage<Object> browseBusinessViewActionAppliesFilterConditionIncompatibleForViewType(BrowseBusinessViewAction pAction, String pConditionIncompatibilities) {
		return new ModelValidationMessage(pAction, Severity.ERROR, 
				BROWSE_BUSINESS_VIEW_ACTION_APPLIED_FILTER_SEMQL_CONDITION_INVALID_FOR_VIEW_TYPE,
				pAction.getDisplayName(),
				pAction.getViewType(),
				pConditionIncompatibilities);
	}
	
	/**
	* FormTab must define an icon to display formTAb as icon
	* @message FormTab_MustDefineIconOnDisplayFormTabAsIcon(pObj) The FormTab %{pObj.getName()} must have a configured icon since "Display formTab as icon" is checked.
	*/
	private static final String FORMTAB_MUST_DEFINE_ICON_ON_DISPLAY_FORMTAB_AS_ICON="FormTab_MustDefineIconOnDisplayFormTabAsIcon";
	/**
	 * Error with the tab's name as the only argument.
	 */
	public static ValidationMessage<Object> formTabMustDefineIconOnDisplayFormTabAsIcon(FormTab pObj) {
		return new ModelValidationMessage(pObj, Severity.ERROR,
		                                                                    FORMTAB_MUST_DEFINE_ICON_ON_DISPLAY_FORMTAB_AS_ICON,
		                                                                    pObj.getName());
	}
	
	/**
	* AbstractSearchTypeConfig must have a custom form if disableBuiltInSearch is checked
	* @message AbstractSearchTypeConfig_MustHaveCustomForm(pObj) The Search Type Config %{pObj.getDisplayName()} must have a custom form when "disableBuiltinSearch" is checked.
	*/
	private static final String ABSTRACTSEARCHTYPECONFIG_MUST_HAVE_CUSTOM_FORM="AbstractSearchTypeConfig_MustHaveCustomForm";
	/**
	 * Error with the config's display name as the only argument.
	 */
	public static ValidationMessage<Object> abstractSearchTypeConfigMustHaveCustomForm(AbstractSearchTypeConfig pObj) {
		return new ModelValidationMessage(pObj, Severity.ERROR,
		                                                                    ABSTRACTSEARCHTYPECONFIG_MUST_HAVE_CUSTOM_FORM,
		                                                                    pObj.getDisplayName());
	}
	
	/**
	* MSG_WORKFLOW_INVALID_AUTHORING_STEPPER_TASK
	* @message WorkflowTask_AuthoringStepperNotFromTaskEntity(pObj) The task '%{pObj}' authoring stepper is not in the workflow task entity '%{pStepper}' stepper list '%{pEntity}'.
	*/
	private static final String WORKFLOWTASK_AUTHORING_STEPPER_NOT_FROM_TASK_ENTITY = "WorkflowTask_AuthoringStepperNotFromTaskEntity";
	/**
	 * The task object comes first, then the stepper's label and the task entity's label. Both
	 * getters must return non-null.
	 */
	public static ValidationMessage<Object> workflowTaskAuthoringStepperNotFromTaskEntity(WorkflowTask pObj) {
		return new ModelValidationMessage(pObj, Severity.ERROR,
		                                                                    WORKFLOWTASK_AUTHORING_STEPPER_NOT_FROM_TASK_ENTITY,
		                                                                    pObj, pObj.getAuthoringStepper().getLabel(), pObj.getTaskEntity().getLabel());
	}
	
	/**
	* MSG_ADDCANDIDTOROLE_MUST_BE_TRUE
	* @message WorkflowTransition_AddToTaskRoleToCandidatesMustBeTrue(pObj) The 'add to task role to candidates' property must be enabled on the workflow transition '(%{pObj} from "%{pWorkflowName})'.
	*/
	private static final String WORKFLOWTRANSITION_ADDCANDIDTOROLE_MUST_BE_TRUE = "WorkflowTransition_AddToTaskRoleToCandidatesMustBeTrue";
	/**
	 * Error whose arguments are the transition's label and the label of its source task's
	 * workflow.
	 */
	public static ValidationMessage<Object> workflowTransitionAddToTaskRoleToCandidatesMustBeTrue(WorkflowTransition pObj) {
		return new ModelValidationMessage(pObj, Severity.ERROR,
		                                                                    WORKFLOWTRANSITION_ADDCANDIDTOROLE_MUST_BE_TRUE,
		                                                                    pObj.getLabel(), pObj.getFromTask().getWorkflow().getLabel());
	}
	
	/**
	* MSG_INVALID_CANDIDATE_ASSIGNEE_LOOKUP_VARIABLE
	* @message WorkflowTransition_UseUnknownAssigneeLookupVariable(pObj) The workflow transition '%{pObj}' from workflow '%{pWorkflowName}' define unknown lookup variable %{pLookupVariable}.
	*/
	private static final String WORKFLOWTRANSITION_USE_UNKNOWN_ASSIGNEE_LOOKUP_VARIABLE = "WorkflowTransition_UseUnknownAssigneeLookupVariable";
	/**
	 * The same two labels as the candidate-role check, plus the lookup variable read from the
	 * transition.
	 */
	public static ValidationMessage<Object> workflowTransitionUseUnknownAssigneeLookupVariable(WorkflowTransition pObj) {
		return new ModelValidationMessage(pObj, Severity.ERROR,
		                                                                    WORKFLOWTRANSITION_USE_UNKNOWN_ASSIGNEE_LOOKUP_VARIABLE,
		                                                                    pObj.getLabel(), pObj.getFromTask().getWorkflow().getLabel(), pObj.getCandidateAssigneeLookupVariable());
	}
	
	/**
	* MSG_INVALID_WORKFLOW_TRANSITION_CANDIDATE_ASSIGNEE_TASK
	* @message WorkflowTransition_UseTaskWithInvalidCandidateAssignee(pObj) WorkflowTransition '%{pObj} of workflow '%{pWorkflowName}' have a task '%{taskWithInvalidCandidate}' with invalid candidate assignee defined by task entity.
	*/
	private static final String WORKFLOWTRANSITION_USE_TASK_WITH_INVALID_CANDIDATE_ASSIGNEE = "WorkflowTransition_UseTaskWithInvalidCandidateAssignee";
	/**
	 * Error whose arguments are the transition's label and its workflow's label.
	 */
	public static ValidationMessage<Object> workflowTransitionUseTaskWithInvalidCandidateAssignee(WorkflowTransition pObj) {
		return new ModelValidationMessage(pObj, Severity.ERROR,
		                                  WORKFLOWTRANSITION_USE_TASK_WITH_INVALID_CANDIDATE_ASSIGNEE,
		                                  pObj.getLabel(),
		                                  pObj.getFromTask().getWorkflow().getLabel()
		);
	}
	
	/**
	 * Validation on DELETE should be set for reference using onDeleteCascade.
	 */
	private static final String REFERENCE_DELETE_PROPAGATION_CASCADE_NOT_POSSIBLE = "Reference_DeletePropagation_CascadeNotPossible";
	/**
	 * Error with the reference's name as the only argument.
	 */
	public static ValidationMessage<Object> referenceDeletePropagationCascadeNotPossible(final Reference pReference) {
		return new ModelValidationMessage(pReference, Severity.ERROR, 
							REFERENCE_DELETE_PROPAGATION_CASCADE_NOT_POSSIBLE,
							pReference.getName());
	}

	/**
	 * No validation should be set for reference defining a sync config in 'Split, duplicates propagation' for matching
	 */
	public static final String REFERENCE_SPLIT_DUPLICATE_PROPAGATION_RESET_MATCHING_IGNORED = "Reference_SplitDuplicatePropagation_ResetMatchingIgnored";
	/**
	 * Warning with the reference's name. The ID is public.
	 */
	public static ValidationMessage<Object> referenceSplitDuplicatePropagationResetMatchingIgnored(final Reference pReference) {
		return new ModelValidationMessage(pReference, Severity.WARNING, 
							REFERENCE_SPLIT_DUPLICATE_PROPAGATION_RESET_MATCHING_IGNORED,
							pReference.getName());
	}

	/**
	 * No validation should be set for reference defining a sync config in 'Split, duplicates propagation' for overriding references on golden, in general case
	 */
	public static final String REFERENCE_SPLIT_DUPLICATE_PROPAGATION_RESET_MATCHING_RISKS_LOOSING_REFERENCING_OVERRIDES = "Reference_SplitDuplicatePropagation_ResetMatchingRisksLoosingReferencingOverrides";
	/**
	 * Warning whose arguments are the source entity's name and the target entity's name. The ID is
	 * public.
	 */
	public static ValidationMessage<Object> referenceSplitDuplicatePropagationResetMatchingRisksLoosingReferencingOverrides(final Reference pReference) {
		return new ModelValidationMessage(pReference, Severity.WARNING, 
							REFERENCE_SPLIT_DUPLICATE_PROPAGATION_RESET_MATCHING_RISKS_LOOSING_REFERENCING_OVERRIDES,
							pReference.getFromEntity().getName(), pReference.getToEntity().getName());
	}
	
	/**
	 * No validation should be set for reference defining a sync config in 'Split, duplicates propagation' for overriding references on golden, with particular matches
	 */
	private static final String REFERENCE_SPLIT_DUPLICATE_PROPAGATION_RESET_MATCHING_RECOMMENDED_BECAUSE_OF_MATCHER = "Reference_SplitDuplicatePropagation_ResetMatchingRecomendedBecauseOfMatcher";
	/**
	 * Warning with the same from-entity and to-entity names as the previous factory.
	 */
	public static ValidationMessage<Object> referenceSplitDuplicatePropagationResetMatchingRecomendedBecauseOfMatcher(final Reference pReference) {
		return new ModelValidationMessage(pReference, Severity.WARNING, 
							REFERENCE_SPLIT_DUPLICATE_PROPAGATION_RESET_MATCHING_RECOMMENDED_BECAUSE_OF_MATCHER,
							pReference.getFromEntity().getName(),pReference.getToEntity().getName());
	}

	
	/**
	 * Delete propagation nullify is not possible on a mandatory reference.
	 */
	private static final String REFERENCE_DELETE_PROPAGATION_NULLIFY_BUT_REFERENCE_MANDATORY = "Reference_DeletePropagation_NullifyButReferenceMandatory";
	/**
	 * Error with the reference's name as the only argument.
	 */
	public static ValidationMessage<Object> referenceDeletePropagationNullifyButReferenceMandatory(final Reference pReference) {
		return new ModelValidationMessage(pReference, Severity.ERROR, 
							REFERENCE_DELETE_PROPAGATION_NULLIFY_BUT_REFERENCE_MANDATORY,
							pReference.getName());
	}
	
	/**
	 * Validation on DELETE with onDeleteNullify is impacted by override since
	 * it concerns the referencing entity being multipub.
	 * Override are possible on Master. But on Golden the impact is different depending on 
	 * the 'Optional on golden' flag.
	 */
	private static final String REFERENCE_DELETE_PROPAGATION_NULLIFY_FROM_MULTIPUB_ENTITY_WITH_OVERRIDE_UNTIL_CONSO_VALUE_CHANGE = "Reference_DeletePropagation_NullifyFromMultiPubEntityWithOverrideUntilConsolidatedValueChange";
	/**
	 * Warning with the reference's name as the only argument.
	 */
	public static ValidationMessage<Object> referenceDeletePropagationNullifyFromMultiPubEntityWithOverrideUntilConsolidatedValueChange(final Reference pReference) {
		return new ModelValidationMessage(pReference, Severity.WARNING, 
							REFERENCE_DELETE_PROPAGATION_NULLIFY_FROM_MULTIPUB_ENTITY_WITH_OVERRIDE_UNTIL_CONSO_VALUE_CHANGE,
							pReference.getName());
	}
	
	
	/**
	 * ID for referenceDeletePropagationNullifyFromMultiPubEntityWithNoOverride.
	 */
	private static final String REFERENCE_DELETE_PROPAGATION_NULLIFY_FROM_MULTIPUB_ENTITY_WITH_NO_OVERRIDE = "Reference_DeletePropagation_NullifyFromMultiPubEntityWithNoOverride";
	/**
	 * Error-level counterpart of the override case, with the same single argument.
	 */
	public static ValidationMessage<Object> referenceDeletePropagationNullifyFromMultiPubEntityWithNoOverride(final Reference pReference) {
		return new ModelValidationMessage(pReference, Severity.ERROR, 
							REFERENCE_DELETE_PROPAGATION_NULLIFY_FROM_MULTIPUB_ENTITY_WITH_NO_OVERRIDE,
							pReference.getName());
	}

	/**
	 * Deletion of the root is impossible on this mode
	 */
	private static final String DELETE_ACTION_PARENT_ENTITY_MUST_HAVE_ENABLEDELETE_TRUE = "DeleteAction_ParentEntityMustHaveEnableDeleteTrue";

	/**
	 * Error whose arguments are the action's name and the action set and entity names from the
	 * caller.
	 */
	public static ValidationMessage<Object> deleteActionParentEntityMustHaveEnableDeleteTrue(DeleteAction pAction,
			String pActionSetName, String pActionSetEntityName) {
		return new ModelValidationMessage(pAction, Severity.ERROR,
				DELETE_ACTION_PARENT_ENTITY_MUST_HAVE_ENABLEDELETE_TRUE, 
				pAction.getName(), pActionSetName, pActionSetEntityName);
	}
	
	/**
	* COLLECTION_STEP_GRID_ALLOWED_MUST_HAVE_GRID_TILE_HEIGHT
	* @message CollectionStep_GridAllowedMustHaveGridTileHeight(pWarningSubject) A grid tile height must be defined for grid step %{first} (using collection view "%{second}")
	*/
	private static final String COLLECTION_STEP_GRID_ALLOWED_MUST_HAVE_GRID_TILE_HEIGHT="CollectionStep_GridAllowedMustHaveGridTileHeight";
	/**
	 * Error whose arguments are the step's path-qualified name and its collection view's name.
	 */
	public static ValidationMessage<Object> collectionStepGridAllowedMustHaveGridTileHeight(CollectionStep pObj) {
		return new ModelValidationMessage(pObj, Severity.ERROR,
		                                                                    COLLECTION_STEP_GRID_ALLOWED_MUST_HAVE_GRID_TILE_HEIGHT,
		                                                                    pObj.getNameWithPath(), pObj.getCollectionView().getName());
	
	}

	/**
	* FORM_COLLECTION_ALLOW_LIST_BUT_REFERENCED_COLLECTION_IS_NOT_ENABLED
	* @message FormCollection_AllowListButReferencedCollectionIsNotEnabled(pObject) Field "%{first}" allows list layout while collection "%{second}" doesn't enable this layout.
	*/
	private static final String FORM_COLLECTION_ALLOW_LIST_BUT_REFERENCED_COLLECTION_IS_NOT_ENABLED = "FormCollection_AllowListButReferencedCollectionIsNotEnabled";

	/**
	 * Error whose arguments are the field's display name and the referenced collection's display
	 * name.
	 */
	public static ValidationMessage<Object> formCollectionAllowListButReferencedCollectionIsNotEnabled(final FormCollection pFormCollection) {
	    return new ModelValidationMessage(pFormCollection, Severity.ERROR,
	            FORM_COLLECTION_ALLOW_LIST_BUT_REFERENCED_COLLECTION_IS_NOT_ENABLED, pFormCollection.getDisplayName(),
	                                      pFormCollection.getCollection().getDisplayName());
	}

	/**
	* FORM_COLLECTION_ALLOW_GRID_BUT_REFERENCED_COLLECTION_IS_NOT_ENABLED
	* @message FormCollection_AllowGridButReferencedCollectionIsNotEnabled(pObject) Field "%{first}" allows grid layout while collection "%{second}" doesn't enable this layout.
	*/
	private static final String FORM_COLLECTION_ALLOW_GRID_BUT_REFERENCED_COLLECTION_IS_NOT_ENABLED = "FormCollection_AllowGridButReferencedCollectionIsNotEnabled";
	/**
	 * Grid counterpart of the list-layout factory, with the same arguments.
	 */
	public static ValidationMessage<Object> formCollectionAllowGridButReferencedCollectionIsNotEnabled(final FormCollection pFormCollection) {
	    return new ModelValidationMessage(pFormCollection, Severity.ERROR,
	            FORM_COLLECTION_ALLOW_GRID_BUT_REFERENCED_COLLECTION_IS_NOT_ENABLED, pFormCollection.getDisplayName(),
	            pFormCollection.getCollection().getDisplayName());
	}


    /**
    	* FORM_COLLECTION_ALLOW_TABLE_BUT_REFERENCED_COLLECTION_IS_NOT_ENABLED
    	* @message FormCollection_AllowTableButReferencedCollectionIsNotEnabled(pObject) Field "%{first}" allows table layout while collection "%{second}" doesn't enable this layout.
    	*/
    private static final String FORM_COLLECTION_ALLOW_TABLE_BUT_REFERENCED_COLLECTION_IS_NOT_ENABLED = "FormCollection_AllowTableButReferencedCollectionIsNotEnabled";


    /**
     * Table counterpart of the list and grid factories, with the same arguments.
     */
    public static ValidationMessage<Object> formCollectionAllowTableButReferencedCollectionIsNotEnabled(final FormCollection pFormCollection) {
        return new ModelValidationMessage(pFormCollection, Severity.ERROR,
                FORM_COLLECTION_ALLOW_TABLE_BUT_REFERENCED_COLLECTION_IS_NOT_ENABLED, pFormCollection.getDisplayName(),
                pFormCollection.getCollection().getDisplayName());
    }

	/**
	* APPLICATION_COULD_NOT_USE_THIS_DEFAULT_ACTION
	* @message Application_CouldNotUseThisDefaultAction(pWarningSubject) The application %{pWarningSubject} does not allow used as default, because there isn't default action to run on the editing or consulting entity of the corresponding stepper.
	*/
	private static final String APPLICATION_COULD_NOT_USE_THIS_DEFAULT_ACTION="Application_CouldNotUseThisDefaultAction";
	/**
	 * Error with the application's name as the only argument.
	 */
	public static ValidationMessage<Object> applicationCouldNotUseThisDefaultAction(Application pApp) {
		return new ModelValidationMessage(pApp, Severity.ERROR,
		                                                                    APPLICATION_COULD_NOT_USE_THIS_DEFAULT_ACTION,
		                                                                    pApp.getName());
	}
	
	/**
	* COLLECTION_STEP_CREATE_WITH_MANY_PICKER_AND_SKIP_TO_CHILD_ARE_MUTUAL_EXCLUSIVE
	* @message CollectionStep_CreateWithManyPickerAndSkipToChildAreMutualExclusive(pObject) The enabling of the flags createWithManytoManyPicker and skipToChildrenStep are mutual exclusive (step %{step}).
	*/
	private static final String COLLECTION_STEP_CREATE_WITH_MANY_PICKER_AND_SKIP_TO_CHILD_ARE_MUTUAL_EXCLUSIVE = "CollectionStep_CreateWithManyPickerAndSkipToChildAreMutualExclusive";
    /**
     * Error whose only argument is the step's path-qualified name.
     */
    public static ValidationMessage<Object> collectionStepCreateWithManyPickerAndSkipToChildAreMutualExclusive(final CollectionStep pStep) {
        return new ModelValidationMessage(pStep,
                Severity.ERROR,
                COLLECTION_STEP_CREATE_WITH_MANY_PICKER_AND_SKIP_TO_CHILD_ARE_MUTUAL_EXCLUSIVE,
                pStep.getNameWithPath());
    }

	/**
	* COLLECTION_STEP_CREATE_WITH_MANY_PICKER_NOT_SUPPORTED
	* @message CollectionStep_CreateWithManyPickerNotSupported(pObject) The enabling of the createWithManytoManyPicker flag is supported only on real many to many (step %{step}).
	*/
    private static final String COLLECTION_STEP_CREATE_WITH_MANY_PICKER_NOT_SUPPORTED = "CollectionStep_CreateWithManyPickerNotSupported";
    /**
     * Error whose only argument is the step's path-qualified name.
     */
    public static ValidationMessage<Object> collectionStepCreateWithManyPickerNotSupported(final CollectionStep pStep) {
        return new ModelValidationMessage(pStep, Severity.ERROR, COLLECTION_STEP_CREATE_WITH_MANY_PICKER_NOT_SUPPORTED, pStep.getNameWithPath());
    }

	/**
	* COLLECTION_STEP_REFERENCE_ENTITY_NOT_PARENT_STEP_ENTITY
	* @message CollectionStep_ReferenceEntityNotParentCollectionEntity(pObject) The parent step entity '%{second}' is not the source entity (%{third}) of the navigation reference '%{fourth}' of step '%{first}'.
	*/
    private static final String COLLECTION_STEP_REFERENCE_ENTITY_NOT_PARENT_STEP_ENTITY = "CollectionStep_ReferenceEntityNotParentCollectionEntity";
    /**
     * The arguments are, in order, the step path, the reference name, the reference's target
     * entity name and the step's level entity name. getOneToManyReference is read twice and must
     * be non-null.
     */
    public static ValidationMessage<Object> collectionStepReferenceEntityNotParentCollectionEntity(final CollectionStep pStep) {
        return new ModelValidationMessage(pStep, Severity.ERROR, COLLECTION_STEP_REFERENCE_ENTITY_NOT_PARENT_STEP_ENTITY,
                pStep.getNameWithPath(),
                pStep.getOneToManyReference().getName(),
                pStep.getOneToManyReference().getToEntity().getName(),
                pStep.getLevelEntity().getName()
                );
    }
    
	/**
	* CONSOLIDATION_STRATEGY_NOT_SUPPORTED_FOR_MULTI_ATTRIBUTE_SURVIVORSHIP
	* @message ConsolidationStrategy_NotSupportedForMultiAttributeSurvivorship(pObject) Concolidation Strategy of survivorship Rule %{pWarningSubjectName} is %{pStrategy} and is not supported in multi-attribute mode.
	*/
    private static final String CONSOLIDATION_STRATEGY_NOT_SUPPORTED_FOR_MULTI_ATTRIBUTE_SURVIVORSHIP = "ConsolidationStrategy_NotSupportedForMultiAttributeSurvivorship";
    /**
     * Error whose arguments are the rule name and the strategy's toString. A null strategy throws.
     */
    public static ValidationMessage<Object> consolidationStrategyNotSupportedForMultiAttributeSurvivorship(final StandardSurvivorshipRule pRule) {
        return new ModelValidationMessage(pRule, Severity.ERROR, 
        								  CONSOLIDATION_STRATEGY_NOT_SUPPORTED_FOR_MULTI_ATTRIBUTE_SURVIVORSHIP,
                                          pRule.getName(),
                                          pRule.getConsolidationStrategy().toString());
    }
    
    /**
	* SURVIVORSHIP_RULE_MUST_HAVE_ATTRIBUTE
	* @message SurvivorshipRule_MustHaveAttribute(pObject) The rule %{survivorshipRuleName} should have at least one attribute.
	*/
    private static final String SURVIVORSHIP_RULE_MUST_HAVE_ATTRIBUTE = "SurvivorshipRule_MustHaveAttribute";
    /**
     * Info level, the mildest here, with the rule name as the only argument.
     */
    public static ValidationMessage<Object> survivorshipRuleMustHaveAttribute(final StandardSurvivorshipRule pRule) {
        return new ModelValidationMessage(pRule, Severity.INFO, SURVIVORSHIP_RULE_MUST_HAVE_ATTRIBUTE,
                                          pRule.getName());
    }
    
	/**
	* CONSOLIDATION_STRATEGY_SKIP_NULLS_NOT_SUPPORTED
	* @message ConsolidationStrategy_SkipNullsNotSupported(pObject) Concolidation Strategy of survivorship Rule "%{first}" is "%{second}". Ignored Null attribute are only supported when Multi-attribute mode is %{third}.
	*/
    private static final String CONSOLIDATION_STRATEGY_SKIP_NULLS_NOT_SUPPORTED = "ConsolidationStrategy_SkipNullsNotSupported";
    /**
     * The third argument is the multi-attribute flag, boxed as a Boolean and passed as is.
     */
    public static ValidationMessage<Object> consolidationStrategySkipNullsNotSupported(final StandardSurvivorshipRule pRule) {
        return new ModelValidationMessage(pRule, Severity.ERROR,
                CONSOLIDATION_STRATEGY_SKIP_NULLS_NOT_SUPPORTED,
                pRule.getName(),
                pRule.getConsolidationStrategy().toString(), pRule.isMultiAttributes());
    }

	/**
	* IDSURVIVORSHIP_RULE_CONSOLIDATION_STRATEGY_SKIP_NULLS_NOT_SUPPORTED
	* @message IdSurvivorshipRule_ConsolidationStrategySkipNullsNotSupported(pObject) Concolidation Strategy of ID survivorship Rule "%{first}" is "Take most recent!" Ignored null ID attributes are only supported when Multi-attribute mode is enabled.
	*/
    private static final String IDSURVIVORSHIP_RULE_CONSOLIDATION_STRATEGY_SKIP_NULLS_NOT_SUPPORTED = "IdSurvivorshipRule_ConsolidationStrategySkipNullsNotSupported";
    /**
     * Error with the ID rule's name as the only argument.
     */
    public static ValidationMessage<Object> idSurvivorshipRuleConsolidationStrategySkipNullsNotSupported(final IdSurvivorshipRule pRule) {
        return new ModelValidationMessage(pRule, Severity.ERROR,
                IDSURVIVORSHIP_RULE_CONSOLIDATION_STRATEGY_SKIP_NULLS_NOT_SUPPORTED,
                pRule.getName());
    }

	/**
	 * ID for duplicatesAreNotSupportedForThatEntityType.
	 */
	private static final String DUPLICATES_RULE_ARE_NOT_SUPPORTED_FOR_THAT_ENTITY_TYPE = "Duplicates_AreNotSupportedForThatEntityType";
	/**
	 * Error with the entity's plain name as the only argument.
	 */
	public static ValidationMessage<Object> duplicatesAreNotSupportedForThatEntityType(final Entity pEntity) {
		return new ModelValidationMessage(pEntity, Severity.ERROR,
				DUPLICATES_RULE_ARE_NOT_SUPPORTED_FOR_THAT_ENTITY_TYPE,
				pEntity.getName());
	}
	
	/**
	 * ID for referenceAttributeNavigationConfigModalWithoutDefaultForm.
	 */
	private static final String BOVIEWENTITY_REFERENCEATTRIBUTENAVIGATIONCONFIG_MODAL_WITHOUT_DEFAULT_FORM = "ReferenceAttributeNavigationConfigModalWithoutDefaultForm";


	/**
	 * Error whose arguments are the business view entity's name, the form field's name and the
	 * referenced entity's name.
	 */
	public static ValidationMessage<Object> referenceAttributeNavigationConfigModalWithoutDefaultForm(final ReferenceAttributeNavigationConfig pRefAttNav) {
		// The form field is read once and reused for both of its names.
		final FormField ff = pRefAttNav.getFormField();
		return new ModelValidationMessage(pRefAttNav, Severity.ERROR,
				BOVIEWENTITY_REFERENCEATTRIBUTENAVIGATIONCONFIG_MODAL_WITHOUT_DEFAULT_FORM,
				pRefAttNav.getBOViewEntity().getName(),
				ff.getName(),
				ff.getReferencedEntity().getName());
	}

	/**
	 * ID for actionOnInvalidEntityType.
	 */
	private static final String ACTION_ON_INVALID_ENTITY_TYPE = "Action_OnInvalidEntityType";

	/**
	 * Error whose arguments are the action's name and its action set's entity name. Both links
	 * must be non-null.
	 */
	public static ValidationMessage<Object> actionOnInvalidEntityType(final AbstractEntityAction pAction) {
		return new ModelValidationMessage(pAction, Severity.ERROR,
				ACTION_ON_INVALID_ENTITY_TYPE,
				pAction.getName(), pAction.getActionSet().getEntity().getName());
	}

	/**
	 * ID for dupsManagerJobShouldHandleRequiredEntities.
	 */
	private static final String DUPS_MANAGER_JOB_SHOULD_HANDLE_REQUIRED_ENTITIES = "DupsManager_JobShouldHandleRequiredEntities";
	/**
	 * Warning. The unhandled entity names are joined with ", " in the set's iteration order, so
	 * {Customer, Address} gives "Customer, Address" and an empty set gives "". The manager's
	 * entity object follows.
	 */
	public static ValidationMessage<Object> dupsManagerJobShouldHandleRequiredEntities(final DupsManager pDupsManager,
			Set<Entity> unhandledRequired) {
		return new ModelValidationMessage(pDupsManager, Severity.WARNING,
				DUPS_MANAGER_JOB_SHOULD_HANDLE_REQUIRED_ENTITIES,
				unhandledRequired.stream().map(Entity::getName).collect(Collectors.joining(", ")),
				pDupsManager.getEntity());
	}
	
	/**
	 * ID for globalSearchBoViewUsesUnsupportedViewType.
	 */
	private static final String GLOBAL_SEARCH_BO_VIEW_USES_UNSUPPORTED_VIEW_TYPE = "GlobalSearchBoView_UsesUnsupportedViewType";
	/**
	 * Error whose arguments are the view's name and the toString of both types.
	 */
	public static ValidationMessage<Object> globalSearchBoViewUsesUnsupportedViewType(final GlobalSearchBoView pBoView, 
			final EntityType pEntityType, 
			final ViewType pViewType) {
		return new ModelValidationMessage(pBoView,
				Severity.ERROR,
				GLOBAL_SEARCH_BO_VIEW_USES_UNSUPPORTED_VIEW_TYPE, 
				pBoView.getName(),
				pEntityType.toString(),
				pViewType.toString());
	}
	
	/**
	 * ID for databaseViewUsesUnsupportedViewType.
	 */
	private static final String DATABASE_VIEW_USES_UNSUPPORTED_VIEW_TYPE = "DatabaseView_UsesUnsupportedViewType";
	/**
	 * Database-view counterpart of the global search factory, with the same argument layout.
	 */
	public static ValidationMessage<Object> databaseViewUsesUnsupportedViewType(final DatabaseView pDatabaseView, 
			final EntityType pEntityType, 
			final ViewType pViewType) {
		return new ModelValidationMessage(pDatabaseView,
				Severity.ERROR,
				DATABASE_VIEW_USES_UNSUPPORTED_VIEW_TYPE, 
				pDatabaseView.getName(),
				pEntityType.toString(),
				pViewType.toString());
	}
	
	/**
	 * ID for idExpressionDataTypeMismatch.
	 */
	private static final String PK_ID_EXPRESSION_DATA_TYPE_MIS_MATCH = "PKAttribute_IdExpressionDataTypeMismatch";
    /**
     * The severity comes from the caller. The arguments are the names of the expected type and
     * then of the expression's type. The PK attribute itself is not an argument.
     */
    public static ValidationMessage<Object> idExpressionDataTypeMismatch(final Severity pSeverity, 
                                                                         final PKAttribute pPkAttribute, 
                                                                         final LogicalDataType pExpectedLogicalType, 
                                                                         final LogicalDataType pExpressionLogicalType) {
        return new ModelValidationMessage(pPkAttribute,
                                          pSeverity,
                                          PK_ID_EXPRESSION_DATA_TYPE_MIS_MATCH,
                                          pExpectedLogicalType.name(),
                                          pExpressionLogicalType.name());
    }
    
    /**
     * ID for consolidationStrategyNotSupported.
     */
    private static final String MULTI_ATTRIBUTE_RULE_CONSOLIDATION_STRATEGY_NOT_SUPPORTED = "StandardSurvivorshipRule_ConsolidationStrategyNotSupported";
    /**
     * Warning whose only argument is the raw strategy object, not a string.
     */
    public static ValidationMessage<Object> consolidationStrategyNotSupported(final StandardSurvivorshipRule pRule) {
        return new ModelValidationMessage(pRule,
                                          Severity.WARNING,
                                          MULTI_ATTRIBUTE_RULE_CONSOLIDATION_STRATEGY_NOT_SUPPORTED,
                                          pRule.getConsolidationStrategy());
    }
    
    
    /**
     * ID for survivorshipRuleUntilConsoChangesHasTooManyAttributesForSqlServer.
     */
    private static final String MULTI_ATTRIBUTE_RULE_UNTIL_CONSO_CHANGES_HAVE_TOO_MANY_ATTRIBUTE_FOR_SQLSERVER = "StandardSurvivorshipRule_UntilConsoChangesRuleHaveAttributeLimitOnSqlServer";
    /**
     * Error whose arguments are the rule name and the two ints, boxed as Integer. With a maximum
     * of 10 and 12 current attributes, the arguments are the name, 10 and 12, in that order.
     */
    public static ValidationMessage<Object> survivorshipRuleUntilConsoChangesHasTooManyAttributesForSqlServer(final StandardSurvivorshipRule pRule, int pMaxAttributes, int pCurrentAttributes) {
        return new ModelValidationMessage(pRule,
                                          Severity.ERROR,
                                          MULTI_ATTRIBUTE_RULE_UNTIL_CONSO_CHANGES_HAVE_TOO_MANY_ATTRIBUTE_FOR_SQLSERVER,
                                          pRule.getName(), pMaxAttributes, pCurrentAttributes);
    }

}
