package unnamed;

import com.solnodex.symphony.account.login.AccountLoginPageHostEntrypoint;
import com.solnodex.symphony.audio.download.downloader.db.EchoDatabaseEntrypoint;
import com.solnodex.symphony.common.data.DynaApiEntrypoint;
import com.solnodex.symphony.common.data.solnodex.HostEntryPoint;
import com.solnodex.symphony.speaker.manage.SpeakerManagerEntrypoint;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;

/**
 * The application (singleton) component: MainApp's injector, the builders of the retained and
 * service components, and the app's own entry points.
 */
public abstract class AppComponent implements
        MainAppInjector,
        AccountLoginPageHostEntrypoint,
        EchoDatabaseEntrypoint,
        DynaApiEntrypoint,
        HostEntryPoint,
        SpeakerManagerEntrypoint,
        FragmentGetContextFix.FragmentGetContextFixEntryPoint,
        HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
        ServiceComponentManager.ServiceComponentBuilderEntryPoint,
        SingletonComponent,
        GeneratedComponent {
}
