/*
 * Encodes one String parameter as UTF-8 Base64 and returns it after the input, e.g. "ab" gives "ab
 * b64 encoded: YWI="; any other parameter shape fails check.
 */
package com.drarara.mdm.appbuilder.backend.core.computed

import java.util.Base64

class EncodeBase64: ComputedValueSupplier() {
    override fun supply(params: List<Any?>): String {
        check(params.size == 1)
        val input = params[0]
        check(input is String)
        val encodedBytes = Base64.getEncoder().encode(input.toByteArray(Charsets.UTF_8))
        val encoded = String(encodedBytes, Charsets.UTF_8)
        return "$input b64 encoded: $encoded"
    }
}
