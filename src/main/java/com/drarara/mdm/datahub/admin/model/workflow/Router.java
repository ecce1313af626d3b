package com.drarara.mdm.datahub.admin.model.workflow;

import java.util.List;

/**
 * The routes list is kept by reference. Its order comes from the caller.
 */
public class Router extends Step {
    protected String label;
    protected List<Route> routes;

    /**
     * Get label.
     *
     * @return label as String
     */
    public String getLabel() {
        return label;
    }

    /**
     * Get routes.
     *
     * @return routes as List<Route>
     */
    public List<Route> getRoutes() {
        return routes;
    }

    /**
     * Set label.
     *
     * @param label
     *        the label to set
     */
    public void setLabel(final String label) {
        this.label = label;
    }

    /**
     * Set routes.
     *
     * @param routes
     *        the routes to set
     */
    public void setRoutes(final List<Route> routes) {
        this.routes = routes;
    }
}
