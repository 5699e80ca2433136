package com.solnodex.symphony;

import android.app.Activity;

import dagger.BindsInstance;

import unnamed.AboutActivityComponent;
import unnamed.AccountActivityInjector;
import unnamed.ActivityComponentHub;
import unnamed.ActivityGraphBuilder;
import unnamed.ActivityScopeComponent;
import unnamed.AlbumDetailActivityInjector;
import unnamed.ArtistDetailActivityInjector;
import unnamed.AudioConfigGuideActivityComponent;
import unnamed.BindAccountActivityInjector;
import unnamed.CommentActivityInjector;
import unnamed.ComponentMarker;
import unnamed.DownloadComponent;
import unnamed.EqualizerActivityInjector;
import unnamed.FeedbackActivityInjector;
import unnamed.FirmwareUpdateActivityComponent;
import unnamed.FragmentComponentHub;
import unnamed.HelpActivityComponent;
import unnamed.HiltViewModelFactories;
import unnamed.ImagePreviewActivityInjector;
import unnamed.IndicateLightActivityComponent;
import unnamed.InputSourceActivityInjector;
import unnamed.LoginActivityInjector;
import unnamed.MainActivityInjector;
import unnamed.MainPageContainerComponent;
import unnamed.MediaPickerActivityInjector;
import unnamed.MessageActivityInjector;
import unnamed.NoteDetailActivityInjector;
import unnamed.NotePublishComponent;
import unnamed.NotificationActivityInjector;
import unnamed.NowPlayingActivityInjector;
import unnamed.OnboardingActivityInjector;
import unnamed.PlayerActivityInjector;
import unnamed.PlaylistActivityInjector;
import unnamed.PostCategoryActivityComponent;
import unnamed.PresetActivityInjector;
import unnamed.RecordCollectionActivityInjector;
import unnamed.RecordDetailActivityInjector;
import unnamed.RecordUploadedActivityComponent;
import unnamed.RecordUploadedHistoryActivityComponent;
import unnamed.RoomSettingActivityInjector;
import unnamed.SearchActivityComponent;
import unnamed.SearchResultActivityInjector;
import unnamed.SettingsActivityInjector;
import unnamed.SourceSettingActivityInjector;
import unnamed.SpeakerDetailsInformationComponent;
import unnamed.SpeakerListActivityInjector;
import unnamed.SpeakerNetworkActivityInjector;
import unnamed.SpeakerSelectPrimarySettingComponent;
import unnamed.SpeakerSetupActivityComponent;
import unnamed.SplashActivityInjector;
import unnamed.StreamingServiceActivityInjector;
import unnamed.TestToolsActivityComponent;
import unnamed.TopicDetailComponent;
import unnamed.TopicSelectListComponent;
import unnamed.TopicSquareComponent;
import unnamed.UserFollowActivityInjector;
import unnamed.UserProfileComponent;
import unnamed.VideoPlayerActivityInjector;
import unnamed.ViewComponentSource;
import unnamed.ViewModelFactoryEntry;
import unnamed.WebViewActivityInjector;
import unnamed.WisaRateSettingComponent;
import unnamed.WisaSettingComponent;

/**
 * Activity 级别的依赖注入组件。
 */
public abstract class SymphonyActivityComponent implements
        ActivityScopeComponent,
        StreamingServiceActivityInjector,
        WisaRateSettingComponent,
        InputSourceActivityInjector,
        MainActivityInjector,
        SplashActivityInjector,
        BindAccountActivityInjector,
        PresetActivityInjector,
        MainPageContainerComponent,
        SpeakerListActivityInjector,
        RecordCollectionActivityInjector,
        NowPlayingActivityInjector,
        MediaPickerActivityInjector,
        RecordUploadedActivityComponent,
        ArtistDetailActivityInjector,
        UserFollowActivityInjector,
        WisaSettingComponent,
        VideoPlayerActivityInjector,
        PostCategoryActivityComponent,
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
        TopicSquareComponent,
        AlbumDetailActivityInjector,
        AboutActivityComponent,
        SpeakerDetailsInformationComponent,
        TestToolsActivityComponent,
        FirmwareUpdateActivityComponent,
        AudioConfigGuideActivityComponent,
        SpeakerSetupActivityComponent,
        ImagePreviewActivityInjector,
        TopicDetailComponent,
        AccountActivityInjector,
        RecordUploadedHistoryActivityComponent,
        NotePublishComponent,
        FragmentComponentHub,
        TopicSelectListComponent,
        SearchResultActivityInjector,
        UserProfileComponent,
        DownloadComponent,
        SourceSettingActivityInjector,
        MessageActivityInjector,
        SpeakerNetworkActivityInjector,
        IndicateLightActivityComponent,
        SearchActivityComponent,
        HelpActivityComponent,
        PlayerActivityInjector,
        WebViewActivityInjector,
        ActivityComponentHub,
        SettingsActivityInjector,
        HiltViewModelFactories.ActivityEntryPoint,
        dagger.hilt.android.internal.lifecycle.a_2,
        ViewComponentSource.BuilderEntryPoint,
        ComponentMarker {

    // Builder for the activity-level graph. Each interface the component implements adds its
    // injection or entry-point methods to this graph. Dropping one from the list removes those
    // methods for that screen.
    public interface Builder extends ActivityGraphBuilder {

        /**
         * Binds the given Activity into the graph so its bindings can depend on Activity directly.
         * The return type is the parent builder type, so calls chain through it. Dagger rejects a
         * null argument here because the parameter is not marked nullable.
         */
        @Override
        ActivityGraphBuilder activity(@BindsInstance Activity activity);
    }

}
