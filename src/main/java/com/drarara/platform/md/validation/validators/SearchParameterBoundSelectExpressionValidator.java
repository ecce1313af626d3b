/*
 * Validates a search parameter's bound select expression, but only for the VALUE_PICKER display
 * type. An empty value reports a denied null value. Otherwise the text is parsed as SemQL through
 * the inherited SemQLValidator helpers and parse messages are added; the logical type computed
 * from the parse is then compared with the logical type of the parameter's atomic type. The static
 * map and atomTypeToLogicalDataType translate domain types into runtime LogicalDataType values for
 * that comparison.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.metadata.PropDef;
import com.drarara.commons.mda.validation.messages.MDAValidationMessage;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.mdm.runtime.model.common.DataTypeInfo;
import com.drarara.mdm.runtime.model.common.LogicalDataType;
import com.drarara.mdm.runtime.model.dataaccess.DataAccessDataTypeInfoUtil;
import com.drarara.platform.language.semql.parsing.ParsingResult;
import com.drarara.platform.md.domain.model.AbstractAtomicType;
import com.drarara.platform.md.domain.model.BuiltInType;
import com.drarara.platform.md.domain.model.LOVType;
import com.drarara.platform.md.domain.model.SearchDisplayType;
import com.drarara.platform.md.domain.model.SearchParameter;
import com.drarara.platform.md.domain.model.UserDefinedType;
import com.drarara.platform.md.metadata.semql.SemQLMetadataRegistry;

import java.util.HashMap;
import java.util.Map;

/**
 * Conditionally validate the {@link SearchParameter#getBoundSelectExpression()}.
 * <p>
 * If the displaytype is {@code VALUE_PICKER}, the expression is validated as SemQL and its type is checked for
 * compatibility with the parameter type.
 */
public class SearchParameterBoundSelectExpressionValidator extends SemQLValidator {

	/**
	 * Keyed by a built-in type's name as returned by getName; filled once at class load and only
	 * read afterwards.
	 */
	private static final Map<String, LogicalDataType> sDTToRTLogicalType = new HashMap<>();
	
	// Create the mapping of known datatypes. 
	static {
		sDTToRTLogicalType.put("Binary", LogicalDataType.BINARY);
		sDTToRTLogicalType.put("Boolean", LogicalDataType.BOOLEAN);
		sDTToRTLogicalType.put("Timestamp", LogicalDataType.TIMESTAMP);
		sDTToRTLogicalType.put("Date", LogicalDataType.DATE);
		sDTToRTLogicalType.put("LongText", LogicalDataType.LONG_TEXT);
		sDTToRTLogicalType.put("String", LogicalDataType.STRING);
		sDTToRTLogicalType.put("UUID", LogicalDataType.UUID);
		sDTToRTLogicalType.put("Decimal", LogicalDataType.DECIMAL);
		sDTToRTLogicalType.put("LongInteger", LogicalDataType.LONG_INTEGER);
		sDTToRTLogicalType.put("Integer", LogicalDataType.INTEGER);
		sDTToRTLogicalType.put("ShortInteger", LogicalDataType.SHORT_INTEGER);
		sDTToRTLogicalType.put("ByteInteger", LogicalDataType.BYTE_INTEGER);
	}
	
	/**
	 * For other display types the report stays empty, whatever the property holds.
	 */
	@Override
	public ValidationReport validate(Object pObject, IValidationContext pValidationContext) {
		SearchParameter searchParameter = (SearchParameter) pObject;
		String propValue = (String) getPropValue(searchParameter);

		ValidationReport report = new ValidationReport();
		if (searchParameter.getDisplayType() == SearchDisplayType.VALUE_PICKER) {
			// Resolves to the static isPropValueNull below: true for null or a zero-length string.
			if (isPropValueNull(propValue)) {
				report.addMessage(MDAValidationMessage.nullPropValDenied(searchParameter, getPropDef()));
			} else {
				final PropDef propDef = getPropDef();
				final SemQLMetadataRegistry semQLMeta = SemQLMetadataRegistry.instance();
				
				final ParsingResult<?> parsingResult = parseSemQL(
						pValidationContext,
						searchParameter,
						propDef,
						propValue,
						semQLMeta);
				
				createValidationMessages(searchParameter, propDef, report, semQLMeta, parsingResult);
				
				// Obtain the type info from the select expression.
				DataTypeInfo expressionDatainfo = DataAccessDataTypeInfoUtil.computeDataTypeInfo(parsingResult);
				// The type comparison is skipped when the parse yields no type information or the
				// parameter has no atomic type.
				if (expressionDatainfo != null && searchParameter.getAbstractAtomicType() != null) {
					AbstractAtomicType paramType = ((SearchParameter) pObject).getAbstractAtomicType();
					LogicalDataType pickerType = atomTypeToLogicalDataType(paramType);
					LogicalDataType expressionType = expressionDatainfo.getLogicalType();

					// For a list-of-values type only STRING is accepted; for example, an
					// expression computing INTEGER adds an incompatibility message carrying the
					// STRING label.
					if (paramType instanceof LOVType) {
						// If the picker type is lov, the expression datatype must be a
						// string
						
						if (expressionType != LogicalDataType.STRING) {
							report.addMessage(
									MDAValidationMessage.searchParamBoundSelectExpressionTypeNotCompatible(searchParameter, pickerType.getLabel()));
						}
					} else if (!pickerType.equals(expressionType)) {
					
						// For other types the logical types must be equal. For example, a
						// UserDefinedType based on Decimal maps to DECIMAL, so an expression
						// computing INTEGER is reported.
						report.addMessage(
								MDAValidationMessage.searchParamBoundSelectExpressionTypeNotCompatible(searchParameter, pickerType.getLabel()));
					}
				}

			}

		}
		return report;
	}
	
	/*
	 * Map the domain type to the runtime LogicalDataType. 
	 */
	private LogicalDataType atomTypeToLogicalDataType(AbstractAtomicType atoType) {
		
		// A UserDefinedType is resolved through its underlying built-in type, a LOVType returns
		// STRING at once, and any other type throws IllegalArgumentException.
		BuiltInType type = null;
		
		if (atoType instanceof BuiltInType) {
			type = (BuiltInType) atoType;
		} else if (atoType instanceof UserDefinedType) {
			type = ((UserDefinedType) atoType).getBuiltInType();
		} else if ( atoType instanceof LOVType) {
			// The expression select is expected to return a string value
			return LogicalDataType.STRING;
		} else {
			
			throw new IllegalArgumentException("Type not supported " + atoType);
		}	
		 
		return sDTToRTLogicalType.get(type.getName());
	}
	
	
	
	/**
	 * Only null or a zero-length string count as null: a string of spaces does not, and non-string
	 * values never do.
	 */
	public static boolean isPropValueNull(Object pValue) {
		if (pValue == null) {
			return true;
		}
		if (pValue instanceof String) {
			return ((String) pValue).isEmpty();
		}
		return false;
	}


}
