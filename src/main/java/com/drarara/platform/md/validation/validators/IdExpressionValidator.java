/*
 * Validates the SemQL expression that generates primary key values when the attribute's id
 * generation type is SEMQL. The expression must be present and must parse through the helpers
 * inherited from SemQLValidator. When parsing succeeds, the logical type computed from the parse
 * result must equal the type the key expects. getExpectedLogicalType supplies that expected type.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.PropDef;
import com.drarara.commons.mda.validation.messages.MDAValidationMessage;
import com.drarara.commons.mda.validation.validators.MandatoryPropValidator;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.Severity;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.mdm.runtime.model.common.DataTypeInfo;
import com.drarara.mdm.runtime.model.common.LogicalDataType;
import com.drarara.mdm.runtime.model.dataaccess.DataAccessDataTypeInfoUtil;
import com.drarara.platform.language.semql.parsing.ParsingResult;
import com.drarara.platform.md.core.runtime.LogicalModelFactory;
import com.drarara.platform.md.domain.model.IdGenerationType;
import com.drarara.platform.md.domain.model.PKAttribute;
import com.drarara.platform.md.metadata.semql.SemQLMetadataRegistry;
import com.drarara.platform.md.validation.messages.ModelValidationMessage;

public class IdExpressionValidator extends SemQLValidator {

    @Override
    public ValidationReport validate(Object pObject, IValidationContext pValidationContext) {
        PKAttribute attr = (PKAttribute) pObject;
        ValidationReport report = new ValidationReport();

        // Any other generation type skips every check and returns an empty report.
        if (attr.getIdGenerationType() == IdGenerationType.SEMQL) {
            // The same object is read again as a domain subject so that getPropValue can fetch the
            // configured property.
            IDomainSubject subject = (IDomainSubject) pObject;
            String expression = (String) getPropValue(subject);

            // A value that isPropValueNull treats as null gets a null-denied message, and no
            // parsing happens.
            if(MandatoryPropValidator.isPropValueNull(expression)) {
                report.addMessage(MDAValidationMessage.nullPropValDenied(attr, getPropDef()));
            } else {
                PropDef propDef = getPropDef();
                SemQLMetadataRegistry semQLMeta=SemQLMetadataRegistry.instance();

                // Parse messages are added to the report first, so the type check below can add at
                // most one more message.
                ParsingResult<?> parsingResult = parseSemQL(pValidationContext, subject, propDef, expression, semQLMeta);
                createValidationMessages(subject, propDef, report, semQLMeta, parsingResult);

                // Check the data type of the parsed expression
                if (!parsingResult.hasErrors()) {
                    DataTypeInfo actualDataTypeInfo = DataAccessDataTypeInfoUtil.computeDataTypeInfo(parsingResult);
                    LogicalDataType expectedLogicalType = getExpectedLogicalType(attr);
                    // A null computed type is not reported; any other mismatch adds an ERROR
                    // message that carries both the expected and the actual logical types.
                    if (actualDataTypeInfo != null && expectedLogicalType != actualDataTypeInfo.getLogicalType()) {
                        report.addMessage(ModelValidationMessage.idExpressionDataTypeMismatch(Severity.ERROR, attr, expectedLogicalType, actualDataTypeInfo.getLogicalType()));
                    }
                }
            }
        }

        return report;
    }

    /**
     * Fuzzy matched entities always expect STRING ids, whatever the attribute's atomic type;
     * otherwise LogicalModelFactory maps the atomic type.
     */
    private LogicalDataType getExpectedLogicalType(PKAttribute attr) {
        if (attr.getEntity().isFuzzyMatched()) {
            return LogicalDataType.STRING;
        } else {
            return LogicalModelFactory.atomTypeToLogicalDataType(attr.getAbstractAtomicType());
        }
    }
}
