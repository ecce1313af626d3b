/*
 * Builds a ModelMapper for a MetaModel by registering, in a fixed order, how the model's type
 * definitions, managed classes, some renamed properties and references are stored in database
 * tables. Type definitions come first, some with a converter object and some without. Then each
 * class gets a table name and a few properties get explicit column names. Then each reference gets
 * a one-entry map from a column name to the InternalID property of the class it points to. Every
 * element is looked up by name in the same MetaModel, and updatePostLoad runs once, after all
 * registrations are done.
 */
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
import com.drarara.commons.mda.metadata.PropDef;
import com.drarara.commons.mda.metadata.RefDef;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds no fields, so one instance can serve any number of calls and no call sees another call's
 * registrations; every mapping lives only in the ModelMapper that createModelMapper returns. All
 * names below are plain strings that must match the MetaModel's own type definition, class,
 * property and reference definition names. No lookup result is checked before it is handed to the
 * mapper, so an element renamed in the metamodel must be renamed here too.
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
		// The mapper is bound to pMetaModel when it is built, and init gets the same object again,
		// so every TypeDef, class, PropDef and RefDef registered on the mapper comes from the
		// model it was built for. Passing a different model to init would put elements of two
		// models into one mapper.
		ModelMapper _mapper = new ModelMapper(pMetaModel);
		
		// Fills the new mapper with every type definition, class, property override and reference
		// mapping before anything else is done with it; init fixes the order within that work.
		init(_mapper, pMetaModel);

		// Runs once, and only after init has returned, so it sees every mapping that init and its
		// two helpers registered. Nothing in this class registers a mapping after this call.
		_mapper.updatePostLoad();

		// Each call returns a new mapper and the factory keeps no reference to it, so the caller
		// owns the result and decides whether to cache it or build another one.
		return _mapper;
	}

	/**
	 * Registers the type definition mappings, then calls initClasses for table and column names
	 * and initReferences for reference mappings, in that order. The type definitions form two
	 * runs, each kept in case-sensitive name order: general types, some with a converter and some
	 * without, and then enumeration types that each take a String2EnumConverter. Each local
	 * variable only carries its TypeDef to the next line and is not read again.
	 */
	private void init(ModelMapper pModelMapper, MetaModel pMetaModel) {

		// Each pair of lines looks a TypeDef up by its exact name and registers it at once. The
		// result of getTypeDef is passed on unchecked, so the string must match the metamodel's
		// type name exactly, including case; UdtDBName, for example, is not the same string as
		// UdtDbName.
		TypeDef _mappedTypeDef_UdtBinary = pMetaModel.getTypeDef("UdtBinary");
		// UdtBinary is the only type paired with Blob2ByteArrayConverter. As with every converter
		// in this method, the instance is created for this one registration, so no converter
		// object is shared between two type definitions.
		pModelMapper.addTypeDefMapping(_mappedTypeDef_UdtBinary, new Blob2ByteArrayConverter());
		TypeDef _mappedTypeDef_UdtBoolean = pMetaModel.getTypeDef("UdtBoolean");
		// UdtBoolean takes a Varchar2BooleanConverter. UdtPrimitiveBoolean further down takes its
		// own instance of the same class, so if the two boolean types are meant to convert alike,
		// a change to one line must also be made to the other.
		pModelMapper.addTypeDefMapping(_mappedTypeDef_UdtBoolean, new Varchar2BooleanConverter());
		TypeDef _mappedTypeDef_UdtDBName = pMetaModel.getTypeDef("UdtDBName");
		// UdtDBName uses the one-argument overload and passes no converter. UdtGenericEnum,
		// UdtKey, UdtLabelString, UdtLongString, UdtNameExtended, UdtNameString, UdtObjectValue,
		// UdtPhysName, UdtPhysNameExtended, UdtPhysPrefix and UdtPrefix are registered the same
		// way. What the mapper does with a type that has no converter is decided inside
		// ModelMapper, not here.
		pModelMapper.addTypeDefMapping(_mappedTypeDef_UdtDBName);
		TypeDef _mappedTypeDef_UdtGenericEnum = pMetaModel.getTypeDef("UdtGenericEnum");
		// UdtGenericEnum has no converter, while each named enumeration type from
		// UdtApplicationSortStrategy onward gets its own String2EnumConverter. A new type meant to
		// be read like those named types belongs in that second run with a converter, not in this
		// bare form.
		pModelMapper.addTypeDefMapping(_mappedTypeDef_UdtGenericEnum);
		TypeDef _mappedTypeDef_UdtInteger = pMetaModel.getTypeDef("UdtInteger");
		// UdtInteger gets a BigDecimal2IntegerConverter and UdtLongInteger a
		// BigDecimal2LongConverter. UdtPrimitiveInteger and UdtPrimitiveLongInteger use new
		// instances of the same two classes, so each plain type and its Primitive-named partner
		// are registered alike.
		pModelMapper.addTypeDefMapping(_mappedTypeDef_UdtInteger, new BigDecimal2IntegerConverter());
		TypeDef _mappedTypeDef_UdtKey = pMetaModel.getTypeDef("UdtKey");
		pModelMapper.addTypeDefMapping(_mappedTypeDef_UdtKey);
		TypeDef _mappedTypeDef_UdtLabelString = pMetaModel.getTypeDef("UdtLabelString");
		// UdtLabelString is another type registered with no converter. It sits between UdtKey and
		// UdtLocale because the first run is sorted by name, case-sensitive, which makes a
		// duplicate or a missing entry easy to spot.
		pModelMapper.addTypeDefMapping(_mappedTypeDef_UdtLabelString);
		TypeDef _mappedTypeDef_UdtLocale = pMetaModel.getTypeDef("UdtLocale");
		// UdtLocale is the only type paired with String2LocaleConverter; a second locale-like type
		// would need its own pair of lines and its own converter instance.
		pModelMapper.addTypeDefMapping(_mappedTypeDef_UdtLocale, new String2LocaleConverter());
		TypeDef _mappedTypeDef_UdtLongInteger = pMetaModel.getTypeDef("UdtLongInteger");
		pModelMapper.addTypeDefMapping(_mappedTypeDef_UdtLongInteger, new BigDecimal2LongConverter());
		TypeDef _mappedTypeDef_UdtLongString = pMetaModel.getTypeDef("UdtLongString");
		// UdtLongString has no converter, unlike UdtUnlimitedString at the end of this run, which
		// is paired with Clob2StringConverter; the two string types are therefore not
		// interchangeable in this list.
		pModelMapper.addTypeDefMapping(_mappedTypeDef_UdtLongString);
		TypeDef _mappedTypeDef_UdtNameExtended = pMetaModel.getTypeDef("UdtNameExtended");
		pModelMapper.addTypeDefMapping(_mappedTypeDef_UdtNameExtended);
		TypeDef _mappedTypeDef_UdtNameString = pMetaModel.getTypeDef("UdtNameString");
		pModelMapper.addTypeDefMapping(_mappedTypeDef_UdtNameString);
		TypeDef _mappedTypeDef_UdtObjectValue = pMetaModel.getTypeDef("UdtObjectValue");
		// UdtObjectValue is registered without a converter, in the same bare form as the name and
		// prefix types around it.
		pModelMapper.addTypeDefMapping(_mappedTypeDef_UdtObjectValue);
		TypeDef _mappedTypeDef_UdtPhysName = pMetaModel.getTypeDef("UdtPhysName");
		pModelMapper.addTypeDefMapping(_mappedTypeDef_UdtPhysName);
		TypeDef _mappedTypeDef_UdtPhysNameExtended = pMetaModel.getTypeDef("UdtPhysNameExtended");
		pModelMapper.addTypeDefMapping(_mappedTypeDef_UdtPhysNameExtended);
		TypeDef _mappedTypeDef_UdtPhysPrefix = pMetaModel.getTypeDef("UdtPhysPrefix");
		pModelMapper.addTypeDefMapping(_mappedTypeDef_UdtPhysPrefix);
		TypeDef _mappedTypeDef_UdtPrefix = pMetaModel.getTypeDef("UdtPrefix");
		pModelMapper.addTypeDefMapping(_mappedTypeDef_UdtPrefix);
		TypeDef _mappedTypeDef_UdtPrimitiveBoolean = pMetaModel.getTypeDef("UdtPrimitiveBoolean");
		// UdtPrimitiveBoolean repeats UdtBoolean's converter class with a new instance; the two
		// lines are independent registrations on the mapper, each keyed by its own TypeDef.
		pModelMapper.addTypeDefMapping(_mappedTypeDef_UdtPrimitiveBoolean, new Varchar2BooleanConverter());
		TypeDef _mappedTypeDef_UdtPrimitiveInteger = pMetaModel.getTypeDef("UdtPrimitiveInteger");
		// UdtPrimitiveInteger follows UdtInteger's pattern with a fresh
		// BigDecimal2IntegerConverter; the next pair does the same for the long variant with
		// BigDecimal2LongConverter.
		pModelMapper.addTypeDefMapping(_mappedTypeDef_UdtPrimitiveInteger, new BigDecimal2IntegerConverter());
		TypeDef _mappedTypeDef_UdtPrimitiveLongInteger = pMetaModel.getTypeDef("UdtPrimitiveLongInteger");
		pModelMapper.addTypeDefMapping(_mappedTypeDef_UdtPrimitiveLongInteger, new BigDecimal2LongConverter());
		TypeDef _mappedTypeDef_UdtTimestamp = pMetaModel.getTypeDef("UdtTimestamp");
		// UdtTimestamp is the only type paired with SqlTimestamp2UtilDateConverter; no other type
		// definition here shares that converter class.
		pModelMapper.addTypeDefMapping(_mappedTypeDef_UdtTimestamp, new SqlTimestamp2UtilDateConverter());
		TypeDef _mappedTypeDef_UdtUUID = pMetaModel.getTypeDef("UdtUUID");
		// UdtUUID sorts before UdtUnlimitedString because, after the shared prefix UdtU, uppercase
		// U comes before lowercase n in a case-sensitive order. It is the only type paired with
		// ByteArray2UUIDConverter.
		pModelMapper.addTypeDefMapping(_mappedTypeDef_UdtUUID, new ByteArray2UUIDConverter());
		TypeDef _mappedTypeDef_UdtUnlimitedString = pMetaModel.getTypeDef("UdtUnlimitedString");
		// UdtUnlimitedString ends the first run and is the only type paired with
		// Clob2StringConverter; the enumeration run starts on the next pair.
		pModelMapper.addTypeDefMapping(_mappedTypeDef_UdtUnlimitedString, new Clob2StringConverter());
		TypeDef _mappedTypeDef_UdtApplicationSortStrategy = pMetaModel.getTypeDef("UdtApplicationSortStrategy");
		// From here to the end of the method every type definition gets its own new
		// String2EnumConverter, built with no arguments. Nothing at this call site names the
		// enumeration class a value is converted to; the only link between converter and type is
		// the TypeDef passed with it.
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
		// UdtDEWorkflowTaskTrigger sorts before UdtDashboardScope because uppercase E comes before
		// lowercase a in a case-sensitive order. A type added by hand should follow the same rule
		// so the run stays in order.
		TypeDef _mappedTypeDef_UdtDEWorkflowTaskTrigger = pMetaModel.getTypeDef("UdtDEWorkflowTaskTrigger");
		pModelMapper.addTypeDefMapping(_mappedTypeDef_UdtDEWorkflowTaskTrigger, new String2EnumConverter());
		TypeDef _mappedTypeDef_UdtDashboardScope = pMetaModel.getTypeDef("UdtDashboardScope");
		pModelMapper.addTypeDefMapping(_mappedTypeDef_UdtDashboardScope, new String2EnumConverter());
		// UdtDataType and UdtDatabaseType differ only after Data, where uppercase T sorts before
		// lowercase b. They are separate lookups with separate converter instances, so renaming
		// one in the metamodel leaves the other registration untouched.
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
		// UdtEntityType follows UdtEntityRetentionType, in name order; each enumeration type,
		// however closely named, has its own getTypeDef lookup and its own converter.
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
		// UdtLayoutType and UdtOldLayoutType further down are distinct TypeDef names with separate
		// registrations, both using String2EnumConverter, so keeping or dropping either one is a
		// change to one pair of lines.
		TypeDef _mappedTypeDef_UdtLayoutType = pMetaModel.getTypeDef("UdtLayoutType");
		pModelMapper.addTypeDefMapping(_mappedTypeDef_UdtLayoutType, new String2EnumConverter());
		TypeDef _mappedTypeDef_UdtLovDisplayMode = pMetaModel.getTypeDef("UdtLovDisplayMode");
		pModelMapper.addTypeDefMapping(_mappedTypeDef_UdtLovDisplayMode, new String2EnumConverter());
		TypeDef _mappedTypeDef_UdtLovSortMode = pMetaModel.getTypeDef("UdtLovSortMode");
		pModelMapper.addTypeDefMapping(_mappedTypeDef_UdtLovSortMode, new String2EnumConverter());
		TypeDef _mappedTypeDef_UdtModelJobType = pMetaModel.getTypeDef("UdtModelJobType");
		pModelMapper.addTypeDefMapping(_mappedTypeDef_UdtModelJobType, new String2EnumConverter());
		// The lookup is split over two lines only for length; it works like every other getTypeDef
		// call in this run.
		TypeDef _mappedTypeDef_UdtMultiRecordStepperStartAction = pMetaModel
				.getTypeDef("UdtMultiRecordStepperStartAction");
		pModelMapper.addTypeDefMapping(_mappedTypeDef_UdtMultiRecordStepperStartAction, new String2EnumConverter());
		TypeDef _mappedTypeDef_UdtNavigationMode = pMetaModel.getTypeDef("UdtNavigationMode");
		pModelMapper.addTypeDefMapping(_mappedTypeDef_UdtNavigationMode, new String2EnumConverter());
		TypeDef _mappedTypeDef_UdtObjectPropertyType = pMetaModel.getTypeDef("UdtObjectPropertyType");
		pModelMapper.addTypeDefMapping(_mappedTypeDef_UdtObjectPropertyType, new String2EnumConverter());
		// UdtOldLayoutType sits between UdtObjectPropertyType and UdtOverrideDecayTimeUnitType in
		// name order, far from UdtLayoutType, because the run is sorted by name and not grouped by
		// meaning.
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
		// UdtSplitDuplicatePropagationType and UdtDeletePropagationType above are separate
		// enumeration types, each with its own converter instance; no converter is shared even
		// where names are alike.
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
		// UdtWorkflowTaskType is the last type definition; initClasses below runs only after every
		// type definition of both runs is registered on the mapper.
		TypeDef _mappedTypeDef_UdtWorkflowTaskType = pMetaModel.getTypeDef("UdtWorkflowTaskType");
		pModelMapper.addTypeDefMapping(_mappedTypeDef_UdtWorkflowTaskType, new String2EnumConverter());

		// Class table names and property column overrides are registered after all type
		// definitions and before any reference mapping; initReferences names many of the same
		// classes again by simple name.
		initClasses(pModelMapper, pMetaModel);

		// Reference mappings come last. Each one pairs a reference definition of one class with a
		// column name and the InternalID property of another class, so by this point every table
		// name from initClasses is already on the mapper.
		initReferences(pModelMapper, pMetaModel);

	}


	/**
	 * Maps each class hierarchy to one table: a class is stored in the table of its hierarchy
	 * root, and a table holding several concrete classes tells them apart by its CLASSNAME column.
	 * Properties use the default column names.
	 */
	private void initClasses(ModelMapper pModelMapper, MetaModel pMetaModel) {
		// Each call registers the class that getManagedClassBySimpleName returns under an explicit
		// table name. The names follow one visible pattern: MD_ plus the simple name in upper
		// case, an underscore between words, and the Abstract prefix dropped. So AbstractAppAction
		// becomes MD_APP_ACTION and AbstractAtomicType becomes MD_ATOMIC_TYPE. The lookup result
		// is not checked, so the string must be an exact simple name of a managed class.
		pModelMapper.addClassMapping(pMetaModel.getManagedClassBySimpleName("AbstractAppAction"), "MD_APP_ACTION");
		pModelMapper.addClassMapping(pMetaModel.getManagedClassBySimpleName("AbstractAtomicType"), "MD_ATOMIC_TYPE");
		pModelMapper.addClassMapping(pMetaModel.getManagedClassBySimpleName("AbstractAttribute"), "MD_ATTRIBUTE");
		pModelMapper.addClassMapping(pMetaModel.getManagedClassBySimpleName("AbstractBuiltInFilter"), "MD_BUILT_IN_FILTER");
		pModelMapper.addClassMapping(pMetaModel.getManagedClassBySimpleName("AbstractDashboardParameter"), "MD_DASHBOARD_PARAMETER");
		pModelMapper.addClassMapping(pMetaModel.getManagedClassBySimpleName("AbstractDiagramElement"), "MD_DIAGRAM_ELEMENT");
		pModelMapper.addClassMapping(pMetaModel.getManagedClassBySimpleName("AbstractDisplayAttribute"), "MD_DISPLAY_ATTRIBUTE");
		pModelMapper.addClassMapping(pMetaModel.getManagedClassBySimpleName("AbstractEnricher"), "MD_ENRICHER");
		pModelMapper.addClassMapping(pMetaModel.getManagedClassBySimpleName("AbstractEntityAction"), "MD_ENTITY_ACTION");
		pModelMapper.addClassMapping(pMetaModel.getManagedClassBySimpleName("AbstractField"), "MD_FIELD");
		pModelMapper.addClassMapping(pMetaModel.getManagedClassBySimpleName("AbstractFormContainer"), "MD_FORM_CONTAINER");
		// AbstractHumanWorkflow is stored in MD_HUMAN_WORKFLOW, a different table from MD_WORKFLOW
		// used for Workflow below. initReferences points at each separately: AbstractNode and
		// AbstractTransition to AbstractHumanWorkflow, WorkflowTask and WorkflowTransition to
		// Workflow.
		pModelMapper.addClassMapping(pMetaModel.getManagedClassBySimpleName("AbstractHumanWorkflow"), "MD_HUMAN_WORKFLOW");
		pModelMapper.addClassMapping(pMetaModel.getManagedClassBySimpleName("AbstractInputExpression"), "MD_INPUT_EXPRESSION");
		pModelMapper.addClassMapping(pMetaModel.getManagedClassBySimpleName("AbstractMatcher"), "MD_MATCHER");
		pModelMapper.addClassMapping(pMetaModel.getManagedClassBySimpleName("AbstractNavigationGroup"), "MD_NAVIGATION_GROUP");
		pModelMapper.addClassMapping(pMetaModel.getManagedClassBySimpleName("AbstractNode"), "MD_NODE");
		pModelMapper.addClassMapping(pMetaModel.getManagedClassBySimpleName("AbstractParam"), "MD_PARAM");
		pModelMapper.addClassMapping(pMetaModel.getManagedClassBySimpleName("AbstractPublisherRanking"), "MD_PUBLISHER_RANKING");
		pModelMapper.addClassMapping(pMetaModel.getManagedClassBySimpleName("AbstractRowCheckConstraint"), "MD_ROW_CHECK_CONSTRAINT");
		pModelMapper.addClassMapping(pMetaModel.getManagedClassBySimpleName("AbstractSearchTypeConfig"), "MD_SEARCH_TYPE_CONFIG");
		// AbstractStep, AbstractStepTrigger and AbstractStepperTrigger get three separate tables,
		// MD_STEP, MD_STEP_TRIGGER and MD_STEPPER_TRIGGER. The trigger names differ by only three
		// letters, so a slip in either string would register a class under the other's table.
		pModelMapper.addClassMapping(pMetaModel.getManagedClassBySimpleName("AbstractStep"), "MD_STEP");
		pModelMapper.addClassMapping(pMetaModel.getManagedClassBySimpleName("AbstractStepTrigger"), "MD_STEP_TRIGGER");
		pModelMapper.addClassMapping(pMetaModel.getManagedClassBySimpleName("AbstractStepperTrigger"), "MD_STEPPER_TRIGGER");
		pModelMapper.addClassMapping(pMetaModel.getManagedClassBySimpleName("AbstractSubjectName"), "MD_SUBJECT_NAME");
		pModelMapper.addClassMapping(pMetaModel.getManagedClassBySimpleName("AbstractSurvivorshipRule"), "MD_SURVIVORSHIP_RULE");
		pModelMapper.addClassMapping(pMetaModel.getManagedClassBySimpleName("AbstractTransition"), "MD_TRANSITION");
		pModelMapper.addClassMapping(pMetaModel.getManagedClassBySimpleName("AbstractValidationConfiguration"), "MD_VALIDATION_CONFIGURATION");
		pModelMapper.addClassMapping(pMetaModel.getManagedClassBySimpleName("AbstractWorkflowNotification"), "MD_WORKFLOW_NOTIFICATION");
		pModelMapper.addClassMapping(pMetaModel.getManagedClassBySimpleName("AbstractWorkflowTransitionTrigger"), "MD_WORKFLOW_TRANSITION_TRIGGER");
		// From here the classes without the Abstract prefix follow in name order. Each table name
		// is the simple name split at word boundaries, so ActionSet becomes MD_ACTION_SET and
		// AttrGroupAttribute becomes MD_ATTR_GROUP_ATTRIBUTE, with the shortened word Attr kept as
		// written.
		pModelMapper.addClassMapping(pMetaModel.getManagedClassBySimpleName("ActionSet"), "MD_ACTION_SET");
		pModelMapper.addClassMapping(pMetaModel.getManagedClassBySimpleName("Application"), "MD_APPLICATION");
		pModelMapper.addClassMapping(pMetaModel.getManagedClassBySimpleName("AttrGroupAttribute"), "MD_ATTR_GROUP_ATTRIBUTE");
		pModelMapper.addClassMapping(pMetaModel.getManagedClassBySimpleName("AttributeGroup"), "MD_ATTRIBUTE_GROUP");
		pModelMapper.addClassMapping(pMetaModel.getManagedClassBySimpleName("AttributePrivGrant"), "MD_ATTRIBUTE_PRIV_GRANT");
		// A run of capitals counts as its own word: BOViewEntity becomes MD_BO_VIEW_ENTITY, with
		// BO split from VIEW. BOViewTransition on the next line follows the same rule.
		pModelMapper.addClassMapping(pMetaModel.getManagedClassBySimpleName("BOViewEntity"), "MD_BO_VIEW_ENTITY");
		pModelMapper.addClassMapping(pMetaModel.getManagedClassBySimpleName("BOViewTransition"), "MD_BO_VIEW_TRANSITION");
		pModelMapper.addClassMapping(pMetaModel.getManagedClassBySimpleName("BusinessObjectView"), "MD_BUSINESS_OBJECT_VIEW");
		pModelMapper.addClassMapping(pMetaModel.getManagedClassBySimpleName("CollectionView"), "MD_COLLECTION_VIEW");
		pModelMapper.addClassMapping(pMetaModel.getManagedClassBySimpleName("ComplexType"), "MD_COMPLEX_TYPE");
		pModelMapper.addClassMapping(pMetaModel.getManagedClassBySimpleName("ComponentProperty"), "MD_COMPONENT_PROPERTY");
		// DETaskBOView holds two capital runs, DE and BO, and each becomes a word of its own in
		// MD_DE_TASK_BO_VIEW; DETaskEnrichment and DETransitionEnrichment on the next lines keep
		// the DE part as well.
		pModelMapper.addClassMapping(pMetaModel.getManagedClassBySimpleName("DETaskBOView"), "MD_DE_TASK_BO_VIEW");
		pModelMapper.addClassMapping(pMetaModel.getManagedClassBySimpleName("DETaskEnrichment"), "MD_DE_TASK_ENRICHMENT");
		pModelMapper.addClassMapping(pMetaModel.getManagedClassBySimpleName("DETransitionEnrichment"), "MD_DE_TRANSITION_ENRICHMENT");
		pModelMapper.addClassMapping(pMetaModel.getManagedClassBySimpleName("DataEntryWorkflowBOView"), "MD_DATA_ENTRY_WORKFLOW_BO_VIEW");
		pModelMapper.addClassMapping(pMetaModel.getManagedClassBySimpleName("DatabaseView"), "MD_DATABASE_VIEW");
		pModelMapper.addClassMapping(pMetaModel.getManagedClassBySimpleName("DatabaseViewColumn"), "MD_DATABASE_VIEW_COLUMN");
		pModelMapper.addClassMapping(pMetaModel.getManagedClassBySimpleName("DisplayCard"), "MD_DISPLAY_CARD");
		pModelMapper.addClassMapping(pMetaModel.getManagedClassBySimpleName("DisplayProperty"), "MD_DISPLAY_PROPERTY");
		pModelMapper.addClassMapping(pMetaModel.getManagedClassBySimpleName("DocumentationConfig"), "MD_DOCUMENTATION_CONFIG");
		pModelMapper.addClassMapping(pMetaModel.getManagedClassBySimpleName("DocumentationConfigDiagram"), "MD_DOCUMENTATION_CONFIG_DIAGRAM");
		pModelMapper.addClassMapping(pMetaModel.getManagedClassBySimpleName("DupsManager"), "MD_DUPS_MANAGER");
		pModelMapper.addClassMapping(pMetaModel.getManagedClassBySimpleName("EmbeddedCollectionNavigation"), "MD_EMBEDDED_COLLECTION_NAVIGATION");
		pModelMapper.addClassMapping(pMetaModel.getManagedClassBySimpleName("EnricherCache"), "MD_ENRICHER_CACHE");
		// Entity is stored in MD_ENTITY. Many references in initReferences point to Entity, each
		// through its InternalID property and under columns such as O_ENTITY, R_ENTITY or
		// R_REF_ENTITY, depending on the referring class.
		pModelMapper.addClassMapping(pMetaModel.getManagedClassBySimpleName("Entity"), "MD_ENTITY");
		pModelMapper.addClassMapping(pMetaModel.getManagedClassBySimpleName("EntityPrivGrant"), "MD_ENTITY_PRIV_GRANT");
		pModelMapper.addClassMapping(pMetaModel.getManagedClassBySimpleName("EntityRetention"), "MD_ENTITY_RETENTION");
		// Form is stored in MD_FORM, and its Default property is renamed to IS_DEFAULT by the loop
		// at the end of this method, with those of CollectionView, DisplayCard, FormView and
		// TableView.
		pModelMapper.addClassMapping(pMetaModel.getManagedClassBySimpleName("Form"), "MD_FORM");
		pModelMapper.addClassMapping(pMetaModel.getManagedClassBySimpleName("FormChart"), "MD_FORM_CHART");
		pModelMapper.addClassMapping(pMetaModel.getManagedClassBySimpleName("FormCollection"), "MD_FORM_COLLECTION");
		pModelMapper.addClassMapping(pMetaModel.getManagedClassBySimpleName("FormContainerChild"), "MD_FORM_CONTAINER_CHILD");
		pModelMapper.addClassMapping(pMetaModel.getManagedClassBySimpleName("FormDashboard"), "MD_FORM_DASHBOARD");
		pModelMapper.addClassMapping(pMetaModel.getManagedClassBySimpleName("FormSection"), "MD_FORM_SECTION");
		pModelMapper.addClassMapping(pMetaModel.getManagedClassBySimpleName("FormStepEnricher"), "MD_FORM_STEP_ENRICHER");
		pModelMapper.addClassMapping(pMetaModel.getManagedClassBySimpleName("FormTabChild"), "MD_FORM_TAB_CHILD");
		pModelMapper.addClassMapping(pMetaModel.getManagedClassBySimpleName("FormView"), "MD_FORM_VIEW");
		pModelMapper.addClassMapping(pMetaModel.getManagedClassBySimpleName("FunctionArgument"), "MD_FUNCTION_ARGUMENT");
		pModelMapper.addClassMapping(pMetaModel.getManagedClassBySimpleName("FuzzyLookupRule"), "MD_FUZZY_LOOKUP_RULE");
		// GlobalSearchBoView is written with a lowercase o, unlike BOViewEntity, yet its table
		// MD_GLOBAL_SEARCH_BO_VIEW still has BO_VIEW, because Bo and View are split as two words.
		pModelMapper.addClassMapping(pMetaModel.getManagedClassBySimpleName("GlobalSearchBoView"), "MD_GLOBAL_SEARCH_BO_VIEW");
		pModelMapper.addClassMapping(pMetaModel.getManagedClassBySimpleName("GlobalSearchConfig"), "MD_GLOBAL_SEARCH_CONFIG");
		pModelMapper.addClassMapping(pMetaModel.getManagedClassBySimpleName("KeyAttribute"), "MD_KEY_ATTRIBUTE");
		// LOVValue becomes MD_LOV_VALUE: the capital run LOV stays one word and Value follows it,
		// the same way BO was handled above.
		pModelMapper.addClassMapping(pMetaModel.getManagedClassBySimpleName("LOVValue"), "MD_LOV_VALUE");
		// Model is stored in MD_MODEL. Many classes point to it through an O_MODEL column in
		// initReferences, among them Application, Entity, Publisher, Workflow and SqlFunction.
		pModelMapper.addClassMapping(pMetaModel.getManagedClassBySimpleName("Model"), "MD_MODEL");
		pModelMapper.addClassMapping(pMetaModel.getManagedClassBySimpleName("ModelConfiguration"), "MD_MODEL_CONFIGURATION");
		pModelMapper.addClassMapping(pMetaModel.getManagedClassBySimpleName("ModelDiagram"), "MD_MODEL_DIAGRAM");
		pModelMapper.addClassMapping(pMetaModel.getManagedClassBySimpleName("ModelEditionVariable"), "MD_MODEL_EDITION_VARIABLE");
		pModelMapper.addClassMapping(pMetaModel.getManagedClassBySimpleName("ModelJob"), "MD_MODEL_JOB");
		pModelMapper.addClassMapping(pMetaModel.getManagedClassBySimpleName("ModelJobParam"), "MD_MODEL_JOB_PARAM");
		pModelMapper.addClassMapping(pMetaModel.getManagedClassBySimpleName("ModelJobTask"), "MD_MODEL_JOB_TASK");
		pModelMapper.addClassMapping(pMetaModel.getManagedClassBySimpleName("ModelPrivGrant"), "MD_MODEL_PRIV_GRANT");
		pModelMapper.addClassMapping(pMetaModel.getManagedClassBySimpleName("NamedQuery"), "MD_NAMED_QUERY");
		pModelMapper.addClassMapping(pMetaModel.getManagedClassBySimpleName("NavigationConfig"), "MD_NAVIGATION_CONFIG");
		pModelMapper.addClassMapping(pMetaModel.getManagedClassBySimpleName("NavigationItem"), "MD_NAVIGATION_ITEM");
		pModelMapper.addClassMapping(pMetaModel.getManagedClassBySimpleName("ObjectProperty"), "MD_OBJECT_PROPERTY");
		pModelMapper.addClassMapping(pMetaModel.getManagedClassBySimpleName("PluginEnricherOutput"), "MD_PLUGIN_ENRICHER_OUTPUT");
		pModelMapper.addClassMapping(pMetaModel.getManagedClassBySimpleName("Publisher"), "MD_PUBLISHER");
		pModelMapper.addClassMapping(pMetaModel.getManagedClassBySimpleName("QueryObject"), "MD_QUERY_OBJECT");
		pModelMapper.addClassMapping(pMetaModel.getManagedClassBySimpleName("QueryParameter"), "MD_QUERY_PARAMETER");
		pModelMapper.addClassMapping(pMetaModel.getManagedClassBySimpleName("Reference"), "MD_REFERENCE");
		pModelMapper.addClassMapping(pMetaModel.getManagedClassBySimpleName("ReferenceAttributeEditionConfig"), "MD_REFERENCE_ATTRIBUTE_EDITION_CONFIG");
		pModelMapper.addClassMapping(pMetaModel.getManagedClassBySimpleName("ReferenceAttributeNavigationConfig"), "MD_REFERENCE_ATTRIBUTE_NAVIGATION_CONFIG");
		pModelMapper.addClassMapping(pMetaModel.getManagedClassBySimpleName("ReferenceFormFieldConfig"), "MD_REFERENCE_FORM_FIELD_CONFIG");
		pModelMapper.addClassMapping(pMetaModel.getManagedClassBySimpleName("RetentionPolicy"), "MD_RETENTION_POLICY");
		pModelMapper.addClassMapping(pMetaModel.getManagedClassBySimpleName("SearchForm"), "MD_SEARCH_FORM");
		pModelMapper.addClassMapping(pMetaModel.getManagedClassBySimpleName("SearchParameter"), "MD_SEARCH_PARAMETER");
		pModelMapper.addClassMapping(pMetaModel.getManagedClassBySimpleName("SearchTypeConfigTemp"), "MD_SEARCH_TYPE_CONFIG_TEMP");
		// SemQLEnricherExpression becomes MD_SEM_QL_ENRICHER_EXPRESSION: the capital run QL after
		// Sem is a word of its own, and the two SemQL classes that follow get the same SEM_QL
		// part.
		pModelMapper.addClassMapping(pMetaModel.getManagedClassBySimpleName("SemQLEnricherExpression"), "MD_SEM_QL_ENRICHER_EXPRESSION");
		pModelMapper.addClassMapping(pMetaModel.getManagedClassBySimpleName("SemQLMatchRule"), "MD_SEM_QL_MATCH_RULE");
		pModelMapper.addClassMapping(pMetaModel.getManagedClassBySimpleName("SemQLMatchRuleBinningExpression"), "MD_SEM_QL_MATCH_RULE_BINNING_EXPRESSION");
		pModelMapper.addClassMapping(pMetaModel.getManagedClassBySimpleName("SqlFunction"), "MD_SQL_FUNCTION");
		pModelMapper.addClassMapping(pMetaModel.getManagedClassBySimpleName("StepProcedureArgBinding"), "MD_STEP_PROCEDURE_ARG_BINDING");
		// Stepper is stored in MD_STEPPER; Stepper-named classes such as
		// StepperProcedureArgBinding get tables of their own and are not stored in MD_STEPPER by
		// this list.
		pModelMapper.addClassMapping(pMetaModel.getManagedClassBySimpleName("Stepper"), "MD_STEPPER");
		pModelMapper.addClassMapping(pMetaModel.getManagedClassBySimpleName("StepperProcedureArgBinding"), "MD_STEPPER_PROCEDURE_ARG_BINDING");
		pModelMapper.addClassMapping(pMetaModel.getManagedClassBySimpleName("SubjectNameAttribute"), "MD_SUBJECT_NAME_ATTRIBUTE");
		pModelMapper.addClassMapping(pMetaModel.getManagedClassBySimpleName("SurvivorshipRuleAttribute"), "MD_SURVIVORSHIP_RULE_ATTRIBUTE");
		pModelMapper.addClassMapping(pMetaModel.getManagedClassBySimpleName("TableView"), "MD_TABLE_VIEW");
		pModelMapper.addClassMapping(pMetaModel.getManagedClassBySimpleName("UniqueKey"), "MD_UNIQUE_KEY");
		pModelMapper.addClassMapping(pMetaModel.getManagedClassBySimpleName("Workflow"), "MD_WORKFLOW");
		pModelMapper.addClassMapping(pMetaModel.getManagedClassBySimpleName("WorkflowDiagram"), "MD_WORKFLOW_DIAGRAM");
		// A trailing digit stays joined to its word: WorkflowDiagram2 becomes
		// MD_WORKFLOW_DIAGRAM2, not MD_WORKFLOW_DIAGRAM_2, and it is a separate table from
		// MD_WORKFLOW_DIAGRAM on the line above.
		pModelMapper.addClassMapping(pMetaModel.getManagedClassBySimpleName("WorkflowDiagram2"), "MD_WORKFLOW_DIAGRAM2");
		pModelMapper.addClassMapping(pMetaModel.getManagedClassBySimpleName("WorkflowTask"), "MD_WORKFLOW_TASK");
		pModelMapper.addClassMapping(pMetaModel.getManagedClassBySimpleName("WorkflowTransition"), "MD_WORKFLOW_TRANSITION");
		// This is the last class mapping. The property overrides that follow refer only to classes
		// already registered above, such as Form, FormCollection and FunctionArgument.
		pModelMapper.addClassMapping(pMetaModel.getManagedClassBySimpleName("WorkflowTransitionProcedureArgBinding"), "MD_WORKFLOW_TRANSITION_PROCEDURE_ARG_BINDING");
		// Default, Limit and Array would give the reserved words DEFAULT, LIMIT and ARRAY as column
		// names: these properties get IS_DEFAULT, ITEMS_LIMIT and IS_ARRAY.
		for (String className : new String[] { "CollectionView", "DisplayCard", "Form", "FormView", "TableView" }) {
			// The loop applies the same Default to IS_DEFAULT override to five classes, each
			// registered above under its own table, so the column is IS_DEFAULT in
			// MD_COLLECTION_VIEW, MD_DISPLAY_CARD, MD_FORM, MD_FORM_VIEW and MD_TABLE_VIEW alike.
			// Each class is looked up again by simple name. A class with a Default property that
			// is not in this array gets no override here.
			pModelMapper.addPropDefMapping(pMetaModel.getManagedClassBySimpleName(className), "Default", "IS_DEFAULT");
		}
		// FormCollection is the only class whose Limit property is renamed, to ITEMS_LIMIT; a
		// Limit property on any other class is not covered by this call.
		pModelMapper.addPropDefMapping(pMetaModel.getManagedClassBySimpleName("FormCollection"), "Limit", "ITEMS_LIMIT");
		// Only FunctionArgument's Array property is renamed, to IS_ARRAY. As in the loop, the
		// property name is the second argument and the column name the third.
		pModelMapper.addPropDefMapping(pMetaModel.getManagedClassBySimpleName("FunctionArgument"), "Array", "IS_ARRAY");
	}

	// Registers the reference mappings between managed classes on a model mapper.
	private void initReferences(ModelMapper pModelMapper, MetaModel pMetaModel) {
		// Maps a column name of the referring class to the PropDef of the referenced class that
		// the column is paired with. Every block below puts exactly one entry, so each reference
		// here is keyed by a single column.
		Map<String,PropDef> fkColPkPropMappings;
		// fromClass is the class whose reference definition is being mapped; toClass is used only
		// to fetch the InternalID PropDef that the column is paired with.
		Class<?> fromClass;
		Class<?> toClass;
		// In every block the RefDef is looked up on fromClass. Each Owns name here starts with the
		// simple name of toClass and each References name with that of fromClass, so
		// ApplicationOwnsAbstractAppActions and AbstractAppActionReferencesParentFolder are both
		// looked up on AbstractAppAction.
		RefDef refDef;
				
		// Mappings for managed class AbstractAppAction
		//---------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		// Each block runs the same steps: a fresh map, the two class lookups, the RefDef lookup on
		// fromClass, one put from column to the target's InternalID PropDef, and the registration.
		// Here AbstractAppAction's O_APPLICATION column is paired with Application's InternalID.
		fromClass = pMetaModel.getManagedClassBySimpleName("AbstractAppAction");
		toClass = pMetaModel.getManagedClassBySimpleName("Application");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "ApplicationOwnsAbstractAppActions");
		fkColPkPropMappings.put("O_APPLICATION", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		// A new HashMap is created for every block instead of clearing the last one, so a map
		// already passed to addRefDefMapping is never changed afterwards, whatever the mapper does
		// with it. This second reference of AbstractAppAction points to FolderAction through
		// R_PARENT_FOLDER.
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("AbstractAppAction");
		toClass = pMetaModel.getManagedClassBySimpleName("FolderAction");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "AbstractAppActionReferencesParentFolder");
		fkColPkPropMappings.put("R_PARENT_FOLDER", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class AbstractAtomicAttribute
		//---------------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		// AbstractAtomicAttribute has no addClassMapping call of its own in initClasses, yet its
		// reference is registered here the same way. R_TYPE is paired with AbstractAtomicType's
		// InternalID; SearchParameter uses the same column name for the same target further down.
		fromClass = pMetaModel.getManagedClassBySimpleName("AbstractAtomicAttribute");
		toClass = pMetaModel.getManagedClassBySimpleName("AbstractAtomicType");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "AbstractAtomicAttributeReferencesAbstractAtomicType");
		fkColPkPropMappings.put("R_TYPE", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class AbstractAuthoringAction
		//---------------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		// AbstractAuthoringAction's two references point to different classes, Stepper through
		// R_STEPPER and Workflow through R_WFLOW. Both RefDef names are looked up on
		// AbstractAuthoringAction, the class passed as fromClass.
		fromClass = pMetaModel.getManagedClassBySimpleName("AbstractAuthoringAction");
		toClass = pMetaModel.getManagedClassBySimpleName("Stepper");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "AbstractAuthoringActionReferencesStepper");
		fkColPkPropMappings.put("R_STEPPER", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		// The Workflow reference of AbstractAuthoringAction uses R_WFLOW. The same target is
		// reached from WorkflowTask and WorkflowDiagram2 through O_WFLOW and from
		// WorkflowTransition through O_WORKFLOW, so column names are not shared just because the
		// target class is.
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("AbstractAuthoringAction");
		toClass = pMetaModel.getManagedClassBySimpleName("Workflow");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "AbstractAuthoringActionReferencesWorkflow");
		fkColPkPropMappings.put("R_WFLOW", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class AbstractDisplayAttribute
		//----------------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		// AbstractDisplayAttribute and AbstractField below register the same two column names,
		// R_DISPLAY_CARD and R_REF_ENTITY, for the same targets, DisplayCard and Entity, each
		// under its own RefDef name. A change to one pair does not carry over to the other.
		fromClass = pMetaModel.getManagedClassBySimpleName("AbstractDisplayAttribute");
		toClass = pMetaModel.getManagedClassBySimpleName("DisplayCard");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "AbstractDisplayAttributeReferencesDisplayCard");
		fkColPkPropMappings.put("R_DISPLAY_CARD", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		// R_REF_ENTITY is paired with Entity's InternalID. The RefDef name ends in
		// ReferencedEntity, and it is resolved on AbstractDisplayAttribute, not on Entity.
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("AbstractDisplayAttribute");
		toClass = pMetaModel.getManagedClassBySimpleName("Entity");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "AbstractDisplayAttributeReferencesReferencedEntity");
		fkColPkPropMappings.put("R_REF_ENTITY", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class AbstractEnricher
		//--------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		// AbstractEnricher's owner reference pairs O_ENTITY with Entity's InternalID.
		// DETaskEnrichment, DETransitionEnrichment, FormStepEnricher and StepEnricherTrigger
		// further down all point back to AbstractEnricher through the same column name,
		// R_ENRICHER.
		fromClass = pMetaModel.getManagedClassBySimpleName("AbstractEnricher");
		toClass = pMetaModel.getManagedClassBySimpleName("Entity");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "EntityOwnsEnrichers");
		fkColPkPropMappings.put("O_ENTITY", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class AbstractEntityAction
		//------------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		// ActionSetOwnsActions pairs AbstractEntityAction's O_ACTION_SET with ActionSet's
		// InternalID. ActionSet itself is owned by Entity through O_ENTITY further down, and
		// BOViewEntity and FormCollection point to it through R_ACT_SET.
		fromClass = pMetaModel.getManagedClassBySimpleName("AbstractEntityAction");
		toClass = pMetaModel.getManagedClassBySimpleName("ActionSet");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "ActionSetOwnsActions");
		fkColPkPropMappings.put("O_ACTION_SET", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class AbstractField
		//-----------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		// AbstractField repeats AbstractDisplayAttribute's R_DISPLAY_CARD pairing with
		// DisplayCard, but through AbstractFieldReferencesDisplayCard, a RefDef defined on
		// AbstractField.
		fromClass = pMetaModel.getManagedClassBySimpleName("AbstractField");
		toClass = pMetaModel.getManagedClassBySimpleName("DisplayCard");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "AbstractFieldReferencesDisplayCard");
		fkColPkPropMappings.put("R_DISPLAY_CARD", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("AbstractField");
		toClass = pMetaModel.getManagedClassBySimpleName("Entity");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "AbstractFieldReferencesReferencedEntity");
		fkColPkPropMappings.put("R_REF_ENTITY", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class AbstractFormContainer
		//-------------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		// AbstractFormContainer's owner reference pairs O_FORM with Form's InternalID. FormChart,
		// FormCollection, FormDashboard and FormField use the same column name O_FORM for Form,
		// each through its own Owns definition.
		fromClass = pMetaModel.getManagedClassBySimpleName("AbstractFormContainer");
		toClass = pMetaModel.getManagedClassBySimpleName("Form");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "FormOwnsFormContainers");
		fkColPkPropMappings.put("O_FORM", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		// fromClass and toClass are the same class, so the PropDef is AbstractFormContainer's own
		// InternalID and R_PAR_CONT pairs one container with another. FormChart, FormCollection,
		// FormDashboard and FormField register R_PAR_CONT against AbstractFormContainer under
		// their own RefDef names.
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("AbstractFormContainer");
		toClass = pMetaModel.getManagedClassBySimpleName("AbstractFormContainer");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "AbstractFormContainerReferencesParentFormContainer");
		fkColPkPropMappings.put("R_PAR_CONT", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class AbstractHumanWorkflow
		//-------------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		// AbstractHumanWorkflow is owned by Application through O_APPLICATION. AbstractAppAction,
		// DocumentationConfig, GlobalSearchConfig and NavigationConfig use that same column name
		// for Application.
		fromClass = pMetaModel.getManagedClassBySimpleName("AbstractHumanWorkflow");
		toClass = pMetaModel.getManagedClassBySimpleName("Application");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "ApplicationOwnsHumanWorkflows");
		fkColPkPropMappings.put("O_APPLICATION", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		// R_SUBMIT_JOB pairs AbstractHumanWorkflow with ModelJob's InternalID. Workflow registers
		// the same column name for the same target through WorkflowReferencesOnSubmitJob.
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("AbstractHumanWorkflow");
		toClass = pMetaModel.getManagedClassBySimpleName("ModelJob");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "AbstractHumanWorkflowReferencesOnSubmitJob");
		fkColPkPropMappings.put("R_SUBMIT_JOB", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class AbstractLink
		//----------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		// Both references of AbstractLink target AbstractShape, so the same InternalID PropDef is
		// fetched twice. Only the column, R_FROM_SHAPE or R_TO_SHAPE, and the RefDef name tell the
		// two ends apart; swapping either string in one block would swap the ends of every link.
		fromClass = pMetaModel.getManagedClassBySimpleName("AbstractLink");
		toClass = pMetaModel.getManagedClassBySimpleName("AbstractShape");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "AbstractLinkReferencesFromShape");
		fkColPkPropMappings.put("R_FROM_SHAPE", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		// This is the second AbstractShape lookup of AbstractLink; it uses a new map, so the
		// R_FROM_SHAPE entry put above is not carried into this registration.
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("AbstractLink");
		toClass = pMetaModel.getManagedClassBySimpleName("AbstractShape");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "AbstractLinkReferencesToShape");
		fkColPkPropMappings.put("R_TO_SHAPE", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class AbstractManageDupsAction
		//----------------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		// R_DUPS_MGR pairs AbstractManageDupsAction with DupsManager's InternalID. DupsManager is
		// itself owned by Entity through O_ENTITY further down.
		fromClass = pMetaModel.getManagedClassBySimpleName("AbstractManageDupsAction");
		toClass = pMetaModel.getManagedClassBySimpleName("DupsManager");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "AbstractManageDupsActionReferencesDupsManager");
		fkColPkPropMappings.put("R_DUPS_MGR", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class AbstractMatcher
		//-------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		// AbstractMatcher is owned by Entity through O_ENTITY; AbstractValidationConfiguration
		// points back to it through R_MATCHER further down.
		fromClass = pMetaModel.getManagedClassBySimpleName("AbstractMatcher");
		toClass = pMetaModel.getManagedClassBySimpleName("Entity");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "EntityOwnsMatcher");
		fkColPkPropMappings.put("O_ENTITY", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class AbstractNavigationGroup
		//---------------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		// O_NAV_CFG pairs AbstractNavigationGroup with NavigationConfig's InternalID.
		// NavigationItem further down is owned by NavigationGroup, a different simple name,
		// through O_NAV_GROUP.
		fromClass = pMetaModel.getManagedClassBySimpleName("AbstractNavigationGroup");
		toClass = pMetaModel.getManagedClassBySimpleName("NavigationConfig");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "NavigationConfigOwnsNavigationGroups");
		fkColPkPropMappings.put("O_NAV_CFG", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class AbstractNode
		//----------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		// O_H_WFLOW pairs AbstractNode with AbstractHumanWorkflow's InternalID. AbstractTransition
		// and WorkflowDiagram use that column name for the same target, while
		// DataEntryWorkflowBOView pairs it with DataEntryWorkflow.
		fromClass = pMetaModel.getManagedClassBySimpleName("AbstractNode");
		toClass = pMetaModel.getManagedClassBySimpleName("AbstractHumanWorkflow");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "AbstractHumanWorkflowOwnsNodes");
		fkColPkPropMappings.put("O_H_WFLOW", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class AbstractPublisherRanking
		//----------------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		// R_PUBLISHER pairs AbstractPublisherRanking with Publisher's InternalID;
		// DataEntryWorkflow uses the same column name for Publisher through its own RefDef.
		fromClass = pMetaModel.getManagedClassBySimpleName("AbstractPublisherRanking");
		toClass = pMetaModel.getManagedClassBySimpleName("Publisher");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "AbstractPublisherRankingReferencesPublisher");
		fkColPkPropMappings.put("R_PUBLISHER", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class AbstractRowCheckConstraint
		//------------------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		// AbstractRowCheckConstraint is owned by Entity through O_ENTITY.
		// AbstractValidationConfiguration points to it through R_VALIDATOR, the column name
		// matching the RefDef ending in Validator, not the class name.
		fromClass = pMetaModel.getManagedClassBySimpleName("AbstractRowCheckConstraint");
		toClass = pMetaModel.getManagedClassBySimpleName("Entity");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "EntityOwnsAbstractRowCheckConstraints");
		fkColPkPropMappings.put("O_ENTITY", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class AbstractSearchTypeConfig
		//----------------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		// R_CUST_FORM pairs AbstractSearchTypeConfig with SearchForm's InternalID; SearchForm is
		// owned by Entity through O_ENTITY further down.
		fromClass = pMetaModel.getManagedClassBySimpleName("AbstractSearchTypeConfig");
		toClass = pMetaModel.getManagedClassBySimpleName("SearchForm");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "AbstractSearchTypeConfigReferencesCustomForm");
		fkColPkPropMappings.put("R_CUST_FORM", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class AbstractStep
		//----------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		// AbstractStep is owned by Stepper through O_STEPPER. AbstractStepperTrigger and
		// StepperFinishValidation use the same column name for Stepper, each under its own Owns
		// definition.
		fromClass = pMetaModel.getManagedClassBySimpleName("AbstractStep");
		toClass = pMetaModel.getManagedClassBySimpleName("Stepper");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "StepperOwnsSteps");
		fkColPkPropMappings.put("O_STEPPER", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		// R_PARENT_COLL_STEP pairs AbstractStep with CollectionStep's InternalID. Stepper points
		// to CollectionStep through R_ROOT_COLL_STEP further down; the two columns are registered
		// separately.
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("AbstractStep");
		toClass = pMetaModel.getManagedClassBySimpleName("CollectionStep");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "AbstractStepReferencesParentCollectionStep");
		fkColPkPropMappings.put("R_PARENT_COLL_STEP", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class AbstractStepTrigger
		//-----------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		// O_STEP pairs AbstractStepTrigger with AbstractStep's InternalID;
		// StepTransitionValidation uses the same column for the same target through
		// AbstractStepOwnsStepTransitionValidations.
		fromClass = pMetaModel.getManagedClassBySimpleName("AbstractStepTrigger");
		toClass = pMetaModel.getManagedClassBySimpleName("AbstractStep");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "AbstractStepOwnsAbstractStepTriggers");
		fkColPkPropMappings.put("O_STEP", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class AbstractStepperTrigger
		//--------------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		// StepperOwnsTriggers pairs AbstractStepperTrigger's O_STEPPER with Stepper's InternalID,
		// the same column name AbstractStep uses for its owning Stepper.
		fromClass = pMetaModel.getManagedClassBySimpleName("AbstractStepperTrigger");
		toClass = pMetaModel.getManagedClassBySimpleName("Stepper");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "StepperOwnsTriggers");
		fkColPkPropMappings.put("O_STEPPER", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class AbstractSurvivorshipRule
		//----------------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		// AbstractSurvivorshipRule is owned by Entity through O_ENTITY. ConsoPublisherRanking
		// points to it through O_SURVIV_RULE, while SurvivorshipRuleAttribute pairs that column
		// with StandardSurvivorshipRule instead.
		fromClass = pMetaModel.getManagedClassBySimpleName("AbstractSurvivorshipRule");
		toClass = pMetaModel.getManagedClassBySimpleName("Entity");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "EntityOwnsSurvivorshipRules");
		fkColPkPropMappings.put("O_ENTITY", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class AbstractTransition
		//----------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		// AbstractTransition has three references: its owner AbstractHumanWorkflow through
		// O_H_WFLOW, and two to AbstractNode through R_FROM_TASK and R_TO_TASK. Only the column
		// and RefDef name tell the two node ends apart.
		fromClass = pMetaModel.getManagedClassBySimpleName("AbstractTransition");
		toClass = pMetaModel.getManagedClassBySimpleName("AbstractHumanWorkflow");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "AbstractHumanWorkflowOwnsAbstractTransitions");
		fkColPkPropMappings.put("O_H_WFLOW", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		// R_FROM_TASK is paired with AbstractNode's InternalID here, while WorkflowTransition
		// further down pairs the same column name with WorkflowTask.
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("AbstractTransition");
		toClass = pMetaModel.getManagedClassBySimpleName("AbstractNode");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "AbstractTransitionReferencesFromNode");
		fkColPkPropMappings.put("R_FROM_TASK", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		// The to-end repeats the from-end's target class, AbstractNode; a new map keeps R_TO_TASK
		// apart from the R_FROM_TASK entry registered just above.
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("AbstractTransition");
		toClass = pMetaModel.getManagedClassBySimpleName("AbstractNode");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "AbstractTransitionReferencesToNode");
		fkColPkPropMappings.put("R_TO_TASK", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class AbstractValidationConfiguration
		//-----------------------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		// AbstractValidationConfiguration has five references to five different classes:
		// AbstractAttribute through R_ATTRIBUTE, DefinitionAttribute through R_DEF_ATTR,
		// AbstractMatcher through R_MATCHER, UniqueKey through R_UNIQUE_KEY and
		// AbstractRowCheckConstraint through R_VALIDATOR.
		fromClass = pMetaModel.getManagedClassBySimpleName("AbstractValidationConfiguration");
		toClass = pMetaModel.getManagedClassBySimpleName("AbstractAttribute");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "AbstractValidationConfigurationReferencesAttribute");
		fkColPkPropMappings.put("R_ATTRIBUTE", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		// R_DEF_ATTR is paired with DefinitionAttribute's InternalID; DefinitionAttribute is owned
		// by ComplexType through O_CPLXTYPE further down.
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("AbstractValidationConfiguration");
		toClass = pMetaModel.getManagedClassBySimpleName("DefinitionAttribute");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "AbstractValidationConfigurationReferencesDefinitionAttribute");
		fkColPkPropMappings.put("R_DEF_ATTR", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("AbstractValidationConfiguration");
		toClass = pMetaModel.getManagedClassBySimpleName("AbstractMatcher");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "AbstractValidationConfigurationReferencesMatcher");
		fkColPkPropMappings.put("R_MATCHER", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		// R_UNIQUE_KEY is paired with UniqueKey's InternalID; UniqueKey is owned by Entity through
		// O_ENTITY, and KeyAttribute points to it through O_UNIQUEKEY.
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("AbstractValidationConfiguration");
		toClass = pMetaModel.getManagedClassBySimpleName("UniqueKey");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "AbstractValidationConfigurationReferencesUniqueKey");
		fkColPkPropMappings.put("R_UNIQUE_KEY", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("AbstractValidationConfiguration");
		toClass = pMetaModel.getManagedClassBySimpleName("AbstractRowCheckConstraint");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "AbstractValidationConfigurationReferencesValidator");
		fkColPkPropMappings.put("R_VALIDATOR", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class AbstractWorkflowNotification
		//--------------------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		// R_OTHER_TASK pairs AbstractWorkflowNotification with WorkflowTask's InternalID;
		// WorkflowTaskNotification further down is owned by WorkflowTask through O_WFLOW_TASK.
		fromClass = pMetaModel.getManagedClassBySimpleName("AbstractWorkflowNotification");
		toClass = pMetaModel.getManagedClassBySimpleName("WorkflowTask");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "AbstractWorkflowNotificationReferencesOtherTask");
		fkColPkPropMappings.put("R_OTHER_TASK", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class AbstractWorkflowTransitionTrigger
		//-------------------------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		// O_WFLOW_TRANS pairs AbstractWorkflowTransitionTrigger with WorkflowTransition's
		// InternalID. WorkflowTransitionNotification and WorkflowTransitionValidation use the same
		// column for the same target.
		fromClass = pMetaModel.getManagedClassBySimpleName("AbstractWorkflowTransitionTrigger");
		toClass = pMetaModel.getManagedClassBySimpleName("WorkflowTransition");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "WorkflowTransitionOwnsTriggers");
		fkColPkPropMappings.put("O_WFLOW_TRANS", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class ActionDashboardParameter
		//----------------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		// OpenDashboardActionOwnsParameters pairs ActionDashboardParameter's O_APP_ACTION with
		// OpenDashboardAction's InternalID. The column name speaks of an app action while toClass
		// is OpenDashboardAction.
		fromClass = pMetaModel.getManagedClassBySimpleName("ActionDashboardParameter");
		toClass = pMetaModel.getManagedClassBySimpleName("OpenDashboardAction");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "OpenDashboardActionOwnsParameters");
		fkColPkPropMappings.put("O_APP_ACTION", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class ActionSet
		//-------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		// ActionSet is owned by Entity through O_ENTITY, the column name most classes directly
		// owned by Entity use below.
		fromClass = pMetaModel.getManagedClassBySimpleName("ActionSet");
		toClass = pMetaModel.getManagedClassBySimpleName("Entity");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "EntityOwnsActionSets");
		fkColPkPropMappings.put("O_ENTITY", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class Application
		//---------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		// Application is owned by Model through O_MODEL. ComplexType, DatabaseView, EnricherCache,
		// Entity, LOVType, ModelConfiguration, ModelDiagram, ModelJob and others further down use
		// that column name for Model.
		fromClass = pMetaModel.getManagedClassBySimpleName("Application");
		toClass = pMetaModel.getManagedClassBySimpleName("Model");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "ModelOwnsApplications");
		fkColPkPropMappings.put("O_MODEL", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		// Application and AbstractAppAction point at each other: AbstractAppAction through
		// O_APPLICATION above and Application through R_DEF_ACTION here. Each direction is its own
		// RefDef on its own class, registered in its own block.
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("Application");
		toClass = pMetaModel.getManagedClassBySimpleName("AbstractAppAction");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "ApplicationReferencesDefaultAction");
		fkColPkPropMappings.put("R_DEF_ACTION", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class AtomicAttribute
		//-------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		// AtomicAttribute is owned by Entity through O_ENTITY. Its own class has no
		// addClassMapping call in initClasses, but the reference is registered the same way as for
		// mapped classes.
		fromClass = pMetaModel.getManagedClassBySimpleName("AtomicAttribute");
		toClass = pMetaModel.getManagedClassBySimpleName("Entity");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "EntityOwnsAtomicAttributes");
		fkColPkPropMappings.put("O_ENTITY", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class AttrGroupAttribute
		//----------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		// O_ATTRGRP pairs AttrGroupAttribute with AttributeGroup's InternalID, and AttributeGroup
		// is owned by Entity through O_ENTITY further down: a two-step chain from attribute to
		// group to entity.
		fromClass = pMetaModel.getManagedClassBySimpleName("AttrGroupAttribute");
		toClass = pMetaModel.getManagedClassBySimpleName("AttributeGroup");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "AttributeGroupOwnsAttrGroupAttributes");
		fkColPkPropMappings.put("O_ATTRGRP", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		// R_ATTRIBUTE is paired with AbstractAttribute's InternalID. AttributePrivGrant,
		// KeyAttribute, SubjectNameAttribute and AbstractValidationConfiguration use the same
		// column name for the same target.
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("AttrGroupAttribute");
		toClass = pMetaModel.getManagedClassBySimpleName("AbstractAttribute");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "AttrGroupAttributeReferencesAbstractAttribute");
		fkColPkPropMappings.put("R_ATTRIBUTE", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class AttributeGroup
		//------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("AttributeGroup");
		toClass = pMetaModel.getManagedClassBySimpleName("Entity");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "EntityOwnsAttributeGroups");
		fkColPkPropMappings.put("O_ENTITY", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class AttributePrivGrant
		//----------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		// O_ENT_PRIV pairs AttributePrivGrant with EntityPrivGrant. EntityPrivGrant points to
		// ModelPrivGrant through O_MODEL_PRIV, and ModelPrivGrant to Model through O_MODEL, so a
		// grant chain runs attribute, entity, model, model root.
		fromClass = pMetaModel.getManagedClassBySimpleName("AttributePrivGrant");
		toClass = pMetaModel.getManagedClassBySimpleName("EntityPrivGrant");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "EntityPrivGrantOwnsAttributePrivGrants");
		fkColPkPropMappings.put("O_ENT_PRIV", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		// AttributePrivGrant's second reference targets AbstractAttribute through R_ATTRIBUTE, the
		// same column and target as AttrGroupAttribute above, under
		// AttributePrivGrantReferencesAttribute.
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("AttributePrivGrant");
		toClass = pMetaModel.getManagedClassBySimpleName("AbstractAttribute");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "AttributePrivGrantReferencesAttribute");
		fkColPkPropMappings.put("R_ATTRIBUTE", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class BOViewEntity
		//----------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		// BOViewEntity has ten references, the most of any class in this method: its owner
		// BusinessObjectView through O_BOVIEW and nine R_ columns. BusinessObjectView points back
		// to BOViewEntity through R_BOV_ENTITY, so the two classes reference each other.
		fromClass = pMetaModel.getManagedClassBySimpleName("BOViewEntity");
		toClass = pMetaModel.getManagedClassBySimpleName("BusinessObjectView");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "BusinessObjectViewOwnsBOViewEntities");
		fkColPkPropMappings.put("O_BOVIEW", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		// R_ACT_SET pairs BOViewEntity with ActionSet's InternalID; FormCollection uses the same
		// column name for ActionSet further down.
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("BOViewEntity");
		toClass = pMetaModel.getManagedClassBySimpleName("ActionSet");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "BOViewEntityReferencesActionSet");
		fkColPkPropMappings.put("R_ACT_SET", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("BOViewEntity");
		toClass = pMetaModel.getManagedClassBySimpleName("CollectionView");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "BOViewEntityReferencesCollection");
		fkColPkPropMappings.put("R_COLLECTION", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		// R_DEFORM_VIEW and R_FORM_VIEW further below both target FormView. Each has its own
		// RefDef name, so the two FormView columns are not interchangeable even though they fetch
		// the same InternalID PropDef.
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("BOViewEntity");
		toClass = pMetaModel.getManagedClassBySimpleName("FormView");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "BOViewEntityReferencesDataEntryFormView");
		fkColPkPropMappings.put("R_DEFORM_VIEW", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		// R_DISPLAY_CARD here and R_REC_DISPLAY_CARD further below both target DisplayCard, told
		// apart by column and RefDef name only.
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("BOViewEntity");
		toClass = pMetaModel.getManagedClassBySimpleName("DisplayCard");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "BOViewEntityReferencesDisplayCard");
		fkColPkPropMappings.put("R_DISPLAY_CARD", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		// R_ENTITY pairs BOViewEntity with Entity's InternalID through
		// BOViewEntityReferencesEntity, a References definition rather than an Owns one.
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("BOViewEntity");
		toClass = pMetaModel.getManagedClassBySimpleName("Entity");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "BOViewEntityReferencesEntity");
		fkColPkPropMappings.put("R_ENTITY", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("BOViewEntity");
		toClass = pMetaModel.getManagedClassBySimpleName("Form");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "BOViewEntityReferencesForm");
		fkColPkPropMappings.put("R_FORM", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		// This second FormView reference uses R_FORM_VIEW and BOViewEntityReferencesFormView; the
		// R_DEFORM_VIEW reference above remains a separate mapping.
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("BOViewEntity");
		toClass = pMetaModel.getManagedClassBySimpleName("FormView");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "BOViewEntityReferencesFormView");
		fkColPkPropMappings.put("R_FORM_VIEW", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("BOViewEntity");
		toClass = pMetaModel.getManagedClassBySimpleName("DisplayCard");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "BOViewEntityReferencesRecordNodeDisplayCard");
		fkColPkPropMappings.put("R_REC_DISPLAY_CARD", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		// R_TABLE_VIEW closes BOViewEntity's ten references. DupsWorkflow and SearchParameter
		// further down pair the same column name with TableView.
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("BOViewEntity");
		toClass = pMetaModel.getManagedClassBySimpleName("TableView");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "BOViewEntityReferencesTableView");
		fkColPkPropMappings.put("R_TABLE_VIEW", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class BOViewTransition
		//--------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		// Both BOViewTransition references to BOViewEntity fetch the same InternalID PropDef;
		// O_BOV_ENTITY goes with the owning definition BOViewEntityOwnsTransitions and
		// R_BOV_ENTITY with the target definition registered next.
		fromClass = pMetaModel.getManagedClassBySimpleName("BOViewTransition");
		toClass = pMetaModel.getManagedClassBySimpleName("BOViewEntity");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "BOViewEntityOwnsTransitions");
		fkColPkPropMappings.put("O_BOV_ENTITY", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		// R_BOV_ENTITY is paired with BOViewEntity's InternalID, as BusinessObjectView's root
		// reference further down is; a new map keeps it apart from O_BOV_ENTITY above.
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("BOViewTransition");
		toClass = pMetaModel.getManagedClassBySimpleName("BOViewEntity");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "BOViewTransitionReferencesTargetBOViewEntity");
		fkColPkPropMappings.put("R_BOV_ENTITY", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		// R_FORM_COL pairs BOViewTransition with FormCollection's InternalID;
		// EmbeddedCollectionNavigation uses the same column name for the same target.
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("BOViewTransition");
		toClass = pMetaModel.getManagedClassBySimpleName("FormCollection");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "BOViewTransitionReferencesFormCollection");
		fkColPkPropMappings.put("R_FORM_COL", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class BrowseBusinessViewAction
		//----------------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		// R_BOVIEW pairs BrowseBusinessViewAction with BusinessObjectView's InternalID;
		// DETaskBOView, DataEntryWorkflowBOView, EmbeddedCollectionNavigation, GlobalSearchBoView
		// and ReferenceAttributeNavigationConfig use the same column name for the same target.
		fromClass = pMetaModel.getManagedClassBySimpleName("BrowseBusinessViewAction");
		toClass = pMetaModel.getManagedClassBySimpleName("BusinessObjectView");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "BrowseBusinessViewActionReferencesBusinessObjectView");
		fkColPkPropMappings.put("R_BOVIEW", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		// R_FILTER pairs BrowseBusinessViewAction with BusinessEntityBuiltInFilter, the class
		// whose own owner reference to BOViewEntity is registered in the next block.
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("BrowseBusinessViewAction");
		toClass = pMetaModel.getManagedClassBySimpleName("BusinessEntityBuiltInFilter");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "BrowseBusinessViewActionReferencesAppliedFilter");
		fkColPkPropMappings.put("R_FILTER", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class BusinessEntityBuiltInFilter
		//-------------------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		// O_BOVE pairs BusinessEntityBuiltInFilter with BOViewEntity's InternalID.
		// BusinessEntitySearchTypeConfig in the next block uses the same column for the same
		// owner.
		fromClass = pMetaModel.getManagedClassBySimpleName("BusinessEntityBuiltInFilter");
		toClass = pMetaModel.getManagedClassBySimpleName("BOViewEntity");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "BOViewEntityOwnsBusinessEntityBuiltInFilters");
		fkColPkPropMappings.put("O_BOVE", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class BusinessEntitySearchTypeConfig
		//----------------------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		// BOViewEntityOwnsBusinessEntitySearchConfigs is resolved on
		// BusinessEntitySearchTypeConfig; GlobalSearchBoView points to this class through
		// R_SEARCH_TYPE further down.
		fromClass = pMetaModel.getManagedClassBySimpleName("BusinessEntitySearchTypeConfig");
		toClass = pMetaModel.getManagedClassBySimpleName("BOViewEntity");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "BOViewEntityOwnsBusinessEntitySearchConfigs");
		fkColPkPropMappings.put("O_BOVE", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class BusinessObjectView
		//----------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		// BusinessObjectView is owned by Entity through O_ENTITY, while its root reference,
		// registered next, points to BOViewEntity.
		fromClass = pMetaModel.getManagedClassBySimpleName("BusinessObjectView");
		toClass = pMetaModel.getManagedClassBySimpleName("Entity");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "EntityOwnsBusinessObjectViews");
		fkColPkPropMappings.put("O_ENTITY", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		// R_BOV_ENTITY pairs BusinessObjectView with BOViewEntity's InternalID. BOViewEntity
		// points back through O_BOVIEW above, so each of the two classes carries a column for the
		// other.
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("BusinessObjectView");
		toClass = pMetaModel.getManagedClassBySimpleName("BOViewEntity");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "BusinessObjectViewReferencesRootBOViewEntity");
		fkColPkPropMappings.put("R_BOV_ENTITY", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class CollectionStep
		//------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		// CollectionStep has five references: R_COLL_VIEW and R_MANYPICK_COLL both to
		// CollectionView, R_DISPLAY_CARD to DisplayCard, R_MANYPICK_FDN_ATTR to ForeignAttribute
		// and R_REFERENCE to Reference.
		fromClass = pMetaModel.getManagedClassBySimpleName("CollectionStep");
		toClass = pMetaModel.getManagedClassBySimpleName("CollectionView");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "CollectionStepReferencesCollectionView");
		fkColPkPropMappings.put("R_COLL_VIEW", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("CollectionStep");
		toClass = pMetaModel.getManagedClassBySimpleName("DisplayCard");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "CollectionStepReferencesDisplayCard");
		fkColPkPropMappings.put("R_DISPLAY_CARD", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		// This second CollectionView reference uses R_MANYPICK_COLL; it fetches the same
		// InternalID PropDef as R_COLL_VIEW above, and only the column and RefDef name keep them
		// apart.
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("CollectionStep");
		toClass = pMetaModel.getManagedClassBySimpleName("CollectionView");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "CollectionStepReferencesManyToManyPickerCollectionView");
		fkColPkPropMappings.put("R_MANYPICK_COLL", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		// R_MANYPICK_FDN_ATTR pairs CollectionStep with ForeignAttribute's InternalID;
		// ForeignAttribute is itself owned by Reference through O_REFERENCE further down.
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("CollectionStep");
		toClass = pMetaModel.getManagedClassBySimpleName("ForeignAttribute");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "CollectionStepReferencesManyToManyFDNAttribute");
		fkColPkPropMappings.put("R_MANYPICK_FDN_ATTR", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		// R_REFERENCE pairs CollectionStep with Reference's InternalID, the same column name
		// FuzzyLookupRule and ReferenceLink use for Reference.
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("CollectionStep");
		toClass = pMetaModel.getManagedClassBySimpleName("Reference");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "CollectionStepReferencesOneToManyReference");
		fkColPkPropMappings.put("R_REFERENCE", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class CollectionView
		//------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		// CollectionView is owned by Entity through O_ENTITY; TableColumn is owned by
		// CollectionView through O_COLLECTION further down.
		fromClass = pMetaModel.getManagedClassBySimpleName("CollectionView");
		toClass = pMetaModel.getManagedClassBySimpleName("Entity");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "EntityOwnsCollections");
		fkColPkPropMappings.put("O_ENTITY", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		// CollectionView's R_DISPLAY_CARD reference mirrors the one on CollectionStep above, with
		// the same column name and target but a RefDef resolved on CollectionView.
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("CollectionView");
		toClass = pMetaModel.getManagedClassBySimpleName("DisplayCard");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "CollectionViewReferencesDisplayCard");
		fkColPkPropMappings.put("R_DISPLAY_CARD", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class ComplexAttribute
		//--------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		// ComplexAttribute is owned by Entity through O_ENTITY, and the next block points it to
		// ComplexType through R_CPLXTYPE.
		fromClass = pMetaModel.getManagedClassBySimpleName("ComplexAttribute");
		toClass = pMetaModel.getManagedClassBySimpleName("Entity");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "EntityOwnsComplexAttributes");
		fkColPkPropMappings.put("O_ENTITY", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		// R_CPLXTYPE pairs ComplexAttribute with ComplexType's InternalID; ComplexTypeSubjectName
		// and DefinitionAttribute use O_CPLXTYPE, not R_CPLXTYPE, for the same target.
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("ComplexAttribute");
		toClass = pMetaModel.getManagedClassBySimpleName("ComplexType");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "ComplexAttributeReferencesComplexType");
		fkColPkPropMappings.put("R_CPLXTYPE", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class ComplexType
		//---------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		// ComplexType is owned by Model through O_MODEL, completing the chain from
		// ComplexAttribute through ComplexType to Model.
		fromClass = pMetaModel.getManagedClassBySimpleName("ComplexType");
		toClass = pMetaModel.getManagedClassBySimpleName("Model");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "ModelOwnsComplexTypes");
		fkColPkPropMappings.put("O_MODEL", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class ComplexTypeSubjectName
		//--------------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		// O_CPLXTYPE pairs ComplexTypeSubjectName with ComplexType's InternalID through
		// ComplexTypeOwnsSubjectName, a singular Owns name.
		fromClass = pMetaModel.getManagedClassBySimpleName("ComplexTypeSubjectName");
		toClass = pMetaModel.getManagedClassBySimpleName("ComplexType");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "ComplexTypeOwnsSubjectName");
		fkColPkPropMappings.put("O_CPLXTYPE", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class ComponentProperty
		//---------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		// O_FORM_FIELD pairs ComponentProperty with AbstractField's InternalID. The column name
		// says form field while toClass is AbstractField, not FormField.
		fromClass = pMetaModel.getManagedClassBySimpleName("ComponentProperty");
		toClass = pMetaModel.getManagedClassBySimpleName("AbstractField");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "AbstractFieldOwnsComponentProperties");
		fkColPkPropMappings.put("O_FORM_FIELD", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class ConsoPublisherRanking
		//-------------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		// O_SURVIV_RULE pairs ConsoPublisherRanking with AbstractSurvivorshipRule's InternalID.
		fromClass = pMetaModel.getManagedClassBySimpleName("ConsoPublisherRanking");
		toClass = pMetaModel.getManagedClassBySimpleName("AbstractSurvivorshipRule");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "AbstractSurvivorshipRuleOwnsPublisherRankings");
		fkColPkPropMappings.put("O_SURVIV_RULE", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class CreateAction
		//----------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		// R_DEFAULT_CRE_PUB pairs CreateAction with Publisher's InternalID. ImportAction further
		// down follows the same pattern with R_DEFAULT_IMP_PUB.
		fromClass = pMetaModel.getManagedClassBySimpleName("CreateAction");
		toClass = pMetaModel.getManagedClassBySimpleName("Publisher");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "CreateActionReferencesDefaultPublisher");
		fkColPkPropMappings.put("R_DEFAULT_CRE_PUB", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class CreateDataAppAction
		//-----------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		// R_CREATE_ACTION pairs CreateDataAppAction with CreateAction, mirrored further down by
		// ImportDataAppAction pointing to ImportAction through R_IMPORT_ACTION.
		fromClass = pMetaModel.getManagedClassBySimpleName("CreateDataAppAction");
		toClass = pMetaModel.getManagedClassBySimpleName("CreateAction");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "CreateDataAppActionReferencesCreateAction");
		fkColPkPropMappings.put("R_CREATE_ACTION", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class DETaskBOView
		//----------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		// O_DETASK pairs DETaskBOView with DETask's InternalID; DETaskEnrichment and
		// DETaskValidation use the same column for the same owner.
		fromClass = pMetaModel.getManagedClassBySimpleName("DETaskBOView");
		toClass = pMetaModel.getManagedClassBySimpleName("DETask");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "DETaskOwnsBOViews");
		fkColPkPropMappings.put("O_DETASK", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		// DETaskBOView points to BusinessObjectView through R_BOVIEW, the same pairing
		// DataEntryWorkflowBOView registers further down.
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("DETaskBOView");
		toClass = pMetaModel.getManagedClassBySimpleName("BusinessObjectView");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "DETaskBOViewReferencesBOView");
		fkColPkPropMappings.put("R_BOVIEW", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class DETaskEnrichment
		//--------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		// DETaskOwnsDETaskEnrichment is resolved on DETaskEnrichment and pairs O_DETASK with
		// DETask's InternalID.
		fromClass = pMetaModel.getManagedClassBySimpleName("DETaskEnrichment");
		toClass = pMetaModel.getManagedClassBySimpleName("DETask");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "DETaskOwnsDETaskEnrichment");
		fkColPkPropMappings.put("O_DETASK", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		// R_ENRICHER pairs DETaskEnrichment with AbstractEnricher's InternalID, the same column
		// and target as DETransitionEnrichment, FormStepEnricher and StepEnricherTrigger.
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("DETaskEnrichment");
		toClass = pMetaModel.getManagedClassBySimpleName("AbstractEnricher");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "DETaskEnrichmentReferencesEnricher");
		fkColPkPropMappings.put("R_ENRICHER", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class DETaskValidation
		//--------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		// DETaskValidation has only its owner reference, O_DETASK to DETask.
		fromClass = pMetaModel.getManagedClassBySimpleName("DETaskValidation");
		toClass = pMetaModel.getManagedClassBySimpleName("DETask");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "DETaskOwnsDETaskValidation");
		fkColPkPropMappings.put("O_DETASK", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class DETransitionEnrichment
		//--------------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		// O_DETRANS pairs DETransitionEnrichment with DETransition's InternalID;
		// DETransitionValidation uses the same column for the same owner.
		fromClass = pMetaModel.getManagedClassBySimpleName("DETransitionEnrichment");
		toClass = pMetaModel.getManagedClassBySimpleName("DETransition");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "DETransitionOwnsDETransitionEnrichment");
		fkColPkPropMappings.put("O_DETRANS", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		// DETransitionEnrichment's enricher reference repeats DETaskEnrichment's R_ENRICHER
		// pairing, under a RefDef resolved on DETransitionEnrichment.
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("DETransitionEnrichment");
		toClass = pMetaModel.getManagedClassBySimpleName("AbstractEnricher");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "DETransitionEnrichmentReferencesEnricher");
		fkColPkPropMappings.put("R_ENRICHER", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class DETransitionValidation
		//--------------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		// DETransitionValidation, like DETaskValidation, has only its owner reference, O_DETRANS
		// to DETransition.
		fromClass = pMetaModel.getManagedClassBySimpleName("DETransitionValidation");
		toClass = pMetaModel.getManagedClassBySimpleName("DETransition");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "DETransitionOwnsDETransitionValidation");
		fkColPkPropMappings.put("O_DETRANS", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class DataEntryWorkflow
		//---------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		// R_PUBLISHER pairs DataEntryWorkflow with Publisher's InternalID through
		// DataEntryWorkflowReferencesDataEntryPublisher.
		fromClass = pMetaModel.getManagedClassBySimpleName("DataEntryWorkflow");
		toClass = pMetaModel.getManagedClassBySimpleName("Publisher");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "DataEntryWorkflowReferencesDataEntryPublisher");
		fkColPkPropMappings.put("R_PUBLISHER", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class DataEntryWorkflowBOView
		//---------------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		// O_H_WFLOW is paired here with DataEntryWorkflow's InternalID. AbstractNode,
		// AbstractTransition and WorkflowDiagram pair the same column name with
		// AbstractHumanWorkflow; the PropDef depends only on toClass.
		fromClass = pMetaModel.getManagedClassBySimpleName("DataEntryWorkflowBOView");
		toClass = pMetaModel.getManagedClassBySimpleName("DataEntryWorkflow");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "DataEntryWorkflowOwnsBOViews");
		fkColPkPropMappings.put("O_H_WFLOW", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		// DataEntryWorkflowBOView's R_BOVIEW reference targets BusinessObjectView, as
		// DETaskBOView's does.
		fromClass = pMetaModel.getManagedClassBySimpleName("DataEntryWorkflowBOView");
		toClass = pMetaModel.getManagedClassBySimpleName("BusinessObjectView");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "DataEntryWorkflowBOViewReferencesBOView");
		fkColPkPropMappings.put("R_BOVIEW", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class DatabaseView
		//----------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		// DatabaseView is owned by Model through O_MODEL and points to Entity through R_ENTITY in
		// the next block.
		fromClass = pMetaModel.getManagedClassBySimpleName("DatabaseView");
		toClass = pMetaModel.getManagedClassBySimpleName("Model");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "ModelOwnsDatabaseViews");
		fkColPkPropMappings.put("O_MODEL", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		// R_ENTITY pairs DatabaseView with Entity's InternalID through
		// DatabaseViewReferencesEntity.
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("DatabaseView");
		toClass = pMetaModel.getManagedClassBySimpleName("Entity");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "DatabaseViewReferencesEntity");
		fkColPkPropMappings.put("R_ENTITY", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class DatabaseViewColumn
		//----------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		// O_DB_VIEW pairs DatabaseViewColumn with DatabaseView's InternalID, so a column row leads
		// to its view and, through O_MODEL, to the Model.
		fromClass = pMetaModel.getManagedClassBySimpleName("DatabaseViewColumn");
		toClass = pMetaModel.getManagedClassBySimpleName("DatabaseView");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "DatabaseViewOwnsDatabaseViewColumns");
		fkColPkPropMappings.put("O_DB_VIEW", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class DefinitionAttribute
		//-----------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		// O_CPLXTYPE pairs DefinitionAttribute with ComplexType's InternalID;
		// AbstractValidationConfiguration points to DefinitionAttribute through R_DEF_ATTR above.
		fromClass = pMetaModel.getManagedClassBySimpleName("DefinitionAttribute");
		toClass = pMetaModel.getManagedClassBySimpleName("ComplexType");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "ComplexTypeOwnsDefinitionAttributes");
		fkColPkPropMappings.put("O_CPLXTYPE", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class DeleteAction
		//----------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		// R_DELETE_JOB pairs DeleteAction with ModelJob's InternalID; ModelJob is reached through
		// different column names from several classes, such as R_FINISH_JOB and R_SUBMIT_JOB.
		fromClass = pMetaModel.getManagedClassBySimpleName("DeleteAction");
		toClass = pMetaModel.getManagedClassBySimpleName("ModelJob");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "DeleteActionReferencesModelJob");
		fkColPkPropMappings.put("R_DELETE_JOB", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class DirectConfirmDupsAction
		//---------------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		// R_FINISH_JOB pairs DirectConfirmDupsAction with ModelJob. DupsManager and Stepper
		// register the same column name for the same target.
		fromClass = pMetaModel.getManagedClassBySimpleName("DirectConfirmDupsAction");
		toClass = pMetaModel.getManagedClassBySimpleName("ModelJob");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "DirectConfirmDupsActionReferencesModelJob");
		fkColPkPropMappings.put("R_FINISH_JOB", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class DisplayCard
		//---------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		// EntityOwnsDisplayCards is resolved on DisplayCard, and the column registered for it is
		// R_ENTITY, paired with Entity's InternalID.
		fromClass = pMetaModel.getManagedClassBySimpleName("DisplayCard");
		toClass = pMetaModel.getManagedClassBySimpleName("Entity");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "EntityOwnsDisplayCards");
		fkColPkPropMappings.put("R_ENTITY", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class DisplayProperty
		//-------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		// O_FORM_ATTR pairs DisplayProperty with AbstractDisplayAttribute's InternalID through
		// AbstractDisplayAttributeOwnsDisplayProperties.
		fromClass = pMetaModel.getManagedClassBySimpleName("DisplayProperty");
		toClass = pMetaModel.getManagedClassBySimpleName("AbstractDisplayAttribute");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "AbstractDisplayAttributeOwnsDisplayProperties");
		fkColPkPropMappings.put("O_FORM_ATTR", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class DocumentationConfig
		//-----------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		// DocumentationConfig is owned by Application through O_APPLICATION, under the singular
		// name ApplicationOwnsDocumentationConfig.
		fromClass = pMetaModel.getManagedClassBySimpleName("DocumentationConfig");
		toClass = pMetaModel.getManagedClassBySimpleName("Application");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "ApplicationOwnsDocumentationConfig");
		fkColPkPropMappings.put("O_APPLICATION", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class DocumentationConfigDiagram
		//------------------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		// O_DOC_CFG pairs DocumentationConfigDiagram with DocumentationConfig; the next block
		// points it to ModelDiagram through R_DIAGRAM.
		fromClass = pMetaModel.getManagedClassBySimpleName("DocumentationConfigDiagram");
		toClass = pMetaModel.getManagedClassBySimpleName("DocumentationConfig");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "DocumentationConfigOwnsDocumentationConfigDiagrams");
		fkColPkPropMappings.put("O_DOC_CFG", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		// R_DIAGRAM pairs DocumentationConfigDiagram with ModelDiagram's InternalID; ModelDiagram
		// is owned by Model through O_MODEL further down.
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("DocumentationConfigDiagram");
		toClass = pMetaModel.getManagedClassBySimpleName("ModelDiagram");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "DocumentationConfigDiagramReferencesModelDiagram");
		fkColPkPropMappings.put("R_DIAGRAM", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class DupsCheckoutSearchTypeConfig
		//--------------------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		// O_DUPS_MGR pairs DupsCheckoutSearchTypeConfig with DupsManager's InternalID, while
		// AbstractManageDupsAction above uses R_DUPS_MGR for the same target.
		fromClass = pMetaModel.getManagedClassBySimpleName("DupsCheckoutSearchTypeConfig");
		toClass = pMetaModel.getManagedClassBySimpleName("DupsManager");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "DupsManagerOwnsCheckoutSearchConfigs");
		fkColPkPropMappings.put("O_DUPS_MGR", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class DupsManager
		//---------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		// DupsManager has six references: its owner Entity through O_ENTITY, CollectionView
		// through both R_COLL_VIEW and R_TABLE_COLL_VIEW, DisplayCard through R_DISPLAY_CARD,
		// ModelJob through R_FINISH_JOB and FormTab through R_FORM_TAB.
		fromClass = pMetaModel.getManagedClassBySimpleName("DupsManager");
		toClass = pMetaModel.getManagedClassBySimpleName("Entity");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "EntityOwnsDupsManagers");
		fkColPkPropMappings.put("O_ENTITY", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("DupsManager");
		toClass = pMetaModel.getManagedClassBySimpleName("CollectionView");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "DupsManagerReferencesCollectionView");
		fkColPkPropMappings.put("R_COLL_VIEW", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("DupsManager");
		toClass = pMetaModel.getManagedClassBySimpleName("DisplayCard");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "DupsManagerReferencesDisplayCard");
		fkColPkPropMappings.put("R_DISPLAY_CARD", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		// R_FINISH_JOB pairs DupsManager with ModelJob's InternalID, the same pairing
		// DirectConfirmDupsAction and Stepper register.
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("DupsManager");
		toClass = pMetaModel.getManagedClassBySimpleName("ModelJob");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "DupsManagerReferencesModelJob");
		fkColPkPropMappings.put("R_FINISH_JOB", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		// R_FORM_TAB pairs DupsManager with FormTab's InternalID. FormTab has no addClassMapping
		// call of its own in initClasses; FormStep and ExplainRecordAction also point to it.
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("DupsManager");
		toClass = pMetaModel.getManagedClassBySimpleName("FormTab");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "DupsManagerReferencesFormTab");
		fkColPkPropMappings.put("R_FORM_TAB", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		// R_TABLE_COLL_VIEW is DupsManager's second CollectionView reference, kept apart from
		// R_COLL_VIEW above only by column and RefDef name.
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("DupsManager");
		toClass = pMetaModel.getManagedClassBySimpleName("CollectionView");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "DupsManagerReferencesTableViewCollection");
		fkColPkPropMappings.put("R_TABLE_COLL_VIEW", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class DupsWorkflow
		//----------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		// DupsWorkflow points to Entity through R_ENTITY and to TableView through R_TABLE_VIEW;
		// neither reference is an Owns definition.
		fromClass = pMetaModel.getManagedClassBySimpleName("DupsWorkflow");
		toClass = pMetaModel.getManagedClassBySimpleName("Entity");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "DupsWorkflowReferencesManagedEntity");
		fkColPkPropMappings.put("R_ENTITY", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("DupsWorkflow");
		toClass = pMetaModel.getManagedClassBySimpleName("TableView");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "DupsWorkflowReferencesTableView");
		fkColPkPropMappings.put("R_TABLE_VIEW", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class EmbeddedCollectionNavigation
		//--------------------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		// EmbeddedCollectionNavigation has four references: R_BOVE to BOViewEntity through an Owns
		// definition, then R_BOVIEW, R_FORM and R_FORM_COL to BusinessObjectView, Form and
		// FormCollection.
		fromClass = pMetaModel.getManagedClassBySimpleName("EmbeddedCollectionNavigation");
		toClass = pMetaModel.getManagedClassBySimpleName("BOViewEntity");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "BOViewEntityOwnsEmbeddedCollectionNavigations");
		fkColPkPropMappings.put("R_BOVE", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("EmbeddedCollectionNavigation");
		toClass = pMetaModel.getManagedClassBySimpleName("BusinessObjectView");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "EmbeddedCollectionNavigationReferencesBusinessObjectView");
		fkColPkPropMappings.put("R_BOVIEW", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("EmbeddedCollectionNavigation");
		toClass = pMetaModel.getManagedClassBySimpleName("Form");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "EmbeddedCollectionNavigationReferencesForm");
		fkColPkPropMappings.put("R_FORM", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		// R_FORM_COL pairs EmbeddedCollectionNavigation with FormCollection's InternalID, the same
		// column and target as BOViewTransition above.
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("EmbeddedCollectionNavigation");
		toClass = pMetaModel.getManagedClassBySimpleName("FormCollection");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "EmbeddedCollectionNavigationReferencesFormCollection");
		fkColPkPropMappings.put("R_FORM_COL", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class EnricherCache
		//-----------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		// EnricherCache is owned by Model through O_MODEL; PluginEnricher points to it through
		// R_ENRICHER_CACHE further down.
		fromClass = pMetaModel.getManagedClassBySimpleName("EnricherCache");
		toClass = pMetaModel.getManagedClassBySimpleName("Model");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "ModelOwnsEnricherCaches");
		fkColPkPropMappings.put("O_MODEL", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class EnricherCacheParam
		//----------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		// O_ENRICHER pairs EnricherCacheParam with EnricherCache's InternalID. The plugin enricher
		// inputs, outputs and params pair the same column name with PluginEnricher, and
		// SemQLEnricherExpression with SemQLEnricher.
		fromClass = pMetaModel.getManagedClassBySimpleName("EnricherCacheParam");
		toClass = pMetaModel.getManagedClassBySimpleName("EnricherCache");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "EnricherCacheOwnsEnricherCacheParams");
		fkColPkPropMappings.put("O_ENRICHER", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class Entity
		//----------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		// Entity is owned by Model through O_MODEL, so most chains of O_ columns above end at
		// Model by way of Entity.
		fromClass = pMetaModel.getManagedClassBySimpleName("Entity");
		toClass = pMetaModel.getManagedClassBySimpleName("Model");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "ModelOwnsEntities");
		fkColPkPropMappings.put("O_MODEL", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		// fromClass and toClass are both Entity, so R_ENTITY here pairs one Entity with another
		// Entity's InternalID through EntityReferencesParentEntity.
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("Entity");
		toClass = pMetaModel.getManagedClassBySimpleName("Entity");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "EntityReferencesParentEntity");
		fkColPkPropMappings.put("R_ENTITY", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class EntityPrivGrant
		//-------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		// O_MODEL_PRIV pairs EntityPrivGrant with ModelPrivGrant's InternalID, the middle link of
		// the grant chain that starts at AttributePrivGrant.
		fromClass = pMetaModel.getManagedClassBySimpleName("EntityPrivGrant");
		toClass = pMetaModel.getManagedClassBySimpleName("ModelPrivGrant");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "ModelPrivGrantOwnsEntityPrivGrants");
		fkColPkPropMappings.put("O_MODEL_PRIV", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		// R_ENTITY pairs EntityPrivGrant with Entity, the entity the grant applies to, through
		// EntityPrivGrantReferencesEntity.
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("EntityPrivGrant");
		toClass = pMetaModel.getManagedClassBySimpleName("Entity");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "EntityPrivGrantReferencesEntity");
		fkColPkPropMappings.put("R_ENTITY", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class EntityRetention
		//-------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		// O_RET_POLICY pairs EntityRetention with RetentionPolicy's InternalID; RetentionPolicy is
		// owned by Model through O_MODEL further down.
		fromClass = pMetaModel.getManagedClassBySimpleName("EntityRetention");
		toClass = pMetaModel.getManagedClassBySimpleName("RetentionPolicy");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "RetentionPolicyOwnsEntityRetentions");
		fkColPkPropMappings.put("O_RET_POLICY", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		// EntityRetention's R_ENTITY reference points to Entity, as EntityShape, ExtensionLink and
		// ForeignAttribute do under their own RefDefs.
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("EntityRetention");
		toClass = pMetaModel.getManagedClassBySimpleName("Entity");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "EntityRetentionReferencesEntity");
		fkColPkPropMappings.put("R_ENTITY", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class EntityShape
		//---------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		// O_MODEL_DIAG pairs EntityShape with ModelDiagram's InternalID; ExtensionLink and
		// ReferenceLink use the same column for the same owner.
		fromClass = pMetaModel.getManagedClassBySimpleName("EntityShape");
		toClass = pMetaModel.getManagedClassBySimpleName("ModelDiagram");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "ModelDiagramOwnsEntityShapes");
		fkColPkPropMappings.put("O_MODEL_DIAG", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("EntityShape");
		toClass = pMetaModel.getManagedClassBySimpleName("Entity");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "EntityShapeReferencesEntity");
		fkColPkPropMappings.put("R_ENTITY", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class ExplainRecordAction
		//-----------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		// ExplainRecordAction points to DisplayCard through R_EXPLAIN_DISP_CARD and to FormTab
		// through R_EXPLAIN_FORM_TAB, column names distinct from the R_DISPLAY_CARD and R_FORM_TAB
		// other classes use.
		fromClass = pMetaModel.getManagedClassBySimpleName("ExplainRecordAction");
		toClass = pMetaModel.getManagedClassBySimpleName("DisplayCard");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "ExplainRecordActionReferencesDisplayCard");
		fkColPkPropMappings.put("R_EXPLAIN_DISP_CARD", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("ExplainRecordAction");
		toClass = pMetaModel.getManagedClassBySimpleName("FormTab");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "ExplainRecordActionReferencesFormTab");
		fkColPkPropMappings.put("R_EXPLAIN_FORM_TAB", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class ExtensionLink
		//-----------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		// ModelDiagramOwnsExtensionLinks pairs ExtensionLink's O_MODEL_DIAG with ModelDiagram's
		// InternalID, as EntityShape's owner reference does.
		fromClass = pMetaModel.getManagedClassBySimpleName("ExtensionLink");
		toClass = pMetaModel.getManagedClassBySimpleName("ModelDiagram");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "ModelDiagramOwnsExtensionLinks");
		fkColPkPropMappings.put("O_MODEL_DIAG", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("ExtensionLink");
		toClass = pMetaModel.getManagedClassBySimpleName("Entity");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "ExtensionLinkReferencesEntity");
		fkColPkPropMappings.put("R_ENTITY", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class FolderNavigationGroup
		//-------------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		// R_FOLDER pairs FolderNavigationGroup with FolderAction's InternalID; AbstractAppAction
		// reaches the same target through R_PARENT_FOLDER.
		fromClass = pMetaModel.getManagedClassBySimpleName("FolderNavigationGroup");
		toClass = pMetaModel.getManagedClassBySimpleName("FolderAction");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "FolderNavigationGroupReferencesUnderlyingFolder");
		fkColPkPropMappings.put("R_FOLDER", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class ForeignAttribute
		//--------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		// O_REFERENCE pairs ForeignAttribute with Reference's InternalID; CollectionStep points to
		// ForeignAttribute through R_MANYPICK_FDN_ATTR above.
		fromClass = pMetaModel.getManagedClassBySimpleName("ForeignAttribute");
		toClass = pMetaModel.getManagedClassBySimpleName("Reference");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "ReferenceOwnsForeignAttribute");
		fkColPkPropMappings.put("O_REFERENCE", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("ForeignAttribute");
		toClass = pMetaModel.getManagedClassBySimpleName("Entity");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "ForeignAttributeReferencesEntity");
		fkColPkPropMappings.put("R_ENTITY", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class Form
		//--------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		// Form is owned by Entity through O_ENTITY; many form parts below are owned by Form
		// through O_FORM.
		fromClass = pMetaModel.getManagedClassBySimpleName("Form");
		toClass = pMetaModel.getManagedClassBySimpleName("Entity");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "EntityOwnsForms");
		fkColPkPropMappings.put("O_ENTITY", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class FormAttribute
		//-----------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		// O_FORM_SECTION pairs FormAttribute with FormSection's InternalID.
		// ReferenceAttributeEditionConfig and ReferenceAttributeNavigationConfig point to
		// FormAttribute through R_F_ATTR.
		fromClass = pMetaModel.getManagedClassBySimpleName("FormAttribute");
		toClass = pMetaModel.getManagedClassBySimpleName("FormSection");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "FormSectionOwnsAttributes");
		fkColPkPropMappings.put("O_FORM_SECTION", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class FormChart
		//-------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		// FormChart is owned by Form through O_FORM and, in the next block, points to its parent
		// container through R_PAR_CONT, like FormCollection, FormDashboard and FormField.
		fromClass = pMetaModel.getManagedClassBySimpleName("FormChart");
		toClass = pMetaModel.getManagedClassBySimpleName("Form");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "FormOwnsFormCharts");
		fkColPkPropMappings.put("O_FORM", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("FormChart");
		toClass = pMetaModel.getManagedClassBySimpleName("AbstractFormContainer");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "FormChartReferencesParentFormContainer");
		fkColPkPropMappings.put("R_PAR_CONT", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class FormChartParameter
		//----------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		// O_FORM_CHART pairs FormChartParameter with FormChart's InternalID through
		// FormChartOwnsQueryAttributes.
		fromClass = pMetaModel.getManagedClassBySimpleName("FormChartParameter");
		toClass = pMetaModel.getManagedClassBySimpleName("FormChart");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "FormChartOwnsQueryAttributes");
		fkColPkPropMappings.put("O_FORM_CHART", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class FormCollection
		//------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		// FormCollection has five references: owner Form through O_FORM, and ActionSet,
		// CollectionView, Entity and AbstractFormContainer through R_ACT_SET, R_COLLECTION,
		// R_ENTITY and R_PAR_CONT.
		fromClass = pMetaModel.getManagedClassBySimpleName("FormCollection");
		toClass = pMetaModel.getManagedClassBySimpleName("Form");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "FormOwnsFormCollections");
		fkColPkPropMappings.put("O_FORM", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("FormCollection");
		toClass = pMetaModel.getManagedClassBySimpleName("ActionSet");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "FormCollectionReferencesActionSet");
		fkColPkPropMappings.put("R_ACT_SET", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		// R_COLLECTION pairs FormCollection with CollectionView's InternalID, the same column name
		// and target as BOViewEntity's collection reference.
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("FormCollection");
		toClass = pMetaModel.getManagedClassBySimpleName("CollectionView");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "FormCollectionReferencesCollection");
		fkColPkPropMappings.put("R_COLLECTION", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("FormCollection");
		toClass = pMetaModel.getManagedClassBySimpleName("Entity");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "FormCollectionReferencesTargetEntity");
		fkColPkPropMappings.put("R_ENTITY", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("FormCollection");
		toClass = pMetaModel.getManagedClassBySimpleName("AbstractFormContainer");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "FormCollectionReferencesParentFormContainer");
		fkColPkPropMappings.put("R_PAR_CONT", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class FormCollectionBuiltInFilter
		//-------------------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		// O_FORM_COL pairs FormCollectionBuiltInFilter with FormCollection's InternalID;
		// FormCollectionSearchTypeConfig in the next block uses the same column for the same
		// owner.
		fromClass = pMetaModel.getManagedClassBySimpleName("FormCollectionBuiltInFilter");
		toClass = pMetaModel.getManagedClassBySimpleName("FormCollection");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "FormCollectionOwnsFormCollectionBuiltInFilters");
		fkColPkPropMappings.put("O_FORM_COL", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class FormCollectionSearchTypeConfig
		//----------------------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("FormCollectionSearchTypeConfig");
		toClass = pMetaModel.getManagedClassBySimpleName("FormCollection");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "FormCollectionOwnsFormCollectionSearchConfigs");
		fkColPkPropMappings.put("O_FORM_COL", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class FormDashboard
		//-----------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		// FormDashboard is owned by Form through O_FORM and points to its parent container through
		// R_PAR_CONT; FormDashboardParameter hangs from it through O_FORM_DASH.
		fromClass = pMetaModel.getManagedClassBySimpleName("FormDashboard");
		toClass = pMetaModel.getManagedClassBySimpleName("Form");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "FormOwnsFormDashboards");
		fkColPkPropMappings.put("O_FORM", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("FormDashboard");
		toClass = pMetaModel.getManagedClassBySimpleName("AbstractFormContainer");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "FormDashboardReferencesParentFormContainer");
		fkColPkPropMappings.put("R_PAR_CONT", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class FormDashboardParameter
		//--------------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("FormDashboardParameter");
		toClass = pMetaModel.getManagedClassBySimpleName("FormDashboard");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "FormDashboardOwnsParameters");
		fkColPkPropMappings.put("O_FORM_DASH", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class FormField
		//-------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		// FormField is owned by Form through O_FORM. ReferenceAttributeNavigationConfig and
		// ReferenceFormFieldConfig point to it through R_FFIELD and R_FORM_FIELD.
		fromClass = pMetaModel.getManagedClassBySimpleName("FormField");
		toClass = pMetaModel.getManagedClassBySimpleName("Form");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "FormOwnsFormFields");
		fkColPkPropMappings.put("O_FORM", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("FormField");
		toClass = pMetaModel.getManagedClassBySimpleName("AbstractFormContainer");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "FormFieldReferencesParentFormContainer");
		fkColPkPropMappings.put("R_PAR_CONT", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class FormSection
		//---------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		// O_FORM_VIEW pairs FormSection with FormView's InternalID, so a FormAttribute leads to
		// FormSection, then FormView, then Entity through O_ENTITY.
		fromClass = pMetaModel.getManagedClassBySimpleName("FormSection");
		toClass = pMetaModel.getManagedClassBySimpleName("FormView");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "FormViewOwnsFormSections");
		fkColPkPropMappings.put("O_FORM_VIEW", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class FormStep
		//------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		// R_FORM_SECTION pairs FormStep with the InternalID of FormSection2, a different simple
		// name from the FormSection that owns FormAttribute above.
		fromClass = pMetaModel.getManagedClassBySimpleName("FormStep");
		toClass = pMetaModel.getManagedClassBySimpleName("FormSection2");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "FormStepReferencesFormSection");
		fkColPkPropMappings.put("R_FORM_SECTION", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		// R_FORM_TAB pairs FormStep with FormTab's InternalID, the same column name and target as
		// DupsManager's.
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("FormStep");
		toClass = pMetaModel.getManagedClassBySimpleName("FormTab");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "FormStepReferencesFormTab");
		fkColPkPropMappings.put("R_FORM_TAB", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class FormStepEnricher
		//--------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		// O_FORM_STEP pairs FormStepEnricher with FormStep's InternalID. FormStepValidation and
		// ReferenceFormFieldConfig use the same column for the same owner.
		fromClass = pMetaModel.getManagedClassBySimpleName("FormStepEnricher");
		toClass = pMetaModel.getManagedClassBySimpleName("FormStep");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "FormStepOwnsFormStepEnrichers");
		fkColPkPropMappings.put("O_FORM_STEP", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("FormStepEnricher");
		toClass = pMetaModel.getManagedClassBySimpleName("AbstractEnricher");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "FormStepEnricherReferencesEnricher");
		fkColPkPropMappings.put("R_ENRICHER", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class FormStepValidation
		//----------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("FormStepValidation");
		toClass = pMetaModel.getManagedClassBySimpleName("FormStep");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "FormStepOwnsFormStepValidations");
		fkColPkPropMappings.put("O_FORM_STEP", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class FormView
		//------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		// FormView is owned by Entity through O_ENTITY; BOViewEntity points to it through both
		// R_DEFORM_VIEW and R_FORM_VIEW.
		fromClass = pMetaModel.getManagedClassBySimpleName("FormView");
		toClass = pMetaModel.getManagedClassBySimpleName("Entity");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "EntityOwnsFormViews");
		fkColPkPropMappings.put("O_ENTITY", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class FunctionArgument
		//--------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		// O_FUNCTION pairs FunctionArgument with SqlFunction's InternalID. The three ArgBinding
		// classes further down point to FunctionArgument through R_ARG.
		fromClass = pMetaModel.getManagedClassBySimpleName("FunctionArgument");
		toClass = pMetaModel.getManagedClassBySimpleName("SqlFunction");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "SqlFunctionOwnsFunctionArguments");
		fkColPkPropMappings.put("O_FUNCTION", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class FuzzyLookupRule
		//-------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		// FuzzyLookupRule is owned by Entity through O_ENTITY, and ReferenceFormFieldConfig points
		// to it through R_FZY_LKUP_RL.
		fromClass = pMetaModel.getManagedClassBySimpleName("FuzzyLookupRule");
		toClass = pMetaModel.getManagedClassBySimpleName("Entity");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "EntityOwnsFuzzyLookupRules");
		fkColPkPropMappings.put("O_ENTITY", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("FuzzyLookupRule");
		toClass = pMetaModel.getManagedClassBySimpleName("Reference");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "FuzzyLookupRuleReferencesReference");
		fkColPkPropMappings.put("R_REFERENCE", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class GlobalSearchBoView
		//----------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		// GlobalSearchBoView has four references: owner GlobalSearchConfig through O_SEARCH_CFG,
		// then BusinessObjectView, SearchParameter and BusinessEntitySearchTypeConfig through
		// R_BOVIEW, R_SEARCH_PARAM and R_SEARCH_TYPE.
		fromClass = pMetaModel.getManagedClassBySimpleName("GlobalSearchBoView");
		toClass = pMetaModel.getManagedClassBySimpleName("GlobalSearchConfig");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "GlobalSearchConfigOwnsGlobalSearchBoViews");
		fkColPkPropMappings.put("O_SEARCH_CFG", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("GlobalSearchBoView");
		toClass = pMetaModel.getManagedClassBySimpleName("BusinessObjectView");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "GlobalSearchBoViewReferencesBusinessObjectView");
		fkColPkPropMappings.put("R_BOVIEW", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("GlobalSearchBoView");
		toClass = pMetaModel.getManagedClassBySimpleName("SearchParameter");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "GlobalSearchBoViewReferencesSearchParameter");
		fkColPkPropMappings.put("R_SEARCH_PARAM", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		// R_SEARCH_TYPE pairs GlobalSearchBoView with BusinessEntitySearchTypeConfig's InternalID;
		// that config is itself owned by BOViewEntity through O_BOVE.
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("GlobalSearchBoView");
		toClass = pMetaModel.getManagedClassBySimpleName("BusinessEntitySearchTypeConfig");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "GlobalSearchBoViewReferencesSearchTypeConfig");
		fkColPkPropMappings.put("R_SEARCH_TYPE", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class GlobalSearchConfig
		//----------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		// GlobalSearchConfig is owned by Application through O_APPLICATION, under the singular
		// name ApplicationOwnsGlobalSearchConfig.
		fromClass = pMetaModel.getManagedClassBySimpleName("GlobalSearchConfig");
		toClass = pMetaModel.getManagedClassBySimpleName("Application");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "ApplicationOwnsGlobalSearchConfig");
		fkColPkPropMappings.put("O_APPLICATION", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class ImportAction
		//----------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		// R_DEFAULT_IMP_PUB pairs ImportAction with Publisher's InternalID, mirroring
		// CreateAction's R_DEFAULT_CRE_PUB above.
		fromClass = pMetaModel.getManagedClassBySimpleName("ImportAction");
		toClass = pMetaModel.getManagedClassBySimpleName("Publisher");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "ImportActionReferencesDefaultPublisher");
		fkColPkPropMappings.put("R_DEFAULT_IMP_PUB", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class ImportDataAppAction
		//-----------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		// R_IMPORT_ACTION pairs ImportDataAppAction with ImportAction, just as CreateDataAppAction
		// points to CreateAction through R_CREATE_ACTION.
		fromClass = pMetaModel.getManagedClassBySimpleName("ImportDataAppAction");
		toClass = pMetaModel.getManagedClassBySimpleName("ImportAction");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "ImportDataAppActionReferencesImportAction");
		fkColPkPropMappings.put("R_IMPORT_ACTION", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class KeyAttribute
		//----------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		// O_UNIQUEKEY pairs KeyAttribute with UniqueKey's InternalID; the next block points
		// KeyAttribute to AbstractAttribute through R_ATTRIBUTE.
		fromClass = pMetaModel.getManagedClassBySimpleName("KeyAttribute");
		toClass = pMetaModel.getManagedClassBySimpleName("UniqueKey");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "UniqueKeyOwnsKeyAttributes");
		fkColPkPropMappings.put("O_UNIQUEKEY", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("KeyAttribute");
		toClass = pMetaModel.getManagedClassBySimpleName("AbstractAttribute");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "KeyAttributeReferencesAbstractAttribute");
		fkColPkPropMappings.put("R_ATTRIBUTE", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class LOVType
		//-----------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		// LOVType is owned by Model through O_MODEL; LOVValue is owned by LOVType through O_TYPE
		// in the next block.
		fromClass = pMetaModel.getManagedClassBySimpleName("LOVType");
		toClass = pMetaModel.getManagedClassBySimpleName("Model");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "ModelOwnsLOVTypes");
		fkColPkPropMappings.put("O_MODEL", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class LOVValue
		//------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		// O_TYPE pairs LOVValue with LOVType's InternalID, so a value row leads to its type and
		// from there to the Model.
		fromClass = pMetaModel.getManagedClassBySimpleName("LOVValue");
		toClass = pMetaModel.getManagedClassBySimpleName("LOVType");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "LOVTypeOwnsLOVValues");
		fkColPkPropMappings.put("O_TYPE", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class ManyToManyPickerSearchTypeConfig
		//------------------------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		// O_COLL_STEP pairs ManyToManyPickerSearchTypeConfig with CollectionStep's InternalID
		// through CollectionStepOwnsManyToManyPickerSearchTypeConfigs.
		fromClass = pMetaModel.getManagedClassBySimpleName("ManyToManyPickerSearchTypeConfig");
		toClass = pMetaModel.getManagedClassBySimpleName("CollectionStep");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "CollectionStepOwnsManyToManyPickerSearchTypeConfigs");
		fkColPkPropMappings.put("O_COLL_STEP", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class ModelConfiguration
		//----------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		// ModelConfiguration is owned by Model through O_MODEL, under the singular name
		// ModelOwnsModelConfiguration.
		fromClass = pMetaModel.getManagedClassBySimpleName("ModelConfiguration");
		toClass = pMetaModel.getManagedClassBySimpleName("Model");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "ModelOwnsModelConfiguration");
		fkColPkPropMappings.put("O_MODEL", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class ModelDiagram
		//----------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		// ModelDiagram is owned by Model through O_MODEL; EntityShape, ExtensionLink and
		// ReferenceLink hang from it through O_MODEL_DIAG.
		fromClass = pMetaModel.getManagedClassBySimpleName("ModelDiagram");
		toClass = pMetaModel.getManagedClassBySimpleName("Model");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "ModelOwnsModelDiagrams");
		fkColPkPropMappings.put("O_MODEL", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class ModelEditionVariable
		//------------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("ModelEditionVariable");
		toClass = pMetaModel.getManagedClassBySimpleName("Model");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "ModelOwnsModelEditionVariables");
		fkColPkPropMappings.put("O_MODEL_JOB", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class ModelJob
		//------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		// ModelJob is owned by Model through O_MODEL; ModelJobParam and ModelJobTask hang from it
		// through O_MODEL_JOB.
		fromClass = pMetaModel.getManagedClassBySimpleName("ModelJob");
		toClass = pMetaModel.getManagedClassBySimpleName("Model");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "ModelOwnsModelJobs");
		fkColPkPropMappings.put("O_MODEL", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class ModelJobParam
		//-----------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		// O_MODEL_JOB pairs ModelJobParam with ModelJob's InternalID through
		// ModelJobOwnsJobParams.
		fromClass = pMetaModel.getManagedClassBySimpleName("ModelJobParam");
		toClass = pMetaModel.getManagedClassBySimpleName("ModelJob");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "ModelJobOwnsJobParams");
		fkColPkPropMappings.put("O_MODEL_JOB", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class ModelJobTask
		//----------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		// ModelJobTask is owned by ModelJob through O_MODEL_JOB and points to Entity through
		// R_ENTITY in the next block.
		fromClass = pMetaModel.getManagedClassBySimpleName("ModelJobTask");
		toClass = pMetaModel.getManagedClassBySimpleName("ModelJob");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "ModelJobOwnsModelTasks");
		fkColPkPropMappings.put("O_MODEL_JOB", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("ModelJobTask");
		toClass = pMetaModel.getManagedClassBySimpleName("Entity");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "ModelJobTaskReferencesEntity");
		fkColPkPropMappings.put("R_ENTITY", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class ModelPrivGrant
		//------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		// ModelPrivGrant is owned by Model through O_MODEL, the top of the grant chain that starts
		// at AttributePrivGrant.
		fromClass = pMetaModel.getManagedClassBySimpleName("ModelPrivGrant");
		toClass = pMetaModel.getManagedClassBySimpleName("Model");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "ModelOwnsModelPrivGrants");
		fkColPkPropMappings.put("O_MODEL", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class NamedQuery
		//--------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		// NamedQuery is owned by Model through O_MODEL and points to its root QueryObject through
		// R_OBJECT in the next block.
		fromClass = pMetaModel.getManagedClassBySimpleName("NamedQuery");
		toClass = pMetaModel.getManagedClassBySimpleName("Model");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "ModelOwnsNamedQueries");
		fkColPkPropMappings.put("O_MODEL", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		// R_OBJECT pairs NamedQuery with QueryObject's InternalID, while QueryObject points back
		// to NamedQuery through O_ROOT_QUERY further down, so the two classes reference each
		// other.
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("NamedQuery");
		toClass = pMetaModel.getManagedClassBySimpleName("QueryObject");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "NamedQueryReferencesRootQueryObject");
		fkColPkPropMappings.put("R_OBJECT", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class NavigationConfig
		//--------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		// NavigationConfig is owned by Application through O_APPLICATION; AbstractNavigationGroup
		// hangs from it through O_NAV_CFG above.
		fromClass = pMetaModel.getManagedClassBySimpleName("NavigationConfig");
		toClass = pMetaModel.getManagedClassBySimpleName("Application");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "ApplicationOwnsNavigationConfig");
		fkColPkPropMappings.put("O_APPLICATION", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class NavigationItem
		//------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		// O_NAV_GROUP pairs NavigationItem with the InternalID of NavigationGroup, a class named
		// without the Abstract prefix.
		fromClass = pMetaModel.getManagedClassBySimpleName("NavigationItem");
		toClass = pMetaModel.getManagedClassBySimpleName("NavigationGroup");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "NavigationGroupOwnsNavigationItems");
		fkColPkPropMappings.put("O_NAV_GROUP", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		// R_APP_ACTION pairs NavigationItem with AbstractAppAction's InternalID, the same target
		// Application reaches through R_DEF_ACTION.
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("NavigationItem");
		toClass = pMetaModel.getManagedClassBySimpleName("AbstractAppAction");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "NavigationItemReferencesAppAction");
		fkColPkPropMappings.put("R_APP_ACTION", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class ObjectProperty
		//------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		// Both ObjectProperty references target QueryObject: O_OBJECT for the owner and R_TARG_OBJ
		// for the target object. They fetch the same InternalID PropDef and differ only in column
		// and RefDef name.
		fromClass = pMetaModel.getManagedClassBySimpleName("ObjectProperty");
		toClass = pMetaModel.getManagedClassBySimpleName("QueryObject");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "QueryObjectOwnsObjectProperties");
		fkColPkPropMappings.put("O_OBJECT", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("ObjectProperty");
		toClass = pMetaModel.getManagedClassBySimpleName("QueryObject");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "ObjectPropertyReferencesTargetObject");
		fkColPkPropMappings.put("R_TARG_OBJ", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class PKAttribute
		//--------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		// PKAttribute is owned by Entity through O_ENTITY; it has no addClassMapping call of its
		// own in initClasses.
		fromClass = pMetaModel.getManagedClassBySimpleName("PKAttribute");
		toClass = pMetaModel.getManagedClassBySimpleName("Entity");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "EntityOwnsPKAttributes");
		fkColPkPropMappings.put("O_ENTITY", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class PluginEnricher
		//------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		// R_ENRICHER_CACHE pairs PluginEnricher with EnricherCache's InternalID; PluginEnricher's
		// own inputs, outputs and params hang from it through O_ENRICHER.
		fromClass = pMetaModel.getManagedClassBySimpleName("PluginEnricher");
		toClass = pMetaModel.getManagedClassBySimpleName("EnricherCache");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "PluginEnricherReferencesEnricherCache");
		fkColPkPropMappings.put("R_ENRICHER_CACHE", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class PluginEnricherInput
		//-----------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		// O_ENRICHER pairs PluginEnricherInput with PluginEnricher's InternalID;
		// PluginEnricherOutput and PluginEnricherParam register the same column for the same
		// owner.
		fromClass = pMetaModel.getManagedClassBySimpleName("PluginEnricherInput");
		toClass = pMetaModel.getManagedClassBySimpleName("PluginEnricher");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "PluginEnricherOwnsPluginInputs");
		fkColPkPropMappings.put("O_ENRICHER", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class PluginEnricherOutput
		//------------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("PluginEnricherOutput");
		toClass = pMetaModel.getManagedClassBySimpleName("PluginEnricher");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "PluginEnricherOwnsPluginOutputs");
		fkColPkPropMappings.put("O_ENRICHER", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class PluginEnricherParam
		//-----------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("PluginEnricherParam");
		toClass = pMetaModel.getManagedClassBySimpleName("PluginEnricher");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "PluginEnricherOwnsPluginParams");
		fkColPkPropMappings.put("O_ENRICHER", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class PluginMatcherInput
		//----------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		// O_MATCHER pairs PluginMatcherInput with PluginMatcher's InternalID; PluginMatcherParam
		// does the same, while SemQLMatchRule pairs O_MATCHER with SemQLMatcher.
		fromClass = pMetaModel.getManagedClassBySimpleName("PluginMatcherInput");
		toClass = pMetaModel.getManagedClassBySimpleName("PluginMatcher");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "PluginMatcherOwnsPluginInputs");
		fkColPkPropMappings.put("O_MATCHER", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class PluginMatcherParam
		//----------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("PluginMatcherParam");
		toClass = pMetaModel.getManagedClassBySimpleName("PluginMatcher");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "PluginMatcherOwnsPluginParams");
		fkColPkPropMappings.put("O_MATCHER", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class PluginValidatorInput
		//------------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		// O_VALIDATOR pairs PluginValidatorInput with PluginValidator's InternalID;
		// PluginValidatorParam uses the same column for the same owner.
		fromClass = pMetaModel.getManagedClassBySimpleName("PluginValidatorInput");
		toClass = pMetaModel.getManagedClassBySimpleName("PluginValidator");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "PluginValidatorOwnsPluginInputs");
		fkColPkPropMappings.put("O_VALIDATOR", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class PluginValidatorParam
		//------------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("PluginValidatorParam");
		toClass = pMetaModel.getManagedClassBySimpleName("PluginValidator");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "PluginValidatorOwnsPluginParams");
		fkColPkPropMappings.put("O_VALIDATOR", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class Publisher
		//-------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		// Publisher is owned by Model through O_MODEL, and is the target of R_PUBLISHER,
		// R_DEFAULT_CRE_PUB and R_DEFAULT_IMP_PUB from other classes.
		fromClass = pMetaModel.getManagedClassBySimpleName("Publisher");
		toClass = pMetaModel.getManagedClassBySimpleName("Model");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "ModelOwnsPublishers");
		fkColPkPropMappings.put("O_MODEL", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class QueryObject
		//---------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		// O_ROOT_QUERY pairs QueryObject with NamedQuery's InternalID, the reverse of NamedQuery's
		// R_OBJECT reference above.
		fromClass = pMetaModel.getManagedClassBySimpleName("QueryObject");
		toClass = pMetaModel.getManagedClassBySimpleName("NamedQuery");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "NamedQueryOwnsQueryObjects");
		fkColPkPropMappings.put("O_ROOT_QUERY", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		// R_ENTITY pairs QueryObject with Entity's InternalID through QueryObjectReferencesEntity.
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("QueryObject");
		toClass = pMetaModel.getManagedClassBySimpleName("Entity");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "QueryObjectReferencesEntity");
		fkColPkPropMappings.put("R_ENTITY", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class QueryParameter
		//------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		// O_QUERY pairs QueryParameter with NamedQuery's InternalID; QueryObject uses O_ROOT_QUERY
		// for the same owner class.
		fromClass = pMetaModel.getManagedClassBySimpleName("QueryParameter");
		toClass = pMetaModel.getManagedClassBySimpleName("NamedQuery");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "NamedQueryOwnsQueryParameters");
		fkColPkPropMappings.put("O_QUERY", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class Reference
		//-------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		// Reference has three references: its owner Model through O_MODEL and two to Entity
		// through R_FROM_ENTITY and R_TO_ENTITY.
		fromClass = pMetaModel.getManagedClassBySimpleName("Reference");
		toClass = pMetaModel.getManagedClassBySimpleName("Model");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "ModelOwnsReferenceRels");
		fkColPkPropMappings.put("O_MODEL", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		// R_FROM_ENTITY and R_TO_ENTITY in the next block both fetch Entity's InternalID; swapping
		// either column string would reverse the direction of every stored Reference.
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("Reference");
		toClass = pMetaModel.getManagedClassBySimpleName("Entity");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "ReferenceReferencesFromEntity");
		fkColPkPropMappings.put("R_FROM_ENTITY", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("Reference");
		toClass = pMetaModel.getManagedClassBySimpleName("Entity");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "ReferenceReferencesToEntity");
		fkColPkPropMappings.put("R_TO_ENTITY", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class ReferenceAttributeEditionConfig
		//-----------------------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		// R_BOVE pairs ReferenceAttributeEditionConfig with BOViewEntity's InternalID through
		// BOViewEntityOwnsReferenceAttributeEditionConfigs; the next block points it to
		// FormAttribute through R_F_ATTR.
		fromClass = pMetaModel.getManagedClassBySimpleName("ReferenceAttributeEditionConfig");
		toClass = pMetaModel.getManagedClassBySimpleName("BOViewEntity");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "BOViewEntityOwnsReferenceAttributeEditionConfigs");
		fkColPkPropMappings.put("R_BOVE", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("ReferenceAttributeEditionConfig");
		toClass = pMetaModel.getManagedClassBySimpleName("FormAttribute");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "ReferenceAttributeEditionConfigReferencesFormAttribute");
		fkColPkPropMappings.put("R_F_ATTR", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class ReferenceAttributeNavigationConfig
		//--------------------------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		// ReferenceAttributeNavigationConfig has five references: R_BOVE to BOViewEntity, R_BOVIEW
		// to BusinessObjectView, R_FFIELD to FormField, R_FORM to Form and R_F_ATTR to
		// FormAttribute.
		fromClass = pMetaModel.getManagedClassBySimpleName("ReferenceAttributeNavigationConfig");
		toClass = pMetaModel.getManagedClassBySimpleName("BOViewEntity");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "BOViewEntityOwnsReferenceAttributeNavigationConfigs");
		fkColPkPropMappings.put("R_BOVE", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("ReferenceAttributeNavigationConfig");
		toClass = pMetaModel.getManagedClassBySimpleName("BusinessObjectView");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "ReferenceAttributeNavigationConfigReferencesBusinessObjectView");
		fkColPkPropMappings.put("R_BOVIEW", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		// R_FFIELD pairs ReferenceAttributeNavigationConfig with FormField's InternalID, while
		// ReferenceFormFieldConfig uses R_FORM_FIELD for the same target.
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("ReferenceAttributeNavigationConfig");
		toClass = pMetaModel.getManagedClassBySimpleName("FormField");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "ReferenceAttributeNavigationConfigReferencesFormField");
		fkColPkPropMappings.put("R_FFIELD", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("ReferenceAttributeNavigationConfig");
		toClass = pMetaModel.getManagedClassBySimpleName("Form");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "ReferenceAttributeNavigationConfigReferencesForm");
		fkColPkPropMappings.put("R_FORM", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("ReferenceAttributeNavigationConfig");
		toClass = pMetaModel.getManagedClassBySimpleName("FormAttribute");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "ReferenceAttributeNavigationConfigReferencesFormAttribute");
		fkColPkPropMappings.put("R_F_ATTR", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class ReferenceFormFieldConfig
		//----------------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		// ReferenceFormFieldConfig has five references: owner FormStep through O_FORM_STEP, then
		// FormField, FuzzyLookupRule, CollectionView and Stepper through R_FORM_FIELD,
		// R_FZY_LKUP_RL, R_PICK_COLL and R_STEPPER.
		fromClass = pMetaModel.getManagedClassBySimpleName("ReferenceFormFieldConfig");
		toClass = pMetaModel.getManagedClassBySimpleName("FormStep");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "FormStepOwnsReferenceFormFieldConfigs");
		fkColPkPropMappings.put("O_FORM_STEP", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("ReferenceFormFieldConfig");
		toClass = pMetaModel.getManagedClassBySimpleName("FormField");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "ReferenceFormFieldConfigReferencesFDNFormField");
		fkColPkPropMappings.put("R_FORM_FIELD", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("ReferenceFormFieldConfig");
		toClass = pMetaModel.getManagedClassBySimpleName("FuzzyLookupRule");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "ReferenceFormFieldConfigReferencesFuzzyLookupRule");
		fkColPkPropMappings.put("R_FZY_LKUP_RL", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("ReferenceFormFieldConfig");
		toClass = pMetaModel.getManagedClassBySimpleName("CollectionView");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "ReferenceFormFieldConfigReferencesReferencePickerCollectionView");
		fkColPkPropMappings.put("R_PICK_COLL", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		// R_STEPPER pairs ReferenceFormFieldConfig with Stepper's InternalID, the same column and
		// target as AbstractAuthoringAction and WorkflowTask.
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("ReferenceFormFieldConfig");
		toClass = pMetaModel.getManagedClassBySimpleName("Stepper");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "ReferenceFormFieldConfigReferencesCreateParentStepper");
		fkColPkPropMappings.put("R_STEPPER", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class ReferenceLink
		//-----------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		// ReferenceLink is owned by ModelDiagram through O_MODEL_DIAG and points to Reference
		// through R_REFERENCE in the next block.
		fromClass = pMetaModel.getManagedClassBySimpleName("ReferenceLink");
		toClass = pMetaModel.getManagedClassBySimpleName("ModelDiagram");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "ModelDiagramOwnsReferenceLinks");
		fkColPkPropMappings.put("O_MODEL_DIAG", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("ReferenceLink");
		toClass = pMetaModel.getManagedClassBySimpleName("Reference");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "ReferenceLinkReferencesReference");
		fkColPkPropMappings.put("R_REFERENCE", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class ReferencePickerSearchTypeConfig
		//-----------------------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		// O_REF_F_CFG pairs ReferencePickerSearchTypeConfig with ReferenceFormFieldConfig's
		// InternalID.
		fromClass = pMetaModel.getManagedClassBySimpleName("ReferencePickerSearchTypeConfig");
		toClass = pMetaModel.getManagedClassBySimpleName("ReferenceFormFieldConfig");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "ReferenceFormFieldConfigOwnsReferencePickerSearchTypeConfigs");
		fkColPkPropMappings.put("O_REF_F_CFG", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class RetentionPolicy
		//-------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		// RetentionPolicy is owned by Model through O_MODEL, under the singular name
		// ModelOwnsRetentionPolicy; EntityRetention hangs from it through O_RET_POLICY.
		fromClass = pMetaModel.getManagedClassBySimpleName("RetentionPolicy");
		toClass = pMetaModel.getManagedClassBySimpleName("Model");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "ModelOwnsRetentionPolicy");
		fkColPkPropMappings.put("O_MODEL", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class SearchForm
		//--------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		// SearchForm is owned by Entity through O_ENTITY; SearchParameter hangs from it through
		// O_SEARCH_FORM in the next block.
		fromClass = pMetaModel.getManagedClassBySimpleName("SearchForm");
		toClass = pMetaModel.getManagedClassBySimpleName("Entity");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "EntityOwnsSearchForms");
		fkColPkPropMappings.put("O_ENTITY", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class SearchParameter
		//-------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		// SearchParameter has four references: owner SearchForm through O_SEARCH_FORM, then Entity
		// through R_LKUP_ENTITY, TableView through R_TABLE_VIEW and AbstractAtomicType through
		// R_TYPE.
		fromClass = pMetaModel.getManagedClassBySimpleName("SearchParameter");
		toClass = pMetaModel.getManagedClassBySimpleName("SearchForm");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "SearchFormOwnsSearchParameters");
		fkColPkPropMappings.put("O_SEARCH_FORM", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("SearchParameter");
		toClass = pMetaModel.getManagedClassBySimpleName("Entity");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "SearchParameterReferencesLookupEntity");
		fkColPkPropMappings.put("R_LKUP_ENTITY", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("SearchParameter");
		toClass = pMetaModel.getManagedClassBySimpleName("TableView");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "SearchParameterReferencesTableView");
		fkColPkPropMappings.put("R_TABLE_VIEW", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		// R_TYPE pairs SearchParameter with AbstractAtomicType's InternalID, the same column and
		// target as AbstractAtomicAttribute above.
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("SearchParameter");
		toClass = pMetaModel.getManagedClassBySimpleName("AbstractAtomicType");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "SearchParameterReferencesAbstractAtomicType");
		fkColPkPropMappings.put("R_TYPE", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class SemQLEnricherExpression
		//---------------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		// O_ENRICHER is paired here with SemQLEnricher's InternalID, so the same column name leads
		// to EnricherCache, PluginEnricher or SemQLEnricher depending on the referring class.
		fromClass = pMetaModel.getManagedClassBySimpleName("SemQLEnricherExpression");
		toClass = pMetaModel.getManagedClassBySimpleName("SemQLEnricher");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "SemQLEnricherOwnsSemQLEnricherExpressions");
		fkColPkPropMappings.put("O_ENRICHER", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class SemQLMatchRule
		//------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		// O_MATCHER pairs SemQLMatchRule with SemQLMatcher's InternalID;
		// SemQLMatchRuleBinningExpression hangs from SemQLMatchRule through O_MATCH_RULE in the
		// next block.
		fromClass = pMetaModel.getManagedClassBySimpleName("SemQLMatchRule");
		toClass = pMetaModel.getManagedClassBySimpleName("SemQLMatcher");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "SemQLMatcherOwnsMatchRules");
		fkColPkPropMappings.put("O_MATCHER", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class SemQLMatchRuleBinningExpression
		//-----------------------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("SemQLMatchRuleBinningExpression");
		toClass = pMetaModel.getManagedClassBySimpleName("SemQLMatchRule");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "SemQLMatchRuleOwnsBinningExpressions");
		fkColPkPropMappings.put("O_MATCH_RULE", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class SqlFunction
		//---------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		// SqlFunction is owned by Model through O_MODEL; FunctionArgument hangs from it through
		// O_FUNCTION, and three trigger or procedure classes point to it through R_SQL_FUNC.
		fromClass = pMetaModel.getManagedClassBySimpleName("SqlFunction");
		toClass = pMetaModel.getManagedClassBySimpleName("Model");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "ModelOwnsSqlFunctions");
		fkColPkPropMappings.put("O_MODEL", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class StepEnricherTrigger
		//-----------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		// R_ENRICHER pairs StepEnricherTrigger with AbstractEnricher's InternalID; this is its
		// only mapped reference here.
		fromClass = pMetaModel.getManagedClassBySimpleName("StepEnricherTrigger");
		toClass = pMetaModel.getManagedClassBySimpleName("AbstractEnricher");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "StepEnricherTriggerReferencesEnricher");
		fkColPkPropMappings.put("R_ENRICHER", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class StepProcedureArgBinding
		//---------------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		// O_TRIGGER pairs StepProcedureArgBinding with StepProcedureTrigger's InternalID;
		// StepperProcedureArgBinding further down pairs the same column with
		// StepperProcedureTrigger.
		fromClass = pMetaModel.getManagedClassBySimpleName("StepProcedureArgBinding");
		toClass = pMetaModel.getManagedClassBySimpleName("StepProcedureTrigger");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "StepProcedureTriggerOwnsStepProcedureArgBindings");
		fkColPkPropMappings.put("O_TRIGGER", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		// R_ARG pairs StepProcedureArgBinding with FunctionArgument's InternalID, as the Stepper
		// and WorkflowTransition argument bindings do.
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("StepProcedureArgBinding");
		toClass = pMetaModel.getManagedClassBySimpleName("FunctionArgument");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "StepProcedureArgBindingReferencesArgument");
		fkColPkPropMappings.put("R_ARG", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class StepProcedureTrigger
		//------------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		// R_SQL_FUNC pairs StepProcedureTrigger with SqlFunction's InternalID;
		// StepperProcedureTrigger and WorkflowTransitionProcedure use the same column for the same
		// target.
		fromClass = pMetaModel.getManagedClassBySimpleName("StepProcedureTrigger");
		toClass = pMetaModel.getManagedClassBySimpleName("SqlFunction");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "StepProcedureTriggerReferencesSqlFunction");
		fkColPkPropMappings.put("R_SQL_FUNC", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class StepTransitionValidation
		//----------------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		// O_STEP pairs StepTransitionValidation with AbstractStep's InternalID, the same column
		// and target as AbstractStepTrigger.
		fromClass = pMetaModel.getManagedClassBySimpleName("StepTransitionValidation");
		toClass = pMetaModel.getManagedClassBySimpleName("AbstractStep");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "AbstractStepOwnsStepTransitionValidations");
		fkColPkPropMappings.put("O_STEP", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class Stepper
		//-----------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		// Stepper has three references: owner Entity through O_ENTITY, ModelJob through
		// R_FINISH_JOB and CollectionStep through R_ROOT_COLL_STEP.
		fromClass = pMetaModel.getManagedClassBySimpleName("Stepper");
		toClass = pMetaModel.getManagedClassBySimpleName("Entity");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "EntityOwnsSteppers");
		fkColPkPropMappings.put("O_ENTITY", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("Stepper");
		toClass = pMetaModel.getManagedClassBySimpleName("ModelJob");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "StepperReferencesModelJob");
		fkColPkPropMappings.put("R_FINISH_JOB", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		// R_ROOT_COLL_STEP pairs Stepper with CollectionStep's InternalID, while AbstractStep
		// points to Stepper through O_STEPPER and to CollectionStep through R_PARENT_COLL_STEP.
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("Stepper");
		toClass = pMetaModel.getManagedClassBySimpleName("CollectionStep");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "StepperReferencesRootCollectionStep");
		fkColPkPropMappings.put("R_ROOT_COLL_STEP", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class StepperFinishValidation
		//---------------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		// O_STEPPER pairs StepperFinishValidation with Stepper's InternalID, like AbstractStep and
		// AbstractStepperTrigger.
		fromClass = pMetaModel.getManagedClassBySimpleName("StepperFinishValidation");
		toClass = pMetaModel.getManagedClassBySimpleName("Stepper");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "StepperOwnsStepperFinishValidations");
		fkColPkPropMappings.put("O_STEPPER", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class StepperProcedureArgBinding
		//------------------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		// StepperProcedureTriggerOwnsStepperProcedureArgBindings pairs O_TRIGGER with
		// StepperProcedureTrigger's InternalID; the next block points the binding to
		// FunctionArgument through R_ARG.
		fromClass = pMetaModel.getManagedClassBySimpleName("StepperProcedureArgBinding");
		toClass = pMetaModel.getManagedClassBySimpleName("StepperProcedureTrigger");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "StepperProcedureTriggerOwnsStepperProcedureArgBindings");
		fkColPkPropMappings.put("O_TRIGGER", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("StepperProcedureArgBinding");
		toClass = pMetaModel.getManagedClassBySimpleName("FunctionArgument");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "StepperProcedureArgBindingReferencesArgument");
		fkColPkPropMappings.put("R_ARG", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class StepperProcedureTrigger
		//---------------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		// R_SQL_FUNC pairs StepperProcedureTrigger with SqlFunction, as StepProcedureTrigger does
		// above.
		fromClass = pMetaModel.getManagedClassBySimpleName("StepperProcedureTrigger");
		toClass = pMetaModel.getManagedClassBySimpleName("SqlFunction");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "StepperProcedureTriggerReferencesSqlFunction");
		fkColPkPropMappings.put("R_SQL_FUNC", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class SubjectNameAttribute
		//------------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		// O_SUBJNAME pairs SubjectNameAttribute with AbstractSubjectName's InternalID; the next
		// block points it to AbstractAttribute through R_ATTRIBUTE.
		fromClass = pMetaModel.getManagedClassBySimpleName("SubjectNameAttribute");
		toClass = pMetaModel.getManagedClassBySimpleName("AbstractSubjectName");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "AbstractSubjectNameOwnsSubjectNameAttributes");
		fkColPkPropMappings.put("O_SUBJNAME", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("SubjectNameAttribute");
		toClass = pMetaModel.getManagedClassBySimpleName("AbstractAttribute");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "SubjectNameAttributeReferencesAbstractAttribute");
		fkColPkPropMappings.put("R_ATTRIBUTE", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class SurvivorshipRuleAttribute
		//-----------------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		// O_SURVIV_RULE is paired here with StandardSurvivorshipRule's InternalID, whereas
		// ConsoPublisherRanking pairs the same column name with AbstractSurvivorshipRule.
		fromClass = pMetaModel.getManagedClassBySimpleName("SurvivorshipRuleAttribute");
		toClass = pMetaModel.getManagedClassBySimpleName("StandardSurvivorshipRule");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "StandardSurvivorshipRuleOwnsAttributes");
		fkColPkPropMappings.put("O_SURVIV_RULE", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class TableAttribute
		//------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		// O_TABLE_VIEW pairs TableAttribute with TableView's InternalID through
		// TableViewOwnsAttributes.
		fromClass = pMetaModel.getManagedClassBySimpleName("TableAttribute");
		toClass = pMetaModel.getManagedClassBySimpleName("TableView");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "TableViewOwnsAttributes");
		fkColPkPropMappings.put("O_TABLE_VIEW", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class TableColumn
		//---------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		// O_COLLECTION pairs TableColumn with CollectionView's InternalID, a different column name
		// from the R_COLLECTION used by BOViewEntity and FormCollection for the same target.
		fromClass = pMetaModel.getManagedClassBySimpleName("TableColumn");
		toClass = pMetaModel.getManagedClassBySimpleName("CollectionView");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "CollectionViewOwnsTableColumns");
		fkColPkPropMappings.put("O_COLLECTION", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class TableView
		//-------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		// TableView is owned by Entity through O_ENTITY; BOViewEntity, DupsWorkflow and
		// SearchParameter point to it through R_TABLE_VIEW.
		fromClass = pMetaModel.getManagedClassBySimpleName("TableView");
		toClass = pMetaModel.getManagedClassBySimpleName("Entity");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "EntityOwnsTableViews");
		fkColPkPropMappings.put("O_ENTITY", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class TaskShape
		//-------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		// O_WFLOW_DIAG pairs TaskShape with WorkflowDiagram's InternalID; WorkflowTaskShape
		// further down pairs the same column with WorkflowDiagram2.
		fromClass = pMetaModel.getManagedClassBySimpleName("TaskShape");
		toClass = pMetaModel.getManagedClassBySimpleName("WorkflowDiagram");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "WorkflowDiagramOwnsTaskShapes");
		fkColPkPropMappings.put("O_WFLOW_DIAG", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		// R_H_TASK pairs TaskShape with AbstractNode's InternalID through
		// TaskShapeReferencesAbstractNode.
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("TaskShape");
		toClass = pMetaModel.getManagedClassBySimpleName("AbstractNode");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "TaskShapeReferencesAbstractNode");
		fkColPkPropMappings.put("R_H_TASK", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class TaskTransitionLink
		//----------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		// TaskTransitionLink is owned by WorkflowDiagram through O_WFLOW_DIAG and points to
		// AbstractTransition through R_H_TASK_TRANS in the next block.
		fromClass = pMetaModel.getManagedClassBySimpleName("TaskTransitionLink");
		toClass = pMetaModel.getManagedClassBySimpleName("WorkflowDiagram");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "WorkflowDiagramOwnsTaskTransitionLinks");
		fkColPkPropMappings.put("O_WFLOW_DIAG", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("TaskTransitionLink");
		toClass = pMetaModel.getManagedClassBySimpleName("AbstractTransition");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "TaskTransitionLinkReferencesAbstractTransition");
		fkColPkPropMappings.put("R_H_TASK_TRANS", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class UniqueKey
		//-------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		// UniqueKey is owned by Entity through O_ENTITY; KeyAttribute hangs from it and
		// AbstractValidationConfiguration points to it.
		fromClass = pMetaModel.getManagedClassBySimpleName("UniqueKey");
		toClass = pMetaModel.getManagedClassBySimpleName("Entity");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "EntityOwnsUniqueKeys");
		fkColPkPropMappings.put("O_ENTITY", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class UserDefinedType
		//-------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		// UserDefinedType is owned by Model through O_MODEL; the next block pairs its R_TYPE with
		// BuiltInType, not with AbstractAtomicType as elsewhere.
		fromClass = pMetaModel.getManagedClassBySimpleName("UserDefinedType");
		toClass = pMetaModel.getManagedClassBySimpleName("Model");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "ModelOwnsUserDefinedTypes");
		fkColPkPropMappings.put("O_MODEL", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("UserDefinedType");
		toClass = pMetaModel.getManagedClassBySimpleName("BuiltInType");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "UserDefinedTypeReferencesBuiltInType");
		fkColPkPropMappings.put("R_TYPE", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class Workflow
		//------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		// Workflow has three references: owner Model through O_MODEL, WorkflowTask through
		// R_STARTUP_TASK and ModelJob through R_SUBMIT_JOB.
		fromClass = pMetaModel.getManagedClassBySimpleName("Workflow");
		toClass = pMetaModel.getManagedClassBySimpleName("Model");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "ModelOwnsWorkflows");
		fkColPkPropMappings.put("O_MODEL", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		// R_STARTUP_TASK pairs Workflow with WorkflowTask's InternalID, while WorkflowTask points
		// back to Workflow through O_WFLOW further down.
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("Workflow");
		toClass = pMetaModel.getManagedClassBySimpleName("WorkflowTask");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "WorkflowReferencesStartupTask");
		fkColPkPropMappings.put("R_STARTUP_TASK", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("Workflow");
		toClass = pMetaModel.getManagedClassBySimpleName("ModelJob");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "WorkflowReferencesOnSubmitJob");
		fkColPkPropMappings.put("R_SUBMIT_JOB", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class WorkflowDiagram
		//-------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		// O_H_WFLOW pairs WorkflowDiagram with AbstractHumanWorkflow's InternalID; TaskShape and
		// TaskTransitionLink hang from WorkflowDiagram through O_WFLOW_DIAG.
		fromClass = pMetaModel.getManagedClassBySimpleName("WorkflowDiagram");
		toClass = pMetaModel.getManagedClassBySimpleName("AbstractHumanWorkflow");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "AbstractHumanWorkflowOwnsWorkflowDiagrams");
		fkColPkPropMappings.put("O_H_WFLOW", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class WorkflowDiagram2
		//--------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		// O_WFLOW pairs WorkflowDiagram2 with Workflow's InternalID, while WorkflowDiagram above
		// is owned by AbstractHumanWorkflow.
		fromClass = pMetaModel.getManagedClassBySimpleName("WorkflowDiagram2");
		toClass = pMetaModel.getManagedClassBySimpleName("Workflow");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "WorkflowOwnsWorkflowDiagrams");
		fkColPkPropMappings.put("O_WFLOW", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class WorkflowTask
		//----------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		// WorkflowTask has three references: owner Workflow through O_WFLOW, Entity through
		// R_ENTITY and Stepper through R_STEPPER.
		fromClass = pMetaModel.getManagedClassBySimpleName("WorkflowTask");
		toClass = pMetaModel.getManagedClassBySimpleName("Workflow");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "WorkflowOwnsWorkflowTasks");
		fkColPkPropMappings.put("O_WFLOW", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("WorkflowTask");
		toClass = pMetaModel.getManagedClassBySimpleName("Entity");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "WorkflowTaskReferencesTaskEntity");
		fkColPkPropMappings.put("R_ENTITY", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("WorkflowTask");
		toClass = pMetaModel.getManagedClassBySimpleName("Stepper");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "WorkflowTaskReferencesAuthoringStepper");
		fkColPkPropMappings.put("R_STEPPER", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class WorkflowTaskNotification
		//----------------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		// O_WFLOW_TASK pairs WorkflowTaskNotification with WorkflowTask's InternalID through
		// WorkflowTaskOwnsNotifications.
		fromClass = pMetaModel.getManagedClassBySimpleName("WorkflowTaskNotification");
		toClass = pMetaModel.getManagedClassBySimpleName("WorkflowTask");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "WorkflowTaskOwnsNotifications");
		fkColPkPropMappings.put("O_WFLOW_TASK", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class WorkflowTaskShape
		//---------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		// O_WFLOW_DIAG is paired here with WorkflowDiagram2, so the same column name leads to
		// WorkflowDiagram or WorkflowDiagram2 depending on the referring class.
		fromClass = pMetaModel.getManagedClassBySimpleName("WorkflowTaskShape");
		toClass = pMetaModel.getManagedClassBySimpleName("WorkflowDiagram2");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "WorkflowDiagram2OwnsWorkflowTaskShapes");
		fkColPkPropMappings.put("O_WFLOW_DIAG", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		// R_WFLOW_TASK pairs WorkflowTaskShape with WorkflowTask's InternalID through
		// WorkflowTaskShapeReferencesWorkflowTask.
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("WorkflowTaskShape");
		toClass = pMetaModel.getManagedClassBySimpleName("WorkflowTask");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "WorkflowTaskShapeReferencesWorkflowTask");
		fkColPkPropMappings.put("R_WFLOW_TASK", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class WorkflowTransition
		//----------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		// WorkflowTransition has four references. Its owner column is O_WORKFLOW, a different name
		// from the O_WFLOW that WorkflowTask uses for the same target; three further references
		// all point to WorkflowTask.
		fromClass = pMetaModel.getManagedClassBySimpleName("WorkflowTransition");
		toClass = pMetaModel.getManagedClassBySimpleName("Workflow");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "WorkflowOwnsTransitions");
		fkColPkPropMappings.put("O_WORKFLOW", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		// R_FROM_TASK, R_LKP_TASK and R_TO_TASK all fetch WorkflowTask's InternalID; only the
		// column and RefDef name tell the three apart.
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("WorkflowTransition");
		toClass = pMetaModel.getManagedClassBySimpleName("WorkflowTask");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "WorkflowTransitionReferencesFromTask");
		fkColPkPropMappings.put("R_FROM_TASK", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		// R_LKP_TASK goes with WorkflowTransitionReferencesCandidateAssigneeLookupTask and is
		// registered between the from and to ends, each with its own map.
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("WorkflowTransition");
		toClass = pMetaModel.getManagedClassBySimpleName("WorkflowTask");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "WorkflowTransitionReferencesCandidateAssigneeLookupTask");
		fkColPkPropMappings.put("R_LKP_TASK", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("WorkflowTransition");
		toClass = pMetaModel.getManagedClassBySimpleName("WorkflowTask");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "WorkflowTransitionReferencesToTask");
		fkColPkPropMappings.put("R_TO_TASK", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class WorkflowTransitionLink
		//--------------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		// WorkflowTransitionLink is owned by WorkflowDiagram2 through O_WFLOW_DIAG and points to
		// WorkflowTransition through R_WFLOW_TRANS in the next block.
		fromClass = pMetaModel.getManagedClassBySimpleName("WorkflowTransitionLink");
		toClass = pMetaModel.getManagedClassBySimpleName("WorkflowDiagram2");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "WorkflowDiagram2OwnsWorkflowTransitionLinks");
		fkColPkPropMappings.put("O_WFLOW_DIAG", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("WorkflowTransitionLink");
		toClass = pMetaModel.getManagedClassBySimpleName("WorkflowTransition");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "WorkflowTransitionLinkReferencesTransition");
		fkColPkPropMappings.put("R_WFLOW_TRANS", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class WorkflowTransitionNotification
		//----------------------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		// O_WFLOW_TRANS pairs WorkflowTransitionNotification with WorkflowTransition's InternalID,
		// like AbstractWorkflowTransitionTrigger and WorkflowTransitionValidation.
		fromClass = pMetaModel.getManagedClassBySimpleName("WorkflowTransitionNotification");
		toClass = pMetaModel.getManagedClassBySimpleName("WorkflowTransition");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "WorkflowTransitionOwnsNotifications");
		fkColPkPropMappings.put("O_WFLOW_TRANS", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class WorkflowTransitionProcedure
		//-------------------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		// R_SQL_FUNC pairs WorkflowTransitionProcedure with SqlFunction, the third class to use
		// that column for that target.
		fromClass = pMetaModel.getManagedClassBySimpleName("WorkflowTransitionProcedure");
		toClass = pMetaModel.getManagedClassBySimpleName("SqlFunction");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "WorkflowTransitionProcedureReferencesSqlFunction");
		fkColPkPropMappings.put("R_SQL_FUNC", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class WorkflowTransitionProcedureArgBinding
		//-----------------------------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		// O_TRANSITION pairs WorkflowTransitionProcedureArgBinding with
		// WorkflowTransitionProcedure's InternalID; the next block points the binding to
		// FunctionArgument through R_ARG.
		fromClass = pMetaModel.getManagedClassBySimpleName("WorkflowTransitionProcedureArgBinding");
		toClass = pMetaModel.getManagedClassBySimpleName("WorkflowTransitionProcedure");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "WorkflowTransitionProcedureOwnsWorkflowTransitionProcedureArgBinding");
		fkColPkPropMappings.put("O_TRANSITION", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("WorkflowTransitionProcedureArgBinding");
		toClass = pMetaModel.getManagedClassBySimpleName("FunctionArgument");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "WorkflowTransitionProcedureArgBindingReferencesArgument");
		fkColPkPropMappings.put("R_ARG", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class WorkflowTransitionValidation
		//--------------------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		// This is the last registration; once it returns, createModelMapper goes on to call
		// updatePostLoad with every mapping in place.
		fromClass = pMetaModel.getManagedClassBySimpleName("WorkflowTransitionValidation");
		toClass = pMetaModel.getManagedClassBySimpleName("WorkflowTransition");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "WorkflowTransitionOwnsValidations");
		fkColPkPropMappings.put("O_WFLOW_TRANS", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
	}
}
