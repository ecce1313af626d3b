/*
 * Converts executor rows into the payload. Each row yields one value per row dimension, then per
 * column dimension, then per measure in configuration order. Path markers stand in for dimensions
 * that were aggregated away.
 */
package com.drarara.mdm.dashboard.runtime.data.chart.fulldb;

import com.drarara.commons.util.collections.GuavaCollectors;
import com.drarara.mdm.dashboard.runtime.domain.firstclass.commons.MeasuresLocation;
import com.drarara.mdm.dashboard.runtime.domain.firstclass.commons.PivotQuery;
import com.drarara.mdm.dashboard.runtime.domain.firstclass.commons.PivotRowOrCol;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class PivotRequestResultMapper {

    public List<List<Object>> mapToPayloadFormat(PivotQuery pivotQuery, PivotCell pivotCell, PivotRequest.Result result) {
        return result.getRows().stream()
                .map(row -> mapRow(pivotQuery, pivotCell, row))
                .collect(GuavaCollectors.toImmutableList());
    }

    private List<Object> mapRow(PivotQuery pivotQuery, PivotCell pivotCell, PivotRequest.Result.Row row) {
        List<Object> builder = new ArrayList<>(row.getValues().size());
        mapRowForDim(builder, pivotQuery.getRows(), pivotQuery.getMeasuresLocation().getLocationType() == MeasuresLocation.LocationType.ROWS, pivotCell.getRowPath(), row);
        mapRowForDim(builder, pivotQuery.getColumns(), pivotQuery.getMeasuresLocation().getLocationType() == MeasuresLocation.LocationType.COLUMNS, pivotCell.getColumnPath(), row);

        // A measure absent from the row map yields null.
        pivotQuery.getMeasures().forEach(measure -> builder.add(row.getValues().get(measure.getName().getValue())));
        return Collections.unmodifiableList(builder);
    }

    private void mapRowForDim(List<Object> builder, List<PivotRowOrCol> dims, boolean measuresInSameDim,
            List<String> path, PivotRequest.Result.Row row) {
        if (dims.isEmpty() && !measuresInSameDim) {
            // placeholder cell for a dimension without fields or measures
            builder.add(" ");
        }
        else {
            Map<String, Object> values = row.getValues();
            for (int i = 0; i < dims.size(); i++) {
                // getOrDefault falls back to the path entry only when the alias is absent. An
                // aggregated dimension therefore shows its marker, while a grouped dimension with
                // a null value shows null. Example: path [a, SUB_TOTAL] over [A, B] gives A's
                // value, then the SUB_TOTAL marker.
                builder.add(values.getOrDefault(dims.get(i).getName().getValue(), path.get(i)));
            }
        }
    }
}
