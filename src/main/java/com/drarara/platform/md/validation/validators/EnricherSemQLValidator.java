/*
 * Parses an enricher's SemQL text against an attribute provider merged from every view an enricher
 * can run on. It then reports the parser's messages and, for each authoring flag that is set, the
 * attributes missing from that flag's view. Subclasses choose the expression and element type and
 * call validateSemqlForEnricher, which returns a fresh report, or the shared empty report when the
 * text is null or empty. Parse errors are downgraded to warnings when the enricher runs in no
 * integration job and in neither authoring mode.
 */
package com.drarara.platform.md.validation.validators;

import com.google.common.base.Strings;
import com.drarara.commons.mda.validation.AbstractPropDefValidator;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.Severity;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.mdm.backend.runtime.bindings.BindVariableProviderFactory;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.logical.IEnricher;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.semql.EnricherAttrProviderUtils;
import com.drarara.platform.language.semql.parsing.ParsingResult;
import com.drarara.platform.language.semql.parsing.SemQLParser;
import com.drarara.platform.language.semql.parsing.SemQLParsingMessage;
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttrExpressionUtil;
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttributeExpressionProvider;
import com.drarara.platform.language.semql.parsing.functions.IFunctionProvider;
import com.drarara.platform.md.core.metadata.ModelValidationContextFactory;
import com.drarara.platform.md.domain.model.AbstractEnricher;
import com.drarara.mdm.datahub.admin.model.AuthoringRecordType;
import com.drarara.platform.md.domain.model.Stepper;
import com.drarara.platform.md.validation.messages.ModelValidationMessage;

import java.util.List;
import java.util.Set;

/** Validates a semql expression related to an enricher. */
public abstract class EnricherSemQLValidator extends AbstractPropDefValidator {

  protected ValidationReport validateSemqlForEnricher(
      AbstractEnricher enricher,
      String semql,
      SemQLParser.ElementType semqlElementType,
      IValidationContext validationContext) {
    // Null or empty text skips parsing entirely, and callers receive the shared EMPTY_REPORT
    // instance instead of a new report.
    if (Strings.isNullOrEmpty(semql)) {
      return ValidationReport.EMPTY_REPORT;
    }

    ValidationReport report = new ValidationReport();
    IModel logicalModel = ModelValidationContextFactory.getLogicalModel(validationContext);
    // The runtime entity is looked up in the logical model under the design-time entity's name, so
    // both models must use the same name.
    IEntity entity = logicalModel.getEntity(enricher.getEntity().getName());

    IDataAccessModel dataAccessModel =
        ModelValidationContextFactory.getRuntimeModelProvider(validationContext)
            .getDataAccessModel();

    // enricher is used if it has some flags to true: it will be required somewhere before the job
    // finished.
    boolean executedInGoldenAuthoring = enricher.isExecutedInGoldenAuthoring();
    boolean executedInMasterAuthoring = enricher.isExecutedInMasterAuthoring();
    // The job config is derived from the enricher's execution scope and its entity type; here only
    // isExecutedInJob is read from it.
    IEnricher.IntegrationJobEnricherConfig jobConfig =
        enricher.getEnricherExecutionScope().toIntegrationJobEnricherConfig(enricher.getEntity().getEntityType());
    boolean isEnricherUsed =
        jobConfig.isExecutedInJob() || executedInGoldenAuthoring || executedInMasterAuthoring;

    // Creates an attribute provider merging all the views the enricher may run on.

    List<DataAccessViewType> viewTypes =
        EnricherAttrProviderUtils.enricherViewTypes(
            entity.getEntityType(),
            true,
            true,
            IEnricher.IntegrationJobEnricherConfig.executedEverywhere());
    // The view list is built with both authoring flags true and the executed-everywhere config,
    // not with this enricher's own flags. The merged provider therefore knows every view's
    // attributes, and per-view availability is checked afterwards by index into this same list.
    SemQLAttributeExpressionProvider attrProvider =
        EnricherAttrProviderUtils.createEnricherMergedAttrProvider(
            dataAccessModel, entity.getEntityName(), viewTypes);

    IFunctionProvider functionProvider =
        ModelValidationContextFactory.getFunctionProviderFactory(validationContext)
            .createFunctionProvider(logicalModel, false);
    // The parser combines the merged attributes, the model's function provider (created with false
    // as its second argument) and the integration job bind variables.
    SemQLParser mergedParser =
        new SemQLParser(
            attrProvider,
            functionProvider,
            BindVariableProviderFactory.createIntegrationJobVariableProvider(logicalModel));

    // A single parse serves both message creation and the two authoring checks below, which read
    // per-provider results from it by view index.
    ParsingResult<?> mergedParsingResult = mergedParser.parse(semql, semqlElementType);

    // Passing !isEnricherUsed means an enricher that runs in no job and no authoring mode gets its
    // SemQL errors as warnings only.
    createValidationMessages(
        !isEnricherUsed,
        enricher,
        report,
        mergedParsingResult.getParsingMessages(),
        semqlElementType);

    // Verify that the required attrs are available in view referenced by the enricher flags.

    if (executedInGoldenAuthoring) {
      // The position of SA4L in viewTypes selects which provider of the merged parse to check for
      // attributes referenced but not available in that view.
      int viewIndex = viewTypes.indexOf(DataAccessViewType.SA4L);
      Set<String> attributesNotAvailable =
          SemQLAttrExpressionUtil.findMissingAttributesForProviderAtIndex(
              mergedParsingResult, viewIndex);
      if (!attributesNotAvailable.isEmpty()) {
        // The golden-authoring steppers that use this enricher are passed to the ERROR message
        // together with the missing attribute names.
        Set<Stepper> stepperUsages = enricher.getAuthoringUsages(AuthoringRecordType.GOLDEN);
        report.addMessage(
            ModelValidationMessage.enricherUsesAttributesUnavailableForGoldenAuthoring(
                Severity.ERROR, enricher, attributesNotAvailable, stepperUsages));
      }
    }

    if (executedInMasterAuthoring) {
      // Same check as for golden authoring, but against the SD4L view and the master-authoring
      // steppers.
      int viewIndex = viewTypes.indexOf(DataAccessViewType.SD4L);
      Set<String> attributesNotAvailable =
          SemQLAttrExpressionUtil.findMissingAttributesForProviderAtIndex(
              mergedParsingResult, viewIndex);
      if (!attributesNotAvailable.isEmpty()) {
        Set<Stepper> stepperUsages = enricher.getAuthoringUsages(AuthoringRecordType.MASTER);
        report.addMessage(
            ModelValidationMessage.enricherUsesAttributesUnavailableForMasterAuthoring(
                Severity.ERROR, enricher, attributesNotAvailable, stepperUsages));
      }
    }
    return report;
  }

  /**
   * Maps each parser message to a model message of the same severity, except that ERROR becomes
   * WARNING when useWarningAtMost is true; the text is the line/char position, a space, then the
   * parser's text.
   */
  private void createValidationMessages(
      boolean useWarningAtMost,
      AbstractEnricher enricher,
      ValidationReport report,
      List<SemQLParsingMessage> parsingMessages,
      SemQLParser.ElementType elementType) {

    for (SemQLParsingMessage parsingMessage : parsingMessages) {
      String message =
          parsingMessage.getLineCharPosition().toString() + " " + parsingMessage.getMessageText();
      // There is no default branch, so a parser severity other than INFO, WARNING or ERROR adds
      // nothing to the report.
      switch (parsingMessage.getSeverity()) {
        case INFO:
          report.addMessage(
              ModelValidationMessage.semQLInfo(
                  enricher, enricher, getPropDef(), elementType, message));
          break;
        case WARNING:
          report.addMessage(
              ModelValidationMessage.semQLWarning(
                  enricher, enricher, getPropDef(), elementType, message));
          break;
        case ERROR:
          report.addMessage(
              ModelValidationMessage.invalidSemQL(
                  useWarningAtMost ? Severity.WARNING : Severity.ERROR,
                  enricher,
                  enricher,
                  getPropDef(),
                  elementType,
                  message));
          break;
      }
    }
  }
}
