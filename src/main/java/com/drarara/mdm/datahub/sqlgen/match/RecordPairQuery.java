/*
 * Immutable description of a record-pair select: two views, each with its own WHERE condition,
 * named select expressions, a join condition and bindings. Instances come only from the builder,
 * which presets empty bindings and both conditions to QueryCondition.TRUE's condition, so callers
 * may skip those; views, select expressions and the join condition must still be set or AutoValue
 * rejects the build.
 */
package com.drarara.mdm.datahub.sqlgen.match;

import com.google.auto.value.AutoValue;
import com.google.common.collect.ImmutableMap;
import com.drarara.commons.util.collections.MapUtil;
import com.drarara.mdm.datahub.services.query.datamgr.QueryCondition;
import com.drarara.mdm.runtime.model.dataaccess.IView;

import java.util.Map;

/**
 * Model of a potential match query that returns pair of records
 * from buffer.
 *
 */
@AutoValue
public abstract class RecordPairQuery {
    /**
     * Package-private so only the generated AutoValue subclass in this package can extend it.
     */
    RecordPairQuery() {
    }

    public abstract IView r1View();

    public abstract IView r2View();

    public abstract ImmutableMap<String, String> selectExpressions();

    public abstract String joinCondition();

    public abstract String r1Condition();

    public abstract String r2Condition();

    public abstract Map<String, Object> bindings();

    /**
     * Alias names for the left-hand and right-hand records in generated SQL.
     */
    public static String RECORD1 = "Record1";
    public static String RECORD2 = "Record2";

    @AutoValue.Builder
    public static abstract class Builder {
        public abstract Builder r1View(IView view);

        public abstract Builder r1Condition(String condition);

        public abstract Builder r2View(IView view);

        public abstract Builder r2Condition(String condition);

        public abstract Builder selectExpressions(ImmutableMap<String, String> selectExpressions);

        public abstract Builder joinCondition(String joinCondition);

        public abstract Map<String, Object> bindings();

        public abstract Builder bindings(Map<String, Object> bindings);


        abstract RecordPairQuery autoBuild();

        public RecordPairQuery build() {
            // The bindings getter cannot fail here because builder() always sets them first; the
            // stored map is then replaced by an immutable copy.
            return bindings(MapUtil.immutableCopy(bindings())).autoBuild();
        }
    }

    public static Builder builder() {
        return new AutoValue_RecordPairQuery.Builder()
                .bindings(ImmutableMap.of())
                .r1Condition(QueryCondition.TRUE.getCondition())
                .r2Condition(QueryCondition.TRUE.getCondition());

    }
}
