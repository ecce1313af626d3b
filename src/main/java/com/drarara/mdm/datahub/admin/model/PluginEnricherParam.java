/*
 * Plugin enricher parameter type, adding no members to AbstractParam.
 */
package com.drarara.mdm.datahub.admin.model;

public class PluginEnricherParam extends AbstractParam {
}
