/*
 * Wraps a single SearchTypeConfig for a business entity view; the field has no default, so the
 * getter returns null until it is set.
 */
package com.drarara.mdm.datahub.admin.model;

public class BusinessEntitySearchTypeConfig extends ModelElementBase {

    SearchTypeConfig searchTypeConfig;

    public SearchTypeConfig getSearchTypeConfig() {
        return searchTypeConfig;
    }

    public void setSearchTypeConfig(final SearchTypeConfig searchTypeConfig) {
        this.searchTypeConfig = searchTypeConfig;
    }

}
