/*
 * Checks a plugin enricher's mappings against the metadata of the Java row transformer or REST
 * client it names, then checks its input and output values with SemQL and mandatory-value
 * validators, gathering every message into one report. validate reads the model edition from the
 * context to learn whether it is open. That flag, together with whether the enricher runs in a job
 * or anywhere at all, decides through getSeverityFromActiveStatus whether a mapping problem is an
 * ERROR or a WARNING. When an enricher cache is set, its comma-separated output list limits which
 * outputs may be mapped. Enrichers without an API get an empty report.
 */
package com.drarara.platform.md.validation.validators;

import com.google.common.base.Splitter;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;
import com.drarara.commons.mda.metadata.PropDef;
import com.drarara.commons.mda.validation.AbstractPropDefValidator;
import com.drarara.commons.mda.validation.validators.MandatoryPropValidator;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.Severity;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.engine.extensionpoint.AbstractFieldList;
import com.drarara.engine.extensionpoint.IRowTransformerMetadata;
import com.drarara.engine.extensionpoint.NoSuchRowTransformerException;
import com.drarara.engine.extensionpoint.RowTransformerRegistry;
import com.drarara.platform.infra.restclient.RestClientMetadata;
import com.drarara.platform.md.core.metadata.ModelValidationContextFactory;
import com.drarara.platform.md.domain.model.PluginEnricher;
import com.drarara.platform.md.domain.model.PluginEnricherInput;
import com.drarara.platform.md.domain.model.PluginEnricherOutput;
import com.drarara.platform.md.domain.model.PluginEnricherParam;
import com.drarara.platform.md.validation.messages.ModelValidationMessage;
import com.drarara.platform.repository.domain.repository.ModelEdition;
import com.drarara.platform.repository.domain.repository.ModelEditionStatus;
import com.drarara.platform.repository.domain.restclient.MDARestClientServicesImpl;

import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import lombok.SneakyThrows;

/**
 * Validations :
 * <ul>
 * <li>Each input must match an existing input</li>
 * <li>Each mandatory input must be mapped</li>
 * <li>Each output must match an existing output</li>
 * <li>Each parameter must match an existing parameter</li>
 * <li>Each mandatory parameter must be mapped</li>
 * <li>Each input Expression must be a valid SemQL Expression</li>
 * <li>Each output Expression must be a valid SemQL Expression</li>
 * </ul>
 */
public class PluginEnricherMetaValidator extends AbstractPropDefValidator {

	@Override
	public ValidationReport validate(final Object pObject, IValidationContext pValidationContext) {
		final ValidationReport report = new ValidationReport();
		// The context must hold a ModelEdition under MODEL_EDITION_KEY, because its status is read
		// right away.
		ModelEdition med = (ModelEdition) pValidationContext.getValue(ModelValidationContextFactory.MODEL_EDITION_KEY);
		final boolean open = ModelEditionStatus.OPEN.equals(med.getStatus());
		final PluginEnricher enricher = (PluginEnricher) pObject;

		// Without an API there is nothing to look up, so the report stays empty and the SemQL
		// checks are skipped too.
		if (enricher.hasApi()) {
			try {
				// Any IllegalArgumentException thrown inside this switch, including from the two
				// validate helpers, is caught below and reported as an unknown enricher type.
				switch (enricher.getEnricherType()) {
				case JAVA_PLUGIN: {
					if (NO_PLUGIN_VALIDATION) {

						// Returning here skips validateSemql as well, so a Java plugin enricher
						// gets no checks at all while plugin validation is off.
						return report;
					}
					validateJavaEnricher(pValidationContext, enricher, report, open);
					break;
				}
				case REST_CLIENT: {
					validateRestEnricher(pValidationContext, enricher, report, open);
					break;
				}
				default:
					report.addMessage(ModelValidationMessage.noSuchEnricherType(enricher, enricher.getApiIdentifier()));
				}
			} catch (IllegalArgumentException ex) {
				report.addMessage(ModelValidationMessage.noSuchEnricherType(enricher, enricher.getApiIdentifier()));
			}
			// Runs for every enricher that has an API and gets past the switch, including an
			// unknown type, so expression problems are still reported.
			validateSemql(pValidationContext, enricher, report);
			return report;
		}
		return report;
	}

	/**
	 * Lets a checked exception from closing the RestClientMetadata in the try-with-resources below
	 * pass through without being declared.
	 */
	@SneakyThrows
	private void validateRestEnricher(IValidationContext pValidationContext, final PluginEnricher enricher, final ValidationReport report, boolean pActiveStatus) {

		// A null resource is allowed in try-with-resources and is simply not closed, so the null
		// check inside still works.
		try (RestClientMetadata client = MDARestClientServicesImpl.getMetadata(enricher.getApiIdentifier());) {
			if (client == null) {
				report.addMessage(ModelValidationMessage.noSuchRestClient(enricher, enricher.getApiIdentifier()));
			} else {

				for (final PluginEnricherInput input : enricher.getPluginInputs()) {
					if (!client.hasRequestInput(input.getInputName())) {
						// An unknown input is an ERROR only if the enricher runs in a job, while
						// the output checks below use isExecutedSomewhere.
						report.addMessage(ModelValidationMessage.noSuchRestClientInput(input, input.getInputName(), getSeverityFromActiveStatus(enricher.isExecutedInJob(), pActiveStatus)));
					}
				}

				final Set<String> outputNames;
				if (enricher.getEnricherCache() != null) {
					// Each name is trimmed, so an output list of "a, b ,c" gives the set {a, b,
					// c}.
					outputNames = ImmutableSet.copyOf(Splitter.on(',').trimResults().split(enricher.getEnricherCache().getOutputList()));
				} else {
					outputNames = Collections.emptySet();
				}

				for (final PluginEnricherOutput output : enricher.getPluginOutputs()) {
					if (!client.hasResponseOutput(output.getOutputName())) {
						report.addMessage(ModelValidationMessage.noSuchRestClientOutput(output, output.getOutputName(), getSeverityFromActiveStatus(enricher.isExecutedSomewhere(), pActiveStatus)));
					}
					// An output can get both messages: once for not being in the REST response and
					// once for not being in the cache list.
					if (enricher.getEnricherCache() != null && !outputNames.contains(output.getOutputName())) {
						report.addMessage(ModelValidationMessage.notAuthorizedOutput(output, output.getOutputName(), getSeverityFromActiveStatus(enricher.isExecutedSomewhere(), pActiveStatus)));
					}
				}
			}
		}

	}

	/**
	 * Builds fresh validators on each call and applies them to every input and output, appending
	 * each subreport in order. If the enricher is not executed anywhere, all four validators
	 * report warnings instead of errors.
	 */
	private void validateSemql(IValidationContext pValidationContext, final PluginEnricher enricher, final ValidationReport report) {
		final SemQLValidator inputExprSemqlValidator = new SemQLValidator();
		final MandatoryPropValidator inputMandatoryValidator = new MandatoryPropValidator();

		if (!enricher.isExecutedSomewhere()) {
			inputExprSemqlValidator.setUseWarning(true);
			inputMandatoryValidator.setUseWarning(true);
		}

		// Both input validators are initialized with the same PropDef, so they check the same
		// Expression property of each input.
		PropDef propDef = this.getMetaModel().getPropDef(PluginEnricherInput.class, "Expression");
		inputExprSemqlValidator.initialize(this.getMetaModel(), propDef);
		inputMandatoryValidator.initialize(this.getMetaModel(), propDef);

		for (PluginEnricherInput pluginEnricherInput : enricher.getPluginInputs()) {
			ValidationReport subreport = inputExprSemqlValidator.validate(pluginEnricherInput, pValidationContext);
			report.appendReport(subreport);
			subreport = inputMandatoryValidator.validate(pluginEnricherInput, pValidationContext);
			report.appendReport(subreport);
		}

		final SemQLValidator outputExprSemqlValidator = new SemQLValidator();
		final MandatoryPropValidator outputMandatoryValidator = new MandatoryPropValidator();

		if (!enricher.isExecutedSomewhere()) {
			outputExprSemqlValidator.setUseWarning(true);
			outputMandatoryValidator.setUseWarning(true);
		}

		// The output validators are bound to the AttributeName property of each output.
		propDef = this.getMetaModel().getPropDef(PluginEnricherOutput.class, "AttributeName");
		outputExprSemqlValidator.initialize(this.getMetaModel(), propDef);
		outputMandatoryValidator.initialize(this.getMetaModel(), propDef);

		for (PluginEnricherOutput pluginEnricherOutput : enricher.getPluginOutputs()) {
			ValidationReport subreport = outputExprSemqlValidator.validate(pluginEnricherOutput, pValidationContext);
			report.appendReport(subreport);
			subreport = outputMandatoryValidator.validate(pluginEnricherOutput, pValidationContext);
			report.appendReport(subreport);
		}

	}

	/**
	 * Looks up the row transformer metadata by API identifier with the default locale. It then
	 * checks parameters (only when there is no cache), inputs and outputs against the declared
	 * field lists, and finally checks the outputs against the cache's output list.
	 */
	private void validateJavaEnricher(IValidationContext pValidationContext, final PluginEnricher enricher, final ValidationReport report, boolean pActiveStatus) {
		try {

			IRowTransformerMetadata meta = RowTransformerRegistry.getRowTransformerMetadata(enricher.getApiIdentifier(), Locale.getDefault());
			// Parameters are checked only when no enricher cache is set.
			if (enricher.getEnricherCache() == null) {
				new FieldListValidator<PluginEnricherParam>() {
					@Override
					protected String getFieldName(final PluginEnricherParam pMdObject) {
						return pMdObject.getParamName();
					}

					@Override
					protected void noSuchFieldMessage(final String pFieldName, final PluginEnricherParam pReferencingMDObject) {
						report.addMessage(ModelValidationMessage.noSuchRowTransformerParam(pReferencingMDObject, pFieldName, getSeverityFromActiveStatus(enricher.isExecutedInJob(), pActiveStatus)));
					}

					@Override
					protected void notMappedMandatoryFieldMessage(final String fieldName) {
						// A missing mandatory parameter is reported on the enricher itself, since
						// no parameter object exists for it.
						report.addMessage(ModelValidationMessage.mandatoryRowTransformerParam(enricher, fieldName, getSeverityFromActiveStatus(enricher.isExecutedInJob(), pActiveStatus)));
					}
				}.validate(enricher.getPluginParams(), (AbstractFieldList) meta.getParameterList());
			}

			new FieldListValidator<PluginEnricherInput>() {
				@Override
				protected String getFieldName(final PluginEnricherInput pMdObject) {
					return pMdObject.getInputName();
				}

				@SuppressWarnings("synthetic-access")
				@Override
				protected void noSuchFieldMessage(final String pFieldName, final PluginEnricherInput pReferencingMDObject) {
					report.addMessage(ModelValidationMessage.noSuchRowTransformerInput(pReferencingMDObject, pFieldName, getSeverityFromActiveStatus(enricher.isExecutedInJob(), pActiveStatus)));
				}

				@SuppressWarnings("synthetic-access")
				@Override
				protected void notMappedMandatoryFieldMessage(final String fieldName) {
					// A missing mandatory input takes its severity from isExecutedSomewhere, while
					// an unknown input above uses isExecutedInJob.
					report.addMessage(ModelValidationMessage.mandatoryRowTransformerInput(enricher, fieldName, getSeverityFromActiveStatus(enricher.isExecutedSomewhere(), pActiveStatus)));
				}
			}.validate(enricher.getPluginInputs(), (AbstractFieldList) meta.getInputFieldList());

			new FieldListValidator<PluginEnricherOutput>() {
				@Override
				protected String getFieldName(final PluginEnricherOutput pMdObject) {
					return pMdObject.getOutputName();
				}

				@SuppressWarnings("synthetic-access")
				@Override
				protected void noSuchFieldMessage(final String pFieldName, final PluginEnricherOutput pReferencingMDObject) {
					report.addMessage(ModelValidationMessage.noSuchRowTransformerOutput(pReferencingMDObject, pFieldName, getSeverityFromActiveStatus(enricher.isExecutedSomewhere(), pActiveStatus)));
				}

				@Override
				protected void notMappedMandatoryFieldMessage(final String fieldName) {
					// Doesn't matter for Outputs
				}
			}.validate(enricher.getPluginOutputs(), (AbstractFieldList) meta.getOutputFieldList());

			if (enricher.getEnricherCache() != null) {
				// For example, with a list of "a,b" and mapped outputs a and c, c is reported as
				// not authorized and {b} as missing.
				final Set<String> outputNames = ImmutableSet.copyOf(Splitter.on(',').trimResults().split(enricher.getEnricherCache().getOutputList()));
				final Set<String> usedOutputs = new HashSet<String>();

				for (PluginEnricherOutput peo : enricher.getPluginOutputs()) {
					if (!outputNames.contains(peo.getOutputName())) {
						report.addMessage(ModelValidationMessage.notAuthorizedOutput(peo, peo.getOutputName(), getSeverityFromActiveStatus(enricher.isExecutedSomewhere(), pActiveStatus)));
					}
					usedOutputs.add(peo.getOutputName());
				}

				// Sets.difference gives the listed outputs that no mapped output uses. It is a
				// live view, read at once here.
				final Set<String> differences = Sets.difference(outputNames, usedOutputs);
				if (!differences.isEmpty()) {
					report.addMessage(ModelValidationMessage.missingEnricherOutputs(enricher, differences));
				}

			}

		} catch (NoSuchRowTransformerException e) {
			// An unknown row transformer gives this single message, and all of the field and cache
			// checks above are skipped.
			report.addMessage(ModelValidationMessage.noSuchRowTransformer(enricher, enricher.getApiIdentifier()));
		}
	}

	/**
	 * Gives ERROR only when both flags are true. For example, (true, false) for an enricher in a
	 * job on an edition that is not open gives WARNING.
	 */
	private Severity getSeverityFromActiveStatus(boolean pNeedsToBeActiveStatus, boolean pActiveStatus) {
		Severity warningOrError = Severity.ERROR;
		if (!pNeedsToBeActiveStatus || !pActiveStatus) {
			warningOrError = Severity.WARNING;
		}
		return warningOrError;
	}

}
