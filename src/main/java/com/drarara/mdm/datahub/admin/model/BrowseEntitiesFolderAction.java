/*
 * Holds one app-action setting, lineageEnabled, which starts as true until changed through its
 * setter.
 */
package com.drarara.mdm.datahub.admin.model;

public class BrowseEntitiesFolderAction extends AbstractAppAction {

    protected boolean lineageEnabled = true;

    public boolean isLineageEnabled() {
        return lineageEnabled;
    }

    public void setLineageEnabled(final boolean lineageEnabled) {
        this.lineageEnabled = lineageEnabled;
    }

}
