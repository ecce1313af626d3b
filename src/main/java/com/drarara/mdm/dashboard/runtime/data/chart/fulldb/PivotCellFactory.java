/*
 * Lists the pivot cells whose data must be queried: the plain value cell and every subtotal or
 * grand-total combination. Each dimension list is expanded into paths by walking successor graphs,
 * and each dimension's subtotal setting picks the graph for the position after it. Row and column
 * paths are then crossed, pairs whose CUSTOM subtotal aggregations clash are dropped, and the
 * first all-VALUE pair is skipped. Remaining VALUE entries are replaced by attribute names.
 */
package com.drarara.mdm.dashboard.runtime.data.chart.fulldb;

import static com.drarara.mdm.dashboard.runtime.data.chart.fulldb.PivotCell.COLLAPSED;
import static com.drarara.mdm.dashboard.runtime.data.chart.fulldb.PivotCell.NA;
import static com.drarara.mdm.dashboard.runtime.data.chart.fulldb.PivotCell.SUB_TOTAL;
import static com.drarara.mdm.dashboard.runtime.data.chart.fulldb.PivotCell.VALUE;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Lists;
import com.google.common.collect.Multimap;
import com.drarara.commons.util.collections.GuavaCollectors;
import com.drarara.mdm.dashboard.runtime.domain.firstclass.QueryAttribute;
import com.drarara.mdm.dashboard.runtime.domain.firstclass.commons.PivotDimension;
import com.drarara.mdm.dashboard.runtime.domain.firstclass.commons.PivotQuery;
import com.drarara.mdm.dashboard.runtime.domain.firstclass.commons.PivotRowOrCol;
import com.drarara.mdm.dashboard.runtime.domain.firstclass.commons.SubTotalType;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

public class PivotCellFactory {

    private static final String ROOT = "ROOT";

    /**
     * Successors of each path entry: ROOT's successors give the first position, a value may be
     * followed by a value, a subtotal or a collapse, and once SUB_TOTAL, COLLAPSED or NA appears
     * every later position is NA. Insertion order is kept, so VALUE is listed first.
     */
    private static final Multimap<String, String> GRAPH_WITH_SUB_TOTALS = ImmutableMultimap.<String, String>builder()
            .put(ROOT, VALUE)
            .put(ROOT, SUB_TOTAL)
            .put(VALUE, VALUE)
            .put(VALUE, SUB_TOTAL)
            .put(VALUE, COLLAPSED)
            .put(SUB_TOTAL, NA)
            .put(COLLAPSED, NA)
            .put(NA, NA)
            .build();

    /**
     * Without subtotals, ROOT and VALUE never lead to SUB_TOTAL. The SUB_TOTAL key keeps lookups
     * working when an earlier position, built with the other graph, was already a subtotal.
     */
    private static final Multimap<String, String> GRAPH_WITHOUT_SUB_TOTALS = ImmutableMultimap.<String, String>builder()
            .put(ROOT, VALUE)
            .put(VALUE, VALUE)
            .put(VALUE, COLLAPSED)
            .put(SUB_TOTAL, NA)
            .put(COLLAPSED, NA)
            .put(NA, NA)
            .build();

    public PivotCell buildValueCell(PivotQuery pivotQuery) {
        return PivotCell.builder()
                .rowPath(mapToQueryAttributeNameString(pivotQuery.getRows()))
                .columnPath(mapToQueryAttributeNameString(pivotQuery.getColumns()))
                .build();
    }

    private List<String> mapToQueryAttributeNameString(List<PivotRowOrCol> dims) {
        return dims.stream()
        .map(PivotDimension::getAttribute)
        .map(QueryAttribute.Name::getValue)
        .collect(GuavaCollectors.toImmutableList());
    }

    public List<PivotCell> buildSubTotalsCells(PivotQuery pivotQuery) {
        return getDimsCrossSet(pivotQuery).map(cell -> PivotCell.builder()
        .rowPath(replaceValues(cell.get(0), pivotQuery.getRows()))
        .columnPath(replaceValues(cell.get(1), pivotQuery.getColumns()))
        .build())
        .collect(GuavaCollectors.toImmutableList());
    }

    /**
     * Position i maps to dimConfig[i]. VALUE is matched by identity, and the entries are the
     * constant held by the graph maps. Markers pass through unchanged.
     */
    private List<String> replaceValues(List<String> dim, List<PivotRowOrCol> dimConfig) {
        return IntStream.range(0, dim.size()).mapToObj(i -> {
            String v = dim.get(i);
            return v == VALUE ? dimConfig.get(i).getAttribute().getValue() : v;
        }).collect(Collectors.toList());
    }

    private Stream<List<List<String>>> getDimsCrossSet(PivotQuery pivotQuery) {
        List<PivotRowOrCol> rows = pivotQuery.getRows();
        List<PivotRowOrCol> columns = pivotQuery.getColumns();
        return getNonEmptyCartesianProduct(pivotQuery, rows, columns)
        .filter(cell -> {
            List<String> row = cell.get(0);
            List<String> col = cell.get(1);
            int subTotalDeph = row.indexOf(SUB_TOTAL);
            // A pair is dropped only when row and column both hold SUB_TOTAL at the same index d >
            // 0, and row and column dimensions d - 1 are both CUSTOM with different aggregation
            // types. The request factory would apply only one of those types. Index 0 (grand
            // total) and -1 (none) are kept. Example: row path [VALUE, SUB_TOTAL] with column path
            // [VALUE, SUB_TOTAL] compares rows[0] with columns[0].
            boolean filtered = subTotalDeph <= 0
                    || (subTotalDeph != col.indexOf(SUB_TOTAL))
                    || aggTypeMatch(rows.get(subTotalDeph - 1), columns.get(subTotalDeph - 1));
            return filtered;
        })
        .skip(1);
    }

    private boolean aggTypeMatch(PivotRowOrCol row, PivotRowOrCol col) {
        if (row.getShowSubTotal() == SubTotalType.CUSTOM && col.getShowSubTotal() == SubTotalType.CUSTOM) {
            if (!row.getSubTotalAggregationType().equals(col.getSubTotalAggregationType()))
                return false;
        }
        return true;
    }

    /**
     * Row paths are expanded with the column-totals flag and column paths with the row-totals
     * flag. An empty side gets an empty path, and if both sides are empty the stream is empty.
     */
    private Stream<List<List<String>>> getNonEmptyCartesianProduct(PivotQuery pivotQuery, List<PivotRowOrCol> rows,
            List<PivotRowOrCol> columns) {
        if (rows.isEmpty()) {
            return getDimSet(pivotQuery.getShowRowTotals(), columns).stream().map(
                    col -> ImmutableList.of(ImmutableList.<String>of(), col));
        }
        else if (columns.isEmpty()) {
            return getDimSet(pivotQuery.getShowColumnTotals(), rows).stream().map(
                    row -> ImmutableList.of(row, ImmutableList.<String>of()));
        }
        else {
            return Lists.cartesianProduct(
                    getDimSet(pivotQuery.getShowColumnTotals(), pivotQuery.getRows()),
                    getDimSet(pivotQuery.getShowRowTotals(), pivotQuery.getColumns())
            ).stream();
        }
    }

    /**
     * With two fields, the flag set and field 0 subtotalled, the result is [VALUE, VALUE], [VALUE,
     * SUB_TOTAL], [VALUE, COLLAPSED] and [SUB_TOTAL, NA]. The last field is not passed on because
     * no position follows it. The flag only allows SUB_TOTAL first.
     */
    private List<List<String>> getDimSet(boolean showGT, List<PivotRowOrCol> fields) {
        return fields.isEmpty() ? ImmutableList.<List<String>>of() :
                (showGT ? GRAPH_WITH_SUB_TOTALS : GRAPH_WITHOUT_SUB_TOTALS)
                        .get(ROOT).stream()
                        .flatMap(next -> appendDimValues(ImmutableList.<String>of(), next,
                                fields.subList(0, fields.size() - 1)).stream())
                                .collect(GuavaCollectors.toImmutableList());
    }

    /**
     * Appends value to a copy of dimSet, so sibling branches never share a list. It then recurses
     * once per successor in the graph chosen by fields[0], giving paths of length dimSet.size() +
     * fields.size() + 1.
     */
    private List<List<String>> appendDimValues(ImmutableList<String> dimSet, String value, List<PivotRowOrCol> fields) {
        return fields.isEmpty() ? ImmutableList.of(
                ImmutableList.<String>builder().addAll(dimSet).add(value).build())
                :
                (fields.get(0).getShowSubTotal() != SubTotalType.NONE ? GRAPH_WITH_SUB_TOTALS : GRAPH_WITHOUT_SUB_TOTALS)
                        .get(value).stream()
                        .flatMap(next -> appendDimValues(ImmutableList.<String>builder().addAll(dimSet).add(value).build(),
                                next, fields.subList(1, fields.size())).stream())
                .collect(GuavaCollectors.toImmutableList());
    }
}
