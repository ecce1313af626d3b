/*
 * Rewrites the hint slots in a task's generated SQL using configured rules. A rule applies when
 * its task path pattern matches the task's qualified name. The general, input and output SQL hooks
 * all go through one method. That method picks the applicable rules by slot name, parses the
 * statement's hint slots, and for each slot with a rule either replaces the hint content with the
 * rule text or appends the rule text. Only slots that have a rule get a replacement entry.
 */
package com.drarara.mdm.datahub.engine.integjob.impl.customizers.hints;

import com.google.common.collect.ImmutableList;
import com.drarara.mdm.datahub.engine.integjob.config.hints.CustomSqlHintsRule;
import com.drarara.mdm.datahub.engine.integjob.impl.customizers.AbstractSqlCustomizer;
import com.drarara.mdm.datahub.engine.integjob.impl.customizers.IntegrationJobCustomizer;
import com.drarara.mdm.datahub.sqlgen.hints.HintSlotsReplaceUtil;
import com.drarara.mdm.datahub.sqlgen.hints.HintsParser;
import com.drarara.mdm.datahub.sqlgen.hints.ParsedHint;
import com.drarara.mdm.datahub.sqlgen.hints.StatementHintSlot;
import com.drarara.platform.repository.domain.repository.AbstractTaskDefinition;

import java.util.HashMap;
import java.util.Map;

public class SqlHintsCustomizer extends AbstractSqlCustomizer {
    private final HintsParser hintsParser = new HintsParser();

    private final ImmutableList<CustomSqlHintsRule> hintsRule;

    @SuppressWarnings("unused")
    public SqlHintsCustomizer(ImmutableList<CustomSqlHintsRule> hintsRule, IntegrationJobCustomizer.IntegrationJobCustomizerContext customizerContext) {
        this.hintsRule = hintsRule;
    }

    @Override
    protected String customizeSql(AbstractTaskDefinition task, String sql) {
        return replaceHints(task, sql);
    }

    @Override
    protected String customizeOutputSql(AbstractTaskDefinition task, String outputSQL) {
        return replaceHints(task, outputSQL);
    }

    @Override
    protected String customizeInputSql(AbstractTaskDefinition task, String inputSQL) {
        return replaceHints(task, inputSQL);
    }

    private String replaceHints(AbstractTaskDefinition task, String sql) {
        final String taskQualifiedName = task.buildTaskQualifiedName();
        // Keyed by slot name, so if two matching rules name the same slot, the later one in list
        // order overwrites the earlier and wins.
        final Map<String, CustomSqlHintsRule> rulesBySlotNames = new HashMap<>();
        for (CustomSqlHintsRule customSqlHintsRule : hintsRule) {
            if (customSqlHintsRule.taskPathPattern().matches(taskQualifiedName)) {
                rulesBySlotNames.put(customSqlHintsRule.hintSlotName(), customSqlHintsRule);
            }
        }

        // When no rule matches this task, the SQL is returned as is and is never parsed.
        if (rulesBySlotNames.isEmpty()) {
            return sql;
        }
        ImmutableList<StatementHintSlot> parsed = hintsParser.parse(sql);
        Map<StatementHintSlot, String> replacements = new HashMap<>();
        for (StatementHintSlot statementHintSlot : parsed) {
            ParsedHint parsedHint = ParsedHint.parse(statementHintSlot.text());
            // The slot name comes from the parsed hint text, not from the slot object, so rules
            // are matched by what is written in the statement.
            CustomSqlHintsRule rule = rulesBySlotNames.get(parsedHint.slotName());
            if (rule != null) {
                if (rule.replace()) {
                    parsedHint = parsedHint.withHintContent(rule.hintText());
                } else {
                    // Append mode keeps the existing content and adds one space before the rule
                    // text, e.g. content "A" and rule text "B" give "A B".
                    parsedHint = parsedHint.withHintContent(parsedHint.hintContent() + " " + rule.hintText());

                }
                // Entries are keyed by the slot object itself and rendered in multi-line form.
                replacements.put(statementHintSlot, parsedHint.toMultiLine());
            }
        }
        return HintSlotsReplaceUtil.replaceHintSlots(sql, replacements);
    }
}
