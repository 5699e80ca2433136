/*
 * Declares the fragment-level injection component: an abstract class joining Hilt's
 * FragmentComponent with a long list of injector interfaces and ViewModel entry points, so one
 * component type serves every fragment they cover. A fragment component is built through the
 * fragment builder that the activity component exposes. It therefore sits under the activity scope
 * and can use the activity's bindings. DefaultViewModelFactories.FragmentEntryPoint is how a
 * fragment obtains Hilt's ViewModel factory from this component.
 */
package com.solnodex.symphony;

import androidx.fragment.app.Fragment;

import dagger.BindsInstance;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.GeneratedComponent;

import unnamed.AlbumListFragmentInjector;
import unnamed.ArtistListFragmentInjector;
import unnamed.CardContainerFragmentInjector;
import unnamed.ChangeUserNameDialogComponent;
import unnamed.CodiMiniPlayerFragmentInjector;
import unnamed.CommentListFragmentInjector;
import unnamed.CommunityFeedComponent;
import unnamed.CommunityFeedComposeComponent;
import unnamed.ConnectSpeakerWifiFragmentInjector;
import unnamed.CrateDiggingTabFragment_GeneratedInjector;
import unnamed.DeviceFragmentComponent;
import unnamed.DeviceSettingFragmentInjector;
import unnamed.DiscoverFragmentInjector;
import unnamed.EqualizerFragmentInjector;
import unnamed.FeaturedRecommendFragmentInjector;
import unnamed.FirstTimeSetupFragment_GeneratedInjector;
import unnamed.FollowListFragmentInjector;
import unnamed.FragmentViewModelEntry;
import unnamed.HistoryFragmentInjector;
import unnamed.HomeFragmentInjector;
import unnamed.LikedNoteFragmentInjector;
import unnamed.ListenFragmentInjector;
import unnamed.MainFragmentInjector;
import unnamed.MainPageContainerFragment_GeneratedInjector;
import unnamed.MainPageFragmentInjector;
import unnamed.MessageListFragmentInjector;
import unnamed.MineFragmentInjector;
import unnamed.MineLikedFragmentInjector;
import unnamed.MineLikedRecordBoxFragmentInjector;
import unnamed.MinePostCategoryFragmentInjector;
import unnamed.MinePublishFragmentInjector;
import unnamed.MinePublishRecordBoxFragmentInjector;
import unnamed.NoWifiTipsFragment_GeneratedInjector;
import unnamed.NoteFeedComponent;
import unnamed.NoteListFragmentInjector;
import unnamed.PlayHistoryFragmentInjector;
import unnamed.PlayHistoryPagerFragmentInjector;
import unnamed.PlayerFragmentConsumer;
import unnamed.PlayerFragment_GeneratedInjector;
import unnamed.PlaylistFragmentInjector;
import unnamed.PresetListFragmentInjector;
import unnamed.ProfileFragmentInjector;
import unnamed.RecordBoxFavoritesFragmentInjector;
import unnamed.RecordListFragmentInjector;
import unnamed.RecordWallFragmentInjector;
import unnamed.RecordWallFragmentOldInjector;
import unnamed.RecordsCollectionListFragment_GeneratedInjector;
import unnamed.ReleaseRatingFragmentInjector;
import unnamed.RoomListFragmentInjector;
import unnamed.SearchComprehensiveComposeFragmentInjector;
import unnamed.SearchNoteFragmentInjector;
import unnamed.SearchSpeakerWifiFragmentInjector;
import unnamed.SearchUserFragmentInjector;
import unnamed.SettingsFragmentInjector;
import unnamed.ShareFragmentInjector;
import unnamed.SourceListFragmentInjector;
import unnamed.SpeakerFindResultFragment_GeneratedInjector;
import unnamed.SpeakerFindingFragment_GeneratedInjector;
import unnamed.SpeakerListFragmentInjector;
import unnamed.SpeakerSetupChoiceWifiFragment_GeneratedInjector;
import unnamed.SpeakerSetupConnectionFragmentComponent;
import unnamed.SpeakerSetupGuideFragmentInjector;
import unnamed.SpeakerSetupSelectPrimaryFragment_GeneratedInjector;
import unnamed.TopicListFragmentInjector;
import unnamed.UIModelComponent;

/**
 * Fragment 级别的依赖注入组件。
 */
public abstract class SymphonyFragmentComponent implements
        FragmentComponent,
        NoteListFragmentInjector,
        LikedNoteFragmentInjector,
        ArtistListFragmentInjector,
        FollowListFragmentInjector,
        ProfileFragmentInjector,
        MineLikedRecordBoxFragmentInjector,
        HistoryFragmentInjector,
        MineFragmentInjector,
        RecordListFragmentInjector,
        CommentListFragmentInjector,
        SettingsFragmentInjector,
        RecordWallFragmentInjector,
        AlbumListFragmentInjector,
        PresetListFragmentInjector,
        SpeakerSetupGuideFragmentInjector,
        RoomListFragmentInjector,
        SpeakerListFragmentInjector,
        PlaylistFragmentInjector,
        MainPageFragmentInjector,
        DiscoverFragmentInjector,
        EqualizerFragmentInjector,
        CodiMiniPlayerFragmentInjector,
        PlayerFragmentConsumer,
        PlayerFragment_GeneratedInjector,
        SearchComprehensiveComposeFragmentInjector,
        SpeakerSetupConnectionFragmentComponent,
        DeviceSettingFragmentInjector,
        HomeFragmentInjector,
        SourceListFragmentInjector,
        SearchUserFragmentInjector,
        SearchNoteFragmentInjector,
        ShareFragmentInjector,
        TopicListFragmentInjector,
        MessageListFragmentInjector,
        FragmentViewModelEntry,
        DefaultViewModelFactories.FragmentEntryPoint,
        MainPageContainerFragment_GeneratedInjector,
        UIModelComponent,
        MainFragmentInjector,
        DeviceFragmentComponent,
        RecordsCollectionListFragment_GeneratedInjector,
        CrateDiggingTabFragment_GeneratedInjector,
        ListenFragmentInjector,
        ChangeUserNameDialogComponent,
        MineLikedFragmentInjector,
        MinePostCategoryFragmentInjector,
        MinePublishFragmentInjector,
        MinePublishRecordBoxFragmentInjector,
        ReleaseRatingFragmentInjector,
        RecordWallFragmentOldInjector,
        PlayHistoryFragmentInjector,
        PlayHistoryPagerFragmentInjector,
        RecordBoxFavoritesFragmentInjector,
        CommunityFeedComponent,
        NoteFeedComponent,
        CommunityFeedComposeComponent,
        CardContainerFragmentInjector,
        FeaturedRecommendFragmentInjector,
        SpeakerSetupChoiceWifiFragment_GeneratedInjector,
        SpeakerFindResultFragment_GeneratedInjector,
        SpeakerFindingFragment_GeneratedInjector,
        FirstTimeSetupFragment_GeneratedInjector,
        NoWifiTipsFragment_GeneratedInjector,
        SpeakerSetupSelectPrimaryFragment_GeneratedInjector,
        ConnectSpeakerWifiFragmentInjector,
        SearchSpeakerWifiFragmentInjector,
        GeneratedComponent {

    // Builder for this component. fragment(...) must be called before build(), which comes from
    // FragmentComponentBuilder. Otherwise Dagger's build() throws IllegalStateException for the
    // missing bound instance.
    public interface Builder extends FragmentComponentBuilder {

        /**
         * Binds the given Fragment as an injectable value in the new component, so objects created
         * there can request the Fragment that owns them. The call returns the builder for chaining
         * into build().
         */
        @Override
        FragmentComponentBuilder fragment(@BindsInstance Fragment fragment);
    }

}
