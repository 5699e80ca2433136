package com.solnodex.symphony;

import androidx.fragment.app.Fragment;

import dagger.BindsInstance;

import unnamed.AlbumListFragmentInjector;
import unnamed.ArtistListFragmentInjector;
import unnamed.CodiMiniPlayerFragmentInjector;
import unnamed.CommentListFragmentInjector;
import unnamed.ComponentMarker;
import unnamed.DeviceSettingFragmentInjector;
import unnamed.DiscoverFragmentInjector;
import unnamed.EqualizerFragmentInjector;
import unnamed.FollowListFragmentInjector;
import unnamed.FragmentGraphBuilder;
import unnamed.FragmentScopeComponent;
import unnamed.FragmentViewModelEntry;
import unnamed.HiltViewModelFactories;
import unnamed.HistoryFragmentInjector;
import unnamed.HomeFragmentInjector;
import unnamed.LikedNoteFragmentInjector;
import unnamed.MainPageFragmentInjector;
import unnamed.MessageListFragmentInjector;
import unnamed.MineFragmentInjector;
import unnamed.MineLikedRecordBoxFragmentInjector;
import unnamed.NoteListFragmentInjector;
import unnamed.PlayerFragmentComponent;
import unnamed.PlayerFragmentConsumer;
import unnamed.PlaylistFragmentInjector;
import unnamed.PresetListFragmentInjector;
import unnamed.ProfileFragmentInjector;
import unnamed.RecordListFragmentInjector;
import unnamed.RecordWallFragmentInjector;
import unnamed.RoomListFragmentInjector;
import unnamed.SearchComprehensiveComposeFragmentInjector;
import unnamed.SearchNoteFragmentInjector;
import unnamed.SearchUserFragmentInjector;
import unnamed.SettingsFragmentInjector;
import unnamed.ShareFragmentInjector;
import unnamed.SourceListFragmentInjector;
import unnamed.SpeakerListFragmentInjector;
import unnamed.SpeakerSetupConnectionFragmentComponent;
import unnamed.SpeakerSetupGuideFragmentInjector;
import unnamed.TopicListFragmentInjector;

/**
 * Fragment 级别的依赖注入组件。
 */
public abstract class SymphonyFragmentComponent implements
        FragmentScopeComponent,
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
        PlayerFragmentComponent,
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
        HiltViewModelFactories.FragmentEntryPoint,
        ComponentMarker {

    /**
     * Builder for the fragment-level graph. Each implemented interface adds its fragment injection
     * or entry-point methods. Removing an interface from the list above removes those methods from
     * every graph built here.
     */
    public interface Builder extends FragmentGraphBuilder {

        /**
         * Binds the given Fragment into the graph so fragment-scoped bindings can depend on it.
         * The return type is the parent builder type, so calls chain through it. Dagger rejects a
         * null argument because the parameter is not marked nullable.
         */
        @Override
        FragmentGraphBuilder fragment(@BindsInstance Fragment fragment);
    }

}
