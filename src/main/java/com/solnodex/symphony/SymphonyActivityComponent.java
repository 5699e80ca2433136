/*
 * Declares the activity-level injection component: an abstract class that joins Hilt's
 * ActivityComponent with a long list of injector and entry-point interfaces, so one component type
 * serves every activity those interfaces cover. An activity component comes from the Builder,
 * which receives the running Activity through activity(...) and then build(), inherited from
 * ActivityComponentBuilder. FragmentComponentBuilderEntryPoint exposes the builder for fragment
 * components, so fragment components are made from an activity component and nest in its scope,
 * sharing its bindings. The ViewModel factory entry points let an activity get Hilt's ViewModel
 * factory from this same component.
 */
package com.solnodex.symphony;

import android.app.Activity;

import dagger.BindsInstance;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponent;

import unnamed.AboutActivityComponent;
import unnamed.AccountActivityInjector;
import unnamed.AccountSignOutActivityComponent;
import unnamed.ActivityComponentHub;
import unnamed.AlbumDetailActivityInjector;
import unnamed.AlbumDetailsComponent;
import unnamed.ArtistDetailActivityInjector;
import unnamed.AudioConfigGuideActivityComponent;
import unnamed.BindAccountActivityInjector;
import unnamed.CodiSettingActivityComponent;
import unnamed.CommentActivityInjector;
import unnamed.CoverSearchResultActivityInjector;
import unnamed.CrateDiggingDetailsActivity_GeneratedInjector;
import unnamed.DeviceActivityComponent;
import unnamed.DownloadComponent;
import unnamed.EqualizerActivityInjector;
import unnamed.FeedbackActivityInjector;
import unnamed.FirmwareUpdateActivityComponent;
import unnamed.HelpActivityComponent;
import unnamed.ImagePreviewActivityInjector;
import unnamed.IndicateLightActivityComponent;
import unnamed.InputSourceActivityInjector;
import unnamed.IntroEditActivityComponent;
import unnamed.ListenListActivityInjector;
import unnamed.LoginActivityInjector;
import unnamed.LoginSendSmsCodeActivityComponent;
import unnamed.LoginVerifyActivityComponent;
import unnamed.MainActivityInjector;
import unnamed.MediaPickerActivityInjector;
import unnamed.MessageActivityInjector;
import unnamed.MoreDynaActivityInjector;
import unnamed.NoteDetailActivityInjector;
import unnamed.NoteDetailsComponent;
import unnamed.NotePublishActivity_GeneratedInjector;
import unnamed.NotificationActivityInjector;
import unnamed.NowPlayingActivityInjector;
import unnamed.OnboardingActivityInjector;
import unnamed.PlayHistoryActivityInjector;
import unnamed.PlaySourceSelectActivityComponent;
import unnamed.PlayerActivityInjector;
import unnamed.PlaylistActivityInjector;
import unnamed.PostCategoryActivity_GeneratedInjector;
import unnamed.PostVideoDetailsActivityInjector;
import unnamed.PresetActivityInjector;
import unnamed.PresetsManageActivityComponent;
import unnamed.RecordBoxDetailsActivity_GeneratedInjector;
import unnamed.RecordBoxPublishActivity_GeneratedInjector;
import unnamed.RecordBoxPublishEditActivity_GeneratedInjector;
import unnamed.RecordCollectionActivityInjector;
import unnamed.RecordDetailActivityInjector;
import unnamed.RecordStoreOwnerActivityCreateActivityComponent;
import unnamed.RecordStoreOwnerActivityEditActivityComponent;
import unnamed.RecordStoreOwnerBasicEditActivityComponent;
import unnamed.RecordStoreOwnerRecommendEditActivityComponent;
import unnamed.RecordStoreOwnerRegionSelectActivityComponent;
import unnamed.RecordUploadedActivity_GeneratedInjector;
import unnamed.RecordUploadedHistoryActivity_GeneratedInjector;
import unnamed.RecordsGoodsListActivityComponent;
import unnamed.RecordsPreviewAudioDetailsActivityComponent;
import unnamed.RecordsRankCollectionActivityComponent;
import unnamed.ReleaseScanActivityInjector;
import unnamed.RoomAdaptionSettingActivityComponent;
import unnamed.RoomSettingActivityInjector;
import unnamed.SearchActivity_GeneratedInjector;
import unnamed.SearchResultActivityInjector;
import unnamed.SettingsActivityInjector;
import unnamed.SoundBalanceSettingActivityComponent;
import unnamed.SourceSettingActivityInjector;
import unnamed.SpeakerBluetoothDeviceManageActivityComponent;
import unnamed.SpeakerBluetoothSettingActivityComponent;
import unnamed.SpeakerDetailsInformationComponent;
import unnamed.SpeakerListActivityInjector;
import unnamed.SpeakerManageActivityComponent;
import unnamed.SpeakerNetworkActivityInjector;
import unnamed.SpeakerSelectPrimarySettingComponent;
import unnamed.SpeakerSetupActivityComponent;
import unnamed.SplashActivity_GeneratedInjector;
import unnamed.StreamingServiceActivityInjector;
import unnamed.SwipeRefreshDemoActivity_GeneratedInjector;
import unnamed.TeenModeActivity_GeneratedInjector;
import unnamed.TestToolsActivityComponent;
import unnamed.TimelineDetailActivityInjector;
import unnamed.TopicDetailActivity_GeneratedInjector;
import unnamed.TopicSelectListActivity_GeneratedInjector;
import unnamed.TopicSquareActivity_GeneratedInjector;
import unnamed.UserFollowActivityInjector;
import unnamed.UserProfileActivity_GeneratedInjector;
import unnamed.VideoPlayerActivityInjector;
import unnamed.ViewComponentSource;
import unnamed.ViewModelFactoryEntry;
import unnamed.WebViewActivity_GeneratedInjector;
import unnamed.WelcomeActivity_GeneratedInjector;
import unnamed.WifiSettingActivityComponent;
import unnamed.WisaRateSettingComponent;
import unnamed.WisaSettingComponent;

/**
 * Activity 级别的依赖注入组件。
 */
public abstract class SymphonyActivityComponent implements
        ActivityComponent,
        StreamingServiceActivityInjector,
        WisaRateSettingComponent,
        InputSourceActivityInjector,
        MainActivityInjector,
        SplashActivity_GeneratedInjector,
        BindAccountActivityInjector,
        PresetActivityInjector,
        SpeakerListActivityInjector,
        RecordCollectionActivityInjector,
        NowPlayingActivityInjector,
        MediaPickerActivityInjector,
        RecordUploadedActivity_GeneratedInjector,
        ArtistDetailActivityInjector,
        UserFollowActivityInjector,
        WisaSettingComponent,
        VideoPlayerActivityInjector,
        PostCategoryActivity_GeneratedInjector,
        NoteDetailActivityInjector,
        PlaylistActivityInjector,
        ViewModelFactoryEntry,
        OnboardingActivityInjector,
        CommentActivityInjector,
        LoginActivityInjector,
        RecordDetailActivityInjector,
        RoomSettingActivityInjector,
        FeedbackActivityInjector,
        EqualizerActivityInjector,
        SpeakerSelectPrimarySettingComponent,
        NotificationActivityInjector,
        TopicSquareActivity_GeneratedInjector,
        AlbumDetailActivityInjector,
        AboutActivityComponent,
        SpeakerDetailsInformationComponent,
        TestToolsActivityComponent,
        FirmwareUpdateActivityComponent,
        AudioConfigGuideActivityComponent,
        SpeakerSetupActivityComponent,
        ImagePreviewActivityInjector,
        TopicDetailActivity_GeneratedInjector,
        AccountActivityInjector,
        RecordUploadedHistoryActivity_GeneratedInjector,
        NotePublishActivity_GeneratedInjector,
        FragmentComponentManager.FragmentComponentBuilderEntryPoint,
        TopicSelectListActivity_GeneratedInjector,
        SearchResultActivityInjector,
        UserProfileActivity_GeneratedInjector,
        DownloadComponent,
        SourceSettingActivityInjector,
        MessageActivityInjector,
        SpeakerNetworkActivityInjector,
        IndicateLightActivityComponent,
        SearchActivity_GeneratedInjector,
        HelpActivityComponent,
        PlayerActivityInjector,
        WebViewActivity_GeneratedInjector,
        WelcomeActivity_GeneratedInjector,
        ActivityComponentHub,
        SettingsActivityInjector,
        DefaultViewModelFactories.ActivityEntryPoint,
        HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint,
        ViewComponentSource.BuilderEntryPoint,
        SwipeRefreshDemoActivity_GeneratedInjector,
        DeviceActivityComponent,
        SpeakerManageActivityComponent,
        PlaySourceSelectActivityComponent,
        PresetsManageActivityComponent,
        CodiSettingActivityComponent,
        RoomAdaptionSettingActivityComponent,
        SoundBalanceSettingActivityComponent,
        WifiSettingActivityComponent,
        SpeakerBluetoothDeviceManageActivityComponent,
        SpeakerBluetoothSettingActivityComponent,
        CrateDiggingDetailsActivity_GeneratedInjector,
        RecordBoxDetailsActivity_GeneratedInjector,
        RecordBoxPublishActivity_GeneratedInjector,
        RecordBoxPublishEditActivity_GeneratedInjector,
        RecordsGoodsListActivityComponent,
        RecordsPreviewAudioDetailsActivityComponent,
        RecordsRankCollectionActivityComponent,
        RecordStoreOwnerActivityCreateActivityComponent,
        RecordStoreOwnerActivityEditActivityComponent,
        RecordStoreOwnerBasicEditActivityComponent,
        RecordStoreOwnerRecommendEditActivityComponent,
        RecordStoreOwnerRegionSelectActivityComponent,
        TimelineDetailActivityInjector,
        ReleaseScanActivityInjector,
        CoverSearchResultActivityInjector,
        ListenListActivityInjector,
        LoginSendSmsCodeActivityComponent,
        LoginVerifyActivityComponent,
        AccountSignOutActivityComponent,
        IntroEditActivityComponent,
        MoreDynaActivityInjector,
        PlayHistoryActivityInjector,
        AlbumDetailsComponent,
        NoteDetailsComponent,
        PostVideoDetailsActivityInjector,
        TeenModeActivity_GeneratedInjector,
        GeneratedComponent {

    // Narrows Hilt's ActivityComponentBuilder to this component. Callers must pass the Activity
    // through activity(...) before build(), because a Dagger builder throws IllegalStateException
    // on build() when a required bound instance was never set.
    public interface Builder extends ActivityComponentBuilder {

        @Override
        ActivityComponentBuilder activity(@BindsInstance Activity activity);
    }

}
