package com.drarara.platform.setup.dashboard.upgrade

/**
 * The application brought to the current format, with a message for each change made to it.
 */
class UpgradeResult(
    val upgradedApplication: RawDashboardApp,
    val messages: List<Message>,
) {
    class Message(
        val applicationName: String,
        val objectType: String,
        val objectName: String,
        val text: String,
    ) {
        fun messageWithoutApplication(): String = "$objectType $objectName: $text"

        override fun toString(): String = "$applicationName: ${messageWithoutApplication()}"
    }
}
