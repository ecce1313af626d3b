/*
 * Plugin enricher input type, adding no members to AbstractInputExpression.
 */
package com.drarara.mdm.datahub.admin.model;

public class PluginEnricherInput extends AbstractInputExpression {
}
