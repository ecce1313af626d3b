/*
 * Resolves display labels for the parameters, inputs and outputs of Java plugin validators and
 * enrichers, and for the inputs and outputs of REST client enrichers. Java plugin metadata comes
 * from the static row validator and row transformer registries for the given locale. REST client
 * metadata comes from the injected services provider and takes no locale. Every public method
 * falls back to the requested name when no label is found.
 */
package com.drarara.mdm.dataui.restapi.doc.bridge

import com.drarara.engine.extensionpoint.RowTransformerRegistry
import com.drarara.engine.extensionpoint.RowValidatorRegistry
import com.drarara.platform.infra.restclient.RestClientServicesProvider
import java.util.Locale

class PluginLabelProvider(private val restClientServicesProvider: RestClientServicesProvider) {

	/**
	 * Takes the first field whose name equals parameterName exactly. A missing field or a null
	 * label returns parameterName unchanged.
	 */
	fun javaPluginValidatorParameterLabel(pluginId: String, parameterName: String, locale: Locale) =
		javaPluginValidatorMetadata(pluginId, locale).parameterList.fields.find { it.name == parameterName }?.label?.fixDoubleQuotes() ?: parameterName

	fun javaPluginValidatorInputLabel(pluginId: String, inputName: String, locale: Locale) =
		javaPluginValidatorMetadata(pluginId, locale).inputFieldList.fields.find { it.name == inputName }?.label?.fixDoubleQuotes() ?: inputName

	fun javaPluginEnricherParameterLabel(pluginId: String, parameterName: String, locale: Locale) =
		javaPluginEnricherMetadata(pluginId, locale).parameterList.fields.find { it.name == parameterName }?.label?.fixDoubleQuotes() ?: parameterName

	fun javaPluginEnricherInputLabel(pluginId: String, inputName: String, locale: Locale) =
		javaPluginEnricherMetadata(pluginId, locale).inputFieldList.fields.find { it.name == inputName }?.label?.fixDoubleQuotes() ?: inputName

	/**
	 * Only enrichers have an output field list; validator metadata is read here only for
	 * parameters and inputs.
	 */
	fun javaPluginEnricherOutputLabel(pluginId: String, outputName: String, locale: Locale) =
		javaPluginEnricherMetadata(pluginId, locale).outputFieldList.fields.find { it.name == outputName }?.label?.fixDoubleQuotes() ?: outputName

	/**
	 * REST client labels use the provider's own lookup and skip quote collapsing; a null label
	 * falls back to inputName.
	 */
	fun restClientEnricherInputLabel(restClientName: String, inputName: String) =
		restClientEnricherMetadata(restClientName).getRequestInputLabel(inputName) ?: inputName

	fun restClientEnricherOutputLabel(restClientName: String, outputName: String) =
		restClientEnricherMetadata(restClientName).getResponseOutputLabel(outputName) ?: outputName

	/**
	 * Replaces each pair of single quotes with one, scanning left to right. For example,
	 * "Customer''s" becomes "Customer's" and "''''" becomes "''".
	 */
	private fun String.fixDoubleQuotes() = replace("''", "'")

	private fun javaPluginValidatorMetadata(pluginId: String, locale: Locale) = RowValidatorRegistry.getRowValidatorMetadata(pluginId, locale)

	private fun javaPluginEnricherMetadata(pluginId: String, locale: Locale) = RowTransformerRegistry.getRowTransformerMetadata(pluginId, locale)

	private fun restClientEnricherMetadata(restClientName: String) = restClientServicesProvider.getRestClientMetadata(restClientName)
}
