/*
 * Plugin matcher input type, adding no members to AbstractInputExpression.
 */
package com.drarara.mdm.datahub.admin.model;

public class PluginMatcherInput extends AbstractInputExpression {
}
