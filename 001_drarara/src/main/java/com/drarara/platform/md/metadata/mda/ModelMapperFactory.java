package com.drarara.platform.md.metadata.mda;

import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.metadata.TypeDef;
import com.drarara.commons.mda.persistence.metadata.ModelMapper;
import com.drarara.commons.sql.conversion.BigDecimal2IntegerConverter;
import com.drarara.commons.sql.conversion.BigDecimal2LongConverter;
import com.drarara.commons.sql.conversion.Blob2ByteArrayConverter;
import com.drarara.commons.sql.conversion.ByteArray2UUIDConverter;
import com.drarara.commons.sql.conversion.Clob2StringConverter;
import com.drarara.commons.sql.conversion.SqlTimestamp2UtilDateConverter;
import com.drarara.commons.sql.conversion.String2EnumConverter;
import com.drarara.commons.sql.conversion.String2LocaleConverter;
import com.drarara.commons.sql.conversion.Varchar2BooleanConverter;

/**
 * Builds the ModelMapper for a MetaModel by registering a mapping for each named type definition,
 * then the class and reference mappings. Each call to createModelMapper builds a fresh mapper with
 * its own fresh converter instances, so separate mappers share no converter objects.
 */
public class ModelMapperFactory {


	/**
	 * Factory method for the creation of a {@link ModelMapper} for a given
	 * {@link MetaModel}.
	 * 
	 * @param pMetaModel
	 *            the {@link MetaModel} to map.
	 * @return the corresponding {@link ModelMapper}.
	 */
	public ModelMapper createModelMapper(MetaModel pMetaModel) {
		ModelMapper _mapper = new ModelMapper(pMetaModel);
		
		// All mappings must be registered here, before updatePostLoad runs, so that step sees the
		// complete set of type, class and reference mappings.
		init(_mapper, pMetaModel);

		// Runs last, once init has returned. Adding mappings after this call would leave them out
		// of whatever this step works on.
		_mapper.updatePostLoad();

		return _mapper;
	}

	/**
	 * Registers the mappings in a fixed order: type definitions first, then classes, then
	 * references. Later steps run against a mapper that already holds the earlier mappings, so new
	 * type definitions belong above initClasses. Each type definition is looked up by its exact
	 * name, and the result goes straight to addTypeDefMapping with no check here. A name the
	 * MetaModel does not define is therefore not caught at this level.
	 */
	private void init(ModelMapper pModelMapper, MetaModel pMetaModel) {

		// Binary values go through a converter named for Blob-to-byte[] conversion, so the mapped
		// Java value is a byte array rather than a Blob.
		TypeDef _mappedTypeDef_UdtBinary = pMetaModel.getTypeDef("UdtBinary");
		pModelMapper.addTypeDefMapping(_mappedTypeDef_UdtBinary, new Blob2ByteArrayConverter());
		// Booleans use a converter named for varchar-to-Boolean conversion. UdtPrimitiveBoolean
		// below uses the same converter class, so both handle stored values the same way.
		TypeDef _mappedTypeDef_UdtBoolean = pMetaModel.getTypeDef("UdtBoolean");
		pModelMapper.addTypeDefMapping(_mappedTypeDef_UdtBoolean, new Varchar2BooleanConverter());
		// Type definitions registered through the one-argument overload get no converter from this
		// factory. UdtDBName, UdtGenericEnum, UdtKey, UdtLabelString, UdtLongString and the name,
		// prefix and object-value types all follow this pattern.
		TypeDef _mappedTypeDef_UdtDBName = pMetaModel.getTypeDef("UdtDBName");
		pModelMapper.addTypeDefMapping(_mappedTypeDef_UdtDBName);
		TypeDef _mappedTypeDef_UdtGenericEnum = pMetaModel.getTypeDef("UdtGenericEnum");
		pModelMapper.addTypeDefMapping(_mappedTypeDef_UdtGenericEnum);
		// Integer types use a converter named for BigDecimal input, matching the BigDecimal that
		// JDBC returns for NUMERIC and DECIMAL columns. UdtPrimitiveInteger uses the same
		// converter class.
		TypeDef _mappedTypeDef_UdtInteger = pMetaModel.getTypeDef("UdtInteger");
		pModelMapper.addTypeDefMapping(_mappedTypeDef_UdtInteger, new BigDecimal2IntegerConverter());
		TypeDef _mappedTypeDef_UdtKey = pMetaModel.getTypeDef("UdtKey");
		pModelMapper.addTypeDefMapping(_mappedTypeDef_UdtKey);
		TypeDef _mappedTypeDef_UdtLabelString = pMetaModel.getTypeDef("UdtLabelString");
		pModelMapper.addTypeDefMapping(_mappedTypeDef_UdtLabelString);
		// Locales use a converter named for String-to-Locale conversion, so the locale is read
		// from a string value.
		TypeDef _mappedTypeDef_UdtLocale = pMetaModel.getTypeDef("UdtLocale");
		pModelMapper.addTypeDefMapping(_mappedTypeDef_UdtLocale, new String2LocaleConverter());
		// Long integers get their own BigDecimal-to-Long converter rather than the Integer one.
		// UdtPrimitiveLongInteger uses it too, so both long types map to the same Java type.
		TypeDef _mappedTypeDef_UdtLongInteger = pMetaModel.getTypeDef("UdtLongInteger");
		pModelMapper.addTypeDefMapping(_mappedTypeDef_UdtLongInteger, new BigDecimal2LongConverter());
		TypeDef _mappedTypeDef_UdtLongString = pMetaModel.getTypeDef("UdtLongString");
		pModelMapper.addTypeDefMapping(_mappedTypeDef_UdtLongString);
		TypeDef _mappedTypeDef_UdtNameExtended = pMetaModel.getTypeDef("UdtNameExtended");
		pModelMapper.addTypeDefMapping(_mappedTypeDef_UdtNameExtended);
		TypeDef _mappedTypeDef_UdtNameString = pMetaModel.getTypeDef("UdtNameString");
		pModelMapper.addTypeDefMapping(_mappedTypeDef_UdtNameString);
		TypeDef _mappedTypeDef_UdtObjectValue = pMetaModel.getTypeDef("UdtObjectValue");
		pModelMapper.addTypeDefMapping(_mappedTypeDef_UdtObjectValue);
		TypeDef _mappedTypeDef_UdtPhysName = pMetaModel.getTypeDef("UdtPhysName");
		pModelMapper.addTypeDefMapping(_mappedTypeDef_UdtPhysName);
		TypeDef _mappedTypeDef_UdtPhysNameExtended = pMetaModel.getTypeDef("UdtPhysNameExtended");
		pModelMapper.addTypeDefMapping(_mappedTypeDef_UdtPhysNameExtended);
		TypeDef _mappedTypeDef_UdtPhysPrefix = pMetaModel.getTypeDef("UdtPhysPrefix");
		pModelMapper.addTypeDefMapping(_mappedTypeDef_UdtPhysPrefix);
		TypeDef _mappedTypeDef_UdtPrefix = pMetaModel.getTypeDef("UdtPrefix");
		pModelMapper.addTypeDefMapping(_mappedTypeDef_UdtPrefix);
		// Each primitive variant reuses the converter class of its boxed counterpart: Boolean,
		// Integer and Long.
		TypeDef _mappedTypeDef_UdtPrimitiveBoolean = pMetaModel.getTypeDef("UdtPrimitiveBoolean");
		pModelMapper.addTypeDefMapping(_mappedTypeDef_UdtPrimitiveBoolean, new Varchar2BooleanConverter());
		TypeDef _mappedTypeDef_UdtPrimitiveInteger = pMetaModel.getTypeDef("UdtPrimitiveInteger");
		pModelMapper.addTypeDefMapping(_mappedTypeDef_UdtPrimitiveInteger, new BigDecimal2IntegerConverter());
		TypeDef _mappedTypeDef_UdtPrimitiveLongInteger = pMetaModel.getTypeDef("UdtPrimitiveLongInteger");
		pModelMapper.addTypeDefMapping(_mappedTypeDef_UdtPrimitiveLongInteger, new BigDecimal2LongConverter());
		// Timestamps use a converter named for java.sql.Timestamp-to-java.util.Date conversion, so
		// mapped values are java.util.Date.
		TypeDef _mappedTypeDef_UdtTimestamp = pMetaModel.getTypeDef("UdtTimestamp");
		pModelMapper.addTypeDefMapping(_mappedTypeDef_UdtTimestamp, new SqlTimestamp2UtilDateConverter());
		// UUIDs are mapped from a byte array by their converter, not from a string.
		TypeDef _mappedTypeDef_UdtUUID = pMetaModel.getTypeDef("UdtUUID");
		pModelMapper.addTypeDefMapping(_mappedTypeDef_UdtUUID, new ByteArray2UUIDConverter());
		// Of the string types, only UdtUnlimitedString gets a converter, one named for
		// Clob-to-String. UdtLongString and the other string types above have none.
		TypeDef _mappedTypeDef_UdtUnlimitedString = pMetaModel.getTypeDef("UdtUnlimitedString");
		pModelMapper.addTypeDefMapping(_mappedTypeDef_UdtUnlimitedString, new Clob2StringConverter());
		// From here to the end of the list, every enumeration type gets its own new
		// String2EnumConverter instance; none is shared between type definitions. A new
		// enumeration type definition follows the same two-line pattern.
		TypeDef _mappedTypeDef_UdtApplicationSortStrategy = pMetaModel.getTypeDef("UdtApplicationSortStrategy");
		pModelMapper.addTypeDefMapping(_mappedTypeDef_UdtApplicationSortStrategy, new String2EnumConverter());
		TypeDef _mappedTypeDef_UdtAttrDisplayType = pMetaModel.getTypeDef("UdtAttrDisplayType");
		pModelMapper.addTypeDefMapping(_mappedTypeDef_UdtAttrDisplayType, new String2EnumConverter());
		TypeDef _mappedTypeDef_UdtAttributeAccessType = pMetaModel.getTypeDef("UdtAttributeAccessType");
		pModelMapper.addTypeDefMapping(_mappedTypeDef_UdtAttributeAccessType, new String2EnumConverter());
		TypeDef _mappedTypeDef_UdtAuthoringRecordType = pMetaModel.getTypeDef("UdtAuthoringRecordType");
		pModelMapper.addTypeDefMapping(_mappedTypeDef_UdtAuthoringRecordType, new String2EnumConverter());
		TypeDef _mappedTypeDef_UdtBuiltInNodeType = pMetaModel.getTypeDef("UdtBuiltInNodeType");
		pModelMapper.addTypeDefMapping(_mappedTypeDef_UdtBuiltInNodeType, new String2EnumConverter());
		TypeDef _mappedTypeDef_UdtCandidateAssigneeLookupType = pMetaModel.getTypeDef("UdtCandidateAssigneeLookupType");
		pModelMapper.addTypeDefMapping(_mappedTypeDef_UdtCandidateAssigneeLookupType, new String2EnumConverter());
		TypeDef _mappedTypeDef_UdtCollectionDisplayType = pMetaModel.getTypeDef("UdtCollectionDisplayType");
		pModelMapper.addTypeDefMapping(_mappedTypeDef_UdtCollectionDisplayType, new String2EnumConverter());
		TypeDef _mappedTypeDef_UdtConsolidationStrategyType = pMetaModel.getTypeDef("UdtConsolidationStrategyType");
		pModelMapper.addTypeDefMapping(_mappedTypeDef_UdtConsolidationStrategyType, new String2EnumConverter());
		TypeDef _mappedTypeDef_UdtDEWorkflowTaskTrigger = pMetaModel.getTypeDef("UdtDEWorkflowTaskTrigger");
		pModelMapper.addTypeDefMapping(_mappedTypeDef_UdtDEWorkflowTaskTrigger, new String2EnumConverter());
		TypeDef _mappedTypeDef_UdtDashboardScope = pMetaModel.getTypeDef("UdtDashboardScope");
		pModelMapper.addTypeDefMapping(_mappedTypeDef_UdtDashboardScope, new String2EnumConverter());
		TypeDef _mappedTypeDef_UdtDataType = pMetaModel.getTypeDef("UdtDataType");
		pModelMapper.addTypeDefMapping(_mappedTypeDef_UdtDataType, new String2EnumConverter());
		TypeDef _mappedTypeDef_UdtDatabaseType = pMetaModel.getTypeDef("UdtDatabaseType");
		pModelMapper.addTypeDefMapping(_mappedTypeDef_UdtDatabaseType, new String2EnumConverter());
		TypeDef _mappedTypeDef_UdtDeletePropagationType = pMetaModel.getTypeDef("UdtDeletePropagationType");
		pModelMapper.addTypeDefMapping(_mappedTypeDef_UdtDeletePropagationType, new String2EnumConverter());
		TypeDef _mappedTypeDef_UdtDeleteType = pMetaModel.getTypeDef("UdtDeleteType");
		pModelMapper.addTypeDefMapping(_mappedTypeDef_UdtDeleteType, new String2EnumConverter());
		TypeDef _mappedTypeDef_UdtDiagElemNameFormatType = pMetaModel.getTypeDef("UdtDiagElemNameFormatType");
		pModelMapper.addTypeDefMapping(_mappedTypeDef_UdtDiagElemNameFormatType, new String2EnumConverter());
		TypeDef _mappedTypeDef_UdtDisplayAttributeType = pMetaModel.getTypeDef("UdtDisplayAttributeType");
		pModelMapper.addTypeDefMapping(_mappedTypeDef_UdtDisplayAttributeType, new String2EnumConverter());
		TypeDef _mappedTypeDef_UdtDisplayRecordCount = pMetaModel.getTypeDef("UdtDisplayRecordCount");
		pModelMapper.addTypeDefMapping(_mappedTypeDef_UdtDisplayRecordCount, new String2EnumConverter());
		TypeDef _mappedTypeDef_UdtEmbeddedMode = pMetaModel.getTypeDef("UdtEmbeddedMode");
		pModelMapper.addTypeDefMapping(_mappedTypeDef_UdtEmbeddedMode, new String2EnumConverter());
		TypeDef _mappedTypeDef_UdtEnricherScope = pMetaModel.getTypeDef("UdtEnricherScope");
		pModelMapper.addTypeDefMapping(_mappedTypeDef_UdtEnricherScope, new String2EnumConverter());
		TypeDef _mappedTypeDef_UdtEntityRetentionType = pMetaModel.getTypeDef("UdtEntityRetentionType");
		pModelMapper.addTypeDefMapping(_mappedTypeDef_UdtEntityRetentionType, new String2EnumConverter());
		TypeDef _mappedTypeDef_UdtEntityType = pMetaModel.getTypeDef("UdtEntityType");
		pModelMapper.addTypeDefMapping(_mappedTypeDef_UdtEntityType, new String2EnumConverter());
		TypeDef _mappedTypeDef_UdtFieldDisplayType = pMetaModel.getTypeDef("UdtFieldDisplayType");
		pModelMapper.addTypeDefMapping(_mappedTypeDef_UdtFieldDisplayType, new String2EnumConverter());
		TypeDef _mappedTypeDef_UdtFormFieldsMode = pMetaModel.getTypeDef("UdtFormFieldsMode");
		pModelMapper.addTypeDefMapping(_mappedTypeDef_UdtFormFieldsMode, new String2EnumConverter());
		TypeDef _mappedTypeDef_UdtFormTabDisplay = pMetaModel.getTypeDef("UdtFormTabDisplay");
		pModelMapper.addTypeDefMapping(_mappedTypeDef_UdtFormTabDisplay, new String2EnumConverter());
		TypeDef _mappedTypeDef_UdtGridTextPosition = pMetaModel.getTypeDef("UdtGridTextPosition");
		pModelMapper.addTypeDefMapping(_mappedTypeDef_UdtGridTextPosition, new String2EnumConverter());
		TypeDef _mappedTypeDef_UdtHelpContent = pMetaModel.getTypeDef("UdtHelpContent");
		pModelMapper.addTypeDefMapping(_mappedTypeDef_UdtHelpContent, new String2EnumConverter());
		TypeDef _mappedTypeDef_UdtIdGenerationType = pMetaModel.getTypeDef("UdtIdGenerationType");
		pModelMapper.addTypeDefMapping(_mappedTypeDef_UdtIdGenerationType, new String2EnumConverter());
		TypeDef _mappedTypeDef_UdtImageAlign = pMetaModel.getTypeDef("UdtImageAlign");
		pModelMapper.addTypeDefMapping(_mappedTypeDef_UdtImageAlign, new String2EnumConverter());
		TypeDef _mappedTypeDef_UdtImageMode = pMetaModel.getTypeDef("UdtImageMode");
		pModelMapper.addTypeDefMapping(_mappedTypeDef_UdtImageMode, new String2EnumConverter());
		TypeDef _mappedTypeDef_UdtImageSourceType = pMetaModel.getTypeDef("UdtImageSourceType");
		pModelMapper.addTypeDefMapping(_mappedTypeDef_UdtImageSourceType, new String2EnumConverter());
		TypeDef _mappedTypeDef_UdtImportMode = pMetaModel.getTypeDef("UdtImportMode");
		pModelMapper.addTypeDefMapping(_mappedTypeDef_UdtImportMode, new String2EnumConverter());
		TypeDef _mappedTypeDef_UdtLabelAlignment = pMetaModel.getTypeDef("UdtLabelAlignment");
		pModelMapper.addTypeDefMapping(_mappedTypeDef_UdtLabelAlignment, new String2EnumConverter());
		TypeDef _mappedTypeDef_UdtLabelPosition = pMetaModel.getTypeDef("UdtLabelPosition");
		pModelMapper.addTypeDefMapping(_mappedTypeDef_UdtLabelPosition, new String2EnumConverter());
		TypeDef _mappedTypeDef_UdtLayoutDirection = pMetaModel.getTypeDef("UdtLayoutDirection");
		pModelMapper.addTypeDefMapping(_mappedTypeDef_UdtLayoutDirection, new String2EnumConverter());
		TypeDef _mappedTypeDef_UdtLayoutType = pMetaModel.getTypeDef("UdtLayoutType");
		pModelMapper.addTypeDefMapping(_mappedTypeDef_UdtLayoutType, new String2EnumConverter());
		TypeDef _mappedTypeDef_UdtLovDisplayMode = pMetaModel.getTypeDef("UdtLovDisplayMode");
		pModelMapper.addTypeDefMapping(_mappedTypeDef_UdtLovDisplayMode, new String2EnumConverter());
		TypeDef _mappedTypeDef_UdtLovSortMode = pMetaModel.getTypeDef("UdtLovSortMode");
		pModelMapper.addTypeDefMapping(_mappedTypeDef_UdtLovSortMode, new String2EnumConverter());
		TypeDef _mappedTypeDef_UdtModelJobType = pMetaModel.getTypeDef("UdtModelJobType");
		pModelMapper.addTypeDefMapping(_mappedTypeDef_UdtModelJobType, new String2EnumConverter());
		// The lookup name must match the type definition name exactly, even when the call is split
		// across lines.
		TypeDef _mappedTypeDef_UdtMultiRecordStepperStartAction = pMetaModel
				.getTypeDef("UdtMultiRecordStepperStartAction");
		pModelMapper.addTypeDefMapping(_mappedTypeDef_UdtMultiRecordStepperStartAction, new String2EnumConverter());
		TypeDef _mappedTypeDef_UdtNavigationMode = pMetaModel.getTypeDef("UdtNavigationMode");
		pModelMapper.addTypeDefMapping(_mappedTypeDef_UdtNavigationMode, new String2EnumConverter());
		TypeDef _mappedTypeDef_UdtObjectPropertyType = pMetaModel.getTypeDef("UdtObjectPropertyType");
		pModelMapper.addTypeDefMapping(_mappedTypeDef_UdtObjectPropertyType, new String2EnumConverter());
		TypeDef _mappedTypeDef_UdtOldLayoutType = pMetaModel.getTypeDef("UdtOldLayoutType");
		pModelMapper.addTypeDefMapping(_mappedTypeDef_UdtOldLayoutType, new String2EnumConverter());
		TypeDef _mappedTypeDef_UdtOverrideDecayTimeUnitType = pMetaModel.getTypeDef("UdtOverrideDecayTimeUnitType");
		pModelMapper.addTypeDefMapping(_mappedTypeDef_UdtOverrideDecayTimeUnitType, new String2EnumConverter());
		TypeDef _mappedTypeDef_UdtOverrideStrategyType = pMetaModel.getTypeDef("UdtOverrideStrategyType");
		pModelMapper.addTypeDefMapping(_mappedTypeDef_UdtOverrideStrategyType, new String2EnumConverter());
		TypeDef _mappedTypeDef_UdtPluginOnErrorBehavior = pMetaModel.getTypeDef("UdtPluginOnErrorBehavior");
		pModelMapper.addTypeDefMapping(_mappedTypeDef_UdtPluginOnErrorBehavior, new String2EnumConverter());
		TypeDef _mappedTypeDef_UdtPropertyValueInterpreter = pMetaModel.getTypeDef("UdtPropertyValueInterpreter");
		pModelMapper.addTypeDefMapping(_mappedTypeDef_UdtPropertyValueInterpreter, new String2EnumConverter());
		TypeDef _mappedTypeDef_UdtReferencePickerType = pMetaModel.getTypeDef("UdtReferencePickerType");
		pModelMapper.addTypeDefMapping(_mappedTypeDef_UdtReferencePickerType, new String2EnumConverter());
		TypeDef _mappedTypeDef_UdtRetentionTimeUnit = pMetaModel.getTypeDef("UdtRetentionTimeUnit");
		pModelMapper.addTypeDefMapping(_mappedTypeDef_UdtRetentionTimeUnit, new String2EnumConverter());
		TypeDef _mappedTypeDef_UdtRetentionType = pMetaModel.getTypeDef("UdtRetentionType");
		pModelMapper.addTypeDefMapping(_mappedTypeDef_UdtRetentionType, new String2EnumConverter());
		TypeDef _mappedTypeDef_UdtRuntimeDataType = pMetaModel.getTypeDef("UdtRuntimeDataType");
		pModelMapper.addTypeDefMapping(_mappedTypeDef_UdtRuntimeDataType, new String2EnumConverter());
		TypeDef _mappedTypeDef_UdtSearchDisplayType = pMetaModel.getTypeDef("UdtSearchDisplayType");
		pModelMapper.addTypeDefMapping(_mappedTypeDef_UdtSearchDisplayType, new String2EnumConverter());
		TypeDef _mappedTypeDef_UdtSearchType = pMetaModel.getTypeDef("UdtSearchType");
		pModelMapper.addTypeDefMapping(_mappedTypeDef_UdtSearchType, new String2EnumConverter());
		TypeDef _mappedTypeDef_UdtSectionNavigatorBehavior = pMetaModel.getTypeDef("UdtSectionNavigatorBehavior");
		pModelMapper.addTypeDefMapping(_mappedTypeDef_UdtSectionNavigatorBehavior, new String2EnumConverter());
		TypeDef _mappedTypeDef_UdtSectionNavigatorPosition = pMetaModel.getTypeDef("UdtSectionNavigatorPosition");
		pModelMapper.addTypeDefMapping(_mappedTypeDef_UdtSectionNavigatorPosition, new String2EnumConverter());
		TypeDef _mappedTypeDef_UdtSortByCount = pMetaModel.getTypeDef("UdtSortByCount");
		pModelMapper.addTypeDefMapping(_mappedTypeDef_UdtSortByCount, new String2EnumConverter());
		TypeDef _mappedTypeDef_UdtSplitDuplicatePropagationType = pMetaModel.getTypeDef("UdtSplitDuplicatePropagationType");
		pModelMapper.addTypeDefMapping(_mappedTypeDef_UdtSplitDuplicatePropagationType, new String2EnumConverter());
		TypeDef _mappedTypeDef_UdtStepTriggerType = pMetaModel.getTypeDef("UdtStepTriggerType");
		pModelMapper.addTypeDefMapping(_mappedTypeDef_UdtStepTriggerType, new String2EnumConverter());
		TypeDef _mappedTypeDef_UdtStepperMode = pMetaModel.getTypeDef("UdtStepperMode");
		pModelMapper.addTypeDefMapping(_mappedTypeDef_UdtStepperMode, new String2EnumConverter());
		TypeDef _mappedTypeDef_UdtStepperTriggerType = pMetaModel.getTypeDef("UdtStepperTriggerType");
		pModelMapper.addTypeDefMapping(_mappedTypeDef_UdtStepperTriggerType, new String2EnumConverter());
		TypeDef _mappedTypeDef_UdtTextAlign = pMetaModel.getTypeDef("UdtTextAlign");
		pModelMapper.addTypeDefMapping(_mappedTypeDef_UdtTextAlign, new String2EnumConverter());
		TypeDef _mappedTypeDef_UdtTitlePlacement = pMetaModel.getTypeDef("UdtTitlePlacement");
		pModelMapper.addTypeDefMapping(_mappedTypeDef_UdtTitlePlacement, new String2EnumConverter());
		TypeDef _mappedTypeDef_UdtTransitionTriggerType = pMetaModel.getTypeDef("UdtTransitionTriggerType");
		pModelMapper.addTypeDefMapping(_mappedTypeDef_UdtTransitionTriggerType, new String2EnumConverter());
		TypeDef _mappedTypeDef_UdtTransitionType = pMetaModel.getTypeDef("UdtTransitionType");
		pModelMapper.addTypeDefMapping(_mappedTypeDef_UdtTransitionType, new String2EnumConverter());
		TypeDef _mappedTypeDef_UdtUrlActionTarget = pMetaModel.getTypeDef("UdtUrlActionTarget");
		pModelMapper.addTypeDefMapping(_mappedTypeDef_UdtUrlActionTarget, new String2EnumConverter());
		TypeDef _mappedTypeDef_UdtValidationBehavior = pMetaModel.getTypeDef("UdtValidationBehavior");
		pModelMapper.addTypeDefMapping(_mappedTypeDef_UdtValidationBehavior, new String2EnumConverter());
		TypeDef _mappedTypeDef_UdtValidationScopeType = pMetaModel.getTypeDef("UdtValidationScopeType");
		pModelMapper.addTypeDefMapping(_mappedTypeDef_UdtValidationScopeType, new String2EnumConverter());
		TypeDef _mappedTypeDef_UdtValidationType = pMetaModel.getTypeDef("UdtValidationType");
		pModelMapper.addTypeDefMapping(_mappedTypeDef_UdtValidationType, new String2EnumConverter());
		TypeDef _mappedTypeDef_UdtViewType = pMetaModel.getTypeDef("UdtViewType");
		pModelMapper.addTypeDefMapping(_mappedTypeDef_UdtViewType, new String2EnumConverter());
		TypeDef _mappedTypeDef_UdtVisibility = pMetaModel.getTypeDef("UdtVisibility");
		pModelMapper.addTypeDefMapping(_mappedTypeDef_UdtVisibility, new String2EnumConverter());
		TypeDef _mappedTypeDef_UdtWorkflowTaskType = pMetaModel.getTypeDef("UdtWorkflowTaskType");
		pModelMapper.addTypeDefMapping(_mappedTypeDef_UdtWorkflowTaskType, new String2EnumConverter());

		// Runs after every type definition mapping above is registered, so class mappings are
		// created against a mapper that already holds them.
		initClasses(pModelMapper, pMetaModel);

		// Runs after the class mappings, so reference mappings are set up on a mapper that already
		// holds both the type and the class mappings.
		initReferences(pModelMapper, pMetaModel);

	}

}
