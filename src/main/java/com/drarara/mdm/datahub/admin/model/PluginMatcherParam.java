/*
 * Plugin matcher parameter type, adding no members to AbstractParam.
 */
package com.drarara.mdm.datahub.admin.model;

public class PluginMatcherParam extends AbstractParam {
}
