/*
 * Binds the optional finishTransition query parameter and converts it back into URI parameters.
 */
package com.drarara.mdm.dataui.restapi.authoring

import jakarta.ws.rs.QueryParam

class FinishTransitionParam (@field:QueryParam(FinishTransitionParam.FINISH_TRANSITION)
                             val finishTransition: String? = null) {

    /**
     * A null value yields an empty map, so the parameter is omitted; otherwise the map holds a
     * single entry under the constant.
     */
    fun toUriParams(): Map<String, Any> = when (finishTransition) {
        null -> mapOf()
        else -> mapOf<String, Any>(FinishTransitionParam.FINISH_TRANSITION to finishTransition)
    }


    companion object {
        const val FINISH_TRANSITION = "finishTransition"
    }
}
