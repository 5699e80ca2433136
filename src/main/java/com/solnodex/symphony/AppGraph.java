/*
 * Builds and wires the app's objects. Each component class holds Provider fields, and
 * SwitchingProvider, ViewModelProvider2 and RetainedComponentProvider each turn an integer id into
 * one constructor or factory call. App-wide objects such as the network client, the API services,
 * RadioDatabase with its DAOs, SpeakerManager and MediaSessionHelper sit behind DoubleCheck or
 * SingleCheck wrappers in AppComponentImpl, so they are created on first get() and then reused.
 * Activities, fragments, the dialog, MainApp and PlayerService receive those shared objects
 * through their inject methods. View models are found by class-name string in
 * ViewModelComponentImpl's maps and are created anew on each request. Providers read their sibling
 * fields only inside get(), so every provider field must be assigned, as the constructors do,
 * before the first get().
 */
package com.solnodex.symphony;

import android.app.Activity;
import android.app.Service;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;

import com.solnodex.lib.network.DynaNetworkClient;
import com.solnodex.lib.network.config.NetworkConfig;
import com.solnodex.symphony.audio.download.downloader.db.RadioDatabase;
import com.solnodex.symphony.audio.download.downloader.db.dao.AudioInfoDao;
import com.solnodex.symphony.audio.download.downloader.db.dao.EchoDownloadDao;
import com.solnodex.symphony.audio.download.downloader.db.dao.FavouriteDao;
import com.solnodex.symphony.audio.download.downloader.db.dao.PlayHistoryDao;
import com.solnodex.symphony.audio.download.downloader.db.repository.EchoDownloadRepository;
import com.solnodex.symphony.audio.download.downloader.db.repository.EchoRepository;
import com.solnodex.symphony.common.data.CommunityApiFactory;
import com.solnodex.symphony.common.data.FoundationApiFactory;
import com.solnodex.symphony.common.data.GsonFactory;
import com.solnodex.symphony.common.data.LegoApiFactory;
import com.solnodex.symphony.common.data.MelodexApiFactory;
import com.solnodex.symphony.common.data.OkHttpClientFactory;
import com.solnodex.symphony.common.data.SaleApiFactory;
import com.solnodex.symphony.common.data.SearchRecommendApiFactory;
import com.solnodex.symphony.common.data.UserApiFactory;
import com.solnodex.symphony.common.data.solnodex.DynaCommunityApi;
import com.solnodex.symphony.common.data.solnodex.DynaFoundationApi;
import com.solnodex.symphony.common.data.solnodex.DynaUserApi;
import com.solnodex.symphony.common.data.solnodex.GoodsSaleApi;
import com.solnodex.symphony.common.data.solnodex.LegoApiService;
import com.solnodex.symphony.common.data.solnodex.MelodexApi;
import com.solnodex.symphony.common.data.solnodex.SearchRecommendApi;
import com.solnodex.symphony.common.data.network.dyna.DynaSpeakerApis;
import com.solnodex.symphony.common.database.speaker.entity.Speaker;
import com.solnodex.symphony.compose.refresh.demo.SwipeRefreshDemoActivity;
import com.solnodex.symphony.device.DeviceActivity;
import com.solnodex.symphony.device.DeviceFragment;
import com.solnodex.symphony.device.DeviceViewModel;
import com.solnodex.symphony.device.manage.SpeakerManageActivity;
import com.solnodex.symphony.device.playsource.PlaySourceSelectActivity;
import com.solnodex.symphony.device.presets.PresetsManageActivity;
import com.solnodex.symphony.device.presets.SpeakerPresetsAdapter;
import com.solnodex.symphony.device.setting.CodiSettingActivity;
import com.solnodex.symphony.device.setting.RoomAdaptionSettingActivity;
import com.solnodex.symphony.device.setting.SoundBalanceSettingActivity;
import com.solnodex.symphony.device.setting.WifiSettingActivity;
import com.solnodex.symphony.device.setting.bluetooth.SpeakerBluetoothDeviceManageActivity;
import com.solnodex.symphony.device.setting.bluetooth.SpeakerBluetoothSettingActivity;
import com.solnodex.symphony.device.setting.fwupdate.CheckFirmwareUpdateActivity;
import com.solnodex.symphony.device.setting.selectprimary.SpeakerSelectPrimarySettingActivity;
import com.solnodex.symphony.device.setting.speakerdetails.SpeakerDetailsInformationActivity;
import com.solnodex.symphony.device.setting.speakerdetails.SpeakerDetailsViewModel;
import com.solnodex.symphony.device.setting.wisa.WisaRateSettingActivity;
import com.solnodex.symphony.device.setting.wisa.WisaSettingActivity;
import com.solnodex.symphony.download.DownloadActivity;
import com.solnodex.symphony.download.DownloadRepository;
import com.solnodex.symphony.download.DownloadViewModel;
import com.solnodex.symphony.helper.AppLifecycleObserver;
import com.solnodex.symphony.helper.SearchWifiHelper;
import com.solnodex.symphony.knowledge.records.collection.RecordsCollectionListFragment;
import com.solnodex.symphony.knowledge.records.collection.RecordsCollectionViewModel;
import com.solnodex.symphony.knowledge.records.cratedigging.details.CrateDiggingDetailsActivity;
import com.solnodex.symphony.knowledge.records.cratedigging.details.CrateDiggingDetailsViewModel;
import com.solnodex.symphony.knowledge.records.cratedigging.details.RecordBoxDetailsActivity;
import com.solnodex.symphony.knowledge.records.cratedigging.details.RecordBoxDetailsViewModel;
import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.CrateDiggingTabFragment;
import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.CrateDiggingTabViewModel;
import com.solnodex.symphony.knowledge.records.cratedigging.publish.RecordBoxPublishActivity;
import com.solnodex.symphony.knowledge.records.cratedigging.publish.RecordBoxPublishEditActivity;
import com.solnodex.symphony.knowledge.records.cratedigging.publish.RecordBoxPublishViewModel;
import com.solnodex.symphony.knowledge.records.cratediggingv2.CrateDiggingV2ViewModel;
import com.solnodex.symphony.knowledge.records.goods.RecordsGoodsListActivity;
import com.solnodex.symphony.knowledge.records.goods.RecordsGoodsListViewModel;
import com.solnodex.symphony.knowledge.records.previewaudio.PreviewAudioDetailsViewModel;
import com.solnodex.symphony.knowledge.records.previewaudio.RecordsPreviewAudioDetailsActivity;
import com.solnodex.symphony.knowledge.records.rank.RankListViewModel;
import com.solnodex.symphony.knowledge.records.rank.RecordsRankCollectionActivity;
import com.solnodex.symphony.knowledge.records.rank.RecordsRankCollectionViewModel;
import com.solnodex.symphony.knowledge.records.storeowner.RecordStoreOwnerActivityCreateActivity;
import com.solnodex.symphony.knowledge.records.storeowner.RecordStoreOwnerActivityEditActivity;
import com.solnodex.symphony.knowledge.records.storeowner.RecordStoreOwnerBasicEditActivity;
import com.solnodex.symphony.knowledge.records.storeowner.RecordStoreOwnerRecommendEditActivity;
import com.solnodex.symphony.knowledge.records.storeowner.RecordStoreOwnerRegionSelectActivity;
import com.solnodex.symphony.knowledge.records.storeowner.RecordStoreOwnerRegionSelectViewModel;
import com.solnodex.symphony.knowledge.records.storeowner.data.RecordStoreOwnerRepository;
import com.solnodex.symphony.knowledge.records.storeowner.viewmodel.RecordStoreOwnerActivityViewModel;
import com.solnodex.symphony.knowledge.records.storeowner.viewmodel.RecordStoreOwnerBasicViewModel;
import com.solnodex.symphony.knowledge.records.storeowner.viewmodel.RecordStoreOwnerRecommendViewModel;
import com.solnodex.symphony.knowledge.records.timeline.TimelineDetailActivity;
import com.solnodex.symphony.knowledge.records.timeline.TimelineDetailViewModel;
import com.solnodex.symphony.knowledge.records.want.RecordsWantContainerViewModel;
import com.solnodex.symphony.knowledge.scan.ReleaseScanActivity;
import com.solnodex.symphony.knowledge.scan.ReleaseScanViewModel;
import com.solnodex.symphony.knowledge.scan.result.CoverSearchResultActivity;
import com.solnodex.symphony.listen.ListenFragment;
import com.solnodex.symphony.listen.ListenListActivity;
import com.solnodex.symphony.login.sendsms.LoginSendSmsCodeActivity;
import com.solnodex.symphony.login.verify.LoginVerifyActivity;
import com.solnodex.symphony.mine.about.AboutActivity;
import com.solnodex.symphony.mine.about.TestToolsActivity;
import com.solnodex.symphony.mine.account.AccountSignOutActivity;
import com.solnodex.symphony.mine.account.ChangeUserNameDialog;
import com.solnodex.symphony.mine.account.IntroEditActivity;
import com.solnodex.symphony.mine.help.HelpActivity;
import com.solnodex.symphony.mine.help.guide.AudioConfigGuideActivity;
import com.solnodex.symphony.mine.help.indicate.IndicateLightActivity;
import com.solnodex.symphony.mine.mine.MinePlayHistoryPagingSource;
import com.solnodex.symphony.mine.mine.MineViewModel;
import com.solnodex.symphony.mine.mine.liked.MineLikedFragment;
import com.solnodex.symphony.mine.mine.liked.MineLikedRecordBoxFragment;
import com.solnodex.symphony.mine.mine.liked.MinePostCategoryFragment;
import com.solnodex.symphony.mine.mine.liked.viewmodel.MineLikedRecordBoxViewModel;
import com.solnodex.symphony.mine.mine.publish.MinePublishFragment;
import com.solnodex.symphony.mine.mine.publish.MinePublishRecordBoxFragment;
import com.solnodex.symphony.mine.mine.publish.rating.ReleaseRatingFragment;
import com.solnodex.symphony.mine.mine.publish.rating.ReleaseRatingViewModel;
import com.solnodex.symphony.mine.mine.publish.viewmodel.MinePublishRecordBoxViewModel;
import com.solnodex.symphony.mine.mine.recordwall.RecordWallFragment;
import com.solnodex.symphony.mine.mine.recordwall.RecordWallFragmentOld;
import com.solnodex.symphony.mine.mine.recordwall.RecordWallViewModel;
import com.solnodex.symphony.mine.more.MoreDynaActivity;
import com.solnodex.symphony.mine.records.PlayHistoryActivity;
import com.solnodex.symphony.mine.records.PlayHistoryFragment;
import com.solnodex.symphony.mine.records.PlayHistoryPagerFragment;
import com.solnodex.symphony.mine.records.PlayHistoryViewModel;
import com.solnodex.symphony.mine.records.RecordBoxFavoritesFragment;
import com.solnodex.symphony.mine.records.RecordBoxFavoritesViewModel;
import com.solnodex.symphony.mine.records.albumdetails.AlbumDetailsActivity;
import com.solnodex.symphony.mine.records.albumdetails.AlbumDetailsListSource;
import com.solnodex.symphony.mine.records.albumdetails.AlbumDetailsViewModel;
import com.solnodex.symphony.mine.records.paging.PlayHistoryPagingSource;
import com.solnodex.symphony.mine.records.paging.RecordBoxFavoritesPagingSource;
import com.solnodex.symphony.note.details.NoteDetailsActivity;
import com.solnodex.symphony.note.details.NoteDetailsViewModel;
import com.solnodex.symphony.note.feed.CommunityFeedFragment;
import com.solnodex.symphony.note.feed.CommunityFeedPagingSource;
import com.solnodex.symphony.note.feed.CommunityFeedViewModel;
import com.solnodex.symphony.note.feed.NoteFeedFragment;
import com.solnodex.symphony.note.feed.NoteFeedPagingSource;
import com.solnodex.symphony.note.feed.NoteFeedViewModel;
import com.solnodex.symphony.note.feed.compose.CommunityFeedComposeFragment;
import com.solnodex.symphony.note.publish.NotePublishActivity;
import com.solnodex.symphony.note.publish.NotePublishRepository;
import com.solnodex.symphony.note.publish.NotePublishViewModel;
import com.solnodex.symphony.note.topic.TopicDetailActivity;
import com.solnodex.symphony.note.topic.TopicDetailViewModel;
import com.solnodex.symphony.note.topic.TopicSelectListActivity;
import com.solnodex.symphony.note.topic.TopicSelectListViewModel;
import com.solnodex.symphony.note.topic.square.TopicSquareActivity;
import com.solnodex.symphony.note.topic.square.viewmodel.TopicSquareViewModel;
import com.solnodex.symphony.note.user.profile.UserProfileActivity;
import com.solnodex.symphony.pagecontainer.MainPageContainerFragment;
import com.solnodex.symphony.pagecontainer.cardcontainer.CardContainerFragment;
import com.solnodex.symphony.pagecontainer.cardcontainer.CardContainerPagingSource;
import com.solnodex.symphony.pagecontainer.cardcontainer.viewmodel.CardContainerViewModel;
import com.solnodex.symphony.pagecontainer.cardcontainer.viewmodel.ClassificationCardViewModel;
import com.solnodex.symphony.pagecontainer.cardcontainer.viewmodel.RadioCardViewModel;
import com.solnodex.symphony.pagecontainer.featured.FeaturedRecommendFragment;
import com.solnodex.symphony.pagecontainer.featured.FeaturedRecommendViewModel;
import com.solnodex.symphony.pagecontainer.featured.repository.FeaturedRecommendRepository;
import com.solnodex.symphony.pagecontainer.video.PostVideoDetailsActivity;
import com.solnodex.symphony.pagecontainer.video.PostVideoDetailsRepository;
import com.solnodex.symphony.pagecontainer.video.PostVideoDetailsViewModel;
import com.solnodex.symphony.player.PlayerActivity;
import com.solnodex.symphony.player.PlayerService;
import com.solnodex.symphony.player.helper.MediaSessionHelper;
import com.solnodex.symphony.player.minibar.CodiMiniPlayerFragment;
import com.solnodex.symphony.player.ui.CodiPlayerFragment;
import com.solnodex.symphony.player.ui.PlayerFragment;
import com.solnodex.symphony.player.vm.PlayerViewModel;
import com.solnodex.symphony.post.category.PostCategoryActivity;
import com.solnodex.symphony.post.category.PostCategoryTabViewModel;
import com.solnodex.symphony.post.category.PostCategoryViewModel;
import com.solnodex.symphony.record.RecordUploadedActivity;
import com.solnodex.symphony.record.RecordUploadedHistoryActivity;
import com.solnodex.symphony.record.viewmodel.RecordUploadedHistoryViewModel;
import com.solnodex.symphony.record.viewmodel.RecordUploadedViewModel;
import com.solnodex.symphony.search.SearchActivity;
import com.solnodex.symphony.search.fragment.SearchComprehensiveComposeFragment;
import com.solnodex.symphony.search.viewmodel.SearchComprehensiveViewModel;
import com.solnodex.symphony.speaker.manage.SpeakerControllerImpl;
import com.solnodex.symphony.speaker.manage.SpeakerControllerWithStatusSync;
import com.solnodex.symphony.speaker.manage.SpeakerManager;
import com.solnodex.symphony.speaker.manage.SpeakerManagerImpl;
import com.solnodex.symphony.speaker.manage.SpeakerManagerMembersInjector;
import com.solnodex.symphony.speaker.manage.SpeakerManagerModule;
import com.solnodex.symphony.speaker.manage.SpeakerStatusSyncManager;
import com.solnodex.symphony.speaker.setup.SpeakerSetupActivity;
import com.solnodex.symphony.speaker.setup.SpeakerSetupRepository;
import com.solnodex.symphony.speaker.setup.connection.SpeakerSetupConnectionFragment;
import com.solnodex.symphony.speaker.setup.connection.SpeakerSetupConnectionViewModel;
import com.solnodex.symphony.speaker.setup.connection.choicewifi.SpeakerSetupChoiceWifiFragment;
import com.solnodex.symphony.speaker.setup.connection.choicewifi.SpeakerSetupChoiceWifiViewModel;
import com.solnodex.symphony.speaker.setup.finding.SpeakerFindResultFragment;
import com.solnodex.symphony.speaker.setup.finding.SpeakerFindingFragment;
import com.solnodex.symphony.speaker.setup.finding.SpeakerFindingViewModel;
import com.solnodex.symphony.speaker.setup.firsttime.FirstTimeSetupFragment;
import com.solnodex.symphony.speaker.setup.firsttime.FirstTimeSetupViewModel;
import com.solnodex.symphony.speaker.setup.nowifi.NoWifiTipsFragment;
import com.solnodex.symphony.speaker.setup.primary.SpeakerSetupSelectPrimaryFragment;
import com.solnodex.symphony.speaker.setup.primary.SpeakerSetupSelectPrimaryViewModel;
import com.solnodex.symphony.speaker.setup.searchwifi.connect.ConnectSpeakerWifiFragment;
import com.solnodex.symphony.speaker.setup.searchwifi.connect.ConnectSpeakerWifiHelper;
import com.solnodex.symphony.speaker.setup.searchwifi.connect.ConnectSpeakerWifiViewModel;
import com.solnodex.symphony.speaker.setup.searchwifi.search.SearchSpeakerWifiFragment;
import com.solnodex.symphony.speaker.setup.searchwifi.search.SearchSpeakerWifiViewModel;
import com.solnodex.symphony.teen.TeenModeActivity;
import com.solnodex.symphony.teen.TeenModeViewModel;
import com.solnodex.symphony.web.WebViewActivity;
import com.solnodex.symphony.welcome.WelcomeActivity;
import com.solnodex.symphony.web.WebViewBottomBarViewModel;
import com.solnodex.symphony.welcome.SplashActivity;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.gson.Gson;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideApplicationFactory;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.LazyClassKeyMap;
import dagger.internal.SingleCheck;

import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Provider;

import kotlin.jvm.functions.Function2;

import okhttp3.OkHttpClient;

import unnamed.AlbumDetailsViewModelClassName;
import unnamed.AlbumDetailsViewModelKeyModule;
import unnamed.ApiHostProvider;
import unnamed.AppComponent;
import unnamed.AudioInfoDaoModule;
import unnamed.BooleanProvidesModule;
import unnamed.CardContainerFragmentMembersInjector;
import unnamed.CardContainerViewModelClassName;
import unnamed.ChangeUserNameDialogMembersInjector;
import unnamed.CardContainerViewModelKeyModule;
import unnamed.CardContainerViewModelKeyName;
import unnamed.CheckFirmwareUpdateActivityInjector;
import unnamed.ClassificationCardViewModelClassName;
import unnamed.ClassificationCardViewModelKeyModule;
import unnamed.ClassificationCardViewModelKeyName;
import unnamed.CodiMiniPlayerFragmentMembersInjector;
import unnamed.CodiPlayerFragmentInjector;
import unnamed.CodiSettingActivityInjector;
import unnamed.CommunityFeedViewModelClassName;
import unnamed.CommunityFeedViewModelKeyModule;
import unnamed.CommunityFeedViewModelKeyName;
import unnamed.ConnectSpeakerWifiFragmentMembersInjector;
import unnamed.ConnectSpeakerWifiViewModelClassName;
import unnamed.ConnectSpeakerWifiViewModelKeyModule;
import unnamed.ConnectSpeakerWifiViewModelKeyName;
import unnamed.ConstantTrueModuleA;
import unnamed.ConstantTrueModuleB;
import unnamed.ConstantTrueModuleC;
import unnamed.CrateDiggingDetailsViewModelClassName;
import unnamed.CrateDiggingDetailsViewModelKeyModule;
import unnamed.CrateDiggingDetailsViewModelKeyName;
import unnamed.CrateDiggingTabViewModelClassName;
import unnamed.CrateDiggingTabViewModelKeyModule;
import unnamed.CrateDiggingTabViewModelKeyName;
import unnamed.CrateDiggingV2ViewModelClassName;
import unnamed.CrateDiggingV2ViewModelKeyModule;
import unnamed.CrateDiggingV2ViewModelKeyName;
import unnamed.DeviceFragmentInjector;
import unnamed.DeviceViewModelClassName;
import unnamed.DeviceViewModelKeyModule;
import unnamed.DeviceViewModelKeyName;
import unnamed.DownloadActivityInjector;
import unnamed.DownloadViewModelClassName;
import unnamed.DownloadViewModelKeyModule;
import unnamed.DownloadViewModelKeyName;
import unnamed.EchoDownloadDaoModule;
import unnamed.EchoDownloadRepositoryModule;
import unnamed.EchoRepositoryModule;
import unnamed.FavouriteDaoModule;
import unnamed.FeaturedRecommendViewModelClassName;
import unnamed.FeaturedRecommendViewModelKeyModule;
import unnamed.FeaturedRecommendViewModelKeyName;
import unnamed.FirstTimeSetupViewModelClassName;
import unnamed.FirstTimeSetupViewModelKeyModule;
import unnamed.FirstTimeSetupViewModelKeyName;
import unnamed.ListenFragmentMembersInjector;
import unnamed.LoginVerifyActivityMembersInjector;
import unnamed.MainActivityMembersInjector;
import unnamed.MainAppMembersInjector;
import unnamed.MainFragmentMembersInjector;
import unnamed.MainPageContainerFragmentInjector;
import unnamed.MainViewModelClassName;
import unnamed.MainViewModelKeyName;
import unnamed.MineLikedRecordBoxViewModelClassName;
import unnamed.MineLikedRecordBoxViewModelKeyModule;
import unnamed.MineLikedRecordBoxViewModelKeyName;
import unnamed.MinePublishRecordBoxViewModelKeyModule;
import unnamed.MinePublishRecordBoxViewModelKeyName;
import unnamed.MineViewModelClassName;
import unnamed.MineViewModelKeyModule;
import unnamed.MineViewModelKeyName;
import unnamed.NetworkClientProvider;
import unnamed.NetworkConfigProvider;
import unnamed.NoteDetailsViewModelClassName;
import unnamed.NoteDetailsViewModelKeyName;
import unnamed.NoteFeedViewModelClassName;
import unnamed.NoteFeedViewModelKeyModule;
import unnamed.NoteFeedViewModelKeyName;
import unnamed.NotePublishViewModelClassName;
import unnamed.NotePublishViewModelKeyModule;
import unnamed.NotePublishViewModelKeyName;
import unnamed.PlayHistoryDaoModule;
import unnamed.PlayHistoryViewModelClassName;
import unnamed.PlayHistoryViewModelKeyModule;
import unnamed.PlayHistoryViewModelKeyName;
import unnamed.PlaySourceSelectActivityInjector;
import unnamed.PlayerActivityMembersInjector;
import unnamed.PlayerFragmentInjector;
import unnamed.PlayerServiceInjector;
import unnamed.PlayerViewModelClassName;
import unnamed.PlayerViewModelKeyModule;
import unnamed.PlayerViewModelKeyName;
import unnamed.PostCategoryTabViewModelClassName;
import unnamed.PostCategoryTabViewModelKeyModule;
import unnamed.PostCategoryTabViewModelKeyName;
import unnamed.PostCategoryViewModelClassName;
import unnamed.PostCategoryViewModelKeyModule;
import unnamed.PostCategoryViewModelKeyName;
import unnamed.PostVideoDetailsViewModelClassName;
import unnamed.PostVideoDetailsViewModelKeyModule;
import unnamed.PostVideoDetailsViewModelKeyName;
import unnamed.DaggerPreconditions;
import unnamed.PresetsManageActivityInjector;
import unnamed.PreviewAudioDetailsViewModelClassName;
import unnamed.PreviewAudioDetailsViewModelKeyModule;
import unnamed.PreviewAudioDetailsViewModelKeyName;
import unnamed.RadioCardViewModelClassName;
import unnamed.RadioCardViewModelKeyModule;
import unnamed.RadioCardViewModelKeyName;
import unnamed.RadioDatabaseModule;
import unnamed.RankListViewModelClassName;
import unnamed.RankListViewModelKeyModule;
import unnamed.RankListViewModelKeyName;
import unnamed.RecordBoxDetailsViewModelClassName;
import unnamed.RecordBoxDetailsViewModelKeyModule;
import unnamed.RecordBoxDetailsViewModelKeyName;
import unnamed.RecordBoxFavoritesViewModelClassName;
import unnamed.RecordBoxFavoritesViewModelKeyModule;
import unnamed.RecordBoxFavoritesViewModelKeyName;
import unnamed.RecordBoxPublishViewModelClassName;
import unnamed.RecordBoxPublishViewModelKeyModule;
import unnamed.RecordBoxPublishViewModelKeyName;
import unnamed.RecordStoreOwnerActivityViewModelClassName;
import unnamed.RecordStoreOwnerActivityViewModelKeyModule;
import unnamed.RecordStoreOwnerActivityViewModelKeyName;
import unnamed.RecordStoreOwnerBasicViewModelClassName;
import unnamed.RecordStoreOwnerBasicViewModelKeyModule;
import unnamed.RecordStoreOwnerBasicViewModelKeyName;
import unnamed.RecordStoreOwnerRecommendViewModelClassName;
import unnamed.RecordStoreOwnerRecommendViewModelKeyModule;
import unnamed.RecordStoreOwnerRecommendViewModelKeyName;
import unnamed.RecordStoreOwnerRegionSelectViewModelClassName;
import unnamed.RecordStoreOwnerRegionSelectViewModelKeyModule;
import unnamed.RecordStoreOwnerRegionSelectViewModelKeyName;
import unnamed.RecordUploadedHistoryViewModelClassName;
import unnamed.RecordUploadedHistoryViewModelKeyModule;
import unnamed.RecordUploadedHistoryViewModelKeyName;
import unnamed.RecordUploadedViewModelClassName;
import unnamed.RecordUploadedViewModelKeyModule;
import unnamed.RecordUploadedViewModelKeyName;
import unnamed.RecordWallViewModelClassName;
import unnamed.RecordWallViewModelKeyModule;
import unnamed.RecordWallViewModelKeyName;
import unnamed.RecordsCollectionViewModelClassName;
import unnamed.RecordsCollectionViewModelKeyModule;
import unnamed.RecordsCollectionViewModelKeyName;
import unnamed.RecordsGoodsListViewModelClassName;
import unnamed.RecordsGoodsListViewModelKeyName;
import unnamed.RecordsRankCollectionViewModelClassName;
import unnamed.RecordsRankCollectionViewModelKeyModule;
import unnamed.RecordsRankCollectionViewModelKeyName;
import unnamed.RecordsWantContainerViewModelClassName;
import unnamed.RecordsWantContainerViewModelKeyModule;
import unnamed.RecordsWantContainerViewModelKeyName;
import unnamed.ReleaseRatingViewModelClassName;
import unnamed.ReleaseRatingViewModelKeyModule;
import unnamed.ReleaseRatingViewModelKeyName;
import unnamed.ReleaseScanViewModelClassName;
import unnamed.ReleaseScanViewModelKeyModule;
import unnamed.ReleaseScanViewModelKeyName;
import unnamed.RoomAdaptionSettingActivityInjector;
import unnamed.SearchComprehensiveViewModelClassName;
import unnamed.SearchComprehensiveViewModelKeyModule;
import unnamed.SearchComprehensiveViewModelKeyName;
import unnamed.SearchSpeakerWifiViewModelClassName;
import unnamed.SearchSpeakerWifiViewModelKeyModule;
import unnamed.SearchSpeakerWifiViewModelKeyName;
import unnamed.SoundBalanceSettingActivityInjector;
import unnamed.SpeakerBluetoothDeviceManageActivityInjector;
import unnamed.SpeakerBluetoothSettingActivityInjector;
import unnamed.SpeakerDetailsInformationActivityInjector;
import unnamed.SpeakerDetailsViewModelClassName;
import unnamed.SpeakerDetailsViewModelKeyModule;
import unnamed.SpeakerDetailsViewModelKeyName;
import unnamed.SpeakerFindResultFragmentInjector;
import unnamed.SpeakerFindingViewModelClassName;
import unnamed.SpeakerFindingViewModelKeyModule;
import unnamed.SpeakerFindingViewModelKeyName;
import unnamed.SpeakerManageActivityInjector;
import unnamed.SpeakerSelectPrimarySettingActivityInjector;
import unnamed.SpeakerSetupChoiceWifiViewModelClassName;
import unnamed.SpeakerSetupChoiceWifiViewModelKeyModule;
import unnamed.SpeakerSetupChoiceWifiViewModelKeyName;
import unnamed.SpeakerSetupConnectionFragmentInjector;
import unnamed.SpeakerSetupConnectionViewModelClassName;
import unnamed.SpeakerSetupConnectionViewModelKeyModule;
import unnamed.SpeakerSetupConnectionViewModelKeyName;
import unnamed.SpeakerSetupSelectPrimaryFragmentInjector;
import unnamed.SpeakerSetupSelectPrimaryViewModelClassName;
import unnamed.SpeakerSetupSelectPrimaryViewModelKeyModule;
import unnamed.SpeakerSetupSelectPrimaryViewModelKeyName;
import unnamed.SplashActivityInjector;
import unnamed.TeenModeViewModelClassName;
import unnamed.TeenModeViewModelKeyName;
import unnamed.TimelineDetailViewModelClassName;
import unnamed.TimelineDetailViewModelKeyModule;
import unnamed.TimelineDetailViewModelKeyName;
import unnamed.TopicDetailViewModelClassName;
import unnamed.TopicDetailViewModelKeyModule;
import unnamed.TopicDetailViewModelKeyName;
import unnamed.TopicSelectListViewModelClassName;
import unnamed.TopicSelectListViewModelKeyModule;
import unnamed.TopicSelectListViewModelKeyName;
import unnamed.TopicSquareViewModelClassName;
import unnamed.TopicSquareViewModelKeyModule;
import unnamed.TopicSquareViewModelKeyName;
import unnamed.ViewModelClassNames;
import unnamed.ViewModelNames;
import unnamed.WebViewBottomBarViewModelClassName;
import unnamed.WebViewBottomBarViewModelKeyModule;
import unnamed.WebViewBottomBarViewModelKeyName;
import unnamed.WifiSettingActivityInjector;
import unnamed.WisaRateSettingActivityInjector;
import unnamed.WisaSettingActivityInjector;

/**
 * The components form a tree. AppComponentImpl is the root, built once from an ApplicationContextModule.
 * Retained components are built from the app component, activity components from a retained
 * component, and fragment components from an activity component. View model components come from
 * an activity's builder, and service components from the app component. Any inject method with an
 * empty body takes no members from this graph.
 */
public final class AppGraph {
    /**
     * Private, so AppGraph is never instantiated; it only groups the nested component classes and
     * exposes the static builder().
     */
    private AppGraph() {}

    /**
     * Starting point for the whole graph. The caller sets the ApplicationContextModule on the
     * returned builder and then calls build2, which yields the root AppComponentImpl. Each call
     * returns an independent builder, and each build2 call creates a separate root with its own
     * DoubleCheck caches. Two roots would therefore hold two SpeakerManagers, two RadioDatabase
     * instances and two network clients, so shared objects stay shared only while the app keeps to
     * one root.
     */
    public static AppComponentBuilder builder() {
        return new AppComponentBuilder();
    }

    public static final class AppComponentBuilder {
        /**
         * Stays null until module() is called. build2 checks it and hands it to AppComponentImpl,
         * whose bindings read it later to reach the application Context and the Application.
         */
        public ApplicationContextModule module;

        private AppComponentBuilder() {}

        /** Sets the application module. */
        public AppComponentBuilder module(ApplicationContextModule module) {
            // The module passes through DaggerPreconditions.requireNonNullValue before it is
            // stored, and returning this lets the call chain straight into build2.
            this.module = DaggerPreconditions.requireNonNullValue(module);
            return this;
        }

        /** Builds an instance of {@link AppComponent} */
        public AppComponent build2() {
            // Confirms that module() ran first, so the root never starts without the module that
            // every Context-based binding reads: the network client and config, RadioDatabase and
            // DownloadRepository all go through appComponent.module.
            DaggerPreconditions.checkNotNull(module, ApplicationContextModule.class);
            // The constructor only sets up providers. No singleton is created until something
            // calls get() on one of them, so building the root does no network, database or
            // speaker work by itself.
            return new AppComponentImpl(module);
        }
    }

    /**
     * Collects the Activity for one activity component. It is created by
     * RetainedComponentImpl.activityComponentBuilder and carries that retained component, so every
     * activity component built through it hands the same retained component to its fragment and
     * view model builders.
     */
    public static final class ActivityComponentBuilder implements SymphonyActivityComponent.Builder {
        public final AppComponentImpl appComponent;

        public final RetainedComponentImpl retainedComponent;

        /**
         * Null until activity() is called; build() checks it before creating the component.
         */
        public Activity activity;

        /**
         * Both parents are fixed at construction. Only the Activity is still open, which is why
         * activity() is the single setter.
         */
        public ActivityComponentBuilder(AppComponentImpl appComponent, RetainedComponentImpl retainedComponent) {
            this.appComponent = appComponent;
            this.retainedComponent = retainedComponent;
        }

        @Override
        public ActivityComponentBuilder activity(Activity activity) {
            // Passes the activity through requireNonNullValue, stores it and returns this so the
            // caller can chain build().
            this.activity = DaggerPreconditions.requireNonNullValue(activity);
            return this;
        }

        /** Builds an instance of {@link ActivityComponentImpl} */
        @Override
        public SymphonyActivityComponent build() {
            // Checks that activity() ran before any component is created.
            DaggerPreconditions.checkNotNull(activity, Activity.class);
            // Passes both parents down so the new activity component can give them to the fragment
            // and view model builders it creates. Every call builds a new ActivityComponentImpl.
            return new ActivityComponentImpl(appComponent, retainedComponent, activity);
        }
    }

    /**
     * Built by ActivityComponentImpl.fragmentComponentBuilder with all three ancestors already
     * set, so only the fragment remains to be supplied before build().
     */
    public static final class FragmentComponentBuilder implements SymphonyFragmentComponent.Builder {
        public final AppComponentImpl appComponent;

        public final RetainedComponentImpl retainedComponent;

        public final ActivityComponentImpl activityComponent;

        public Fragment fragment;

        /**
         * The activity component passed here is the one whose fragmentComponentBuilder created
         * this builder. The resulting fragment component therefore delegates view model creation
         * back to that same activity.
         */
        public FragmentComponentBuilder(AppComponentImpl appComponent, RetainedComponentImpl retainedComponent,
                ActivityComponentImpl activityComponent) {
            this.appComponent = appComponent;
            this.retainedComponent = retainedComponent;
            this.activityComponent = activityComponent;
        }

        @Override
        public FragmentComponentBuilder fragment(Fragment fragment) {
            this.fragment = DaggerPreconditions.requireNonNullValue(fragment);
            return this;
        }

        /** Builds an instance of {@link FragmentComponentImpl} */
        @Override
        public SymphonyFragmentComponent build() {
            // build() goes no further until fragment() has supplied a fragment.
            DaggerPreconditions.checkNotNull(fragment, Fragment.class);
            return new FragmentComponentImpl(appComponent, retainedComponent, activityComponent, fragment);
        }
    }

    /**
     * Gathers the two per-view-model inputs, the SavedStateHandle and the ViewModelLifecycle. Both
     * must be set before build(), which checks each in turn. ActivityComponentImpl creates a new
     * builder on every getViewModelComponentBuilder or getHiltInternalFactoryFactory call, and
     * each build() creates a fresh ViewModelComponentImpl, so the SingleCheck-cached factories are
     * shared only by view models built through the same component.
     */
    public static final class ViewModelComponentBuilder implements SymphonyViewModelComponent.Builder {
        public final AppComponentImpl appComponent;

        public final RetainedComponentImpl retainedComponent;

        public SavedStateHandle savedStateHandle;

        public ViewModelLifecycle owner;

        /**
         * Receives its parents from ActivityComponentImpl. It holds no activity reference, so view
         * models built here can reach only app-wide and retained bindings.
         */
        public ViewModelComponentBuilder(AppComponentImpl appComponent, RetainedComponentImpl retainedComponent) {
            this.appComponent = appComponent;
            this.retainedComponent = retainedComponent;
        }

        @Override
        public ViewModelComponentBuilder savedStateHandle(SavedStateHandle savedStateHandle) {
            this.savedStateHandle = DaggerPreconditions.requireNonNullValue(savedStateHandle);
            return this;
        }

        @Override
        public ViewModelComponentBuilder viewModelLifecycle(ViewModelLifecycle owner) {
            this.owner = DaggerPreconditions.requireNonNullValue(owner);
            return this;
        }

        /** Builds an instance of {@link ViewModelComponentImpl} */
        @Override
        public SymphonyViewModelComponent build() {
            // Both checks run before the constructor, so a component is never created while either
            // input is still unset.
            DaggerPreconditions.checkNotNull(savedStateHandle, SavedStateHandle.class);
            DaggerPreconditions.checkNotNull(owner, ViewModelLifecycle.class);
            // The constructor receives both inputs and hands them to the three provider
            // initializers.
            return new ViewModelComponentImpl(appComponent, retainedComponent, savedStateHandle, owner);
        }
    }

    /**
     * Needs only the app component as its parent. Services do not sit under a retained component,
     * so service bindings can reach only app-wide singletons.
     */
    public static final class ServiceComponentBuilder implements SymphonyServiceComponent.Builder {
        public final AppComponentImpl appComponent;

        public Service service;

        public ServiceComponentBuilder(AppComponentImpl appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public ServiceComponentBuilder service(Service service) {
            this.service = DaggerPreconditions.requireNonNullValue(service);
            return this;
        }

        /** Builds an instance of {@link PlayerServiceComponentImpl} */
        @Override
        public SymphonyServiceComponent build() {
            DaggerPreconditions.checkNotNull(service, Service.class);
            // Whatever Service is supplied, the component built is a PlayerServiceComponentImpl,
            // whose one injection target is PlayerService.
            return new PlayerServiceComponentImpl(appComponent, service);
        }
    }

    /**
     * Entry from the root into the per-activity retained scope. The SavedStateHandleHolder must be
     * set before build(), and it is stored in the field named view.
     */
    public static final class RetainedComponentBuilder implements SymphonyRetainedComponent.Builder {
        public final AppComponentImpl appComponent;

        public SavedStateHandleHolder view;

        public RetainedComponentBuilder(AppComponentImpl appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public RetainedComponentBuilder savedStateHandleHolder(SavedStateHandleHolder view) {
            // Passes the holder through requireNonNullValue before storing it in view;
            // RetainedComponentImpl receives it as a constructor argument.
            this.view = DaggerPreconditions.requireNonNullValue(view);
            return this;
        }

        /** Builds an instance of {@link RetainedComponentImpl} */
        @Override
        public SymphonyRetainedComponent build() {
            DaggerPreconditions.checkNotNull(view, SavedStateHandleHolder.class);
            // Each build() returns a new retained component with its own DoubleCheck-cached
            // ActivityRetainedLifecycle, so lifecycles are never shared between retained
            // components.
            return new RetainedComponentImpl(appComponent, view);
        }
    }

    /**
     * Serves one activity. Its inject methods hand shared singletons to the activity, and it
     * supplies the key set and the component builder that Hilt needs to create view models for
     * that activity and its fragments. It owns no providers: every injected value comes from
     * appComponent, so the SpeakerManager an activity receives is the same instance that every
     * other activity and fragment of the root receives.
     */
    public static final class ActivityComponentImpl extends SymphonyActivityComponent {
        public final AppComponentImpl appComponent;

        public final RetainedComponentImpl retainedComponent;

        /**
         * Self-reference passed to FragmentComponentBuilder, so fragment components can delegate
         * back to this activity component.
         */
        public final ActivityComponentImpl activityComponent = this;

        public ActivityComponentImpl(AppComponentImpl appComponent, RetainedComponentImpl retainedComponent,
                Activity activity) {
            this.appComponent = appComponent;
            this.retainedComponent = retainedComponent;
        }

        /**
         * Holds one boolean per view model key, 56 in all: the 55 built through viewModelMap plus
         * the card container view model, which ViewModelComponentImpl serves from
         * getHiltViewModelAssistedMap. The album details entry is keyed by ViewModelNames.viewModelClassName
         * rather than by a key-name constant of its own. Four entries take their value from a
         * provideTrue() module instead of a key module of their own: main, note details, records
         * goods list and teen mode. Guava rejects duplicate keys when build() runs.
         */
        public ImmutableMap booleanFlagMap() {
            return ImmutableMap.<String, Boolean>builderWithExpectedSize(56)
                    .put(ViewModelNames.viewModelClassName, AlbumDetailsViewModelKeyModule.provide())
                    .put(CardContainerViewModelKeyName.keyName, CardContainerViewModelKeyModule.provide())
                    .put(ClassificationCardViewModelKeyName.keyName, ClassificationCardViewModelKeyModule.provide())
                    .put(CommunityFeedViewModelKeyName.keyName, CommunityFeedViewModelKeyModule.provide())
                    .put(ConnectSpeakerWifiViewModelKeyName.keyName, ConnectSpeakerWifiViewModelKeyModule.provide())
                    .put(CrateDiggingDetailsViewModelKeyName.keyName, CrateDiggingDetailsViewModelKeyModule.provide())
                    .put(CrateDiggingTabViewModelKeyName.keyName, CrateDiggingTabViewModelKeyModule.provide())
                    .put(CrateDiggingV2ViewModelKeyName.keyName, CrateDiggingV2ViewModelKeyModule.provide())
                    .put(DeviceViewModelKeyName.keyName, DeviceViewModelKeyModule.provide())
                    .put(DownloadViewModelKeyName.keyName, DownloadViewModelKeyModule.provide())
                    .put(FeaturedRecommendViewModelKeyName.keyName, FeaturedRecommendViewModelKeyModule.provide())
                    .put(FirstTimeSetupViewModelKeyName.keyName, FirstTimeSetupViewModelKeyModule.provide())
                    .put(MainViewModelKeyName.keyName, ConstantTrueModuleB.provideTrue())
                    .put(MineLikedRecordBoxViewModelKeyName.keyName, MineLikedRecordBoxViewModelKeyModule.provide())
                    .put(MinePublishRecordBoxViewModelKeyName.keyName, MinePublishRecordBoxViewModelKeyModule.provide())
                    .put(MineViewModelKeyName.keyName, MineViewModelKeyModule.provide())
                    .put(NoteDetailsViewModelKeyName.keyName, ConstantTrueModuleA.provideTrue())
                    .put(NoteFeedViewModelKeyName.keyName, NoteFeedViewModelKeyModule.provide())
                    .put(NotePublishViewModelKeyName.keyName, NotePublishViewModelKeyModule.provide())
                    .put(PlayHistoryViewModelKeyName.keyName, PlayHistoryViewModelKeyModule.provide())
                    .put(PlayerViewModelKeyName.keyName, PlayerViewModelKeyModule.provide())
                    .put(PostCategoryTabViewModelKeyName.keyName, PostCategoryTabViewModelKeyModule.provide())
                    .put(PostCategoryViewModelKeyName.keyName, PostCategoryViewModelKeyModule.provide())
                    .put(PostVideoDetailsViewModelKeyName.keyName, PostVideoDetailsViewModelKeyModule.provide())
                    .put(PreviewAudioDetailsViewModelKeyName.keyName, PreviewAudioDetailsViewModelKeyModule.provide())
                    .put(RadioCardViewModelKeyName.keyName, RadioCardViewModelKeyModule.provide())
                    .put(RankListViewModelKeyName.keyName, RankListViewModelKeyModule.provide())
                    .put(RecordBoxDetailsViewModelKeyName.keyName, RecordBoxDetailsViewModelKeyModule.provide())
                    .put(RecordBoxFavoritesViewModelKeyName.keyName, RecordBoxFavoritesViewModelKeyModule.provide())
                    .put(RecordBoxPublishViewModelKeyName.keyName, RecordBoxPublishViewModelKeyModule.provide())
                    .put(RecordStoreOwnerActivityViewModelKeyName.keyName, RecordStoreOwnerActivityViewModelKeyModule.provide())
                    .put(RecordStoreOwnerBasicViewModelKeyName.keyName, RecordStoreOwnerBasicViewModelKeyModule.provide())
                    .put(RecordStoreOwnerRecommendViewModelKeyName.keyName, RecordStoreOwnerRecommendViewModelKeyModule.provide())
                    .put(RecordStoreOwnerRegionSelectViewModelKeyName.keyName, RecordStoreOwnerRegionSelectViewModelKeyModule.provide())
                    .put(RecordUploadedHistoryViewModelKeyName.keyName, RecordUploadedHistoryViewModelKeyModule.provide())
                    .put(RecordUploadedViewModelKeyName.keyName, RecordUploadedViewModelKeyModule.provide())
                    .put(RecordWallViewModelKeyName.keyName, RecordWallViewModelKeyModule.provide())
                    .put(RecordsCollectionViewModelKeyName.keyName, RecordsCollectionViewModelKeyModule.provide())
                    .put(RecordsGoodsListViewModelKeyName.keyName, ConstantTrueModuleC.provideTrue())
                    .put(RecordsRankCollectionViewModelKeyName.keyName, RecordsRankCollectionViewModelKeyModule.provide())
                    .put(RecordsWantContainerViewModelKeyName.keyName, RecordsWantContainerViewModelKeyModule.provide())
                    .put(ReleaseRatingViewModelKeyName.keyName, ReleaseRatingViewModelKeyModule.provide())
                    .put(ReleaseScanViewModelKeyName.keyName, ReleaseScanViewModelKeyModule.provide())
                    .put(SearchComprehensiveViewModelKeyName.keyName, SearchComprehensiveViewModelKeyModule.provide())
                    .put(SearchSpeakerWifiViewModelKeyName.keyName, SearchSpeakerWifiViewModelKeyModule.provide())
                    .put(SpeakerDetailsViewModelKeyName.keyName, SpeakerDetailsViewModelKeyModule.provide())
                    .put(SpeakerFindingViewModelKeyName.keyName, SpeakerFindingViewModelKeyModule.provide())
                    .put(SpeakerSetupChoiceWifiViewModelKeyName.keyName, SpeakerSetupChoiceWifiViewModelKeyModule.provide())
                    .put(SpeakerSetupConnectionViewModelKeyName.keyName, SpeakerSetupConnectionViewModelKeyModule.provide())
                    .put(SpeakerSetupSelectPrimaryViewModelKeyName.keyName, SpeakerSetupSelectPrimaryViewModelKeyModule.provide())
                    .put(TeenModeViewModelKeyName.keyName, BooleanProvidesModule.provideTrue())
                    .put(TimelineDetailViewModelKeyName.keyName, TimelineDetailViewModelKeyModule.provide())
                    .put(TopicDetailViewModelKeyName.keyName, TopicDetailViewModelKeyModule.provide())
                    .put(TopicSelectListViewModelKeyName.keyName, TopicSelectListViewModelKeyModule.provide())
                    .put(TopicSquareViewModelKeyName.keyName, TopicSquareViewModelKeyModule.provide())
                    .put(WebViewBottomBarViewModelKeyName.keyName, WebViewBottomBarViewModelKeyModule.provide())
                    .build();
        }

        /**
         * LazyClassKeyMap.of wraps the string-keyed flag map so Hilt can query it with class keys.
         * The string constants must name the same classes that viewModelMap and
         * getHiltViewModelAssistedMap use, or a view model would be flagged here but missing
         * there, or the other way round.
         */
        @Override
        public Map getViewModelKeys() {
            // Rebuilds the flag map on every call, and getHiltInternalFactoryFactory calls this each time as
            // well.
            return LazyClassKeyMap.of(booleanFlagMap());
        }

        @Override
        public FragmentComponentBuilder fragmentComponentBuilder() {
            // Every fragment component created here shares this activity's app and retained
            // parents. FragmentComponentImpl.getHiltInternalFactoryFactory calls back into this
            // component, so fragment view models use the same key map as the activity's.
            return new FragmentComponentBuilder(appComponent, retainedComponent, activityComponent);
        }

        @Override
        public ViewModelComponentBuilder getViewModelComponentBuilder() {
            // Returns a fresh builder on every call. The caller must set a SavedStateHandle and a
            // ViewModelLifecycle before build(); otherwise build() stops at its checks.
            return new ViewModelComponentBuilder(appComponent, retainedComponent);
        }

        @Override
        public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
            // Pairs the flag map with a new view model component builder. Hilt's factory uses the
            // keys to decide whether a requested view model class belongs to this graph and, when
            // it does, builds a ViewModelComponentImpl through the builder and looks the class up
            // in that component's maps. The key map is rebuilt here as well, because
            // getViewModelKeys builds it on each call.
            return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(getViewModelKeys(), new ViewModelComponentBuilder(appComponent, retainedComponent));
        }

        /**
         * MainActivity receives the shared SpeakerManager and EchoDownloadRepository; see
         * injectMainActivity for what a first request builds.
         */
        @Override
        public void inject(MainActivity activity) {
            injectMainActivity(activity);
        }

        @Override
        public void inject(IndicateLightActivity activity) {

        }

        @Override
        public void inject(AudioConfigGuideActivity activity) {

        }

        @Override
        public void inject(HelpActivity activity) {

        }

        @Override
        public void inject(SoundBalanceSettingActivity activity) {
            injectSoundBalanceSettingActivity(activity);
        }

        @Override
        public void inject(TestToolsActivity activity) {

        }

        @Override
        public void inject(CrateDiggingDetailsActivity activity) {

        }

        @Override
        public void inject(MoreDynaActivity activity) {

        }

        @Override
        public void inject(RecordStoreOwnerRegionSelectActivity activity) {

        }

        @Override
        public void inject(RecordStoreOwnerBasicEditActivity activity) {

        }

        @Override
        public void inject(RecordStoreOwnerRecommendEditActivity activity) {

        }

        @Override
        public void inject(PostVideoDetailsActivity activity) {

        }

        @Override
        public void inject(CoverSearchResultActivity activity) {

        }

        @Override
        public void inject(SearchActivity activity) {

        }

        @Override
        public void inject(TeenModeActivity activity) {

        }

        /**
         * PlayerActivity takes only SpeakerManager, while PlayerFragment takes only the two
         * download repositories, so the player screen draws on both sides of the graph.
         */
        @Override
        public void inject(PlayerActivity activity) {
            injectPlayerActivity(activity);
        }

        @Override
        public void inject(SpeakerDetailsInformationActivity activity) {
            injectSpeakerDetailsInformationActivity(activity);
        }

        @Override
        public void inject(DeviceActivity activity) {

        }

        @Override
        public void inject(RecordUploadedHistoryActivity activity) {

        }

        @Override
        public void inject(UserProfileActivity activity) {

        }

        @Override
        public void inject(ReleaseScanActivity activity) {

        }

        @Override
        public void inject(PostCategoryActivity activity) {

        }

        @Override
        public void inject(RecordStoreOwnerActivityCreateActivity activity) {

        }

        @Override
        public void inject(RecordUploadedActivity activity) {

        }

        @Override
        public void inject(SpeakerBluetoothDeviceManageActivity activity) {
            injectSpeakerBluetoothDeviceManageActivity(activity);
        }

        @Override
        public void inject(RecordBoxPublishEditActivity activity) {

        }

        @Override
        public void inject(RecordsGoodsListActivity activity) {

        }

        @Override
        public void inject(ListenListActivity activity) {

        }

        @Override
        public void inject(AlbumDetailsActivity activity) {

        }

        @Override
        public void inject(WebViewActivity activity) {

        }

        @Override
        public void inject(WelcomeActivity activity) {

        }

        @Override
        public void inject(SwipeRefreshDemoActivity activity) {

        }

        @Override
        public void inject(SplashActivity activity) {
            injectSplashActivity(activity);
        }

        @Override
        public void inject(TimelineDetailActivity activity) {

        }

        @Override
        public void inject(TopicSelectListActivity activity) {

        }

        @Override
        public void inject(NotePublishActivity activity) {

        }

        @Override
        public void inject(TopicSquareActivity activity) {

        }

        @Override
        public void inject(RecordBoxDetailsActivity activity) {

        }

        @Override
        public void inject(RecordStoreOwnerActivityEditActivity activity) {

        }

        @Override
        public void inject(WifiSettingActivity activity) {
            injectWifiSettingActivity(activity);
        }

        @Override
        public void inject(PresetsManageActivity activity) {
            injectPresetsManageActivity(activity);
        }

        @Override
        public void inject(RecordsRankCollectionActivity activity) {

        }

        @Override
        public void inject(SpeakerBluetoothSettingActivity activity) {
            injectSpeakerBluetoothSettingActivity(activity);
        }

        @Override
        public void inject(CodiSettingActivity activity) {
            injectCodiSettingActivity(activity);
        }

        @Override
        public void inject(PlaySourceSelectActivity activity) {
            injectPlaySourceSelectActivity(activity);
        }

        @Override
        public void inject(TopicDetailActivity activity) {

        }

        @Override
        public void inject(RecordBoxPublishActivity activity) {

        }

        @Override
        public void inject(SpeakerSelectPrimarySettingActivity activity) {
            injectSpeakerSelectPrimarySettingActivity(activity);
        }

        @Override
        public void inject(WisaRateSettingActivity activity) {
            injectWisaRateSettingActivity(activity);
        }

        @Override
        public void inject(SpeakerManageActivity activity) {
            injectSpeakerManageActivity(activity);
        }

        @Override
        public void inject(WisaSettingActivity activity) {
            injectWisaSettingActivity(activity);
        }

        @Override
        public void inject(RecordsPreviewAudioDetailsActivity activity) {

        }

        @Override
        public void inject(RoomAdaptionSettingActivity activity) {
            injectRoomAdaptionSettingActivity(activity);
        }

        @Override
        public void inject(CheckFirmwareUpdateActivity activity) {
            injectCheckFirmwareUpdateActivity(activity);
        }

        @Override
        public void inject(SpeakerSetupActivity activity) {

        }

        @Override
        public void inject(DownloadActivity activity) {
            injectDownloadActivity(activity);
        }

        @Override
        public void inject(AboutActivity activity) {

        }

        @Override
        public void inject(PlayHistoryActivity activity) {

        }

        @Override
        public void inject(NoteDetailsActivity activity) {

        }

        @Override
        public void inject(LoginSendSmsCodeActivity activity) {

        }

        @Override
        public void inject(LoginVerifyActivity activity) {
            injectLoginVerifyActivity(activity);
        }

        @Override
        public void inject(AccountSignOutActivity activity) {

        }

        @Override
        public void inject(IntroEditActivity activity) {

        }

        /**
         * Reads the app-scoped MediaSessionHelper. The first activity or service to request it
         * triggers SwitchingProvider case 15, which first asks for SpeakerManager, so logging in
         * can be what builds the SpeakerManagerImpl and its controller factory.
         */
        public final LoginVerifyActivity injectLoginVerifyActivity(LoginVerifyActivity instance) {
            LoginVerifyActivityMembersInjector.injectMediaSessionHelper(instance, (MediaSessionHelper) appComponent.mediaSessionHelperProvider.get());
            return instance;
        }

        /**
         * As in the other speaker screens, SpeakerManager comes from the DoubleCheck-wrapped
         * provider: the first get() anywhere in the root builds SpeakerManagerImpl through case 4
         * and injects its controller factory, and every later get() returns that same object.
         */
        public final PlaySourceSelectActivity injectPlaySourceSelectActivity(PlaySourceSelectActivity instance) {
            PlaySourceSelectActivityInjector.injectSpeakerManager(instance, (SpeakerManager) appComponent.speakerManagerProvider.get());
            return instance;
        }

        public final SpeakerDetailsInformationActivity injectSpeakerDetailsInformationActivity(SpeakerDetailsInformationActivity instance) {
            SpeakerDetailsInformationActivityInjector.injectSpeakerManager(instance, (SpeakerManager) appComponent.speakerManagerProvider.get());
            return instance;
        }

        public final SpeakerSelectPrimarySettingActivity injectSpeakerSelectPrimarySettingActivity(SpeakerSelectPrimarySettingActivity instance) {
            SpeakerSelectPrimarySettingActivityInjector.injectSpeakerManager(instance, (SpeakerManager) appComponent.speakerManagerProvider.get());
            return instance;
        }

        /**
         * Sets two fields from two singletons. The first request for EchoDownloadRepository runs
         * case 16, which needs RadioDatabase, EchoDownloadDao, AudioInfoDao and PlayHistoryDao.
         * The database is therefore opened during injection unless MainApp injection already did
         * it through EchoRepository.
         */
        public final MainActivity injectMainActivity(MainActivity instance) {
            MainActivityMembersInjector.injectSpeakerManager(instance, (SpeakerManager) appComponent.speakerManagerProvider.get());
            MainActivityMembersInjector.injectEchoDownloadRepository(instance, (EchoDownloadRepository) appComponent.echoDownloadRepositoryProvider.get());
            return instance;
        }

        public final WisaRateSettingActivity injectWisaRateSettingActivity(WisaRateSettingActivity instance) {
            WisaRateSettingActivityInjector.injectSpeakerManager(instance, (SpeakerManager) appComponent.speakerManagerProvider.get());
            return instance;
        }

        public final CheckFirmwareUpdateActivity injectCheckFirmwareUpdateActivity(CheckFirmwareUpdateActivity instance) {
            CheckFirmwareUpdateActivityInjector.injectSpeakerManager(instance, (SpeakerManager) appComponent.speakerManagerProvider.get());
            return instance;
        }

        public final WifiSettingActivity injectWifiSettingActivity(WifiSettingActivity instance) {
            WifiSettingActivityInjector.injectSpeakerManager(instance, (SpeakerManager) appComponent.speakerManagerProvider.get());
            return instance;
        }

        public final RoomAdaptionSettingActivity injectRoomAdaptionSettingActivity(RoomAdaptionSettingActivity instance) {
            RoomAdaptionSettingActivityInjector.injectSpeakerManager(instance, (SpeakerManager) appComponent.speakerManagerProvider.get());
            return instance;
        }

        public final SpeakerBluetoothDeviceManageActivity injectSpeakerBluetoothDeviceManageActivity(SpeakerBluetoothDeviceManageActivity instance) {
            SpeakerBluetoothDeviceManageActivityInjector.injectSpeakerManager(instance, (SpeakerManager) appComponent.speakerManagerProvider.get());
            return instance;
        }

        public final SpeakerBluetoothSettingActivity injectSpeakerBluetoothSettingActivity(SpeakerBluetoothSettingActivity instance) {
            SpeakerBluetoothSettingActivityInjector.injectSpeakerManager(instance, (SpeakerManager) appComponent.speakerManagerProvider.get());
            return instance;
        }

        /**
         * DownloadRepository is built once per root from the application Context, the Lego API
         * service and EchoDownloadRepository (case 24). A first request here can therefore build
         * the network client chain and the database as side effects.
         */
        public final DownloadActivity injectDownloadActivity(DownloadActivity instance) {
            DownloadActivityInjector.injectDownloadRepository(instance, (DownloadRepository) appComponent.downloadRepositoryProvider.get());
            return instance;
        }

        public final SoundBalanceSettingActivity injectSoundBalanceSettingActivity(SoundBalanceSettingActivity instance) {
            SoundBalanceSettingActivityInjector.injectSpeakerManager(instance, (SpeakerManager) appComponent.speakerManagerProvider.get());
            return instance;
        }

        public final PlayerActivity injectPlayerActivity(PlayerActivity instance) {
            PlayerActivityMembersInjector.injectSpeakerManager(instance, (SpeakerManager) appComponent.speakerManagerProvider.get());
            return instance;
        }

        public final WisaSettingActivity injectWisaSettingActivity(WisaSettingActivity instance) {
            WisaSettingActivityInjector.injectSpeakerManager(instance, (SpeakerManager) appComponent.speakerManagerProvider.get());
            return instance;
        }

        public final CodiSettingActivity injectCodiSettingActivity(CodiSettingActivity instance) {
            CodiSettingActivityInjector.injectSpeakerManager(instance, (SpeakerManager) appComponent.speakerManagerProvider.get());
            return instance;
        }

        /**
         * The adapter is created with new on every injection, unlike the SpeakerManager. Each
         * PresetsManageActivity instance gets its own SpeakerPresetsAdapter while sharing the one
         * SpeakerManager.
         */
        public final PresetsManageActivity injectPresetsManageActivity(PresetsManageActivity instance) {
            PresetsManageActivityInjector.injectPresetsAdapter(instance, new SpeakerPresetsAdapter());
            PresetsManageActivityInjector.injectSpeakerManager(instance, (SpeakerManager) appComponent.speakerManagerProvider.get());
            return instance;
        }

        public final SpeakerManageActivity injectSpeakerManageActivity(SpeakerManageActivity instance) {
            SpeakerManageActivityInjector.injectSpeakerManager(instance, (SpeakerManager) appComponent.speakerManagerProvider.get());
            return instance;
        }

        /**
         * Requests SpeakerManager before MediaSessionHelper. Because case 15 also reads
         * speakerManagerProvider, the order does not change which SpeakerManager is used: the
         * helper and the activity both end up with the root's single cached instance.
         */
        public final SplashActivity injectSplashActivity(SplashActivity instance) {
            SplashActivityInjector.injectSpeakerManager(instance, (SpeakerManager) appComponent.speakerManagerProvider.get());
            SplashActivityInjector.injectMediaSessionHelper(instance, (MediaSessionHelper) appComponent.mediaSessionHelperProvider.get());
            return instance;
        }
    }

    /**
     * Serves the fragments and ChangeUserNameDialog of one activity. Like the activity component
     * it owns no providers: its inject helpers read singletons from appComponent, and its view
     * model factory comes from the enclosing activity component.
     */
    public static final class FragmentComponentImpl extends SymphonyFragmentComponent {
        public final AppComponentImpl appComponent;

        public final RetainedComponentImpl retainedComponent;

        /**
         * Kept so getHiltInternalFactoryFactory can hand view model creation back to the activity
         * that built this fragment component.
         */
        public final ActivityComponentImpl activityComponent;

        public final FragmentComponentImpl fragmentComponent = this;

        public FragmentComponentImpl(AppComponentImpl appComponent, RetainedComponentImpl retainedComponent,
                ActivityComponentImpl activityComponent, Fragment fragment) {
            this.appComponent = appComponent;
            this.retainedComponent = retainedComponent;
            this.activityComponent = activityComponent;
        }

        @Override
        public void inject(MainPageContainerFragment fragment) {
            injectMainPageContainerFragment(fragment);
        }

        @Override
        public void inject(CommunityFeedFragment fragment) {

        }

        @Override
        public void inject(PlayHistoryPagerFragment fragment) {

        }

        @Override
        public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
            // Delegates to the activity, so a fragment's view models use the same key map and the
            // same retained component as its activity's. Each call still produces a new internal
            // factory with a fresh view model component builder.
            return activityComponent.getHiltInternalFactoryFactory();
        }

        @Override
        public void inject(DeviceFragment fragment) {
            injectDeviceFragment(fragment);
        }

        @Override
        public void inject(ConnectSpeakerWifiFragment fragment) {
            injectConnectSpeakerWifiFragment(fragment);
        }

        @Override
        public void inject(ListenFragment fragment) {
            injectListenFragment(fragment);
        }

        @Override
        public void inject(MinePublishRecordBoxFragment fragment) {

        }

        @Override
        public void inject(CardContainerFragment fragment) {
            injectCardContainerFragment(fragment);
        }

        @Override
        public void inject(ReleaseRatingFragment fragment) {

        }

        @Override
        public void inject(RecordBoxFavoritesFragment fragment) {

        }

        @Override
        public void inject(SpeakerFindResultFragment fragment) {
            injectSpeakerFindResultFragment(fragment);
        }

        @Override
        public void inject(CodiPlayerFragment fragment) {
            injectCodiPlayerFragment(fragment);
        }

        @Override
        public void inject(MainFragment fragment) {
            injectMainFragment(fragment);
        }

        @Override
        public void inject(CodiMiniPlayerFragment fragment) {
            injectCodiMiniPlayerFragment(fragment);
        }

        @Override
        public void inject(RecordWallFragmentOld fragment) {

        }

        @Override
        public void inject(MinePublishFragment fragment) {

        }

        @Override
        public void inject(PlayHistoryFragment fragment) {

        }

        @Override
        public void inject(MinePostCategoryFragment fragment) {

        }

        @Override
        public void inject(SpeakerSetupConnectionFragment fragment) {
            injectSpeakerSetupConnectionFragment(fragment);
        }

        @Override
        public void inject(SpeakerSetupChoiceWifiFragment fragment) {

        }

        @Override
        public void inject(FeaturedRecommendFragment fragment) {

        }

        @Override
        public void inject(SpeakerSetupSelectPrimaryFragment fragment) {
            injectSpeakerSetupSelectPrimaryFragment(fragment);
        }

        @Override
        public void inject(SearchSpeakerWifiFragment fragment) {

        }

        @Override
        public void inject(CrateDiggingTabFragment fragment) {

        }

        @Override
        public void inject(SearchComprehensiveComposeFragment fragment) {

        }

        @Override
        public void inject(SpeakerFindingFragment fragment) {

        }

        @Override
        public void inject(NoWifiTipsFragment fragment) {

        }

        @Override
        public void inject(PlayerFragment fragment) {
            injectPlayerFragment(fragment);
        }

        @Override
        public void inject(FirstTimeSetupFragment fragment) {

        }

        @Override
        public void inject(RecordsCollectionListFragment fragment) {

        }

        @Override
        public void inject(NoteFeedFragment fragment) {

        }

        @Override
        public void inject(MineLikedFragment fragment) {

        }

        @Override
        public void inject(CommunityFeedComposeFragment fragment) {

        }

        @Override
        public void inject(RecordWallFragment fragment) {

        }

        @Override
        public void inject(MineLikedRecordBoxFragment fragment) {

        }

        @Override
        public void inject(ChangeUserNameDialog dialog) {
            injectChangeUserNameDialog(dialog);
        }

        /**
         * Within this fragment component the dialog is the one target that takes an API service
         * rather than SpeakerManager or a repository. DynaUserApi comes from SwitchingProvider
         * case 18, which builds it from the shared DynaNetworkClient, so the dialog and
         * TeenModeViewModel use the same user API object.
         */
        public final ChangeUserNameDialog injectChangeUserNameDialog(ChangeUserNameDialog instance) {
            ChangeUserNameDialogMembersInjector.injectUserApi(instance, (DynaUserApi) appComponent.userApiProvider.get());
            return instance;
        }

        public final SpeakerSetupSelectPrimaryFragment injectSpeakerSetupSelectPrimaryFragment(SpeakerSetupSelectPrimaryFragment instance) {
            SpeakerSetupSelectPrimaryFragmentInjector.injectSpeakerManager(instance, (SpeakerManager) appComponent.speakerManagerProvider.get());
            return instance;
        }

        public final CodiMiniPlayerFragment injectCodiMiniPlayerFragment(CodiMiniPlayerFragment instance) {
            CodiMiniPlayerFragmentMembersInjector.injectSpeakerManager(instance, (SpeakerManager) appComponent.speakerManagerProvider.get());
            return instance;
        }

        public final DeviceFragment injectDeviceFragment(DeviceFragment instance) {
            // Same pattern as the other speaker fragments: the cached SpeakerManager, built on
            // first use by case 4.
            DeviceFragmentInjector.injectSpeakerManager(instance, (SpeakerManager) appComponent.speakerManagerProvider.get());
            return instance;
        }

        public final CardContainerFragment injectCardContainerFragment(CardContainerFragment instance) {
            CardContainerFragmentMembersInjector.injectSpeakerManager(instance, (SpeakerManager) appComponent.speakerManagerProvider.get());
            return instance;
        }

        /**
         * Sets three fields. EchoDownloadRepository is requested before DownloadRepository;
         * because case 24 also reads echoDownloadRepositoryProvider, either order resolves to the
         * one cached EchoDownloadRepository and builds it at most once per root.
         */
        public final CodiPlayerFragment injectCodiPlayerFragment(CodiPlayerFragment instance) {
            CodiPlayerFragmentInjector.injectSpeakerManager(instance, (SpeakerManager) appComponent.speakerManagerProvider.get());
            CodiPlayerFragmentInjector.injectEchoDownloadRepository(instance, (EchoDownloadRepository) appComponent.echoDownloadRepositoryProvider.get());
            CodiPlayerFragmentInjector.injectDownloadRepository(instance, (DownloadRepository) appComponent.downloadRepositoryProvider.get());
            return instance;
        }

        public final ListenFragment injectListenFragment(ListenFragment instance) {
            ListenFragmentMembersInjector.injectSpeakerManager(instance, (SpeakerManager) appComponent.speakerManagerProvider.get());
            return instance;
        }

        /**
         * Unlike CodiPlayerFragment it takes no SpeakerManager, only the two download
         * repositories, which come from the same DoubleCheck caches.
         */
        public final PlayerFragment injectPlayerFragment(PlayerFragment instance) {
            PlayerFragmentInjector.injectEchoDownloadRepository(instance, (EchoDownloadRepository) appComponent.echoDownloadRepositoryProvider.get());
            PlayerFragmentInjector.injectDownloadRepository(instance, (DownloadRepository) appComponent.downloadRepositoryProvider.get());
            return instance;
        }

        public final ConnectSpeakerWifiFragment injectConnectSpeakerWifiFragment(ConnectSpeakerWifiFragment instance) {
            ConnectSpeakerWifiFragmentMembersInjector.injectSpeakerManager(instance, (SpeakerManager) appComponent.speakerManagerProvider.get());
            return instance;
        }

        public final MainFragment injectMainFragment(MainFragment instance) {
            MainFragmentMembersInjector.injectSpeakerManager(instance, (SpeakerManager) appComponent.speakerManagerProvider.get());
            return instance;
        }

        public final SpeakerSetupConnectionFragment injectSpeakerSetupConnectionFragment(SpeakerSetupConnectionFragment instance) {
            SpeakerSetupConnectionFragmentInjector.injectSpeakerManager(instance, (SpeakerManager) appComponent.speakerManagerProvider.get());
            return instance;
        }

        public final SpeakerFindResultFragment injectSpeakerFindResultFragment(SpeakerFindResultFragment instance) {
            SpeakerFindResultFragmentInjector.injectSpeakerManager(instance, (SpeakerManager) appComponent.speakerManagerProvider.get());
            return instance;
        }

        public final MainPageContainerFragment injectMainPageContainerFragment(MainPageContainerFragment instance) {
            MainPageContainerFragmentInjector.injectSpeakerManager(instance, (SpeakerManager) appComponent.speakerManagerProvider.get());
            return instance;
        }

    }

    /**
     * Creates view models for one view model component. It owns 63 providers, one for each
     * ViewModelProvider2 id from 0 to 62. The 55 view model providers build a new instance on each
     * get(), while the 8 factory providers are wrapped in SingleCheck, so all view models built
     * here share one factory of each type. Providers read app singletons through appComponent only
     * at get() time.
     */
    public static final class ViewModelComponentImpl extends SymphonyViewModelComponent {
        public final AppComponentImpl appComponent;

        public final RetainedComponentImpl retainedComponent;

        public final ViewModelComponentImpl viewModelComponent = this;

        /**
         * Id 1, cached by SingleCheck. albumDetailsViewModelProvider (id 0) reads this field each
         * time it builds an AlbumDetailsViewModel.
         */
        public Provider albumDetailsListSourceFactoryProvider;

        /**
         * Uncached id 0; viewModelMap lists it under AlbumDetailsViewModelClassName.className.
         */
        public Provider albumDetailsViewModelProvider;

        public Provider classificationCardViewModelProvider;

        public Provider communityFeedPagingSourceFactoryProvider;

        public Provider communityFeedViewModelProvider;

        public Provider connectSpeakerWifiViewModelProvider;

        public Provider crateDiggingDetailsViewModelProvider;

        public Provider crateDiggingTabViewModelProvider;

        public Provider crateDiggingV2ViewModelProvider;

        public Provider deviceViewModelProvider;

        public Provider downloadViewModelProvider;

        public Provider featuredRecommendViewModelProvider;

        public Provider firstTimeSetupViewModelProvider;

        public Provider mainViewModelProvider;

        public Provider mineLikedRecordBoxViewModelProvider;

        public Provider minePublishRecordBoxViewModelProvider;

        public Provider minePlayHistoryPagingSourceFactoryProvider;

        public Provider mineViewModelProvider;

        public Provider noteDetailsViewModelProvider;

        public Provider noteFeedPagingSourceFactoryProvider;

        public Provider noteFeedViewModelProvider;

        public Provider notePublishViewModelProvider;

        public Provider playHistoryPagingSourceFactoryProvider;

        public Provider playHistoryViewModelProvider;

        public Provider playerViewModelProvider;

        public Provider postCategoryTabViewModelProvider;

        public Provider postCategoryViewModelProvider;

        public Provider postVideoDetailsViewModelProvider;

        public Provider previewAudioDetailsViewModelProvider;

        public Provider radioCardViewModelProvider;

        public Provider rankListViewModelProvider;

        public Provider recordBoxDetailsViewModelProvider;

        public Provider recordBoxFavoritesPagingSourceFactoryProvider;

        public Provider recordBoxFavoritesViewModelProvider;

        public Provider recordBoxPublishViewModelProvider;

        public Provider recordStoreOwnerActivityViewModelProvider;

        public Provider recordStoreOwnerBasicViewModelProvider;

        public Provider recordStoreOwnerRecommendViewModelProvider;

        public Provider recordStoreOwnerRegionSelectViewModelProvider;

        public Provider recordUploadedHistoryViewModelProvider;

        public Provider recordUploadedViewModelProvider;

        public Provider recordWallViewModelProvider;

        public Provider recordsCollectionViewModelProvider;

        public Provider recordsGoodsListViewModelProvider;

        public Provider recordsRankCollectionViewModelProvider;

        public Provider recordsWantContainerViewModelProvider;

        public Provider releaseRatingViewModelProvider;

        public Provider releaseScanViewModelProvider;

        public Provider searchComprehensiveViewModelProvider;

        public Provider searchSpeakerWifiViewModelProvider;

        public Provider speakerDetailsViewModelProvider;

        public Provider speakerFindingViewModelProvider;

        public Provider speakerSetupChoiceWifiViewModelProvider;

        public Provider speakerSetupConnectionViewModelProvider;

        public Provider speakerSetupSelectPrimaryViewModelProvider;

        public Provider teenModeViewModelProvider;

        public Provider timelineDetailViewModelProvider;

        public Provider topicDetailViewModelProvider;

        public Provider topicSelectListViewModelProvider;

        public Provider topicSquareViewModelProvider;

        public Provider webViewBottomBarViewModelProvider;

        /**
         * Id 62, cached. The card container view model factory (id 61) reads it inside each create
         * call, so every CardContainerViewModel of this component gets the same paging source
         * factory.
         */
        public Provider cardContainerPagingSourceFactoryProvider;

        /**
         * Id 61, cached by SingleCheck. getHiltViewModelAssistedMap calls get() on it each time,
         * so repeated map calls return the same factory object.
         */
        public Provider cardContainerViewModelFactoryProvider;

        public ViewModelComponentImpl(AppComponentImpl appComponent, RetainedComponentImpl retainedComponent,
                SavedStateHandle savedStateHandleParam, ViewModelLifecycle ownerParam) {
            this.appComponent = appComponent;
            this.retainedComponent = retainedComponent;

            // All three initializers must finish before any map is read. The order of assignments
            // inside them does not matter, because each ViewModelProvider2 reads sibling provider
            // fields only inside get(), and no get() runs during construction.
            initializeProviders1(savedStateHandleParam, ownerParam);
            initializeProviders2(savedStateHandleParam, ownerParam);
            initializeProviders3(savedStateHandleParam, ownerParam);
        }

        /**
         * Maps each view model's class-name string to its Provider, and LazyClassKeyMap.of lets
         * Hilt look entries up by class. The map is rebuilt on every call, but the Provider
         * objects in it are the fields set in the constructor, so caching behaviour does not
         * change.
         */
        @Override
        public Map getHiltViewModelMap() {
            return LazyClassKeyMap.of(viewModelMap());
        }

        /**
         * Holds the one assisted entry. The card container view model needs typeIds and
         * rootCategory at creation, so Hilt receives a CardContainerViewModel.Factory instead of a
         * Provider. Calling get() while building the map makes the SingleCheck provider (id 61)
         * create the factory on the first call and return that same factory on later calls.
         */
        @Override
        public Map getHiltViewModelAssistedMap() {
            return LazyClassKeyMap.of(ImmutableMap.of(CardContainerViewModelClassName.className, cardContainerViewModelFactoryProvider.get()));
        }

        /**
         * Not cached: each call creates a repository, so every PostVideoDetailsViewModel gets its
         * own PostVideoDetailsRepository over the shared Lego API service.
         */
        public PostVideoDetailsRepository postVideoRepository() {
            return new PostVideoDetailsRepository((LegoApiService) appComponent.legoApiProvider.get());
        }

        /**
         * Called by four view model cases (35 to 38), and each gets a separate repository. The
         * community and foundation API services inside are the app-wide singletons, so separate
         * repositories still talk through the same API objects.
         */
        public RecordStoreOwnerRepository recordStoreOwnerRepository() {
            return new RecordStoreOwnerRepository((DynaCommunityApi) appComponent.communityApiProvider.get(), (DynaFoundationApi) appComponent.foundationApiProvider.get());
        }

        /**
         * Combines two app-scoped API services into a new FeaturedRecommendRepository per call;
         * only case 11 uses it.
         */
        public FeaturedRecommendRepository repositoryOfFeatured() {
            return new FeaturedRecommendRepository((LegoApiService) appComponent.legoApiProvider.get(), (SearchRecommendApi) appComponent.searchRecommendApiProvider.get());
        }

        /**
         * Used by cases 52 and 53. Each of those view models gets its own repository wrapping the
         * shared DynaSpeakerApis.
         */
        public SpeakerSetupRepository speakerSetupRepository() {
            return new SpeakerSetupRepository((DynaSpeakerApis) appComponent.speakerApisProvider.get());
        }

        /**
         * The expected size of 55 matches the entries put below. Guava's build() throws on a
         * duplicate key, so two constants resolving to the same string would make every call to
         * getHiltViewModelMap fail. The mine publish record box entry is keyed by
         * ViewModelClassNames.minePublishRecordBoxViewModel rather than by a class-name constant
         * of its own.
         */
        public ImmutableMap viewModelMap() {
            return ImmutableMap.<String, Provider>builderWithExpectedSize(55)
                    .put(AlbumDetailsViewModelClassName.className, albumDetailsViewModelProvider)
                    .put(ClassificationCardViewModelClassName.className, classificationCardViewModelProvider)
                    .put(CommunityFeedViewModelClassName.className, communityFeedViewModelProvider)
                    .put(ConnectSpeakerWifiViewModelClassName.className, connectSpeakerWifiViewModelProvider)
                    .put(CrateDiggingDetailsViewModelClassName.className, crateDiggingDetailsViewModelProvider)
                    .put(CrateDiggingTabViewModelClassName.className, crateDiggingTabViewModelProvider)
                    .put(CrateDiggingV2ViewModelClassName.className, crateDiggingV2ViewModelProvider)
                    .put(DeviceViewModelClassName.className, deviceViewModelProvider)
                    .put(DownloadViewModelClassName.className, downloadViewModelProvider)
                    .put(FeaturedRecommendViewModelClassName.className, featuredRecommendViewModelProvider)
                    .put(FirstTimeSetupViewModelClassName.className, firstTimeSetupViewModelProvider)
                    .put(MainViewModelClassName.className, mainViewModelProvider)
                    .put(MineLikedRecordBoxViewModelClassName.className, mineLikedRecordBoxViewModelProvider)
                    .put(ViewModelClassNames.minePublishRecordBoxViewModel, minePublishRecordBoxViewModelProvider)
                    .put(MineViewModelClassName.className, mineViewModelProvider)
                    .put(NoteDetailsViewModelClassName.className, noteDetailsViewModelProvider)
                    .put(NoteFeedViewModelClassName.className, noteFeedViewModelProvider)
                    .put(NotePublishViewModelClassName.className, notePublishViewModelProvider)
                    .put(PlayHistoryViewModelClassName.className, playHistoryViewModelProvider)
                    .put(PlayerViewModelClassName.className, playerViewModelProvider)
                    .put(PostCategoryTabViewModelClassName.className, postCategoryTabViewModelProvider)
                    .put(PostCategoryViewModelClassName.className, postCategoryViewModelProvider)
                    .put(PostVideoDetailsViewModelClassName.className, postVideoDetailsViewModelProvider)
                    .put(PreviewAudioDetailsViewModelClassName.className, previewAudioDetailsViewModelProvider)
                    .put(RadioCardViewModelClassName.className, radioCardViewModelProvider)
                    .put(RankListViewModelClassName.className, rankListViewModelProvider)
                    .put(RecordBoxDetailsViewModelClassName.className, recordBoxDetailsViewModelProvider)
                    .put(RecordBoxFavoritesViewModelClassName.className, recordBoxFavoritesViewModelProvider)
                    .put(RecordBoxPublishViewModelClassName.className, recordBoxPublishViewModelProvider)
                    .put(RecordStoreOwnerActivityViewModelClassName.className, recordStoreOwnerActivityViewModelProvider)
                    .put(RecordStoreOwnerBasicViewModelClassName.className, recordStoreOwnerBasicViewModelProvider)
                    .put(RecordStoreOwnerRecommendViewModelClassName.className, recordStoreOwnerRecommendViewModelProvider)
                    .put(RecordStoreOwnerRegionSelectViewModelClassName.className, recordStoreOwnerRegionSelectViewModelProvider)
                    .put(RecordUploadedHistoryViewModelClassName.className, recordUploadedHistoryViewModelProvider)
                    .put(RecordUploadedViewModelClassName.className, recordUploadedViewModelProvider)
                    .put(RecordWallViewModelClassName.className, recordWallViewModelProvider)
                    .put(RecordsCollectionViewModelClassName.className, recordsCollectionViewModelProvider)
                    .put(RecordsGoodsListViewModelClassName.className, recordsGoodsListViewModelProvider)
                    .put(RecordsRankCollectionViewModelClassName.className, recordsRankCollectionViewModelProvider)
                    .put(RecordsWantContainerViewModelClassName.className, recordsWantContainerViewModelProvider)
                    .put(ReleaseRatingViewModelClassName.className, releaseRatingViewModelProvider)
                    .put(ReleaseScanViewModelClassName.className, releaseScanViewModelProvider)
                    .put(SearchComprehensiveViewModelClassName.className, searchComprehensiveViewModelProvider)
                    .put(SearchSpeakerWifiViewModelClassName.className, searchSpeakerWifiViewModelProvider)
                    .put(SpeakerDetailsViewModelClassName.className, speakerDetailsViewModelProvider)
                    .put(SpeakerFindingViewModelClassName.className, speakerFindingViewModelProvider)
                    .put(SpeakerSetupChoiceWifiViewModelClassName.className, speakerSetupChoiceWifiViewModelProvider)
                    .put(SpeakerSetupConnectionViewModelClassName.className, speakerSetupConnectionViewModelProvider)
                    .put(SpeakerSetupSelectPrimaryViewModelClassName.className, speakerSetupSelectPrimaryViewModelProvider)
                    .put(TeenModeViewModelClassName.className, teenModeViewModelProvider)
                    .put(TimelineDetailViewModelClassName.className, timelineDetailViewModelProvider)
                    .put(TopicDetailViewModelClassName.className, topicDetailViewModelProvider)
                    .put(TopicSelectListViewModelClassName.className, topicSelectListViewModelProvider)
                    .put(TopicSquareViewModelClassName.className, topicSquareViewModelProvider)
                    .put(WebViewBottomBarViewModelClassName.className, webViewBottomBarViewModelProvider)
                    .build();
        }

        /**
         * Assigns ids 0 to 24. Factory providers go through SingleCheck.provider and view model
         * providers do not. Wrapping a view model provider the same way would make a second
         * request on this component return the first instance, and leaving a factory unwrapped
         * would give each view model a new factory.
         */
        public final void initializeProviders1(SavedStateHandle savedStateHandleParam, ViewModelLifecycle ownerParam) {
            // SingleCheck caches the first value without locking, and this factory then lives as
            // long as this view model component.
            this.albumDetailsListSourceFactoryProvider = SingleCheck.provider(new ViewModelProvider2(appComponent, retainedComponent, viewModelComponent, 1));
            // Left uncached: each get() builds a new AlbumDetailsViewModel.
            this.albumDetailsViewModelProvider = new ViewModelProvider2(appComponent, retainedComponent, viewModelComponent, 0);
            this.classificationCardViewModelProvider = new ViewModelProvider2(appComponent, retainedComponent, viewModelComponent, 2);
            this.communityFeedPagingSourceFactoryProvider = SingleCheck.provider(new ViewModelProvider2(appComponent, retainedComponent, viewModelComponent, 4));
            this.communityFeedViewModelProvider = new ViewModelProvider2(appComponent, retainedComponent, viewModelComponent, 3);
            this.connectSpeakerWifiViewModelProvider = new ViewModelProvider2(appComponent, retainedComponent, viewModelComponent, 5);
            this.crateDiggingDetailsViewModelProvider = new ViewModelProvider2(appComponent, retainedComponent, viewModelComponent, 6);
            this.crateDiggingTabViewModelProvider = new ViewModelProvider2(appComponent, retainedComponent, viewModelComponent, 7);
            this.crateDiggingV2ViewModelProvider = new ViewModelProvider2(appComponent, retainedComponent, viewModelComponent, 8);
            this.deviceViewModelProvider = new ViewModelProvider2(appComponent, retainedComponent, viewModelComponent, 9);
            this.downloadViewModelProvider = new ViewModelProvider2(appComponent, retainedComponent, viewModelComponent, 10);
            this.featuredRecommendViewModelProvider = new ViewModelProvider2(appComponent, retainedComponent, viewModelComponent, 11);
            this.firstTimeSetupViewModelProvider = new ViewModelProvider2(appComponent, retainedComponent, viewModelComponent, 12);
            this.mainViewModelProvider = new ViewModelProvider2(appComponent, retainedComponent, viewModelComponent, 13);
            this.mineLikedRecordBoxViewModelProvider = new ViewModelProvider2(appComponent, retainedComponent, viewModelComponent, 14);
            this.minePublishRecordBoxViewModelProvider = new ViewModelProvider2(appComponent, retainedComponent, viewModelComponent, 15);
            this.minePlayHistoryPagingSourceFactoryProvider = SingleCheck.provider(new ViewModelProvider2(appComponent, retainedComponent, viewModelComponent, 17));
            this.mineViewModelProvider = new ViewModelProvider2(appComponent, retainedComponent, viewModelComponent, 16);
            this.noteDetailsViewModelProvider = new ViewModelProvider2(appComponent, retainedComponent, viewModelComponent, 18);
            this.noteFeedPagingSourceFactoryProvider = SingleCheck.provider(new ViewModelProvider2(appComponent, retainedComponent, viewModelComponent, 20));
            this.noteFeedViewModelProvider = new ViewModelProvider2(appComponent, retainedComponent, viewModelComponent, 19);
            this.notePublishViewModelProvider = new ViewModelProvider2(appComponent, retainedComponent, viewModelComponent, 21);
            this.playHistoryPagingSourceFactoryProvider = SingleCheck.provider(new ViewModelProvider2(appComponent, retainedComponent, viewModelComponent, 23));
            this.playHistoryViewModelProvider = new ViewModelProvider2(appComponent, retainedComponent, viewModelComponent, 22);
            this.playerViewModelProvider = new ViewModelProvider2(appComponent, retainedComponent, viewModelComponent, 24);
        }

        /**
         * Ids 25 to 49. The one factory in this batch is the record box favorites paging source
         * factory (id 33), read by the favorites view model (id 32).
         */
        public final void initializeProviders2(SavedStateHandle savedStateHandleParam, ViewModelLifecycle ownerParam) {
            this.postCategoryTabViewModelProvider = new ViewModelProvider2(appComponent, retainedComponent, viewModelComponent, 25);
            this.postCategoryViewModelProvider = new ViewModelProvider2(appComponent, retainedComponent, viewModelComponent, 26);
            this.postVideoDetailsViewModelProvider = new ViewModelProvider2(appComponent, retainedComponent, viewModelComponent, 27);
            this.previewAudioDetailsViewModelProvider = new ViewModelProvider2(appComponent, retainedComponent, viewModelComponent, 28);
            this.radioCardViewModelProvider = new ViewModelProvider2(appComponent, retainedComponent, viewModelComponent, 29);
            this.rankListViewModelProvider = new ViewModelProvider2(appComponent, retainedComponent, viewModelComponent, 30);
            this.recordBoxDetailsViewModelProvider = new ViewModelProvider2(appComponent, retainedComponent, viewModelComponent, 31);
            this.recordBoxFavoritesPagingSourceFactoryProvider = SingleCheck.provider(new ViewModelProvider2(appComponent, retainedComponent, viewModelComponent, 33));
            this.recordBoxFavoritesViewModelProvider = new ViewModelProvider2(appComponent, retainedComponent, viewModelComponent, 32);
            this.recordBoxPublishViewModelProvider = new ViewModelProvider2(appComponent, retainedComponent, viewModelComponent, 34);
            this.recordStoreOwnerActivityViewModelProvider = new ViewModelProvider2(appComponent, retainedComponent, viewModelComponent, 35);
            this.recordStoreOwnerBasicViewModelProvider = new ViewModelProvider2(appComponent, retainedComponent, viewModelComponent, 36);
            this.recordStoreOwnerRecommendViewModelProvider = new ViewModelProvider2(appComponent, retainedComponent, viewModelComponent, 37);
            this.recordStoreOwnerRegionSelectViewModelProvider = new ViewModelProvider2(appComponent, retainedComponent, viewModelComponent, 38);
            this.recordUploadedHistoryViewModelProvider = new ViewModelProvider2(appComponent, retainedComponent, viewModelComponent, 39);
            this.recordUploadedViewModelProvider = new ViewModelProvider2(appComponent, retainedComponent, viewModelComponent, 40);
            this.recordWallViewModelProvider = new ViewModelProvider2(appComponent, retainedComponent, viewModelComponent, 41);
            this.recordsCollectionViewModelProvider = new ViewModelProvider2(appComponent, retainedComponent, viewModelComponent, 42);
            this.recordsGoodsListViewModelProvider = new ViewModelProvider2(appComponent, retainedComponent, viewModelComponent, 43);
            this.recordsRankCollectionViewModelProvider = new ViewModelProvider2(appComponent, retainedComponent, viewModelComponent, 44);
            this.recordsWantContainerViewModelProvider = new ViewModelProvider2(appComponent, retainedComponent, viewModelComponent, 45);
            this.releaseRatingViewModelProvider = new ViewModelProvider2(appComponent, retainedComponent, viewModelComponent, 46);
            this.releaseScanViewModelProvider = new ViewModelProvider2(appComponent, retainedComponent, viewModelComponent, 47);
            this.searchComprehensiveViewModelProvider = new ViewModelProvider2(appComponent, retainedComponent, viewModelComponent, 48);
            this.searchSpeakerWifiViewModelProvider = new ViewModelProvider2(appComponent, retainedComponent, viewModelComponent, 49);
        }

        /**
         * Ids 50 to 62. The card container entries come last: id 61 is the assisted view model
         * factory, and id 62 is the paging source factory that id 61's create calls read.
         */
        public final void initializeProviders3(SavedStateHandle savedStateHandleParam, ViewModelLifecycle ownerParam) {
            this.speakerDetailsViewModelProvider = new ViewModelProvider2(appComponent, retainedComponent, viewModelComponent, 50);
            this.speakerFindingViewModelProvider = new ViewModelProvider2(appComponent, retainedComponent, viewModelComponent, 51);
            this.speakerSetupChoiceWifiViewModelProvider = new ViewModelProvider2(appComponent, retainedComponent, viewModelComponent, 52);
            this.speakerSetupConnectionViewModelProvider = new ViewModelProvider2(appComponent, retainedComponent, viewModelComponent, 53);
            this.speakerSetupSelectPrimaryViewModelProvider = new ViewModelProvider2(appComponent, retainedComponent, viewModelComponent, 54);
            this.teenModeViewModelProvider = new ViewModelProvider2(appComponent, retainedComponent, viewModelComponent, 55);
            this.timelineDetailViewModelProvider = new ViewModelProvider2(appComponent, retainedComponent, viewModelComponent, 56);
            this.topicDetailViewModelProvider = new ViewModelProvider2(appComponent, retainedComponent, viewModelComponent, 57);
            this.topicSelectListViewModelProvider = new ViewModelProvider2(appComponent, retainedComponent, viewModelComponent, 58);
            this.topicSquareViewModelProvider = new ViewModelProvider2(appComponent, retainedComponent, viewModelComponent, 59);
            this.webViewBottomBarViewModelProvider = new ViewModelProvider2(appComponent, retainedComponent, viewModelComponent, 60);
            this.cardContainerPagingSourceFactoryProvider = SingleCheck.provider(new ViewModelProvider2(appComponent, retainedComponent, viewModelComponent, 62));
            // Never listed in viewModelMap; only getHiltViewModelAssistedMap exposes it.
            this.cardContainerViewModelFactoryProvider = SingleCheck.provider(new ViewModelProvider2(appComponent, retainedComponent, viewModelComponent, 61));
        }

        /** Creates the view model or factory selected by {@code id}. */
        public static final class ViewModelProvider2 implements Provider {
            public final AppComponentImpl appComponent;

            public final RetainedComponentImpl retainedComponent;

            public final ViewModelComponentImpl viewModelComponent;

            /**
             * Selects the branch in get(). Valid values run from 0 to 62; any other value reaches
             * the default branch and throws AssertionError.
             */
            public final int id;

            public ViewModelProvider2(AppComponentImpl appComponent, RetainedComponentImpl retainedComponent,
                    ViewModelComponentImpl viewModelComponent, int id) {
                this.appComponent = appComponent;
                this.retainedComponent = retainedComponent;
                this.viewModelComponent = viewModelComponent;
                this.id = id;
            }

            @Override
            public Object get() {
                // For example, id 3 builds CommunityFeedViewModel from the shared community and
                // Melodex API services and from the CommunityFeedPagingSource.Factory cached in
                // communityFeedPagingSourceFactoryProvider, which id 4 creates on first use. Every
                // dependency is fetched at this moment, not when the provider was constructed.
                switch (id) {
                    case 0: // com.solnodex.symphony.mine.records.albumdetails.AlbumDetailsViewModel
                            // Every AlbumDetailsViewModel built by this component receives the
                            // same AlbumDetailsListSource.Factory, created through id 1 on the
                            // first request and then reused.
                            return new AlbumDetailsViewModel((LegoApiService) appComponent.legoApiProvider.get(), (AlbumDetailsListSource.Factory) viewModelComponent.albumDetailsListSourceFactoryProvider.get());

                    case 1: // com.solnodex.symphony.mine.records.albumdetails.AlbumDetailsListSource.Factory
                            // The anonymous factory captures appComponent, so each create call
                            // builds a new AlbumDetailsListSource for the given albumId and noteId
                            // while reusing the one Lego API service.
                            return new AlbumDetailsListSource.Factory() {
                                @Override
                                public AlbumDetailsListSource create(int albumId, long noteId) {
                                    return new AlbumDetailsListSource((LegoApiService) appComponent.legoApiProvider.get(), albumId, noteId);
                                }
                            };

                    case 2: // com.solnodex.symphony.pagecontainer.cardcontainer.viewmodel.ClassificationCardViewModel
                            // ClassificationCardViewModel and RadioCardViewModel (id 29) take only
                            // the SpeakerManager, the same instance that every speaker screen
                            // receives.
                            return new ClassificationCardViewModel((SpeakerManager) appComponent.speakerManagerProvider.get());

                    case 3: // com.solnodex.symphony.note.feed.CommunityFeedViewModel
                            // The paging source factory read here is cached per view model
                            // component, so the factory object is shared only with other community
                            // feed view models built by this same component.
                            return new CommunityFeedViewModel((DynaCommunityApi) appComponent.communityApiProvider.get(), (MelodexApi) appComponent.melodexApiProvider.get(), (CommunityFeedPagingSource.Factory) viewModelComponent.communityFeedPagingSourceFactoryProvider.get());

                    case 4: // com.solnodex.symphony.note.feed.CommunityFeedPagingSource.Factory
                            return new CommunityFeedPagingSource.Factory() {
                                @Override
                                public CommunityFeedPagingSource create(String topicRef,
                                    NoteFeedFragment.FeedType feedType) {
                                    // The three API services are looked up at create time, not
                                    // when the factory is built; topicRef and feedType pass
                                    // straight from the caller into the new source.
                                    return new CommunityFeedPagingSource((SearchRecommendApi) appComponent.searchRecommendApiProvider.get(), (LegoApiService) appComponent.legoApiProvider.get(), (DynaCommunityApi) appComponent.communityApiProvider.get(), topicRef, feedType);
                                }
                            };

                    case 5: // com.solnodex.symphony.speaker.setup.searchwifi.connect.ConnectSpeakerWifiViewModel
                            // ConnectSpeakerWifiHelper is created with new here, so each
                            // ConnectSpeakerWifiViewModel gets its own helper. The Application is
                            // read straight from the module, as in cases 9, 51, 53 and 54, rather
                            // than from a cached provider.
                            return new ConnectSpeakerWifiViewModel(new ConnectSpeakerWifiHelper(), (DynaSpeakerApis) appComponent.speakerApisProvider.get(), (SpeakerManager) appComponent.speakerManagerProvider.get(), ApplicationContextModule_ProvideApplicationFactory.provideApplication(appComponent.module));

                    case 6: // com.solnodex.symphony.knowledge.records.cratedigging.details.CrateDiggingDetailsViewModel
                            return new CrateDiggingDetailsViewModel((LegoApiService) appComponent.legoApiProvider.get(), (DynaCommunityApi) appComponent.communityApiProvider.get());

                    case 7: // com.solnodex.symphony.knowledge.records.cratedigging.mainpage.CrateDiggingTabViewModel
                            return new CrateDiggingTabViewModel((LegoApiService) appComponent.legoApiProvider.get(), (SearchRecommendApi) appComponent.searchRecommendApiProvider.get(), (MelodexApi) appComponent.melodexApiProvider.get());

                    case 8: // com.solnodex.symphony.knowledge.records.cratediggingv2.CrateDiggingV2ViewModel
                            return new CrateDiggingV2ViewModel((LegoApiService) appComponent.legoApiProvider.get());

                    case 9: // com.solnodex.symphony.device.DeviceViewModel
                            // DeviceViewModel pairs the shared DynaSpeakerApis with the
                            // Application, which provideApplication reads from the module on each
                            // call.
                            return new DeviceViewModel((DynaSpeakerApis) appComponent.speakerApisProvider.get(), ApplicationContextModule_ProvideApplicationFactory.provideApplication(appComponent.module));

                    case 10: // com.solnodex.symphony.download.DownloadViewModel
                            // The DownloadRepository here is the root singleton that
                            // DownloadActivity, PlayerFragment and CodiPlayerFragment also
                            // receive, so download state reached through it is the same across
                            // those screens.
                            return new DownloadViewModel((DownloadRepository) appComponent.downloadRepositoryProvider.get());

                    case 11: // com.solnodex.symphony.pagecontainer.featured.FeaturedRecommendViewModel
                            // Calls repositoryOfFeatured, so each FeaturedRecommendViewModel gets
                            // a fresh repository over the shared Lego and search-recommend
                            // services.
                            return new FeaturedRecommendViewModel(viewModelComponent.repositoryOfFeatured());

                    case 12: // com.solnodex.symphony.speaker.setup.firsttime.FirstTimeSetupViewModel
                            return new FirstTimeSetupViewModel((DynaSpeakerApis) appComponent.speakerApisProvider.get());

                    case 13: // com.solnodex.symphony.MainViewModel
                            return new MainViewModel((DynaFoundationApi) appComponent.foundationApiProvider.get(), (SearchRecommendApi) appComponent.searchRecommendApiProvider.get());

                    case 14: // com.solnodex.symphony.mine.mine.liked.viewmodel.MineLikedRecordBoxViewModel
                            return new MineLikedRecordBoxViewModel((LegoApiService) appComponent.legoApiProvider.get(), (DynaCommunityApi) appComponent.communityApiProvider.get());

                    case 15: // com.solnodex.symphony.mine.mine.publish.viewmodel.MinePublishRecordBoxViewModel
                            return new MinePublishRecordBoxViewModel((LegoApiService) appComponent.legoApiProvider.get(), (DynaCommunityApi) appComponent.communityApiProvider.get());

                    case 16: // com.solnodex.symphony.mine.mine.MineViewModel
                            // MineViewModel needs four API services, each built from the shared
                            // DynaNetworkClient on first use, plus the play history paging source
                            // factory. On the first MineViewModel of a component, this call also
                            // runs id 17 to create that factory, and SingleCheck keeps it for
                            // later MineViewModels of the same component.
                            return new MineViewModel((LegoApiService) appComponent.legoApiProvider.get(), (DynaUserApi) appComponent.userApiProvider.get(), (DynaCommunityApi) appComponent.communityApiProvider.get(), (MelodexApi) appComponent.melodexApiProvider.get(), (MinePlayHistoryPagingSource.Factory) viewModelComponent.minePlayHistoryPagingSourceFactoryProvider.get());

                    case 17: // com.solnodex.symphony.mine.mine.MinePlayHistoryPagingSource.Factory
                            return new MinePlayHistoryPagingSource.Factory() {
                                @Override
                                public MinePlayHistoryPagingSource create(int playHistoryId) {
                                    // Each create builds a new MinePlayHistoryPagingSource for the
                                    // given playHistoryId over the one Lego API service.
                                    return new MinePlayHistoryPagingSource((LegoApiService) appComponent.legoApiProvider.get(), playHistoryId);
                                }
                            };

                    case 18: // com.solnodex.symphony.note.details.NoteDetailsViewModel
                            return new NoteDetailsViewModel((DynaCommunityApi) appComponent.communityApiProvider.get(), (DynaFoundationApi) appComponent.foundationApiProvider.get(), (MelodexApi) appComponent.melodexApiProvider.get());

                    case 19: // com.solnodex.symphony.note.feed.NoteFeedViewModel
                            return new NoteFeedViewModel((DynaCommunityApi) appComponent.communityApiProvider.get(), (MelodexApi) appComponent.melodexApiProvider.get(), (NoteFeedPagingSource.Factory) viewModelComponent.noteFeedPagingSourceFactoryProvider.get());

                    case 20: // com.solnodex.symphony.note.feed.NoteFeedPagingSource.Factory
                            return new NoteFeedPagingSource.Factory() {
                                @Override
                                public NoteFeedPagingSource create(
                                    String topicRef, NoteFeedFragment.FeedType feedType,
                                    Function2 onLoad) {
                                    // onLoad is passed straight through from the caller; only the
                                    // search-recommend and community services come from the graph.
                                    return new NoteFeedPagingSource((SearchRecommendApi) appComponent.searchRecommendApiProvider.get(), (DynaCommunityApi) appComponent.communityApiProvider.get(), topicRef, feedType, onLoad);
                                }
                            };

                    case 21: // com.solnodex.symphony.note.publish.NotePublishViewModel
                            // NotePublishRepository is app-scoped (id 25), unlike the record store
                            // owner, featured and post video repositories, which this component
                            // rebuilds for each view model.
                            return new NotePublishViewModel((NotePublishRepository) appComponent.notePublishRepositoryProvider.get(), (LegoApiService) appComponent.legoApiProvider.get());

                    case 22: // com.solnodex.symphony.mine.records.PlayHistoryViewModel
                            return new PlayHistoryViewModel((LegoApiService) appComponent.legoApiProvider.get(), (PlayHistoryPagingSource.Factory) viewModelComponent.playHistoryPagingSourceFactoryProvider.get());

                    case 23: // com.solnodex.symphony.mine.records.paging.PlayHistoryPagingSource.Factory
                            return new PlayHistoryPagingSource.Factory() {
                                @Override
                                public PlayHistoryPagingSource create(int sort, boolean limit,
                                    boolean filter) {
                                    // sort, limit and filter come from the caller of create; the
                                    // graph supplies only the Lego API service, and each call
                                    // returns a new source.
                                    return new PlayHistoryPagingSource((LegoApiService) appComponent.legoApiProvider.get(), sort, limit, filter);
                                }
                            };

                    case 24: // com.solnodex.symphony.player.vm.PlayerViewModel
                            // Takes no constructor arguments from the graph, like
                            // RecordsWantContainerViewModel (id 45) and SpeakerDetailsViewModel
                            // (id 50).
                            return new PlayerViewModel();

                    case 25: // com.solnodex.symphony.post.category.PostCategoryTabViewModel
                            return new PostCategoryTabViewModel((LegoApiService) appComponent.legoApiProvider.get(), (DynaCommunityApi) appComponent.communityApiProvider.get());

                    case 26: // com.solnodex.symphony.post.category.PostCategoryViewModel
                            return new PostCategoryViewModel((LegoApiService) appComponent.legoApiProvider.get());

                    case 27: // com.solnodex.symphony.pagecontainer.video.PostVideoDetailsViewModel
                            // Calls postVideoRepository, so each PostVideoDetailsViewModel gets
                            // its own repository.
                            return new PostVideoDetailsViewModel(viewModelComponent.postVideoRepository());

                    case 28: // com.solnodex.symphony.knowledge.records.previewaudio.PreviewAudioDetailsViewModel
                            return new PreviewAudioDetailsViewModel((MelodexApi) appComponent.melodexApiProvider.get());

                    case 29: // com.solnodex.symphony.pagecontainer.cardcontainer.viewmodel.RadioCardViewModel
                            return new RadioCardViewModel((SpeakerManager) appComponent.speakerManagerProvider.get());

                    case 30: // com.solnodex.symphony.knowledge.records.rank.RankListViewModel
                            return new RankListViewModel((LegoApiService) appComponent.legoApiProvider.get(), (MelodexApi) appComponent.melodexApiProvider.get());

                    case 31: // com.solnodex.symphony.knowledge.records.cratedigging.details.RecordBoxDetailsViewModel
                            return new RecordBoxDetailsViewModel((LegoApiService) appComponent.legoApiProvider.get(), (DynaCommunityApi) appComponent.communityApiProvider.get());

                    case 32: // com.solnodex.symphony.mine.records.RecordBoxFavoritesViewModel
                            return new RecordBoxFavoritesViewModel((LegoApiService) appComponent.legoApiProvider.get(), (RecordBoxFavoritesPagingSource.Factory) viewModelComponent.recordBoxFavoritesPagingSourceFactoryProvider.get());

                    case 33: // com.solnodex.symphony.mine.records.paging.RecordBoxFavoritesPagingSource.Factory
                            return new RecordBoxFavoritesPagingSource.Factory() {
                                @Override
                                public RecordBoxFavoritesPagingSource create() {
                                    return new RecordBoxFavoritesPagingSource((LegoApiService) appComponent.legoApiProvider.get());
                                }
                            };

                    case 34: // com.solnodex.symphony.knowledge.records.cratedigging.publish.RecordBoxPublishViewModel
                            return new RecordBoxPublishViewModel((LegoApiService) appComponent.legoApiProvider.get());

                    case 35: // com.solnodex.symphony.knowledge.records.storeowner.viewmodel.RecordStoreOwnerActivityViewModel
                            // Cases 35 to 38 each call recordStoreOwnerRepository, so the four
                            // record store owner view models never share a repository object, even
                            // when built by the same component.
                            return new RecordStoreOwnerActivityViewModel(viewModelComponent.recordStoreOwnerRepository());

                    case 36: // com.solnodex.symphony.knowledge.records.storeowner.viewmodel.RecordStoreOwnerBasicViewModel
                            return new RecordStoreOwnerBasicViewModel(viewModelComponent.recordStoreOwnerRepository());

                    case 37: // com.solnodex.symphony.knowledge.records.storeowner.viewmodel.RecordStoreOwnerRecommendViewModel
                            return new RecordStoreOwnerRecommendViewModel(viewModelComponent.recordStoreOwnerRepository());

                    case 38: // com.solnodex.symphony.knowledge.records.storeowner.RecordStoreOwnerRegionSelectViewModel
                            return new RecordStoreOwnerRegionSelectViewModel(viewModelComponent.recordStoreOwnerRepository());

                    case 39: // com.solnodex.symphony.record.viewmodel.RecordUploadedHistoryViewModel
                            return new RecordUploadedHistoryViewModel((LegoApiService) appComponent.legoApiProvider.get());

                    case 40: // com.solnodex.symphony.record.viewmodel.RecordUploadedViewModel
                            return new RecordUploadedViewModel((SearchRecommendApi) appComponent.searchRecommendApiProvider.get());

                    case 41: // com.solnodex.symphony.mine.mine.recordwall.RecordWallViewModel
                            return new RecordWallViewModel((LegoApiService) appComponent.legoApiProvider.get());

                    case 42: // com.solnodex.symphony.knowledge.records.collection.RecordsCollectionViewModel
                            return new RecordsCollectionViewModel((LegoApiService) appComponent.legoApiProvider.get());

                    case 43: // com.solnodex.symphony.knowledge.records.goods.RecordsGoodsListViewModel
                            // The only case that reads goodsSaleApiProvider, so the GoodsSaleApi
                            // singleton (id 26) is first built when a RecordsGoodsListViewModel is
                            // requested.
                            return new RecordsGoodsListViewModel((GoodsSaleApi) appComponent.goodsSaleApiProvider.get(), (LegoApiService) appComponent.legoApiProvider.get());

                    case 44: // com.solnodex.symphony.knowledge.records.rank.RecordsRankCollectionViewModel
                            return new RecordsRankCollectionViewModel((LegoApiService) appComponent.legoApiProvider.get(), (MelodexApi) appComponent.melodexApiProvider.get());

                    case 45: // com.solnodex.symphony.knowledge.records.want.RecordsWantContainerViewModel
                            return new RecordsWantContainerViewModel();

                    case 46: // com.solnodex.symphony.mine.mine.publish.rating.ReleaseRatingViewModel
                            return new ReleaseRatingViewModel((DynaCommunityApi) appComponent.communityApiProvider.get());

                    case 47: // com.solnodex.symphony.knowledge.scan.ReleaseScanViewModel
                            return new ReleaseScanViewModel((SearchRecommendApi) appComponent.searchRecommendApiProvider.get());

                    case 48: // com.solnodex.symphony.search.viewmodel.SearchComprehensiveViewModel
                            return new SearchComprehensiveViewModel((SearchRecommendApi) appComponent.searchRecommendApiProvider.get(), (MelodexApi) appComponent.melodexApiProvider.get());

                    case 49: // com.solnodex.symphony.speaker.setup.searchwifi.search.SearchSpeakerWifiViewModel
                            // SearchWifiHelper is app-scoped (id 27), so this view model and
                            // SpeakerSetupConnectionViewModel (id 53) share one helper across the
                            // whole root.
                            return new SearchSpeakerWifiViewModel((SearchWifiHelper) appComponent.searchWifiHelperProvider.get());

                    case 50: // com.solnodex.symphony.device.setting.speakerdetails.SpeakerDetailsViewModel
                            return new SpeakerDetailsViewModel();

                    case 51: // com.solnodex.symphony.speaker.setup.finding.SpeakerFindingViewModel
                            // SpeakerFindingViewModel takes the shared SpeakerManager and the
                            // Application from the module.
                            return new SpeakerFindingViewModel((SpeakerManager) appComponent.speakerManagerProvider.get(), ApplicationContextModule_ProvideApplicationFactory.provideApplication(appComponent.module));

                    case 52: // com.solnodex.symphony.speaker.setup.connection.choicewifi.SpeakerSetupChoiceWifiViewModel
                            // Gets a fresh SpeakerSetupRepository; id 53 gets a different one.
                            return new SpeakerSetupChoiceWifiViewModel(viewModelComponent.speakerSetupRepository());

                    case 53: // com.solnodex.symphony.speaker.setup.connection.SpeakerSetupConnectionViewModel
                            // The widest view model here: a new SpeakerSetupRepository, the shared
                            // SearchWifiHelper, a new ConnectSpeakerWifiHelper, the shared
                            // SpeakerManager and the Application. Only the helper and the
                            // repository are per-instance; the rest are root singletons.
                            return new SpeakerSetupConnectionViewModel(viewModelComponent.speakerSetupRepository(), (SearchWifiHelper) appComponent.searchWifiHelperProvider.get(), new ConnectSpeakerWifiHelper(), (SpeakerManager) appComponent.speakerManagerProvider.get(), ApplicationContextModule_ProvideApplicationFactory.provideApplication(appComponent.module));

                    case 54: // com.solnodex.symphony.speaker.setup.primary.SpeakerSetupSelectPrimaryViewModel
                            // Uses the shared DynaSpeakerApis and the Application, the same pair
                            // as DeviceViewModel.
                            return new SpeakerSetupSelectPrimaryViewModel((DynaSpeakerApis) appComponent.speakerApisProvider.get(), ApplicationContextModule_ProvideApplicationFactory.provideApplication(appComponent.module));

                    case 55: // com.solnodex.symphony.teen.TeenModeViewModel
                            // TeenModeViewModel, MineViewModel (id 16) and ChangeUserNameDialog
                            // all use the app-wide DynaUserApi (id 18).
                            return new TeenModeViewModel((DynaUserApi) appComponent.userApiProvider.get());

                    case 56: // com.solnodex.symphony.knowledge.records.timeline.TimelineDetailViewModel
                            return new TimelineDetailViewModel((LegoApiService) appComponent.legoApiProvider.get(), (MelodexApi) appComponent.melodexApiProvider.get());

                    case 57: // com.solnodex.symphony.note.topic.TopicDetailViewModel
                            return new TopicDetailViewModel((DynaCommunityApi) appComponent.communityApiProvider.get(), (MelodexApi) appComponent.melodexApiProvider.get());

                    case 58: // com.solnodex.symphony.note.topic.TopicSelectListViewModel
                            return new TopicSelectListViewModel((DynaCommunityApi) appComponent.communityApiProvider.get());

                    case 59: // com.solnodex.symphony.note.topic.square.viewmodel.TopicSquareViewModel
                            return new TopicSquareViewModel((DynaCommunityApi) appComponent.communityApiProvider.get());

                    case 60: // com.solnodex.symphony.web.WebViewBottomBarViewModel
                            // Cases 57 to 60 all take the community API singleton; among them only
                            // TopicDetailViewModel also takes the Melodex service.
                            return new WebViewBottomBarViewModel((DynaCommunityApi) appComponent.communityApiProvider.get());

                    case 61: // com.solnodex.symphony.pagecontainer.cardcontainer.viewmodel.CardContainerViewModel.Factory
                            return new CardContainerViewModel.Factory() {
                                @Override
                                public CardContainerViewModel create(List typeIds,
                                    boolean rootCategory) {
                                    // Each create builds a new CardContainerViewModel. The paging
                                    // source factory it receives is this component's
                                    // SingleCheck-cached id 62 instance, created on the first
                                    // create if not earlier.
                                    return new CardContainerViewModel((CardContainerPagingSource.Factory) viewModelComponent.cardContainerPagingSourceFactoryProvider.get(), typeIds, rootCategory);
                                }
                            };

                    case 62: // com.solnodex.symphony.pagecontainer.cardcontainer.CardContainerPagingSource.Factory
                            return new CardContainerPagingSource.Factory() {
                                @Override
                                public CardContainerPagingSource create(List typeIds,
                                    boolean rootCategory) {
                                    // Each call builds a new paging source for the given typeIds
                                    // and rootCategory; SpeakerManager enters here, so card
                                    // container sources receive the root's one SpeakerManager.
                                    return new CardContainerPagingSource((LegoApiService) appComponent.legoApiProvider.get(), (SpeakerManager) appComponent.speakerManagerProvider.get(), typeIds, rootCategory);
                                }
                            };

                    // Reached only if an id outside 0 to 62 were passed to the constructor. The
                    // three initializers pass only ids in that range.
                    default: throw new AssertionError(id);
                }
            }
        }
    }

    /**
     * Sits between the root and the activity components and owns one cached binding, the
     * ActivityRetainedLifecycle. Every activity builder it hands out carries it, so view model
     * components created for its activities all reference this retained component.
     */
    public static final class RetainedComponentImpl extends SymphonyRetainedComponent {
        public final AppComponentImpl appComponent;

        public final RetainedComponentImpl retainedComponent = this;

        /**
         * DoubleCheck-wrapped, so getActivityRetainedLifecycle returns the same lifecycle object
         * on every call for this retained component.
         */
        public Provider retainedProvider;

        /**
         * The SavedStateHandleHolder is passed to initialize, and the lifecycle binding itself is
         * created lazily through retainedProvider.
         */
        public RetainedComponentImpl(AppComponentImpl appComponent, SavedStateHandleHolder view) {
            this.appComponent = appComponent;

            initialize(view);
        }

        @Override
        public ActivityComponentBuilder activityComponentBuilder() {
            // Returns a fresh builder on each call; every activity component built from it shares
            // this retained component.
            return new ActivityComponentBuilder(appComponent, retainedComponent);
        }

        @Override
        public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
            // The cast is needed because retainedProvider is a raw Provider; the first call
            // creates the lifecycle, and later calls return it.
            return (ActivityRetainedLifecycle) retainedProvider.get();
        }

        public final void initialize(final SavedStateHandleHolder viewParam) {
            // ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.provideActivityRetainedLifecycle() runs inside get(), under the
            // CachedProvider wrapper, not here.
            this.retainedProvider = DoubleCheck.provider(new RetainedComponentProvider(appComponent, retainedComponent, 0));
        }

        /** Supplies the retained lifecycle; id 0 is the only binding. */
        public static final class RetainedComponentProvider implements Provider {
            public final AppComponentImpl appComponent;

            public final RetainedComponentImpl retainedComponent;

            public final int id;

            public RetainedComponentProvider(AppComponentImpl appComponent, RetainedComponentImpl retainedComponent,
                    int id) {
                this.appComponent = appComponent;
                this.retainedComponent = retainedComponent;
                this.id = id;
            }

            @Override
            public Object get() {
                // initialize builds this provider only with id 0; any other id throws
                // AssertionError, matching the single binding this component owns.
                int currentId = id;
                if (currentId != 0) {
                    throw new AssertionError(currentId);
                }
                return ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.provideActivityRetainedLifecycle();
            }
        }
    }

    /**
     * Serves PlayerService only, and it has no providers of its own: its one injected value,
     * MediaSessionHelper, is the root's cached instance.
     */
    public static final class PlayerServiceComponentImpl extends SymphonyServiceComponent {
        public final AppComponentImpl appComponent;

        public final PlayerServiceComponentImpl playerServiceComponent = this;

        public PlayerServiceComponentImpl(AppComponentImpl appComponent, Service serviceParam) {
            this.appComponent = appComponent;
        }

        /**
         * The MediaSessionHelper here is the same object LoginVerifyActivity and SplashActivity
         * receive. If the service is the first to ask for it, case 15 builds it, and
         * SpeakerManager with it.
         */
        public final PlayerService injectPlayerService(PlayerService instance) {
            PlayerServiceInjector.injectMediaSessionHelper(instance, (MediaSessionHelper) appComponent.mediaSessionHelperProvider.get());
            return instance;
        }

        @Override
        public void inject(PlayerService service) {
            injectPlayerService(service);
        }
    }

    /**
     * Root of the graph and owner of all app-wide singletons. Every Provider field except
     * speakerManagerImplProvider is a cached wrapper around a SwitchingProvider with an id from 0
     * to 27, and all child components reach shared objects through these fields. The getters below
     * expose the same cached instances to code outside the component tree.
     */
    public static final class AppComponentImpl extends AppComponent {
        public final ApplicationContextModule module;

        public final AppComponentImpl appComponent = this;

        /**
         * Head of the network chain: the API host (id 2) feeds NetworkConfig (id 1), which feeds
         * DynaNetworkClient (id 0). OkHttpClient (id 9) and the API services of ids 18 to 23 and
         * 26 are then built from that one client.
         */
        public Provider apiHostProvider;

        public Provider networkConfigProvider;

        public Provider networkClientProvider;

        public Provider gsonProvider;

        /**
         * Built from the DynaNetworkClient by OkHttpClientFactory (id 9) and exposed through
         * getOkhttpClient; DynaSpeakerApis (id 7) uses the same cached instance.
         */
        public Provider okhttpClientProvider;

        /**
         * Shared by SpeakerStatusSyncManager, every SpeakerControllerImpl the controller factory
         * creates, and the speaker view models of ids 5, 9, 12 and 54, plus the repositories used
         * by 52 and 53.
         */
        public Provider speakerApisProvider;

        public Provider speakerStatusSyncManagerProvider;

        /**
         * Wrapped in SingleCheck rather than DoubleCheck. It is read by injectSpeakerManagerImpl
         * when SpeakerManagerImpl is built.
         */
        public Provider speakerControllerFactoryProvider;

        /**
         * Holds the raw SwitchingProvider for id 4, with no caching. speakerManagerProvider wraps
         * this same object.
         */
        public Provider speakerManagerImplProvider;

        /**
         * The cached SpeakerManager used by every activity, fragment and view model that asks for
         * one; the first get() builds SpeakerManagerImpl and injects its controller factory.
         */
        public Provider speakerManagerProvider;

        public Provider appLifecycleObserverProvider;

        public Provider playHistoryDaoProvider;

        /**
         * One RadioDatabase per root. The four DAO bindings and both Echo repositories read it, so
         * whichever of them is requested first opens the database.
         */
        public Provider radioDatabaseProvider;

        public Provider audioInfoDaoProvider;

        public Provider favouriteDaoProvider;

        /**
         * Built by case 15 from SpeakerManager; shared by LoginVerifyActivity, SplashActivity and
         * PlayerService, and exposed through mediaSessionHelper().
         */
        public Provider mediaSessionHelperProvider;

        public Provider echoRepositoryProvider;

        public Provider echoDownloadDaoProvider;

        public Provider echoDownloadRepositoryProvider;

        /**
         * Id 24, built from the Context, the Lego API service and EchoDownloadRepository; it has
         * no getter on this component.
         */
        public Provider downloadRepositoryProvider;

        public Provider userApiProvider;

        public Provider searchRecommendApiProvider;

        public Provider legoApiProvider;

        public Provider foundationApiProvider;

        public Provider communityApiProvider;

        public Provider melodexApiProvider;

        public Provider notePublishRepositoryProvider;

        public Provider goodsSaleApiProvider;

        public Provider searchWifiHelperProvider;

        /**
         * Only the providers are set up here, and no singleton is created until a get() runs. Both
         * initializers must complete before any getter or child component is used.
         */
        public AppComponentImpl(ApplicationContextModule module) {
            this.module = module;

            initializeCoreProviders(module);
            initializeSecondaryProviders(module);
        }

        @Override
        public ServiceComponentBuilder serviceComponentBuilder() {
            // Each call returns a new builder tied to this root; the built service component
            // reaches only this root's singletons.
            return new ServiceComponentBuilder(appComponent);
        }

        @Override
        public void inject(MainApp app) {
            // MainApp injection is where the root first builds objects; see injectMainApp for what
            // gets created.
            injectMainApp(app);
        }

        @Override
        public Set getDisableFragmentGetContextFix() {
            // Returns an empty set, so no value is bound for this Hilt option and Hilt keeps its
            // default for it.
            return ImmutableSet.of();
        }

        @Override
        public RetainedComponentBuilder retainedComponentBuilder() {
            // Each call returns a new builder; every retained component it builds hangs off this
            // root and shares its singletons.
            return new RetainedComponentBuilder(appComponent);
        }

        /**
         * Ids are not assigned in numeric order. What matters is that each field is set before any
         * get(), because SwitchingProvider resolves its dependencies through appComponent's fields
         * at get() time. For example, apiHostProvider is assigned first here, but nothing is built
         * until networkClientProvider.get() asks for NetworkConfig, which then asks for the host.
         */
        public final void initializeCoreProviders(ApplicationContextModule module) {
            this.apiHostProvider = DoubleCheck.provider(new SwitchingProvider(appComponent, 2));
            this.networkConfigProvider = DoubleCheck.provider(new SwitchingProvider(appComponent, 1));
            this.networkClientProvider = DoubleCheck.provider(new SwitchingProvider(appComponent, 0));
            this.gsonProvider = DoubleCheck.provider(new SwitchingProvider(appComponent, 8));
            this.okhttpClientProvider = DoubleCheck.provider(new SwitchingProvider(appComponent, 9));
            this.speakerApisProvider = DoubleCheck.provider(new SwitchingProvider(appComponent, 7));
            this.speakerStatusSyncManagerProvider = DoubleCheck.provider(new SwitchingProvider(appComponent, 6));
            // SingleCheck rather than DoubleCheck. The factory itself creates a new
            // SpeakerControllerImpl on each create call, so caching applies only to the factory
            // object, never to the controllers.
            this.speakerControllerFactoryProvider = SingleCheck.provider(new SwitchingProvider(appComponent, 5));
            // Assigns the raw SwitchingProvider to speakerManagerImplProvider and its DoubleCheck
            // wrapper to speakerManagerProvider in one statement. Every consumer in this graph
            // reads speakerManagerProvider; a get() on speakerManagerImplProvider would build and
            // inject a second SpeakerManagerImpl.
            this.speakerManagerProvider = DoubleCheck.provider(this.speakerManagerImplProvider = new SwitchingProvider(appComponent, 4));
            this.appLifecycleObserverProvider = DoubleCheck.provider(new SwitchingProvider(appComponent, 3));
            this.radioDatabaseProvider = DoubleCheck.provider(new SwitchingProvider(appComponent, 11));
            this.audioInfoDaoProvider = DoubleCheck.provider(new SwitchingProvider(appComponent, 12));
            this.favouriteDaoProvider = DoubleCheck.provider(new SwitchingProvider(appComponent, 13));
            this.playHistoryDaoProvider = DoubleCheck.provider(new SwitchingProvider(appComponent, 14));
            this.echoRepositoryProvider = DoubleCheck.provider(new SwitchingProvider(appComponent, 10));
            this.mediaSessionHelperProvider = DoubleCheck.provider(new SwitchingProvider(appComponent, 15));
            this.echoDownloadDaoProvider = DoubleCheck.provider(new SwitchingProvider(appComponent, 17));
            this.echoDownloadRepositoryProvider = DoubleCheck.provider(new SwitchingProvider(appComponent, 16));
            this.userApiProvider = DoubleCheck.provider(new SwitchingProvider(appComponent, 18));
            this.searchRecommendApiProvider = DoubleCheck.provider(new SwitchingProvider(appComponent, 19));
            this.legoApiProvider = DoubleCheck.provider(new SwitchingProvider(appComponent, 20));
            this.foundationApiProvider = DoubleCheck.provider(new SwitchingProvider(appComponent, 21));
            this.communityApiProvider = DoubleCheck.provider(new SwitchingProvider(appComponent, 22));
            this.melodexApiProvider = DoubleCheck.provider(new SwitchingProvider(appComponent, 23));
        }

        /**
         * Ids 24 to 27. Splitting them from initializeCoreProviders changes no behaviour, since
         * nothing is resolved until a get(); DownloadRepository here depends on providers assigned
         * in the core method.
         */
        public final void initializeSecondaryProviders(ApplicationContextModule module) {
            this.downloadRepositoryProvider = DoubleCheck.provider(new SwitchingProvider(appComponent, 24));
            this.notePublishRepositoryProvider = DoubleCheck.provider(new SwitchingProvider(appComponent, 25));
            this.goodsSaleApiProvider = DoubleCheck.provider(new SwitchingProvider(appComponent, 26));
            this.searchWifiHelperProvider = DoubleCheck.provider(new SwitchingProvider(appComponent, 27));
        }

        /**
         * Requests the network client, then the lifecycle observer, then EchoRepository. The
         * client builds ids 2, 1 and 0; the observer (case 3) pulls in SpeakerManager and its
         * controller factory; EchoRepository (case 10) opens RadioDatabase and three DAOs.
         * Injecting MainApp therefore creates the network chain, the SpeakerManager and the
         * database before any screen is injected.
         */
        public final MainApp injectMainApp(MainApp instance) {
            MainAppMembersInjector.injectNetworkClient(instance, (DynaNetworkClient) networkClientProvider.get());
            MainAppMembersInjector.injectAppLifecycleObserver(instance, (AppLifecycleObserver) appLifecycleObserverProvider.get());
            MainAppMembersInjector.injectEchoRepository(instance, (EchoRepository) echoRepositoryProvider.get());
            return instance;
        }

        /**
         * The controller factory is set on the instance only after
         * SpeakerManagerModule.provideSpeakerManager has returned it, so SpeakerManagerImpl's
         * constructor cannot see the factory. The factory's SpeakerStatusSyncManager and
         * DynaSpeakerApis are not touched here; they are read only when create runs.
         */
        public final SpeakerManagerImpl injectSpeakerManagerImpl(SpeakerManagerImpl instance) {
            SpeakerManagerMembersInjector.injectControllerFactory(instance, (SpeakerControllerWithStatusSync.Factory) speakerControllerFactoryProvider.get());
            return instance;
        }

        @Override
        public String getApiHost() {
            // The getters from here on let code outside the component tree read the same cached
            // singletons that injection hands out; the first call to any of them builds its chain.
            return (String) apiHostProvider.get();
        }

        @Override
        public OkHttpClient getOkhttpClient() {
            return (OkHttpClient) okhttpClientProvider.get();
        }

        @Override
        public DynaCommunityApi getCommunityApi() {
            return (DynaCommunityApi) communityApiProvider.get();
        }

        @Override
        public SpeakerManager getSpeakerManager() {
            // Returns the cached SpeakerManager, the same object every injected screen receives.
            return (SpeakerManager) speakerManagerProvider.get();
        }

        @Override
        public EchoDownloadRepository getDownloadRepository() {
            // Returns the EchoDownloadRepository singleton of id 16; the DownloadRepository of id
            // 24 has no getter here.
            return (EchoDownloadRepository) echoDownloadRepositoryProvider.get();
        }

        @Override
        public MediaSessionHelper mediaSessionHelper() {
            return (MediaSessionHelper) mediaSessionHelperProvider.get();
        }

        @Override
        public EchoRepository getEchoRepository() {
            return (EchoRepository) echoRepositoryProvider.get();
        }

        @Override
        public EchoDownloadDao getEchoDownloadDao() {
            // Gives outside code the same EchoDownloadDao that EchoDownloadRepository was built
            // with (id 17).
            return (EchoDownloadDao) echoDownloadDaoProvider.get();
        }

        @Override
        public DynaFoundationApi getDynaApi() {
            // Returns the DynaFoundationApi singleton of id 21.
            return (DynaFoundationApi) foundationApiProvider.get();
        }

        @Override
        public LegoApiService getLegoApi() {
            return (LegoApiService) legoApiProvider.get();
        }

        @Override
        public SearchRecommendApi getSearchRecommendApi() {
            return (SearchRecommendApi) searchRecommendApiProvider.get();
        }

        @Override
        public DynaUserApi getUserApi() {
            return (DynaUserApi) userApiProvider.get();
        }

        @Override
        public MelodexApi getMelodexApi() {
            return (MelodexApi) melodexApiProvider.get();
        }

        /** Creates the application-wide binding selected by {@code id}. */
        public static final class SwitchingProvider implements Provider {
            public final AppComponentImpl appComponent;

            /**
             * Selects a branch in get(); initializeCoreProviders and initializeSecondaryProviders
             * pass only 0 to 27.
             */
            public final int id;

            public SwitchingProvider(AppComponentImpl appComponent, int id) {
                this.appComponent = appComponent;
                this.id = id;
            }

            @Override
            public Object get() {
                // Each branch fetches its dependencies through appComponent's cached providers, so
                // a first get() can cascade. For example, case 24 needs Lego (20), which needs the
                // network client (0), config (1) and host (2), and EchoDownloadRepository (16),
                // which needs the database (11) and three DAOs.
                switch (id) {
                    case 0: // com.solnodex.lib.network.DynaNetworkClient
                            // Needs NetworkConfig first, which needs the API host, so the first
                            // get() here builds ids 2, 1 and 0 in that order.
                            return NetworkClientProvider.provideClient((NetworkConfig) appComponent.networkConfigProvider.get(), ApplicationContextModule_ProvideContextFactory.provideContext(appComponent.module));

                    case 1: // com.solnodex.lib.network.config.NetworkConfig
                            // Combines the host string with the application Context; both reads go
                            // through the module or cached providers.
                            return NetworkConfigProvider.provideNetworkConfig((String) appComponent.apiHostProvider.get(), ApplicationContextModule_ProvideContextFactory.provideContext(appComponent.module));

                    case 2: // java.lang.String
                            return ApiHostProvider.provideApiHost();

                    case 3: // com.solnodex.symphony.helper.AppLifecycleObserver
                            // The observer takes SpeakerManager, so requesting it also builds the
                            // SpeakerManagerImpl if no one has yet.
                            return new AppLifecycleObserver((SpeakerManager) appComponent.speakerManagerProvider.get());

                    case 4: // com.solnodex.symphony.speaker.manage.SpeakerManagerImpl
                            // Creation and member injection happen together: provideSpeakerManager
                            // builds the instance, and injectSpeakerManagerImpl sets its
                            // controller factory before the DoubleCheck wrapper caches and returns
                            // it.
                            return appComponent.injectSpeakerManagerImpl(SpeakerManagerModule.provideSpeakerManager());

                    case 5: // com.solnodex.symphony.speaker.manage.SpeakerControllerWithStatusSync.Factory
                            return new SpeakerControllerWithStatusSync.Factory() {
                                @Override
                                public SpeakerControllerImpl create(Speaker speaker,
                                    Function2 connectionChangeCallback,
                                    Function2 bluetoothDeviceUpdateCallback) {
                                    // Each create builds a new SpeakerControllerImpl for the given
                                    // Speaker and callbacks, while SpeakerStatusSyncManager and
                                    // DynaSpeakerApis come from root caches, so every controller
                                    // shares one sync manager.
                                    return new SpeakerControllerImpl(speaker, connectionChangeCallback, bluetoothDeviceUpdateCallback, (SpeakerStatusSyncManager) appComponent.speakerStatusSyncManagerProvider.get(), (DynaSpeakerApis) appComponent.speakerApisProvider.get());
                                }
                            };

                    case 6: // com.solnodex.symphony.speaker.manage.SpeakerStatusSyncManager
                            // One sync manager per root, built from the shared DynaSpeakerApis.
                            return new SpeakerStatusSyncManager((DynaSpeakerApis) appComponent.speakerApisProvider.get());

                    case 7: // com.solnodex.symphony.common.data.network.dyna.DynaSpeakerApis
                            // Needs both Gson (id 8) and OkHttpClient (id 9); the OkHttpClient is
                            // itself built from the DynaNetworkClient of id 0.
                            return new DynaSpeakerApis((Gson) appComponent.gsonProvider.get(), (OkHttpClient) appComponent.okhttpClientProvider.get());

                    case 8: // com.google.gson.Gson
                            return GsonFactory.provideGson();

                    case 9: // okhttp3.OkHttpClient
                            // Ties the OkHttpClient to the cached DynaNetworkClient, so the first
                            // request here also builds the host and config.
                            return OkHttpClientFactory.provideOkHttpClient((DynaNetworkClient) appComponent.networkClientProvider.get());

                    case 10: // com.solnodex.symphony.audio.download.downloader.db.repository.EchoRepository
                            // Needs the database and three DAOs. Each DAO provider reads
                            // radioDatabaseProvider itself, and the cache means all of them see
                            // one database instance.
                            return EchoRepositoryModule.provideEchoRepository((RadioDatabase) appComponent.radioDatabaseProvider.get(), (AudioInfoDao) appComponent.audioInfoDaoProvider.get(), (FavouriteDao) appComponent.favouriteDaoProvider.get(), (PlayHistoryDao) appComponent.playHistoryDaoProvider.get());

                    case 11: // com.solnodex.symphony.audio.download.downloader.db.RadioDatabase
                            // The only branch that creates the database, and it runs once per root
                            // because the DoubleCheck wrapper caches the result.
                            return RadioDatabaseModule.provideRadioDatabase(ApplicationContextModule_ProvideContextFactory.provideContext(appComponent.module));

                    case 12: // com.solnodex.symphony.audio.download.downloader.db.dao.AudioInfoDao
                            // Cases 12, 13, 14 and 17 each take the cached database, so every DAO
                            // comes from the same RadioDatabase.
                            return AudioInfoDaoModule.provideAudioInfoDao((RadioDatabase) appComponent.radioDatabaseProvider.get());

                    case 13: // com.solnodex.symphony.audio.download.downloader.db.dao.FavouriteDao
                            return FavouriteDaoModule.provideFavouriteDao((RadioDatabase) appComponent.radioDatabaseProvider.get());

                    case 14: // com.solnodex.symphony.audio.download.downloader.db.dao.PlayHistoryDao
                            return PlayHistoryDaoModule.providePlayHistoryDao((RadioDatabase) appComponent.radioDatabaseProvider.get());

                    case 15: // com.solnodex.symphony.player.helper.MediaSessionHelper
                            // Takes SpeakerManager, so the first injection of MediaSessionHelper
                            // also builds the SpeakerManager chain.
                            return new MediaSessionHelper((SpeakerManager) appComponent.speakerManagerProvider.get());

                    case 16: // com.solnodex.symphony.audio.download.downloader.db.repository.EchoDownloadRepository
                            // Shares the database, AudioInfoDao and PlayHistoryDao with
                            // EchoRepository (case 10) and adds EchoDownloadDao (case 17).
                            return EchoDownloadRepositoryModule.provideEchoDownloadRepository((RadioDatabase) appComponent.radioDatabaseProvider.get(), (EchoDownloadDao) appComponent.echoDownloadDaoProvider.get(), (AudioInfoDao) appComponent.audioInfoDaoProvider.get(), (PlayHistoryDao) appComponent.playHistoryDaoProvider.get());

                    case 17: // com.solnodex.symphony.audio.download.downloader.db.dao.EchoDownloadDao
                            return EchoDownloadDaoModule.provideEchoDownloadDao((RadioDatabase) appComponent.radioDatabaseProvider.get());

                    case 18: // com.solnodex.symphony.common.data.solnodex.DynaUserApi
                            // Cases 18 to 23 and 26 each build one API service from the cached
                            // DynaNetworkClient, so they all share one client.
                            return UserApiFactory.provideUserApi((DynaNetworkClient) appComponent.networkClientProvider.get());

                    case 19: // com.solnodex.symphony.common.data.solnodex.SearchRecommendApi
                            return SearchRecommendApiFactory.provideSearchRecommendApi((DynaNetworkClient) appComponent.networkClientProvider.get());

                    case 20: // com.solnodex.symphony.common.data.solnodex.LegoApiService
                            return LegoApiFactory.provideLegoApi((DynaNetworkClient) appComponent.networkClientProvider.get());

                    case 21: // com.solnodex.symphony.common.data.solnodex.DynaFoundationApi
                            return FoundationApiFactory.provideFoundationApi((DynaNetworkClient) appComponent.networkClientProvider.get());

                    case 22: // com.solnodex.symphony.common.data.solnodex.DynaCommunityApi
                            return CommunityApiFactory.provideCommunityApi((DynaNetworkClient) appComponent.networkClientProvider.get());

                    case 23: // com.solnodex.symphony.common.data.solnodex.MelodexApi
                            return MelodexApiFactory.provideMelodexApi((DynaNetworkClient) appComponent.networkClientProvider.get());

                    case 24: // com.solnodex.symphony.download.DownloadRepository
                            // Built from three dependencies: the application Context, the Lego API
                            // service and EchoDownloadRepository. A first request can therefore
                            // build both the network chain and the database.
                            return new DownloadRepository(ApplicationContextModule_ProvideContextFactory.provideContext(appComponent.module), (LegoApiService) appComponent.legoApiProvider.get(), (EchoDownloadRepository) appComponent.echoDownloadRepositoryProvider.get());

                    case 25: // com.solnodex.symphony.note.publish.NotePublishRepository
                            // App-scoped, unlike the repositories that ViewModelComponentImpl
                            // rebuilds per view model; shared through case 21 of the view model
                            // provider.
                            return new NotePublishRepository((DynaCommunityApi) appComponent.communityApiProvider.get(), (DynaFoundationApi) appComponent.foundationApiProvider.get());

                    case 26: // com.solnodex.symphony.common.data.solnodex.GoodsSaleApi
                            // Built from the cached client like the other API services; only
                            // RecordsGoodsListViewModel reads it.
                            return SaleApiFactory.provideSaleApi((DynaNetworkClient) appComponent.networkClientProvider.get());

                    case 27: // com.solnodex.symphony.helper.SearchWifiHelper
                            // Has no dependencies from the graph; the DoubleCheck wrapper still
                            // makes it one shared instance per root.
                            return new SearchWifiHelper();

                    // Reached only if a SwitchingProvider were built with an id outside 0 to 27.
                    default: throw new AssertionError(id);
                }
            }
        }
    }
}
