/*
 * Publishes text messages to a JMS queue or topic found through JNDI. The constructor looks up the
 * connection factory with InitialContext, opens a connection, then opens a non-transacted
 * auto-acknowledge session and a producer bound to the parsed destination. Any failure after the
 * connection opens closes it before the error is rethrown. sendMessage reuses that single session
 * and producer, and close releases the session and then the connection. Companion helpers list the
 * JNDI keys a configuration may or must supply.
 */
package com.drarara.mdm.datahub.datanotif.producers

import com.drarara.commons.util.osgi.OsgiUtil
import jakarta.jms.Connection
import jakarta.jms.ConnectionFactory
import jakarta.jms.Session
import java.text.ParseException
import java.util.Properties
import javax.naming.Context
import javax.naming.InitialContext

class JmsMessageProducer(
    connectionFactoryName: String,
    destinationName: String,
    username: String?,
    password: String?,
    properties: Properties
) : MessageProducer {

    companion object {
        /**
         * These are the JNDI keys a configuration may use. mandatoryConfigKeys returns the subset
         * marked as required.
         */
        fun configKeys(): Set<String> = setOf(
            Context.INITIAL_CONTEXT_FACTORY,
            Context.PROVIDER_URL,
            Context.URL_PKG_PREFIXES,
            Context.SECURITY_PRINCIPAL,
            Context.SECURITY_CREDENTIALS
        )

        fun mandatoryConfigKeys(): Set<String> = setOf(
            Context.INITIAL_CONTEXT_FACTORY,
            Context.PROVIDER_URL
        )

        /**
         * The slash count decides the form. "orders" gives QUEUE/"orders", "topic/orders" gives
         * TOPIC/"orders", and "a/b/c" fails with the offset of the second slash, which is 3.
         */
        fun parseDestination(destinationName: String): Pair<JmsDestinationType, String> {
            return when (destinationName.count { it == '/' }) {
                0 -> JmsDestinationType.QUEUE to destinationName
                1 -> {
                    val prefix = destinationName.substring(0, destinationName.indexOf('/'))
                    // The prefix match is case-sensitive, so "Queue/x" fails with offset 0.
                    when (prefix) {
                        "queue" -> JmsDestinationType.QUEUE to destinationName.substring("queue/".length)
                        "topic" -> JmsDestinationType.TOPIC to destinationName.substring("topic/".length)
                        else -> throw ParseException(
                            "Unexpected prefix ($prefix). Expecting queue/ or topic/.",
                            0
                        )
                    }
                }
                else -> throw ParseException(
                    "Destination name cannot contain '/' excepted for prefix",
                    destinationName.indexOf('/', destinationName.indexOf('/') + 1)
                )
            }
        }

        enum class JmsDestinationType {
            QUEUE, TOPIC
        }
    }

    private val connection: Connection
    private val session: Session
    private val producer: jakarta.jms.MessageProducer

    init {
        // The lookup runs inside DependencyGuard, so missing JMS classes are logged before the
        // error propagates. A result that is not a ConnectionFactory becomes null and triggers the
        // IllegalStateException.
        val connectionFactory = OsgiUtil.systemThreadExec {
            DependencyGuard.execute("JMS") {
                InitialContext(properties).lookup(connectionFactoryName) as? ConnectionFactory
            }
        } ?: throw IllegalStateException("Unable to find a valid ConnectionFactory")

        // If only one of username or password is set, both are ignored.
        connection = if (username != null && password != null) {
            connectionFactory.createConnection(username, password)
        } else {
            connectionFactory.createConnection()
        }

        try {
            session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE)

            val (destinationType, destinationNameWithoutPrefix) = parseDestination(destinationName)
            val destination =
                if (destinationType == JmsDestinationType.QUEUE) session.createQueue(destinationNameWithoutPrefix)
                else session.createTopic(destinationNameWithoutPrefix)

            producer = session.createProducer(destination)
        } catch (e: Exception) {
            // Closing the connection here keeps a failed constructor from leaking it. A close
            // failure is attached as suppressed, so the caller still sees the original cause.
            try {
                connection.close()
            } catch (closeError: Exception) {
                e.addSuppressed(closeError)
            }
            throw e
        }
    }

    override fun sendMessage(content: String) {
        producer.send(session.createTextMessage(content))
    }

    override fun close() {
        // The session is closed before the connection that owns it.
        session.close()
        connection.close()
    }

}
