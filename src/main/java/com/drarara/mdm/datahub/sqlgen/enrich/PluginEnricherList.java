/*
 * Merges several plugin enrichers of one entity into a single composite enricher so they can run
 * in one select and update. The constructor copies the plugins, and init then derives everything
 * else. Distinct conditions are OR-ed into the inherited condition, each exposed as a
 * MATCHED_CONDITION_i column. Inputs are merged under unique global names. Each target attribute
 * gets one output binding, which is also registered as an input carrying the attribute name.
 * Execution settings are taken from the first plugin, so the list must not be empty.
 */
package com.drarara.mdm.datahub.sqlgen.enrich;

import com.google.common.collect.ImmutableList;
import com.drarara.commons.util.lang.Appender;
import com.drarara.commons.util.lang.StringUtils;
import com.drarara.commons.util.naming.NameUtil;
import com.drarara.mdm.runtime.model.logical.IEnricher;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IPluginEnricher;
import com.drarara.mdm.runtime.model.logical.IPluginEnricherOutput;
import com.drarara.mdm.runtime.model.logical.IPluginInput;
import com.drarara.mdm.runtime.model.logical.OnErrorBehavior;
import com.drarara.mdm.runtime.model.logical.impl.EnricherImpl;
import com.drarara.mdm.runtime.model.logical.impl.PluginEnricherOutputImpl;
import com.drarara.mdm.runtime.model.logical.impl.PluginInputImpl;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * List of Plugin Enricher with unique inputs name and matching ouput that can be processed concurrently in a single update SQL
 *
 */
public class PluginEnricherList extends EnricherImpl {
	private List<IPluginEnricher> plugins = new ArrayList<>();
	private List<IPluginInput> inputs = new ArrayList<>();
	private List<IPluginEnricherOutput> outputs = new ArrayList<>();
	/**
	 * Maps a global input name to its expression. It also holds the MATCHED_CONDITION_i columns
	 * and the output bindings, so it serves as the set of names already taken.
	 */
	private Map<String, String> expressionPerGlobalInput = new HashMap<>();
	/**
	 * Maps a target attribute name to the single binding name that writes it.
	 */
	private Map<String, String> globalBindingPerExpression = new HashMap<>();
	private List<String> conditions = new ArrayList<>();

	private static final String MATCHED_CONDITION_PREFIX = "MATCHED_CONDITION_";

	public PluginEnricherList(IEntity pDeclaringEntity, String pName, IEnricher.IntegrationJobEnricherConfig enricherScope, List<IPluginEnricher> plugins) {
		super(pDeclaringEntity, pName, enricherScope);
		this.plugins.addAll(plugins);
		init();
	}

	/**
	 * True only when the key is already mapped to an equal expression. The same input name with
	 * the same expression is therefore shared, while a clash with a different expression is
	 * renamed.
	 */
	private boolean isAlreadyUsedMapping(String key, String val, Map<String, String> mapping) {
		String existing = mapping.get(key);
		if (existing != null) {
			if (existing.equals(val)) {
				return true;
			} 
		}
		return false;
	}
	
	/**
	 * Builds the column name from the condition's position in the list. For example, with
	 * conditions ["1 = 1", "A > 0"], "A > 0" gives MATCHED_CONDITION_1. Blank text gives null.
	 */
	public String getMatchedConditionExpression(String condition) {
		if (StringUtils.hasText(condition)) {
			return MATCHED_CONDITION_PREFIX + this.conditions.indexOf(condition);
		}
		return null;
	}
	
	/**
	 * A LinkedHashMap keeps the aliases in condition order, matching the MATCHED_CONDITION_i
	 * indexes.
	 */
	public Map<String, String> getConditionsAliasMapping() {
		LinkedHashMap<String, String> map = new LinkedHashMap<>();
		for (String condition: this.conditions) {
			map.put(condition, getMatchedConditionExpression(condition));
		}
		return map;
	}

	private void init() {
		List<String> conditions = new ArrayList<>();
		boolean allCondition = false;
		for (IPluginEnricher plugin : this.plugins) {
			if (StringUtils.hasText(plugin.getCondition())) {
				String condition = plugin.getCondition();
				if (!conditions.contains(condition)) {
					conditions.add(condition);
				}
				
			} else {
				allCondition = true;
			}
		}
		// If no plugin has a condition, no composite condition is set and no matched columns are
		// created. When some plugins are unconditional, "1 = 1" is put first so the OR-ed filter
		// still admits their rows.
		if (!conditions.isEmpty()) {
			if (allCondition) {
				conditions = ImmutableList.<String>builder().add("1 = 1").addAll(conditions).build();
			}
			setConditions(conditions);
		}
		// Reserves each matched-condition column name, mapped to itself, before inputs are named,
		// so no input can take it.
		for (int i = 0; i < conditions.size(); i++) {
			String matchedConditionCol = MATCHED_CONDITION_PREFIX + i;
			this.expressionPerGlobalInput.put(matchedConditionCol, matchedConditionCol);
		}
		for (IPluginEnricher plugin : this.plugins) {
			for (IPluginInput input : plugin.getInputs()) {
				if (!isAlreadyUsedMapping(input.getInputName(), input.getExpression(), this.expressionPerGlobalInput)) {
					String globalInputAlias = input.getInputName();
					// A name already used for a different expression is replaced by one derived
					// from the input name, the target database type and the names taken so far.
					if (this.expressionPerGlobalInput.containsKey(globalInputAlias)) {
						globalInputAlias = NameUtil.convertAnyNameToDBName(getDeclaringEntity().getModel().getTargetDatabaseType().name(), input.getInputName(), expressionPerGlobalInput.keySet());
					}
					this.inputs.add(new PluginInputImpl(globalInputAlias, input.getExpression()));
					this.expressionPerGlobalInput.put(globalInputAlias, input.getExpression());
				}
			}
			for (IPluginEnricherOutput output : plugin.getOutputs()) {

				// A second plugin writing an attribute that already has a binding adds nothing, so
				// each attribute has exactly one output.
				String binding = this.globalBindingPerExpression.get(output.getAttributeName());
				if (binding == null) {
					binding = NameUtil.convertAnyNameToDBName(getDeclaringEntity().getModel().getTargetDatabaseType().name(), output.getOutputName(), expressionPerGlobalInput.keySet());
					this.outputs.add(new PluginEnricherOutputImpl(binding, output.getAttributeName()));
					this.globalBindingPerExpression.put(output.getAttributeName(), binding);
					// The binding is also listed as an input whose expression is the attribute
					// name, which lets the select read the attribute's current value under the
					// binding name.
					this.inputs.add(new PluginInputImpl(binding, output.getAttributeName()));
					this.expressionPerGlobalInput.put(binding, output.getAttributeName());
				}
			}
		}
	}
	/**
	 * Keeps the list for index lookups and sets the inherited condition to the parenthesised terms
	 * joined by " or ". For example, ["1 = 1", "A > 0"] becomes "(1 = 1) or (A > 0)".
	 */
	private void setConditions(List<String> conditions) {
		this.conditions = conditions;
		super.setCondition(StringUtils.join(conditions, " or ", new Appender<String>() {
			@Override
			public void append(Appendable appendable, String condition) throws IOException {
				appendable.append('(').append(condition).append(')');
			}
		}));
	}

	public String getInputExpression(String globalInput) {
		return expressionPerGlobalInput.get(globalInput);
	}

	public String getBindingName(String expression) {
		return globalBindingPerExpression.get(expression);
	}

	public List<IPluginInput> getInputs() {
		return inputs;
	}

	public List<IPluginEnricherOutput> getOutputs() {
		return outputs;
	}

	/**
	 * This and the following settings come from the first plugin only, so an empty list raises
	 * IndexOutOfBoundsException.
	 */
	public int getThreadPoolSize() {
		return plugins.get(0).getThreadPoolSize();
	}

	public Integer getBatchUpdateSize() {
		return plugins.get(0).getBatchUpdateSize();
	}

	public int getProcessingBatchSize() {
		return plugins.get(0).getProcessingBatchSize();
	}

	public int getNumberOfRetry() {
		return plugins.get(0).getErrorMaxRetry();
	}

	public OnErrorBehavior getOnErrorBehavior() {
		return plugins.get(0).getOnErrorBehavior();
	}

	public List<IPluginEnricher> getPluginEnrichers() {
		return plugins;
	}
	@Override
	public String getPrefixedUniqueName() {
		return "Enricher." + getUniqueName();
	}
}
