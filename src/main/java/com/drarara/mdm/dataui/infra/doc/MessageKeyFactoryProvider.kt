/*
 * Declares a single-method contract that returns a MessageKeyFactory for a given data location
 * name.
 */
package com.drarara.mdm.dataui.infra.doc

import com.drarara.mdm.core.domain.DataLocationName
import com.drarara.mdm.dataui.infra.i18n.MessageKeyFactory

interface MessageKeyFactoryProvider {

    fun getMessageKeyFactory(dataLocationName: DataLocationName): MessageKeyFactory
}
