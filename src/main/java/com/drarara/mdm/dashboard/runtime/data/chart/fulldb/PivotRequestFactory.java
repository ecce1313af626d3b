/*
 * Turns a pivot cell into the request that fetches its data. The dashboard query's SQL becomes the
 * source, and row and column dimensions whose path entries are not markers become grouping
 * attributes. Every pivot measure becomes an aggregated measure. A measure's aggregation comes
 * from a CUSTOM subtotal named by the path when there is one, otherwise from the measure's own or
 * default setting.
 */
package com.drarara.mdm.dashboard.runtime.data.chart.fulldb;

import com.google.common.collect.ImmutableList;
import com.drarara.commons.util.collections.GuavaCollectors;
import com.drarara.mdm.dashboard.runtime.domain.firstclass.DashboardQuery;
import com.drarara.mdm.dashboard.runtime.domain.firstclass.QueryAttribute;
import com.drarara.mdm.dashboard.runtime.domain.firstclass.commons.AggregationType;
import com.drarara.mdm.dashboard.runtime.domain.firstclass.commons.PivotMeasure;
import com.drarara.mdm.dashboard.runtime.domain.firstclass.commons.PivotQuery;
import com.drarara.mdm.dashboard.runtime.domain.firstclass.commons.PivotRowOrCol;
import com.drarara.mdm.dashboard.runtime.domain.firstclass.commons.SubTotalType;

import java.util.List;

public class PivotRequestFactory {
    /**
     * The request carries no filters; the executor receives them separately.
     */
    public PivotRequest build(DashboardQuery dashboardQuery, PivotQuery pivotQuery, PivotCell pivotCell) {
        return PivotRequest.builder()
                .sourceQuery(dashboardQuery.getSql())
                .attributes(makeDimensions(dashboardQuery, pivotQuery, pivotCell))
                .measures(makeMeasures(dashboardQuery, pivotQuery, pivotCell))
                .build();
    }

    private List<PivotRequest.AttributeName> makeDimensions(DashboardQuery dashboardQuery, PivotQuery pivotQuery, PivotCell pivotCell) {
        // Row dimensions come before column dimensions, each in configuration order.
        final ImmutableList.Builder<PivotRequest.AttributeName> builder = ImmutableList.builder();
        addDimensions(builder, dashboardQuery, pivotQuery.getRows(), pivotCell.getRowPath());
        addDimensions(builder, dashboardQuery, pivotQuery.getColumns(), pivotCell.getColumnPath());
        return builder.build();
    }

    /**
     * path must have at least dims.size() entries. Positions marked COLLAPSED, SUB_TOTAL or NA are
     * aggregated over and add no grouping attribute. Markers are compared by value with the
     * constants. The alias is the dimension's name, which the result mapper looks up.
     */
    private void addDimensions(ImmutableList.Builder<PivotRequest.AttributeName> builder, DashboardQuery dashboardQuery, ImmutableList<PivotRowOrCol> dims, List<String> path) {
        for (int i = 0; i < dims.size(); i++) {
            String pathValue = path.get(i);
            if (!PivotCell.COLLAPSED.equals(pathValue) && !PivotCell.SUB_TOTAL.equals(pathValue) && !PivotCell.NA.equals(pathValue)) {
                final PivotRowOrCol value = dims.get(i);
                builder.add(PivotRequest.AttributeName.builder()
                        .queryAttribute(value.getAttribute())
                        .attributeDataType(dashboardQuery.getAttribute(value.getAttribute()).get().getDataType())
                        .alias(value.getName().getValue())
                        .build());
            }
        }
    }

    private List<PivotRequest.Measure> makeMeasures(DashboardQuery dashboardQuery, PivotQuery pivotQuery, PivotCell pivotCell) {
        // Every measure is kept whatever the path; only its aggregation type depends on the cell.
        return pivotQuery.getMeasures().stream()
                .map(measure -> PivotRequest.Measure.builder()
                        .queryAttribute(measure.getAttribute())
                        .attributeDataType(dashboardQuery.getAttribute(measure.getAttribute()).get().getDataType())
                        .alias(measure.getName().getValue())
                        .aggregationType(getAggregationType(dashboardQuery, pivotCell, pivotQuery, measure))
                        .build())
                .collect(GuavaCollectors.toImmutableList());
    }

    /**
     * Example: rows [A, B] with A set to CUSTOM, and row path [a, SUB_TOTAL]. Index 1 selects A,
     * whose subtotal aggregation type then applies to every measure.
     */
    private AggregationType getAggregationType(DashboardQuery query, PivotCell cell, PivotQuery pivotQuery, PivotMeasure measure) {
        List<String> row = cell.getRowPath();
        List<String> col = cell.getColumnPath();

        // Index 0 has no dimension before it to take a type from, and -1 means this side has no
        // subtotal.
        int subTotalIndex = row.indexOf(PivotCell.SUB_TOTAL);
        if (subTotalIndex > 0) {
            PivotRowOrCol pivotRow = pivotQuery.getRows().get(subTotalIndex - 1);
            if (pivotRow.getShowSubTotal() == SubTotalType.CUSTOM) {
                return pivotRow.getSubTotalAggregationType();
            }
        }
        // Reached only when the row side gave no CUSTOM type, so a row CUSTOM type wins over a
        // column one.
        subTotalIndex = col.indexOf(PivotCell.SUB_TOTAL);
        if (subTotalIndex > 0) {
            PivotRowOrCol pivotCol = pivotQuery.getColumns().get(subTotalIndex - 1);
            if (pivotCol.getShowSubTotal() == SubTotalType.CUSTOM) {
                return pivotCol.getSubTotalAggregationType();
            }
        }
        return measure.getAggregationTypeOrDefault(query);
    }
}
