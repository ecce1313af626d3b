@file:JvmName("WorkflowUtils")

package com.drarara.mdm.dataui.restapi.util

import com.drarara.datahub.runtime.workflow.service.management.data.AttachmentData
import org.apache.cxf.jaxrs.ext.multipart.Attachment
import java.io.IOException
import java.io.InputStream

// Workflow related utility functions

/**
 * Utility function that extracts the attachments' data from the multipart attachments list
 *
 * @param attachments the multipart attachments list
 *
 * @return Attachment data list. Returns an empty list if no attachment is provided.
 */
@Throws(IOException::class)
fun createAttachmentData(attachments: Collection<Attachment>?): List<AttachmentData> =
        attachments
                ?.filter { it.dataHandler.name != null}
                ?.map {
                    // Attachments whose data handler has no name are skipped. Each remaining
                    // stream is read fully into memory.
                    AttachmentData(it.dataHandler.name, it.dataHandler.inputStream.readAllBytes())
                }
        ?: emptyList()

/**
 * Returns the string representation of an inputstream
 *
 * @param inputStream the input stream
 *
 * @return the string representation
 */
@Throws(IOException::class)
fun inputStreamToString(inputStream: InputStream): String {
    // Reads the whole stream and always decodes it as UTF-8, whatever charset the sender used.
    return inputStream.readAllBytes().toString(Charsets.UTF_8)
}
