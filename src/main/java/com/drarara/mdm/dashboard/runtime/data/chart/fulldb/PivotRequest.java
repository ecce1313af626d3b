/*
 * Immutable AutoValue types carrying one pivot cell's query and its answer. Grouping attributes,
 * aggregated measures and the source SQL go in, and rows keyed by column alias come back. Each
 * alias is the name under which the executor reads a column and stores its converted value.
 */
package com.drarara.mdm.dashboard.runtime.data.chart.fulldb;

import com.google.auto.value.AutoValue;
import com.drarara.mdm.dashboard.runtime.domain.firstclass.DashboardDataType;
import com.drarara.mdm.dashboard.runtime.domain.firstclass.QueryAttribute;
import com.drarara.mdm.dashboard.runtime.domain.firstclass.commons.AggregationType;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

@AutoValue
public abstract class PivotRequest {

    public abstract List<AttributeName> getAttributes();

    public abstract List<Measure> getMeasures();

    public abstract String getSourceQuery();

    /**
     * Attributes and measures default to empty lists through the varargs overloads called with no
     * arguments. sourceQuery has no default, so build() throws IllegalStateException if it was
     * never set.
     */
    public static Builder builder() {
        return new AutoValue_PivotRequest.Builder()
            .attributes()
            .measures();
    }

    @AutoValue.Builder
    public abstract static class Builder {

        public abstract Builder attributes(List<AttributeName> attributes);

        /**
         * Arrays.asList gives a fixed-size list view backed by the argument array.
         */
        public Builder attributes(AttributeName... attributes) {
            return attributes(Arrays.asList(attributes));
        }

        public abstract Builder measures(List<Measure> measures);

        public Builder measures(Measure... measures) {
            return measures(Arrays.asList(measures));
        }

        public abstract Builder sourceQuery(String sourceQuery);

        public abstract PivotRequest build();
    }

    /**
     * A grouping column: its data type is used to convert database values, and its alias is the
     * key in result rows.
     */
    @AutoValue
    public abstract static class AttributeName {

        public abstract QueryAttribute.Name getQueryAttribute();

        public abstract DashboardDataType getAttributeDataType();

        public abstract String getAlias();

        public static Builder builder() {
            return new AutoValue_PivotRequest_AttributeName.Builder();
        }

        @AutoValue.Builder
        public abstract static class Builder {

            public abstract Builder queryAttribute(QueryAttribute.Name queryAttribute);

            public abstract Builder attributeDataType(DashboardDataType attributeDataType);

            public abstract Builder alias(String alias);

            public abstract AttributeName build();
        }
    }

    /**
     * An aggregated column. Its values are converted using the type the aggregation type derives
     * from the attribute data type, which may differ from the attribute's own type.
     */
    @AutoValue
    public abstract static class Measure {
        public abstract QueryAttribute.Name getQueryAttribute();

        public abstract DashboardDataType getAttributeDataType();

        public abstract AggregationType getAggregationType();

        public abstract String getAlias();

        public static Builder builder() {
            return new AutoValue_PivotRequest_Measure.Builder();
        }

        @AutoValue.Builder
        public abstract static class Builder {

            public abstract Builder queryAttribute(QueryAttribute.Name queryAttribute);

            public abstract Builder attributeDataType(DashboardDataType attributeDataType);

            public abstract Builder alias(String alias);

            public abstract Builder aggregationType(AggregationType aggregationType);

            public abstract Measure build();
        }
    }

    @AutoValue
    public abstract static class Result {

        public abstract List<Row> getRows();

        public static Builder builder() {
            return new AutoValue_PivotRequest_Result.Builder();
        }

        @AutoValue.Builder
        public abstract static class Builder {

            public abstract Builder rows(List<Row> rows);

            public abstract Result build();
        }

        /**
         * One result row, keyed by attribute and measure aliases. Its builder is private, so rows
         * are created only through of.
         */
        @AutoValue
        public static abstract class Row {

            public abstract Map<String, Object> getValues();


            public static Row of(Map<String, Object> values) {
                return builder().values(values).build();
            }

            private static Builder builder() {
                return new AutoValue_PivotRequest_Result_Row.Builder();
            }

            @AutoValue.Builder
            static abstract class Builder {
                public abstract Builder values(Map<String, Object> values);

                public abstract Row build();
            }

        }
    }
}
