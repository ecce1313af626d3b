/*
 * Computes the scalar data type of a parsed data-access SemQL expression as a DataTypeInfo.
 * computeDataTypeInfo hands the parsing result to a SemQLExpressionScalarDataTypeComputer. That
 * computer asks the nested provider for the type of each attribute reference. The provider
 * resolves only references to view attributes and rejects all others.
 */
package com.drarara.mdm.runtime.model.dataaccess;

import com.drarara.mdm.runtime.model.common.DataTypeInfo;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLDataAccessAttributeExpression;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLDataAccessViewAttributeExpression;
import com.drarara.platform.language.semql.parsing.ParsingResult;
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttrExpressionUtil;
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttributeExpression;
import com.drarara.platform.language.semql.type.SemQLExpressionScalarDataTypeComputer;

import javax.annotation.Nonnull;

public class DataAccessDataTypeInfoUtil {


	/**
	 * Provider that the computer consults for each attribute reference met in the expression.
	 */
	private static class SemQLDataAccessViewAttributeExpressionDataTypeProvider implements
	SemQLExpressionScalarDataTypeComputer.AttributeExpressionScalarDataTypeProvider<DataTypeInfo> {

		@Override
		public DataTypeInfo getScalarDataType(@Nonnull SemQLAttributeExpression semQLAttributeExpression) {
			// Unwraps the expression to its data-access form. A view attribute reference takes its
			// type from the view attribute, and any other kind raises IllegalArgumentException
			// naming its SemQL text and class.
			SemQLDataAccessAttributeExpression semQLDataAccessAttributeExpression = (SemQLDataAccessAttributeExpression) SemQLAttrExpressionUtil.unwrap(semQLAttributeExpression, SemQLDataAccessAttributeExpression.class);
			if (semQLDataAccessAttributeExpression instanceof SemQLDataAccessViewAttributeExpression) {
				SemQLDataAccessViewAttributeExpression semQLDataAccessViewAttributeExpression = (SemQLDataAccessViewAttributeExpression) semQLDataAccessAttributeExpression;
				return semQLDataAccessViewAttributeExpression.getViewAttribute().getDataTypeInfo();
			}
			throw new IllegalArgumentException(
					"SemQLAttributeExpression [" + semQLDataAccessAttributeExpression.getSemQLText()
					+ "] is of unhandled type: " + semQLDataAccessAttributeExpression.getClass().getSimpleName());		
		}
	}

	public static DataTypeInfo computeDataTypeInfo(ParsingResult<?> parsingResult) {
		// Each call builds a new computer and provider, so nothing is shared between calls.
		return new SemQLExpressionScalarDataTypeComputer<DataTypeInfo>(
				new DataTypeInfoDataTypeHandler(), new SemQLDataAccessViewAttributeExpressionDataTypeProvider())
				.computeScalarDataType(parsingResult);
	}


}
