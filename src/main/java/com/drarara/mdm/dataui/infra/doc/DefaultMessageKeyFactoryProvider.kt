/*
 * Implements the provider by constructing a fresh MessageKeyFactory from the data location name on
 * every call, with no caching.
 */
package com.drarara.mdm.dataui.infra.doc

import com.drarara.mdm.core.domain.DataLocationName
import com.drarara.mdm.dataui.infra.i18n.MessageKeyFactory

class DefaultMessageKeyFactoryProvider : MessageKeyFactoryProvider {

    override fun getMessageKeyFactory(dataLocationName: DataLocationName): MessageKeyFactory {
        return MessageKeyFactory(dataLocationName)
    }
}
