package standin

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin

/**
 * Starts the stand-in hosts before Robolectric creates each test's application, as the start command does before
 * the app starts: the app reads their addresses once per process (DynaHostManager.host, the graph's network client,
 * the clients UserController, UserSettingHelper and OssService keep), and each Robolectric sandbox (another
 * graphics mode, as StartTest's) is a process of its own with its own stand-ins, whose address is set again here.
 */
class StandInsBeforeApp : TestEnvironmentLifecyclePlugin {
    override fun onSetupApplicationState() = HostStandIns.start()
}
