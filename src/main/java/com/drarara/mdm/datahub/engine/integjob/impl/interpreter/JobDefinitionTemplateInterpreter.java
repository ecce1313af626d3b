/*
 * Turns a parsed task-list template into task definitions added to a container, one template task
 * at a time in list order. Each task is first filtered by target database type and by its generate
 * condition. Its name, SQL and other fields are then interpreted as Groovy string templates or
 * scripts against the shared bindings, and the values are copied onto a new definition of the
 * matching kind. Group tasks recurse into a container that wraps the new group, so nesting in the
 * template is kept in the definitions. Evaluation failures are rethrown with a framed message that
 * shows the numbered source text, and for templates the bindings too.
 */
package com.drarara.mdm.datahub.engine.integjob.impl.interpreter;

import com.google.common.base.Preconditions;
import com.google.common.base.Splitter;
import com.google.common.base.Strings;
import com.google.common.collect.FluentIterable;
import com.drarara.commons.sql.builder.UpsertFromSelectDescriptor;
import com.drarara.commons.sql.meta.DBType;
import com.drarara.commons.util.groovy.GroovyEvaluatorService;
import com.drarara.commons.util.lang.StringFunctions;
import com.drarara.commons.util.lang.StringUtils;
import com.drarara.mdm.datahub.engine.integjob.impl.AnalyzeStatsTaskFactory;
import com.drarara.mdm.datahub.engine.integjob.impl.TaskDefinitionConfigurer;
import com.drarara.mdm.datahub.engine.integjob.impl.interpreter.jaxb.AbstractAtomicTaskTpl;
import com.drarara.mdm.datahub.engine.integjob.impl.interpreter.jaxb.AbstractPluginTaskTpl;
import com.drarara.mdm.datahub.engine.integjob.impl.interpreter.jaxb.AbstractSqlTaskTpl;
import com.drarara.mdm.datahub.engine.integjob.impl.interpreter.jaxb.AbstractTaskTpl;
import com.drarara.mdm.datahub.engine.integjob.impl.interpreter.jaxb.AnalyzeStatsTaskTpl;
import com.drarara.mdm.datahub.engine.integjob.impl.interpreter.jaxb.DBDDLTaskTpl;
import com.drarara.mdm.datahub.engine.integjob.impl.interpreter.jaxb.DBQueryTaskTpl;
import com.drarara.mdm.datahub.engine.integjob.impl.interpreter.jaxb.DBUpdateTaskTpl;
import com.drarara.mdm.datahub.engine.integjob.impl.interpreter.jaxb.GroupTaskTpl;
import com.drarara.mdm.datahub.engine.integjob.impl.interpreter.jaxb.InterprerterType;
import com.drarara.mdm.datahub.engine.integjob.impl.interpreter.jaxb.RowTransformerTaskTpl;
import com.drarara.mdm.datahub.engine.integjob.impl.interpreter.jaxb.RowValidatorTaskTpl;
import com.drarara.mdm.datahub.engine.integjob.impl.interpreter.jaxb.TaskListTpl;
import com.drarara.mdm.runtime.model.logical.ModelJobParams;
import com.drarara.platform.repository.domain.repository.AbstractAtomicTaskDefinition;
import com.drarara.platform.repository.domain.repository.AbstractPluginTaskDefinition;
import com.drarara.platform.repository.domain.repository.AbstractTaskDefinition;
import com.drarara.platform.repository.domain.repository.CommitMode;
import com.drarara.platform.repository.domain.repository.DBDDLTaskDefinition;
import com.drarara.platform.repository.domain.repository.DBQueryTaskDefinition;
import com.drarara.platform.repository.domain.repository.DBUpdateTaskDefinition;
import com.drarara.platform.repository.domain.repository.GroupTaskDefinition;
import com.drarara.platform.repository.domain.repository.PluginOnErrorBehavior;
import com.drarara.platform.repository.domain.repository.RowTransformerTaskDefinition;
import com.drarara.platform.repository.domain.repository.TaskDefInputColumn;
import com.drarara.platform.repository.domain.repository.TaskDefPluginParam;
import com.drarara.platform.repository.job.adapter.GroupTaskTaskDefContainer;
import com.drarara.platform.repository.job.adapter.ITaskDefContainer;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JobDefinitionTemplateInterpreter {

	/**
	 * Total width of each dashed rule in the error messages built by dashedLineWithText and
	 * nDashes.
	 */
	private static final int ERROR_LINE_WIDTH = 80;
	/**
	 * Parameter separators used in list and map literals.
	 */
	private static final String MAP_LITERAL_KEY_VALUE_SEPARATOR = ";---;";
	/**
	 * For example, the literal "a;---;b,---,c;---;null" gives two pairs: a maps to b, and c maps
	 * to null.
	 */
	private static final String ITEMS_SEPARATOR = ",---,";

	/**
	 * Evaluates both string templates and Groovy scripts; every interpreted template field goes
	 * through it.
	 */
	private final GroovyEvaluatorService groovyEvaluatorService;
	
	private final Logger logger = LoggerFactory.getLogger(getClass());

	/**
	 * Read only to supply the fallback batch update size for row transformer tasks.
	 */
	private final ModelJobParams modelJobParams;
	
	private final TaskDefinitionConfigurer taskDefinitionConfigurer;
	/**
	 * Builds analyze-stats tasks; such templates are handed to it rather than added to the
	 * container here.
	 */
	private final AnalyzeStatsTaskFactory analyzeStatsTaskFactory;

	public TaskDefinitionConfigurer getTaskDefinitionConfigurer() {
		return taskDefinitionConfigurer;
	}

	/**
	 * Public entry point, also reached recursively for group tasks; the container's append order
	 * follows the template's list order, and every task is interpreted with the same bindings.
	 */
	public void appendTaskDefinitions(final ITaskDefContainer container, final TaskListTpl tasksTemplate, final JobDefinitionInterpreterBindings bindings) {
		List<AbstractTaskTpl> tasks = tasksTemplate.getDbUpdateOrDbDDLOrDbQuery();
		for (AbstractTaskTpl abstractAtomicTaskTpl : tasks) {
			appendTaskDefinition(container, abstractAtomicTaskTpl, bindings);
		}
	}

	/**
	 * Each collaborator is checked with checkNotNull, so a null argument fails here with a
	 * NullPointerException and not later during interpretation.
	 */
	public JobDefinitionTemplateInterpreter(GroovyEvaluatorService groovyEvaluatorService,
			ModelJobParams modelJobParams, TaskDefinitionConfigurer taskDefinitionConfigurer,
			AnalyzeStatsTaskFactory analyzeStatsTaskFactory) {
		this.groovyEvaluatorService = Preconditions.checkNotNull(groovyEvaluatorService);
		this.modelJobParams = Preconditions.checkNotNull(modelJobParams);
		this.taskDefinitionConfigurer = Preconditions.checkNotNull(taskDefinitionConfigurer);
		this.analyzeStatsTaskFactory = Preconditions.checkNotNull(analyzeStatsTaskFactory);
	}

	/**
	 * The casts select the typed overloads at compile time, so each branch reaches the handler for
	 * its own template kind; row validator templates are rejected outright, and any other unlisted
	 * subtype gets an IllegalArgumentException.
	 */
	private void appendTaskDefinition(ITaskDefContainer container, AbstractTaskTpl taskTemplate, JobDefinitionInterpreterBindings bindings) {
		if(taskTemplate instanceof DBDDLTaskTpl) {
			appendTaskDefinition(container, (DBDDLTaskTpl) taskTemplate, bindings);
		} else if (taskTemplate instanceof DBUpdateTaskTpl) {
			appendTaskDefinition(container, (DBUpdateTaskTpl) taskTemplate, bindings);
		} else if (taskTemplate instanceof DBQueryTaskTpl) {
			appendTaskDefinition(container, (DBQueryTaskTpl) taskTemplate, bindings);
		} else if (taskTemplate instanceof RowTransformerTaskTpl) {
			appendTaskDefinition(container, (RowTransformerTaskTpl) taskTemplate, bindings);
		} else if (taskTemplate instanceof RowValidatorTaskTpl) {
			throw new RuntimeException("Not supported anymore");
		} else if (taskTemplate instanceof GroupTaskTpl) {
			appendTaskDefinition(container, (GroupTaskTpl) taskTemplate, bindings);
		} else if (taskTemplate instanceof AnalyzeStatsTaskTpl) {
			appendTaskDefinition(container, (AnalyzeStatsTaskTpl) taskTemplate, bindings);
		} else {
			throw new IllegalArgumentException("taskTemplate type not supported");
		}
	}

	/**
	 * Returns null when shouldGenerate rejects the template; the name and SQL are interpreted only
	 * for templates that pass, so a skipped task never evaluates its expressions.
	 */
	private DBDDLTaskDefinition appendTaskDefinition(ITaskDefContainer container, DBDDLTaskTpl taskTemplate, JobDefinitionInterpreterBindings bindings) {
		if (shouldGenerate(taskTemplate, bindings)) {
			String taskName = interpretTaskName(taskTemplate, bindings);
			logger.debug("Generating DBDDLTaskDefinition: " + taskName);
			// The name is interpreted before the SQL so a SQL failure can be labelled with
			// taskName plus ".sql" in its error header.
			DBDDLTaskDefinition taskDefinition = container.addDBDDLTaskDefinition(taskName, interpretSql(taskTemplate, bindings, taskName));
			populateAtomicTaskProperties(taskDefinition, taskTemplate, bindings);
			return taskDefinition;
		}
		return null;
	}

	private DBUpdateTaskDefinition appendTaskDefinition(ITaskDefContainer container, DBUpdateTaskTpl taskTemplate, JobDefinitionInterpreterBindings bindings) {
		if (shouldGenerate(taskTemplate, bindings)) {
			String taskName = interpretTaskName(taskTemplate, bindings);
			logger.debug("Generating DBUpdateTaskDefinition: " + taskName);
			DBUpdateTaskDefinition taskDefinition = container.addDBUpdateTaskDefinition(taskName, interpretSql(taskTemplate, bindings, taskName));
			populateAtomicTaskProperties(taskDefinition, taskTemplate, bindings);
			// The commit mode is mapped by constant name, so the template enum and the repository
			// CommitMode must use identical names or valueOf throws IllegalArgumentException.
			taskDefinition.setCommitMode(CommitMode.valueOf(taskTemplate.getCommitMode().name()));
			taskDefinition.setUpdateCounter(taskTemplate.isUpdateCounter());
			taskDefinition.setErrorCounter(taskTemplate.isErrorCounter());
			taskDefinition.setInsertCounter(taskTemplate.isInsertCounter());
			taskDefinition.setMergeCounter(taskTemplate.isMergeCounter());
			taskDefinition.setDeleteCounter(taskTemplate.isDeleteCounter());
			return taskDefinition;
		}
		return null;
	}

	/**
	 * Same flow as the other SQL tasks, plus the full-result-set and select-counter flags copied
	 * straight from the template.
	 */
	public DBQueryTaskDefinition appendTaskDefinition(ITaskDefContainer container, DBQueryTaskTpl taskTemplate, JobDefinitionInterpreterBindings bindings) {
		if (shouldGenerate(taskTemplate, bindings)) {
			String taskName = interpretTaskName(taskTemplate, bindings);
			logger.debug("Generating DBQueryTaskDefinition: " + taskName);
			DBQueryTaskDefinition taskDefinition = container.addDBQueryTaskDefinition(taskName, interpretSql(taskTemplate, bindings, taskName));
			populateAtomicTaskProperties(taskDefinition, taskTemplate, bindings);
			taskDefinition.setFullResultSet(taskTemplate.isFullResultSet());
			taskDefinition.setSelectCounter(taskTemplate.isSelectCounter());
			return taskDefinition;
		}
		return null;
	}

	private RowTransformerTaskDefinition appendTaskDefinition(ITaskDefContainer container, RowTransformerTaskTpl taskTemplate, JobDefinitionInterpreterBindings bindings) {
		if (shouldGenerate(taskTemplate, bindings)) {
			String taskName = interpretTaskName(taskTemplate, bindings);
			logger.debug("Generating RowTransformerTaskDefinition: " + taskName);
			// Type and plugin id are trimmed after interpretation; the input SQL is interpreted
			// but kept untrimmed.
			RowTransformerTaskDefinition taskDefinition = container.addRowTransformerTaskDefinition(taskName, interpretElementAndTrim(taskTemplate.getType(), bindings), pluginId(taskTemplate, bindings),
					interpretElementValueWithStringTemplate(taskTemplate.getInputSQL(), bindings));
			// Cache settings are applied first, then the plugin properties, which also fill in the
			// atomic and standard properties.
			populateCacheConfiguration(taskDefinition, taskTemplate, bindings);
			populatePluginProperties(taskDefinition, taskTemplate, bindings);
			taskDefinition.setOutputSQL(interpretElementValueWithStringTemplate(taskTemplate.getOutputUpdateSQL(), bindings));
			taskDefinition.setCommitMode(CommitMode.valueOf(taskTemplate.getCommitMode().name()));
			taskDefinition.setUpdateCounter(taskTemplate.isUpdateCounter());
			// Any NumberFormatException falls back to the model's enricher batch size.
			// Integer.parseInt(null) also throws it, so an absent template or a blank or
			// non-numeric result such as "abc" takes the fallback.
			try {
				taskDefinition.setBatchUpdateSize(interpretElementAsInt(taskTemplate.getBatchUpdateSize(), bindings));
			} catch (NumberFormatException e) {
				taskDefinition.setBatchUpdateSize(this.modelJobParams.pluginEnricherBatchSize());
			}
			// No fallback here: a non-numeric processing batch size propagates as a
			// NumberFormatException.
			taskDefinition.setProcessingBatchSize(interpretElementAsInt(taskTemplate.getProcessingBatchSize(), bindings));
			return taskDefinition;
		}
		return null;
	}

	/**
	 * The table name is always evaluated as a Groovy script, labelled taskName plus ".tableName"
	 * in errors. Nothing is returned and nothing is logged.
	 */
	private void appendTaskDefinition(ITaskDefContainer container, AnalyzeStatsTaskTpl taskTemplate, JobDefinitionInterpreterBindings bindings) {
		if (shouldGenerate(taskTemplate, bindings)) {
			String taskName = interpretTaskName(taskTemplate, bindings);
			String tableName = interpretWithScript(taskTemplate.getTableName(), bindings, taskName + ".tableName");
			analyzeStatsTaskFactory.appendAnalyzeStatsTask(container, taskName, tableName);
		}
	}

	/**
	 * The group is added and its standard properties set before its children are appended into a
	 * GroupTaskTaskDefContainer around it. Children use the parent's bindings and face the same DB
	 * type and generate-condition checks.
	 */
	private GroupTaskDefinition appendTaskDefinition(ITaskDefContainer container, GroupTaskTpl taskTemplate, JobDefinitionInterpreterBindings bindings) {
		if (shouldGenerate(taskTemplate, bindings)) {
			String taskName = interpretTaskName(taskTemplate, bindings);
			logger.debug("Generating GroupTaskDefinition: " + taskName);
			GroupTaskDefinition taskDefinition = container.addGroupTaskDefinition(taskName);
			populateStandardProperties(taskDefinition, taskTemplate, bindings);

			appendTaskDefinitions(new GroupTaskTaskDefContainer(taskDefinition), taskTemplate.getTasks(), bindings);

			return taskDefinition;
		}
		return null;
	}

	/**
	 * Cache settings apply only when a cache configuration exists and its interpreted table name
	 * is non-empty; the validity is parsed as an int only in that case.
	 */
	private void populateCacheConfiguration(RowTransformerTaskDefinition taskDefinition, RowTransformerTaskTpl taskTemplate, JobDefinitionInterpreterBindings bindings) {
		if (taskTemplate.getCacheConfiguration() != null) {
			String cacheTableName = interpretElementAndTrim(taskTemplate.getCacheConfiguration().getCacheTableName(), bindings);
			if (!Strings.isNullOrEmpty(cacheTableName)) {
				taskDefinition.setCacheTableName(cacheTableName);
				taskDefinition.setCacheValidity(interpretElementAsInt(taskTemplate.getCacheConfiguration().getCacheValidity(), bindings));
			}
		}
	}

	/**
	 * Id columns, input mappings and plugin parameters are added one entry at a time from the
	 * parsed literals; thread pool size, on-error behaviour and retry count are interpreted last.
	 */
	private void populatePluginProperties(AbstractPluginTaskDefinition taskDefinition, AbstractPluginTaskTpl taskTemplate, JobDefinitionInterpreterBindings bindings) {
		populateAtomicTaskProperties(taskDefinition, taskTemplate, bindings);
		taskDefinition.setSelectCounter(taskTemplate.isSelectCounter());
		// parseList calls trim on its argument, so the interpreted id column names must not be
		// null.
		for (String idColName : parseList(interpretElementAndTrim(taskTemplate.getIdColNames(), bindings))) {
			taskDefinition.addTaskDefIDColumnName().setColumnName(idColName);
		}
		// parseMapping returns a HashMap, so input columns and parameters are added in hash order,
		// not literal order.
		for (Map.Entry<String, String> inputColMapping : parseMapping(interpretElementAndTrim(taskTemplate.getInputMapping(), bindings)).entrySet()) {
			TaskDefInputColumn inputcol = taskDefinition.addTaskDefInputColumn();
			inputcol.setInputName(inputColMapping.getKey());
			inputcol.setColumnName(inputColMapping.getValue());
		}
		for (Map.Entry<String, String> paramValue : parseMapping(interpretElementAndTrim(taskTemplate.getParamsValues(), bindings)).entrySet()) {
			TaskDefPluginParam param = taskDefinition.addTaskDefPluginParam();
			param.setParamName(paramValue.getKey());
			param.setParamValue(paramValue.getValue());
		}
		taskDefinition.setThreadPoolSize(interpretElementAsInt(taskTemplate.getThreadPoolSize(), bindings));
		// After trimming, the value must exactly match a PluginOnErrorBehavior constant name, or
		// valueOf throws IllegalArgumentException.
		taskDefinition.setOnErrorBehavior(PluginOnErrorBehavior.valueOf(interpretElementAndTrim(taskTemplate.getOnErrorBehavior(), bindings)));
		taskDefinition.setNumberOfRetry(interpretElementAsInt(taskTemplate.getNumberOfRetry(), bindings));
	}

	/**
	 * The template result is parsed as is, and Integer.parseInt rejects surrounding spaces, so "
	 * 5" throws just like "abc" or a null result.
	 */
	private int interpretElementAsInt(String template, JobDefinitionInterpreterBindings bindings) {
		return Integer.parseInt(interpretWithStringTemplate(template, bindings, null));
	}

	/**
	 * Splits on ITEMS_SEPARATOR and trims every piece; for example "ID ,---, CODE" gives ID and
	 * CODE.
	 */
	private List<String> parseList(final String idColNames) {
		final List<String> elements = new ArrayList<>();
		for (final String element : StringUtils.split(idColNames.trim(), ITEMS_SEPARATOR)) {
			elements.add(element.trim());
		}
		return elements;
	}

	/**
	 * Pieces that are empty after trimming are dropped, so an empty literal or a trailing
	 * ITEMS_SEPARATOR adds no entry. Each remaining piece must split into exactly two parts:
	 * "a;---;b;---;c" gives three parts and throws. With a duplicate key, the later pair wins.
	 */
	private Map<String, String> parseMapping(final String mapLiteral) {
		final Map<String, String> values = new HashMap<>();
		final Iterable<String> mapLiteralNonEmptyTrimmedPairs = FluentIterable.from(Splitter.on(ITEMS_SEPARATOR).split(mapLiteral)).transform(StringFunctions.trim()).filter(element -> element.length() > 0);
		Splitter keyValueSplitter = Splitter.on(MAP_LITERAL_KEY_VALUE_SEPARATOR);
		for (String pair : mapLiteralNonEmptyTrimmedPairs) {
			List<String> split = keyValueSplitter.splitToList(pair);
			if (split.size() != 2) {
				throw new IllegalArgumentException("Unable to parse map literal:" + mapLiteral + ", " + pair + " does not contain separator " + MAP_LITERAL_KEY_VALUE_SEPARATOR);
			}
			String key = split.get(0).trim();
			String value = split.get(1).trim();

			// The literal text null, after trimming, becomes a Java null value.
			if (value.equals("null")) {
				value = null;
			}
			values.put(key, value);
		}
		return values;
	}

	/**
	 * Standard properties come first; the post-execute action is trimmed, and errorOK is copied
	 * without interpretation.
	 */
	private void populateAtomicTaskProperties(AbstractAtomicTaskDefinition taskDefinition, AbstractAtomicTaskTpl taskTemplate, JobDefinitionInterpreterBindings bindings) {
		populateStandardProperties(taskDefinition, taskTemplate, bindings);
		taskDefinition.setPostExecute(interpretElementAndTrim(taskTemplate.getPostExecuteAction(), bindings));
		taskDefinition.setErrorOK(taskTemplate.isErrorOK());
	}

	/**
	 * The execute-when condition is trimmed before the configurer combines it with its base; the
	 * description is interpreted but not trimmed.
	 */
	private void populateStandardProperties(AbstractTaskDefinition taskDefinition, AbstractTaskTpl taskTemplate, JobDefinitionInterpreterBindings bindings) {
		String executeWhenCondition = interpretElementAndTrim(taskTemplate.getExecuteWhenCondition(), bindings);
		taskDefinitionConfigurer.setExecuteWhenWithBase(taskDefinition, executeWhenCondition);
		taskDefinition.setDescription(interpretElementValueWithStringTemplate(taskTemplate.getDescription(), bindings));
	}

	/**
	 * The template's own interpreter type chooses template or script evaluation, and the name
	 * suffix ".sql" identifies the SQL in error messages.
	 */
	private String interpretSql(AbstractSqlTaskTpl taskTemplate, JobDefinitionInterpreterBindings bindings, String taskName) {
		return interpretElementValue(taskTemplate.getSql(), bindings, taskTemplate.getSqlPropertyInterpreter(), taskName + ".sql");
	}

	/**
	 * Names use the brace shorthand of interpretAttributeWithStringTemplate, and a name containing
	 * '/' after interpretation raises a RuntimeException.
	 */
	private String interpretTaskName(AbstractTaskTpl taskTemplate, JobDefinitionInterpreterBindings bindings) {
		final String taskName = interpretAttributeWithStringTemplate(taskTemplate.getName(), bindings);
		if (taskName.contains("/")) {
			throw new RuntimeException("Task name are not allowed to contain '/' but it is contained in [" + taskName + "]");
		}
		return taskName;
	}

	/**
	 * The DB type check runs first and && short-circuits, so the generate condition is evaluated
	 * only for templates targeting the current database type.
	 */
	private boolean shouldGenerate(AbstractTaskTpl taskTemplate, JobDefinitionInterpreterBindings bindings) {
		if (taskMatchesTargetDbType(taskTemplate, bindings.getDbType()) && taskGenerateConditionIsTrue(taskTemplate, bindings)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Boolean.valueOf yields true only for "true" in any letter case; results such as "yes", "1"
	 * or "false" all skip the task.
	 */
	private Boolean taskGenerateConditionIsTrue(AbstractTaskTpl taskTemplate, JobDefinitionInterpreterBindings bindings) {
		return Boolean.valueOf(interpretAttributeWithStringTemplate(taskTemplate.getGenerateCondition(), bindings).trim());
	}

	/**
	 * The names are compared because the template enum and DBType are different types. A template
	 * with no DB type matches every target.
	 */
	private boolean taskMatchesTargetDbType(AbstractTaskTpl taskTemplate, DBType targetDbType) {
		if (taskTemplate.getDbType() == null || taskTemplate.getDbType().name().equals(targetDbType.name())) {
			return true;
		} else {
			return false;
		}
	}

	private String pluginId(AbstractPluginTaskTpl taskTemplate, JobDefinitionInterpreterBindings bindings) {
		return interpretElementAndTrim(taskTemplate.getPluginId(), bindings);
	}

	/**
	 * A null template passes through as null; any other result is trimmed.
	 */
	private String interpretElementAndTrim(String codeTpl, JobDefinitionInterpreterBindings bindings) {
		String raw = interpretWithStringTemplate(codeTpl, bindings, null);
		if (raw == null) {
			return null;
		}
		return raw.trim();
	}

	private String interpretElementValueWithStringTemplate(String codeTpl, JobDefinitionInterpreterBindings bindings) {
		return interpretWithStringTemplate(codeTpl, bindings, null);
	}

	/**
	 * Any interpreter type other than TEMPLATE or SCRIPT raises a bare RuntimeException.
	 */
	private String interpretElementValue(String codeTpl, JobDefinitionInterpreterBindings bindings, InterprerterType interprerterType, String optionalScriptName) {
		switch (interprerterType) {
		case TEMPLATE:
			return interpretWithStringTemplate(codeTpl, bindings, optionalScriptName);
		case SCRIPT:
			return interpretWithScript(codeTpl, bindings, optionalScriptName);
		default:
			throw new RuntimeException();
		}
	}

	/**
	 * Braces are shorthand for template expressions: "T_{entity}" becomes "T_<%=entity%>" before
	 * evaluation. Each brace replacement adds two characters, so an unchanged length means no
	 * braces, and the value is returned without calling the evaluator. An evaluated result of
	 * "null" becomes a real null.
	 */
	private String interpretAttributeWithStringTemplate(String attributeValue, JobDefinitionInterpreterBindings bindings) {
		if (attributeValue == null) {
			return null;
		} else {
			String str = attributeValue.replace("{", "<%=").replace("}", "%>");
			if (str.length() == attributeValue.length()) {
				return attributeValue;
			} else {
				String interpreted = interpretWithStringTemplate(str, bindings, null);
				if ("null".equals(interpreted)) {
					return null;
				}
				return interpreted;
			}
		}
	}

	/**
	 * An UpsertFromSelectDescriptor result is rendered to SQL by the SQL builder of the target
	 * database's dialect; any other result goes through String.valueOf, so a null result becomes
	 * "null".
	 */
	private String interpretWithScript(String scriptText, JobDefinitionInterpreterBindings bindings, String optionalScriptName) {
		try {
			Object result = groovyEvaluatorService.evaluateScript(scriptText, bindings.getBindingsMap());
			if(result instanceof UpsertFromSelectDescriptor){
				UpsertFromSelectDescriptor upsertFromSelectDescriptor = (UpsertFromSelectDescriptor) result;
				return bindings.getDbType().getDialect().sqlBuilder().build(upsertFromSelectDescriptor);
			} else {
				return String.valueOf(result);
			}
		} catch (RuntimeException e) {
			// On failure, the new exception carries the numbered script and the original message
			// in its text, and only the original's cause, not the original exception itself.
			String scriptWithLineNumbers = StringUtils.prefixWithLineNumbers(scriptText);
			String scriptDescriptor = optionalScriptName == null ? "" : " [" + optionalScriptName + "]";
			String message = "Failed to interpret script" + scriptDescriptor + ":\n" + dashedLineWithText("Script") + scriptWithLineNumbers + "\n" + dashedLineWithText("Error") + e.getMessage() + "\n"
					+ nDashes(ERROR_LINE_WIDTH) + "\n";
			throw new RuntimeException(message, e.getCause());
		}
	}

	/**
	 * Centres the label in a rule of ERROR_LINE_WIDTH dashes. For "Script" the padded text is 8
	 * characters, giving (80 - 8) / 2 = 36 dashes on each side; for "With Bindings" (15
	 * characters) it gives 32 before and 33 after. Labels too long for the width still get one
	 * dash on each side.
	 */
	private String dashedLineWithText(String text) {
		String textWithSpaces = " " + text + " ";
		int dashesBefore = (ERROR_LINE_WIDTH - textWithSpaces.length()) / 2;
		int dashesAfter = ERROR_LINE_WIDTH - textWithSpaces.length() - dashesBefore;
		return nDashes(Math.max(dashesBefore, 1)) + textWithSpaces + nDashes(Math.max(dashesAfter, 1)) + "\n";
	}

	/**
	 * Joins n copies of "-"; for n of 0 the result is an empty string.
	 */
	private String nDashes(int n) {
		return Collections.nCopies(n, "-").stream().collect(Collectors.joining());
	}

	/**
	 * Returns null for a null template without calling the evaluator; callers such as
	 * interpretElementAndTrim rely on this.
	 */
	@Nullable
	private String interpretWithStringTemplate(String templateString, JobDefinitionInterpreterBindings bindings, String optionalScriptName) {
		if (templateString == null) {
			return null;
		}
		try {
			// The evaluator gets a fresh HashMap copy of the bindings, so changes it makes to that
			// map do not reach the shared bindings. doPrivileged runs the call with this class's
			// permissions when a security manager is active.
			return AccessController.doPrivileged((PrivilegedAction<String>) () -> groovyEvaluatorService.evaluateString(templateString, new HashMap<>(bindings.getBindingsMap())));
		} catch (RuntimeException e) {
			String templateWithLineNumbers = StringUtils.prefixWithLineNumbers(templateString);
			String scriptDescriptor = optionalScriptName == null ? "" : " [" + optionalScriptName + "]";
			// Unlike script errors, template errors also list every binding as "key: value" on its
			// own line between the template and the error text.
			String message = "Failed to interpret template" + scriptDescriptor + ":\n" + dashedLineWithText("Template") + templateWithLineNumbers + "\n" + dashedLineWithText("With Bindings")
					+ bindings.getBindingsMap().entrySet().stream().map(binding -> binding.getKey() + ": " + binding.getValue() + "\n").collect(Collectors.joining()) + dashedLineWithText("Error") + e.getMessage() + "\n"
					+ nDashes(ERROR_LINE_WIDTH) + "\n";
			throw new RuntimeException(message, e.getCause());
		}
	}
}
