package com.drarara.mdm.datahub.datanotif.producers

import java.io.Closeable

/**
 * Interface used to publish content to a target.
 */
interface MessageProducer : Closeable {

    /**
     * Sends specified [content] to the target.
     */
    fun sendMessage(content: String)

}
