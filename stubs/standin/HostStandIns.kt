// Starts the stand-in hosts (backend API server, speaker) and points the app at them through system properties:
//   symphony.api.host     = the backend stand-in's base URL (read where the app provides @Named("api_host"))
//   symphony.speaker.host = the speaker stand-in's "127.0.0.1:PORT" (read by speaker discovery and DynaSpeakerApis,
//                           so discovery finds it and every speaker address, the setup address included, reaches it)
// The start command and the tests call HostStandIns.start() before the app starts. No call leaves this machine.
package standin

object HostStandIns {
    const val API_HOST = "symphony.api.host"
    const val SPEAKER_HOST = "symphony.speaker.host"

    /** Starts both servers (once per JVM class loader) and sets the two settings. */
    @JvmStatic
    @Synchronized
    fun start() {
        System.setProperty(API_HOST, BackendStandIn.startServer())
        System.setProperty(SPEAKER_HOST, SpeakerStandIn.startServer().removePrefix("http://"))
    }

    /** Forgets what the app wrote to the stand-ins, for the next test. */
    @JvmStatic
    fun reset() {
        BackendStandIn.reset()
        SpeakerStandIn.reset()
    }

    /** Requests served so far by the backend stand-in (logged form "METHOD /path?query body"). */
    @JvmStatic
    fun backendRequests(): List<String> = BackendStandIn.requests.toList()

    /** Requests served so far by the speaker stand-in. */
    @JvmStatic
    fun speakerRequests(): List<String> = SpeakerStandIn.requests.toList()
}
