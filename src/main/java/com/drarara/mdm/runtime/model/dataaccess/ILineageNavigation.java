/*
 * Marker navigation type; adds no members to IViewNavigation.
 */
package com.drarara.mdm.runtime.model.dataaccess;

public interface ILineageNavigation extends IViewNavigation {
}
