/*
 * Checks that an enricher cache's plugin or REST client identifier resolves to a known enricher
 * kind, and that the names the cache references exist on that target. validate classifies the
 * identifier with EnricherType.fromIdentifier and hands off to the Java or REST branch. Each
 * branch resolves its target through EnricherType.apiIdentifier and appends messages to the single
 * report created in validate. A null identifier yields an empty report. An unrecognised kind
 * yields the same noSuchEnricherType message whether it falls to the default case or throws
 * IllegalArgumentException.
 */
package com.drarara.platform.md.validation.validators;

import com.google.common.base.Splitter;
import com.google.common.collect.ImmutableSet;
import com.drarara.commons.mda.validation.AbstractPropDefValidator;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.Severity;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.engine.extensionpoint.AbstractFieldList;
import com.drarara.engine.extensionpoint.IRowTransformerMetadata;
import com.drarara.engine.extensionpoint.NoSuchRowTransformerException;
import com.drarara.engine.extensionpoint.RowTransformerRegistry;
import com.drarara.mdm.runtime.model.logical.EnricherType;
import com.drarara.platform.infra.restclient.RestClientMetadata;
import com.drarara.platform.md.domain.model.EnricherCache;
import com.drarara.platform.md.domain.model.EnricherCacheParam;
import com.drarara.platform.md.validation.messages.ModelValidationMessage;
import com.drarara.platform.repository.domain.restclient.MDARestClientServicesImpl;

import java.util.Locale;
import java.util.Set;

/**
 * Validates an enricher cache against its Java plugin or REST client.
 *
 */
public class EnricherCacheMetaValidator extends AbstractPropDefValidator {

  @Override
  public ValidationReport validate(Object pObject, IValidationContext pValidationContext) {
    final ValidationReport report = new ValidationReport();

    final EnricherCache enricher = (EnricherCache) pObject;

    // With no identifier set, no branch runs and the report returned below stays empty.
    if (enricher.getPluginIdOrRestClientName() != null) {

      try {

        switch (EnricherType.fromIdentifier(enricher.getPluginIdOrRestClientName())) {
          case JAVA_PLUGIN:

            // When NO_PLUGIN_VALIDATION is set, Java plugin enrichers pass without resolving the
            // plugin, so neither parameters nor outputs are checked.
            if (NO_PLUGIN_VALIDATION) {
              break;
            }

            validateJavaEnricher(pValidationContext, enricher, report);

            break;
          case REST_CLIENT:
            validateRestEnricher(pValidationContext, enricher, report);
            break;

          // Any enum value other than the two handled kinds is reported as an unknown enricher
          // type, using the raw identifier.
          default:
            report.addMessage(
                ModelValidationMessage.noSuchEnricherType(
                    enricher, enricher.getPluginIdOrRestClientName()));
            break;
        }

      } catch (IllegalArgumentException e) {
        // fromIdentifier signals an unparseable identifier by throwing IllegalArgumentException,
        // which is reported exactly like the default case.
        report.addMessage(
            ModelValidationMessage.noSuchEnricherType(
                enricher, enricher.getPluginIdOrRestClientName()));
      }
    }
    return report;
  }

  private void validateRestEnricher(
      IValidationContext pValidationContext, EnricherCache enricher, ValidationReport report) {
    // try-with-resources closes the metadata handle after the outputs are checked; when
    // getMetadata returns null, the language skips close and the else branch reports the missing
    // client.
    try (final RestClientMetadata client =
        MDARestClientServicesImpl.getMetadata(
            EnricherType.apiIdentifier(enricher.getPluginIdOrRestClientName()))) {
      if (client != null) {
        // The output list is comma separated, and each entry is trimmed; the set collapses
        // repeats, so "a, b,a" checks a and b once each, while "a,,b" also checks an empty name.
        final Set<String> outputNames =
            ImmutableSet.copyOf(Splitter.on(',').trimResults().split(enricher.getOutputList()));

        for (String string : outputNames) {
          // Every output the REST response lacks adds its own ERROR, so all misses are reported,
          // not just the first.
          if (!client.hasResponseOutput(string)) {
            report.addMessage(
                ModelValidationMessage.noSuchRestClientOutput(enricher, string, Severity.ERROR));
          }
        }

      } else {
        report.addMessage(
            ModelValidationMessage.noSuchRestClient(
                enricher, EnricherType.apiIdentifier(enricher.getPluginIdOrRestClientName())));
      }
    }
  }

  private void validateJavaEnricher(
      IValidationContext pValidationContext, EnricherCache enricher, ValidationReport report) {
    try {
      // An unknown plugin id makes this lookup throw NoSuchRowTransformerException, which skips
      // both the parameter and output checks and lands in the catch at the end.
      final IRowTransformerMetadata meta =
          RowTransformerRegistry.getRowTransformerMetadata(
              EnricherType.apiIdentifier(enricher.getPluginIdOrRestClientName()), Locale.getDefault());
      // The anonymous subclass reads each cache parameter by its param name and turns the
      // unknown-field and unmapped-mandatory callbacks into ERROR messages on the shared report;
      // the plugin's parameter list is cast to AbstractFieldList for validate.
      new FieldListValidator<EnricherCacheParam>() {

        @Override
        protected String getFieldName(EnricherCacheParam pMdObject) {
          return pMdObject.getParamName();
        }

        @Override
        protected void noSuchFieldMessage(
            String pFieldName, EnricherCacheParam pReferencingMDObject) {
          report.addMessage(
              ModelValidationMessage.noSuchRowTransformerParam(
                  pReferencingMDObject, pFieldName, Severity.ERROR));
        }

        @Override
        protected void notMappedMandatoryFieldMessage(String pFieldName) {
          report.addMessage(
              ModelValidationMessage.mandatoryRowTransformerParam(
                  enricher, pFieldName, Severity.ERROR));
        }
      }.validate(enricher.getEnricherCacheParams(), (AbstractFieldList) meta.getParameterList());

      // Outputs are split exactly as in the REST branch: comma separated, trimmed, with repeats
      // collapsed.
      final Set<String> outputNames =
          ImmutableSet.copyOf(Splitter.on(',').trimResults().split(enricher.getOutputList()));

      for (String string : outputNames) {
        try {
          // getField is called only for its exception; the returned field is discarded, and each
          // missing output name adds one ERROR.
          meta.getOutputFieldList().getField(string);
        } catch (com.drarara.engine.extensionpoint.NoSuchFieldException e) {
          report.addMessage(
              ModelValidationMessage.noSuchRowTransformerOutput(enricher, string, Severity.ERROR));
        }
      }

    } catch (NoSuchRowTransformerException e) {
      // An unresolved plugin produces a single message naming the api identifier rather than the
      // full plugin identifier.
      report.addMessage(
          ModelValidationMessage.noSuchRowTransformer(
              enricher, EnricherType.apiIdentifier(enricher.getPluginIdOrRestClientName())));
    }
  }
}
