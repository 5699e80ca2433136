/*
 * Static setters for member injection into the application class: each writes one dependency (the
 * network client, the repository or the lifecycle observer) straight into the matching field of
 * the given MainApp instance, with no checks, so a null argument is stored as is.
 */
package unnamed;

import com.solnodex.lib.network.DynaNetworkClient;
import com.solnodex.symphony.MainApp;
import com.solnodex.symphony.audio.download.downloader.db.repository.EchoRepository;
import com.solnodex.symphony.helper.AppLifecycleObserver;

import dagger.MembersInjector;

public abstract class MainAppMembersInjector implements MembersInjector {
    public static void injectNetworkClient(MainApp instance, DynaNetworkClient client) {
        instance.networkClient = client;
    }

    public static void injectEchoRepository(MainApp instance, EchoRepository repository) {
        instance.echoRepository = repository;
    }

    public static void injectAppLifecycleObserver(MainApp instance, AppLifecycleObserver observer) {
        instance.appLifecycleObserver = observer;
    }
}
