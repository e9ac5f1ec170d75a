/*
 * A JUnit rule that starts an AdServer on a data directory before each test, routes the SDK's
 * https hosts to the server's port, and stops the server after the test.
 */
package com.alrebex.testing

import com.alrebex.stub.adserver.AdServer
import org.junit.rules.ExternalResource
import java.io.File

/** Runs the ad-server stand-in on [dataDir] for one test, with the SDK's https hosts routed to it. */
class AdServerRule(private val dataDir: File = AdServer.defaultDataDir()) : ExternalResource() {
    lateinit var server: AdServer
        private set

    override fun before() {
        server = AdServer(dataDir)
        AdServer.routeHttpsTo(server.start())
    }

    override fun after() = server.stop()
}
