package com.drarara.mdm.dataui.domain.appmodel.boview.actions;

/**
 * All the types of synonyms management user interface can implement this interface.
 */
public interface DupsMgmtType {
}
