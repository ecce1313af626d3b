/*
 * String constants naming the relations used by the dashboard runtime REST API, such as prev and
 * next for paging and the chart, query, slicer and drilldown data and preference relations.
 * Resources that refer to a relation through these fields all get the same spelling of its name.
 */
package com.drarara.mdm.dashboard.runtime.restapi.core;

import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;

@ParametersAndReturnValuesAreNonnullByDefault
public class DashboardRuntimeRels {

    public static final String PREV = "prev";
    public static final String NEXT = "next";
    public static final String NAVIGATIION_DRAWER = "navigation-drawer";
    public static final String EMBEDDED_CHART_DATA = "embedded-chart-data";
    public static final String QUERY_DATA = "query-data";
    public static final String QUERY_DISTINCT_DATA = "query-distinct-data";
    public static final String DASHBOARD_DATA = "dashboard-data";
    public static final String CHART_DATA = "chart-data";
    public static final String PIVOT_TABLE_PREFS = "pivot-table-prefs";
    /**
     * The dashboard preferences relation has the bare value "prefs", while the pivot table, slicer
     * and drilldown preference relations each carry a prefix.
     */
    public static final String DASHBOARD_PREFS = "prefs";
    public static final String SLICERS_DATA = "slicers-data";
    public static final String SLICER_PREFS = "slicer-prefs";
    public static final String DRILLDOWN_DATA = "drilldown-data";
    public static final String DRILLDOWN_COUNT = "drilldown-count";
    public static final String DRILLDOWN_PREFS = "drilldown-prefs";

}
