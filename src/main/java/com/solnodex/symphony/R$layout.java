/*
 * Holds the IDs of layout resources as static int fields, all under the 0x7f0d prefix, so the type
 * part is the same for each and only the low 16 bits vary. Fields appear in name order and their
 * values rise in that same order, so the prefixes form runs: activity_, then fragment_, then
 * item_, layout_, popup_ and view_, among others. The fields are public and not final, so any code
 * can reassign them, every read fetches the current value, and none can be a case label in a
 * switch statement.
 */
package com.solnodex.symphony;

public final class R$layout {
    /**
     * activity_about opens the activity_ run at 0x7f0d001c, whose low 16 bits are 0x001c, or 28;
     * the run ends with activity_wisa_setting at 0x7f0d004e, entry 78.
     */
    public static int activity_about = 0x7f0d001c;
    public static int activity_album_details = 0x7f0d001e;
    public static int activity_audio_config = 0x7f0d001f;
    public static int activity_box_pubish_edit = 0x7f0d0021;
    public static int activity_check_firmware_update = 0x7f0d0022;
    public static int activity_codi_setting = 0x7f0d0023;
    public static int activity_cover_search_result = 0x7f0d0024;
    public static int activity_firmware_update_start = 0x7f0d0028;
    public static int activity_fragment_container = 0x7f0d0029;
    public static int activity_help = 0x7f0d002a;
    public static int activity_indicate_light = 0x7f0d002c;
    public static int activity_listen_list = 0x7f0d002d;
    /**
     * activity_main is 0x7f0d002e, entry 46, placed by name between activity_listen_list and
     * activity_mine_setting.
     */
    public static int activity_main = 0x7f0d002e;
    public static int activity_mine_setting = 0x7f0d0031;
    public static int activity_minibar_holder = 0x7f0d0032;
    public static int activity_more_dyna = 0x7f0d0033;
    public static int activity_note_publish = 0x7f0d0034;
    public static int activity_play_source_select = 0x7f0d0035;
    public static int activity_player = 0x7f0d0036;
    public static int activity_presets_manage = 0x7f0d0037;
    public static int activity_record_search = 0x7f0d0038;
    public static int activity_release_scan = 0x7f0d0039;
    public static int activity_room_adaption_setting = 0x7f0d003a;
    public static int activity_sound_balance_setting = 0x7f0d003d;
    public static int activity_speaker_bluetooth_device_manage = 0x7f0d003e;
    public static int activity_speaker_bluetooth_setting = 0x7f0d003f;
    public static int activity_speaker_details_information = 0x7f0d0040;
    /**
     * activity_speaker_manage, activity_speaker_select_primary and activity_speaker_setup take the
     * consecutive values 0x7f0d0041 to 0x7f0d0043 because their names sort next to each other.
     */
    public static int activity_speaker_manage = 0x7f0d0041;
    public static int activity_speaker_select_primary = 0x7f0d0042;
    public static int activity_speaker_setup = 0x7f0d0043;
    public static int activity_speaker_usage_guide = 0x7f0d0044;
    public static int activity_splash = 0x7f0d0045;
    public static int activity_teen_mode = 0x7f0d0046;
    public static int activity_test_tools = 0x7f0d0048;
    public static int activity_user_profile = 0x7f0d0049;
    public static int activity_video_details = 0x7f0d004a;
    public static int activity_web_view = 0x7f0d004b;
    public static int activity_wifi_setting = 0x7f0d004c;
    public static int activity_wisa_rate_setting = 0x7f0d004d;
    public static int activity_wisa_setting = 0x7f0d004e;
    /**
     * audio_config_guide_layout_item follows the activity_ run because "au" sorts after "ac", and
     * it comes before custom_tab_item at 0x7f0d006f.
     */
    public static int audio_config_guide_layout_item = 0x7f0d0053;
    public static int custom_tab_item = 0x7f0d006f;
    /**
     * The dialog_ entries run from 0x7f0d007f to 0x7f0d0084, one apart, from
     * dialog_cover_search_result_sheet to dialog_select_preset_position.
     */
    public static int dialog_cover_search_result_sheet = 0x7f0d007f;
    public static int dialog_hifi_content_tip = 0x7f0d0080;
    public static int dialog_playlist = 0x7f0d0081;
    public static int dialog_privacy_setting = 0x7f0d0082;
    public static int dialog_publish_progress = 0x7f0d0083;
    public static int dialog_select_preset_position = 0x7f0d0084;
    /**
     * fragment_ IDs begin here at 0x7f0d0096 and end with fragment_speaker_setup_select_primary at
     * 0x7f0d00c0, entry 192.
     */
    public static int fragment_card_container = 0x7f0d0096;
    public static int fragment_codi_mini_player = 0x7f0d0097;
    public static int fragment_community_feed = 0x7f0d0098;
    public static int fragment_connect_speaker_wifi = 0x7f0d0099;
    public static int fragment_device = 0x7f0d009a;
    public static int fragment_featured_recommend = 0x7f0d009b;
    public static int fragment_first_time_setup = 0x7f0d009c;
    public static int fragment_home_web_view = 0x7f0d009d;
    public static int fragment_listen_list = 0x7f0d009f;
    public static int fragment_main = 0x7f0d00a0;
    public static int fragment_main_page_container = 0x7f0d00a1;
    public static int fragment_mine = 0x7f0d00a3;
    public static int fragment_mine_publish = 0x7f0d00a4;
    public static int fragment_mini_player = 0x7f0d00a5;
    public static int fragment_no_wifi_tips = 0x7f0d00a6;
    public static int fragment_note_feed = 0x7f0d00a7;
    public static int fragment_play_history = 0x7f0d00a8;
    /**
     * fragment_play_history_pager comes right after fragment_play_history, since a name sorts
     * before any longer name that starts with it.
     */
    public static int fragment_play_history_pager = 0x7f0d00a9;
    public static int fragment_player = 0x7f0d00aa;
    public static int fragment_player_codi = 0x7f0d00ab;
    /**
     * The field is named fragment_record_box_favorotes and must be referenced with exactly that
     * spelling; its value 0x7f0d00ad sits between fragment_player_codi and fragment_record_wall.
     */
    public static int fragment_record_box_favorotes = 0x7f0d00ad;
    public static int fragment_record_wall = 0x7f0d00ae;
    public static int fragment_record_wall_new = 0x7f0d00af;
    public static int fragment_records_collection = 0x7f0d00b0;
    public static int fragment_records_collection_list = 0x7f0d00b1;
    public static int fragment_records_want = 0x7f0d00b2;
    public static int fragment_records_want_container = 0x7f0d00b3;
    public static int fragment_search_artist_list = 0x7f0d00b4;
    public static int fragment_search_font = 0x7f0d00b5;
    public static int fragment_search_record_list = 0x7f0d00b6;
    public static int fragment_search_speaker_wifi = 0x7f0d00b7;
    public static int fragment_search_suggestion = 0x7f0d00b8;
    public static int fragment_search_user_list = 0x7f0d00b9;
    public static int fragment_speaker_find_result = 0x7f0d00ba;
    public static int fragment_speaker_finding = 0x7f0d00bb;
    public static int fragment_speaker_setup_choice_wifi = 0x7f0d00bc;
    public static int fragment_speaker_setup_connection = 0x7f0d00bd;
    public static int fragment_speaker_setup_connection_failure = 0x7f0d00be;
    public static int fragment_speaker_setup_guides = 0x7f0d00bf;
    public static int fragment_speaker_setup_select_primary = 0x7f0d00c0;
    /**
     * indicate_guide_layout_item, at 0x7f0d00c5, comes before the item_ run because "in" sorts
     * before "it".
     */
    public static int indicate_guide_layout_item = 0x7f0d00c5;
    /**
     * item_ IDs run from item_album_details_header at 0x7f0d00c6 to item_wifi at 0x7f0d010e,
     * entries 198 through 270.
     */
    public static int item_album_details_header = 0x7f0d00c6;
    public static int item_album_preview = 0x7f0d00c7;
    public static int item_banner_image = 0x7f0d00c8;
    public static int item_channel_album_details_header = 0x7f0d00c9;
    public static int item_channel_album_details_item = 0x7f0d00ca;
    public static int item_channel_album_list = 0x7f0d00cb;
    public static int item_channel_album_list_item = 0x7f0d00cc;
    public static int item_channel_classification = 0x7f0d00cd;
    public static int item_channel_radio = 0x7f0d00ce;
    public static int item_featured_recommend_skeleton = 0x7f0d00d0;
    public static int item_feed_album_preview = 0x7f0d00d1;
    public static int item_feed_empty = 0x7f0d00d2;
    public static int item_feed_top_topic = 0x7f0d00d3;
    public static int item_feed_topic_item = 0x7f0d00d4;
    public static int item_feed_topic_list = 0x7f0d00d5;
    public static int item_follow_note_empty = 0x7f0d00d6;
    public static int item_image_add_preview = 0x7f0d00d7;
    public static int item_image_preview = 0x7f0d00d8;
    public static int item_knowledge_album = 0x7f0d00d9;
    public static int item_list_loadmore_footer = 0x7f0d00da;
    public static int item_mine_play_history_music = 0x7f0d00db;
    public static int item_mine_published_feed_config_header = 0x7f0d00dc;
    public static int item_mine_published_feed_header = 0x7f0d00dd;
    public static int item_note_feed = 0x7f0d00de;
    public static int item_note_feed_footer = 0x7f0d00df;
    public static int item_note_feed_skeleton = 0x7f0d00e0;
    public static int item_play_history_music = 0x7f0d00e1;
    public static int item_play_history_music_empty = 0x7f0d00e2;
    public static int item_play_history_playlist = 0x7f0d00e3;
    public static int item_play_history_playlist_empty = 0x7f0d00e4;
    public static int item_play_source = 0x7f0d00e5;
    public static int item_presets = 0x7f0d00e6;
    public static int item_presets_add = 0x7f0d00e7;
    public static int item_presets_movable = 0x7f0d00e8;
    public static int item_recommend_banner = 0x7f0d00e9;
    public static int item_recommend_footer = 0x7f0d00ea;
    public static int item_recommend_image_text_large = 0x7f0d00eb;
    public static int item_recommend_image_text_small = 0x7f0d00ec;
    public static int item_recommend_podcast = 0x7f0d00ed;
    public static int item_recommend_station = 0x7f0d00ee;
    public static int item_recommend_video = 0x7f0d00ef;
    public static int item_record_box_favorite_list = 0x7f0d00f0;
    public static int item_record_publish_edit = 0x7f0d00f1;
    public static int item_record_wall = 0x7f0d00f2;
    public static int item_record_wall_grid = 0x7f0d00f3;
    public static int item_record_wall_pre = 0x7f0d00f4;
    /**
     * item_records_collection_grid follows item_record_wall_pre because, at the twelfth character,
     * the underscore in "item_record_" sorts before the "s" in "item_records".
     */
    public static int item_records_collection_grid = 0x7f0d00f5;
    public static int item_records_collection_group_select = 0x7f0d00f6;
    public static int item_records_collection_header = 0x7f0d00f7;
    public static int item_records_collection_linear = 0x7f0d00f8;
    public static int item_records_collection_sort = 0x7f0d00f9;
    public static int item_release_preview_audio_playlist = 0x7f0d00fa;
    public static int item_search_artist = 0x7f0d00fb;
    public static int item_search_comprehensive_artist = 0x7f0d00fc;
    public static int item_search_comprehensive_record = 0x7f0d00fd;
    public static int item_search_comprehensive_title = 0x7f0d00fe;
    public static int item_search_header = 0x7f0d00ff;
    public static int item_search_history_flow_tag = 0x7f0d0100;
    public static int item_search_recommend_record = 0x7f0d0101;
    public static int item_search_suggestion = 0x7f0d0102;
    public static int item_search_suggestion_footer = 0x7f0d0103;
    public static int item_search_user = 0x7f0d0104;
    public static int item_setup_guide = 0x7f0d0105;
    public static int item_speaker = 0x7f0d0106;
    public static int item_speaker_bluetooth_device = 0x7f0d0107;
    public static int item_speaker_wifi = 0x7f0d0108;
    public static int item_user_profile_records_collection = 0x7f0d0109;
    public static int item_user_profile_store = 0x7f0d010a;
    public static int item_video_detail_artist = 0x7f0d010b;
    public static int item_video_detail_recommend = 0x7f0d010c;
    public static int item_video_detail_recommend_skeleton = 0x7f0d010d;
    public static int item_wifi = 0x7f0d010e;
    /**
     * layout_ IDs run from 0x7f0d0116 to 0x7f0d0122; layout_item precedes layout_item_style_two
     * because it is a prefix of that name.
     */
    public static int layout_album_preview = 0x7f0d0116;
    public static int layout_bubble_tip_popup = 0x7f0d0117;
    public static int layout_featured_recommend_skeleton = 0x7f0d0118;
    public static int layout_item = 0x7f0d0119;
    public static int layout_item_style_two = 0x7f0d011b;
    public static int layout_load_failed = 0x7f0d011c;
    public static int layout_mine_badge_bar = 0x7f0d011d;
    public static int layout_note_feed_skeleton = 0x7f0d011e;
    public static int layout_record_add_want_hint = 0x7f0d011f;
    public static int layout_record_box_offline = 0x7f0d0120;
    public static int layout_track_assis = 0x7f0d0121;
    public static int layout_video_detail_skeleton = 0x7f0d0122;
    /**
     * mine_tab_item stands alone at 0x7f0d0148, between the layout_ names and the permission_
     * names.
     */
    public static int mine_tab_item = 0x7f0d0148;
    /**
     * The dark and light permission description popups hold adjacent IDs, 0x7f0d0187 and
     * 0x7f0d0188, because their names differ only in the last word.
     */
    public static int permission_description_popup_dark = 0x7f0d0187;
    public static int permission_description_popup_light = 0x7f0d0188;
    /**
     * The popup_records_collection_ entries take 0x7f0d018a to 0x7f0d018e, five values one apart
     * in name order.
     */
    public static int popup_records_collection_add = 0x7f0d018a;
    public static int popup_records_collection_filter = 0x7f0d018b;
    public static int popup_records_collection_group_select = 0x7f0d018c;
    public static int popup_records_collection_sort = 0x7f0d018d;
    public static int popup_records_collection_statistics_dec = 0x7f0d018e;
    /**
     * tab_main_page_container, 0x7f0d01aa, is distinct from fragment_main_page_container at
     * 0x7f0d00a1; each name maps to its own ID.
     */
    public static int tab_main_page_container = 0x7f0d01aa;
    /**
     * view_ IDs run from here, 0x7f0d01b6, to view_webview at 0x7f0d01c4; view_dyn_empty and
     * view_dyn_empty_v2 sort before view_dyna_setting_item because the underscore after "dyn"
     * sorts before "a".
     */
    public static int view_album_details_loading = 0x7f0d01b6;
    public static int view_author_info = 0x7f0d01b7;
    public static int view_bottom_minibar_container = 0x7f0d01b8;
    public static int view_common_classics_footer = 0x7f0d01b9;
    public static int view_common_refresh_header = 0x7f0d01ba;
    public static int view_details_video_player = 0x7f0d01bb;
    public static int view_details_video_player_land = 0x7f0d01bc;
    public static int view_dyn_empty = 0x7f0d01bd;
    public static int view_dyn_empty_v2 = 0x7f0d01be;
    public static int view_dyna_setting_item = 0x7f0d01bf;
    public static int view_guess_like_cover_item = 0x7f0d01c0;
    public static int view_list_video_player = 0x7f0d01c1;
    public static int view_record = 0x7f0d01c2;
    public static int view_setting_item = 0x7f0d01c3;
    public static int view_webview = 0x7f0d01c4;
    /**
     * webview_bottom_bar_post and wei_chat_dialog close the list at 0x7f0d01c5 and 0x7f0d01c6, the
     * highest layout IDs here.
     */
    public static int webview_bottom_bar_post = 0x7f0d01c5;
    public static int wei_chat_dialog = 0x7f0d01c6;

    /**
     * Private, so the class has no instances and only holds the static fields.
     */
    private R$layout() {
    }
}
