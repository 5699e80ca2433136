/*
 * Gives each name in a flat table a fixed int value, so other code can refer to an element by name
 * instead of by number. Each field is a public static int, and the private constructor is the only
 * method, so there is no shared logic and no required call order. Every value has 0x7f0a as its
 * upper 16 bits and differs only in the lower 16 bits. Those lower bits rise down the list from
 * 0x001e for about_item to 0x078e for wisaStatus. Callers read a field by name, such as
 * R$id.title, and pass on the plain int.
 */
package com.solnodex.symphony;

/**
 * The class is final and its only constructor is private, so it cannot be subclassed or
 * instantiated. It only holds static fields, and every use goes through the class name, as in
 * R$id.about_item. The class has no methods that act on the values, so the meaning of each id
 * comes from the code that reads it.
 */
public final class R$id {
    /**
     * Each value splits into 0x7f0a in the upper 16 bits and an entry number in the lower 16 bits;
     * 0x7f0a001e gives entry 0x001e, which is 30. The field is static but not final, so it is not
     * a compile-time constant. javac reads it at run time rather than copying the number into
     * callers, and it cannot serve as a case label in a switch. Code that branches on these ids
     * must compare them with if and else.
     */
    public static int about_item = 0x7f0a001e;
    /**
     * Entry numbers do not step by one: about_item is entry 30 and action is 0x0044, entry 68, a
     * jump of 38. No code should compute one id by adding an offset to another; read each one by
     * its field name.
     */
    public static int action = 0x7f0a0044;
    public static int actionTitleContainer = 0x7f0a0048;
    /**
     * The long action_..._to_... names are plain identifiers, and the value encodes nothing about
     * either name joined by _to_. 0x7f0a0051 is only entry 0x0051, which is 81, one below the next
     * field at 82.
     */
    public static int action_choiceWifiFragment_to_speakerSetupConnectionFragment = 0x7f0a0051;
    public static int action_connectSpeakerWifiFragment_to_choiceWifiFragment = 0x7f0a0052;
    public static int action_connectSpeakerWifiFragment_to_firstTimeSetupFragment = 0x7f0a0053;
    /**
     * Values keep rising down the list even where the names change theme.
     * action_connectSpeakerWifiFragment_to_firstTimeSetupFragment is 0x0053 (83) and this field is
     * 0x0058 (88). Because the values strictly ascend, no two fields in the class share a value,
     * so a comparison against any single field picks out exactly one name.
     */
    public static int action_listenFragment_to_deviceFragment = 0x7f0a0058;
    public static int action_mainFragment_to_deviceFragment = 0x7f0a0059;
    public static int action_mainFragment_to_playHistoryPagerFragment = 0x7f0a005a;
    public static int action_noWifiTipsFragment_to_speakerFindingFragment = 0x7f0a0060;
    public static int action_searchSpeakerWifiFragment_to_connectSpeakerWifiFragment = 0x7f0a0061;
    public static int action_searchSpeakerWifiFragment_to_noWifiTipsFragment = 0x7f0a0062;
    public static int action_searchSpeakerWifiFragment_to_speakerSetupGuidesFragment = 0x7f0a0063;
    public static int action_speakerFindResultFragment_to_noWifiTipsFragment = 0x7f0a0064;
    public static int action_speakerFindResultFragment_to_searchSpeakerWifiFragment = 0x7f0a0065;
    public static int action_speakerFindResultFragment_to_speakerFindingFragment = 0x7f0a0066;
    public static int action_speakerFindingFragment_to_noWifiTipsFragment = 0x7f0a0067;
    public static int action_speakerFindingFragment_to_searchSpeakerWifiFragment = 0x7f0a0068;
    public static int action_speakerFindingFragment_to_speakerFindResultFragment = 0x7f0a0069;
    public static int action_speakerSetupConnectionFragment_to_speakerSetupConnectionFailureFragment = 0x7f0a006a;
    public static int action_speakerSetupConnectionFragment_to_speakerSetupSelectPrimaryFragment = 0x7f0a006b;
    public static int action_speakerSetupGuidesFragment_to_searchSpeakerWifiFragment = 0x7f0a006c;
    /**
     * Short, generic names such as add, back or content are ordinary fields with their own
     * numbers. Here 0x007b is entry 123; a short name gives no lower or shared value.
     */
    public static int add = 0x7f0a007b;
    public static int addAlum = 0x7f0a007c;
    public static int addCollection = 0x7f0a007d;
    public static int addImageSlot = 0x7f0a007e;
    public static int addNewSpeaker = 0x7f0a007f;
    public static int advanced_setting = 0x7f0a0084;
    public static int albumCover = 0x7f0a0085;
    public static int albumDesc = 0x7f0a0086;
    public static int albumPreview = 0x7f0a0087;
    public static int albumRecyclerView = 0x7f0a0088;
    public static int albumScanAnimation = 0x7f0a0089;
    public static int albumScanLine = 0x7f0a008a;
    public static int albumSubtitle = 0x7f0a008b;
    public static int albumTitle = 0x7f0a008c;
    /**
     * allAlbum (0x00a5, 165) and allAlbumId (0x00a6, 166) are neighbours in both spelling and
     * value, but the two ints are unrelated beyond being distinct. Treat each as an opaque id, not
     * as a base and an offset.
     */
    public static int allAlbum = 0x7f0a00a5;
    public static int allAlbumId = 0x7f0a00a6;
    public static int anchor = 0x7f0a00ab;
    public static int animatedAppName = 0x7f0a00b2;
    public static int animatedBackground = 0x7f0a00b3;
    public static int appBarLayout = 0x7f0a00b6;
    public static int app_version_item = 0x7f0a00b7;
    public static int arrow = 0x7f0a00bc;
    public static int artistListPlaceholder = 0x7f0a00bd;
    public static int artistTitlePlaceholder = 0x7f0a00be;
    public static int audio_config_content = 0x7f0a00c1;
    public static int audio_config_guide_recycle_view = 0x7f0a00c2;
    public static int audio_config_title = 0x7f0a00c3;
    public static int authorInfoView = 0x7f0a00c5;
    public static int authorPlaceholder = 0x7f0a00c6;
    public static int avatar = 0x7f0a00e2;
    public static int back = 0x7f0a00e4;
    public static int backgroundView = 0x7f0a00e6;
    public static int badgeContainer = 0x7f0a00e9;
    /**
     * The trailing digit in badgeContainer1 is part of its name, not an index added to
     * badgeContainer. badgeContainer is 0x00e9 (233) and this field is 0x00ea (234). They happen
     * to be one apart here, but nothing in the class requires that.
     */
    public static int badgeContainer1 = 0x7f0a00ea;
    public static int badgeTv = 0x7f0a00eb;
    public static int banner = 0x7f0a00ec;
    public static int bannerHolder = 0x7f0a00ed;
    public static int barcodeScanContainer = 0x7f0a00f1;
    public static int baseContainer = 0x7f0a00f3;
    public static int bgCenter = 0x7f0a00fa;
    public static int blackOverlay = 0x7f0a00fc;
    public static int bluetoothInfo = 0x7f0a00fe;
    public static int bluetoothMacInfo = 0x7f0a00ff;
    public static int bluetoothPairSwitch = 0x7f0a0100;
    /**
     * blurCover2 to blurCover4 sit on the consecutive entries 0x0101 to 0x0103 (257 to 259). Code
     * that loops over the set should still list the three fields by name, because only the written
     * values make them adjacent.
     */
    public static int blurCover2 = 0x7f0a0101;
    public static int blurCover3 = 0x7f0a0102;
    public static int blurCover4 = 0x7f0a0103;
    public static int blurTarget = 0x7f0a0104;
    public static int blurView = 0x7f0a0105;
    public static int bottomActionsContainer = 0x7f0a010b;
    public static int bottomBar = 0x7f0a010c;
    public static int bottomContainer = 0x7f0a010d;
    public static int bottomInfo = 0x7f0a010e;
    public static int bottomMinibar = 0x7f0a010f;
    public static int bottomSheet = 0x7f0a0110;
    public static int bottomSlidingArea = 0x7f0a0111;
    public static int bottomSpace = 0x7f0a0112;
    public static int bottomTextPlaceholder = 0x7f0a0113;
    public static int bottom_progressbar = 0x7f0a0115;
    public static int btnAddImageKeyboard = 0x7f0a011c;
    public static int btnAddRecordKeyboard = 0x7f0a011d;
    public static int btnAlbum = 0x7f0a011e;
    public static int btnCancel = 0x7f0a0121;
    public static int btnCancelRecognize = 0x7f0a0122;
    public static int btnCapture = 0x7f0a0123;
    public static int btnDelete = 0x7f0a0124;
    public static int btnDone = 0x7f0a0125;
    public static int btnEdit = 0x7f0a0126;
    public static int btnEmptyAction = 0x7f0a0127;
    public static int btnPrivacy = 0x7f0a0129;
    public static int btnPublishBottom = 0x7f0a012a;
    public static int btnRecordStoreBottom = 0x7f0a012b;
    public static int btnRecordStoreKeyboard = 0x7f0a012c;
    public static int btnSave = 0x7f0a012d;
    public static int btnTopicBottom = 0x7f0a012e;
    public static int btnTopicKeyboard = 0x7f0a012f;
    /**
     * btnEmptyAction and btn_empty_action differ only in spelling but hold different values,
     * 0x0127 (295) and 0x0132 (306). An int taken from one never equals the other, so mixing the
     * two spellings makes equality checks fail without any error.
     */
    public static int btn_empty_action = 0x7f0a0132;
    public static int bubble_content = 0x7f0a0136;
    public static int buttonContainer = 0x7f0a013f;
    public static int buttonGroup = 0x7f0a0140;
    public static int cameraBtn = 0x7f0a014f;
    public static int cameraBtnDec = 0x7f0a0150;
    public static int captureButtonsContainer = 0x7f0a0156;
    public static int cardView = 0x7f0a0157;
    public static int change_nick = 0x7f0a016f;
    public static int checkAll = 0x7f0a0170;
    public static int checkAllComplete = 0x7f0a0171;
    public static int checkAllDelete = 0x7f0a0172;
    public static int checkAllTitle = 0x7f0a0173;
    /**
     * checkbox is 0x0176 (374) and checked is 0x0177 (375). Similar names with neighbouring values
     * are easy to swap by mistake, and the compiler cannot catch it because both are plain ints.
     */
    public static int checkbox = 0x7f0a0176;
    public static int checked = 0x7f0a0177;
    public static int checkingTitleContainer = 0x7f0a0178;
    public static int checkmark = 0x7f0a0179;
    public static int choiceWifiFragment = 0x7f0a017a;
    public static int clContainer = 0x7f0a017d;
    public static int clEmpty = 0x7f0a017e;
    public static int clearAuthCookie = 0x7f0a0180;
    public static int codi = 0x7f0a0186;
    public static int collapsingToolbarLayout = 0x7f0a0189;
    public static int collectAnim = 0x7f0a018a;
    public static int collectBtn = 0x7f0a018b;
    public static int collectBtnCollect = 0x7f0a018c;
    public static int collectBtnCollected = 0x7f0a018d;
    public static int collectStatus = 0x7f0a018e;
    public static int collect_owner = 0x7f0a018f;
    public static int collect_record = 0x7f0a0190;
    public static int collection = 0x7f0a0191;
    public static int collectionScrollView = 0x7f0a0192;
    public static int common_item_little_title = 0x7f0a019a;
    public static int common_item_title = 0x7f0a019b;
    public static int common_item_title_tips = 0x7f0a019c;
    public static int composeView = 0x7f0a01a2;
    public static int connect = 0x7f0a01a8;
    public static int connectSpeakerWifiFragment = 0x7f0a01a9;
    public static int connectSuccess = 0x7f0a01aa;
    public static int connectedContainer = 0x7f0a01ab;
    public static int connectedRecyclerView = 0x7f0a01ac;
    public static int container = 0x7f0a01af;
    public static int content = 0x7f0a01b2;
    public static int contentBottomSpace = 0x7f0a01b3;
    public static int contentContainer = 0x7f0a01b4;
    public static int contentType = 0x7f0a01b6;
    public static int coordinator = 0x7f0a01bc;
    public static int coordinatorLayout = 0x7f0a01bd;
    public static int count = 0x7f0a01bf;
    public static int cover = 0x7f0a01c2;
    public static int cover2 = 0x7f0a01c3;
    public static int cover3 = 0x7f0a01c4;
    public static int cover4 = 0x7f0a01c5;
    public static int coverBlur = 0x7f0a01c6;
    public static int coverContainer = 0x7f0a01c7;
    public static int coverImage = 0x7f0a01c8;
    public static int coverItemContainer = 0x7f0a01c9;
    public static int coverP = 0x7f0a01ca;
    public static int coverPlaceholder = 0x7f0a01cb;
    public static int coverScanAnimation = 0x7f0a01cc;
    public static int coverScanContainer = 0x7f0a01cd;
    public static int coverScanMask = 0x7f0a01ce;
    public static int coverScanScrim = 0x7f0a01cf;
    public static int coverView = 0x7f0a01d0;
    public static int covers = 0x7f0a01d1;
    public static int current = 0x7f0a01d3;
    public static int currentVersion = 0x7f0a01d5;
    public static int dailyTip = 0x7f0a01d9;
    public static int dealer_item = 0x7f0a01dd;
    public static int decorationImage = 0x7f0a01e1;
    public static int deepLinkEditText = 0x7f0a01e2;
    public static int defaultContainer = 0x7f0a01e3;
    public static int delete = 0x7f0a01e5;
    public static int deleteLayout = 0x7f0a01e6;
    public static int desc = 0x7f0a01e9;
    public static int descIcon = 0x7f0a01ea;
    public static int descPlaceholder = 0x7f0a01eb;
    public static int descPlaceholder1 = 0x7f0a01ec;
    /**
     * design_layout_tab_text_normal (0x01ef, 495) and design_layout_tab_text_selected (0x01f0,
     * 496) are two independent ints. The class has no method that maps one to the other, so code
     * that toggles between them must name both.
     */
    public static int design_layout_tab_text_normal = 0x7f0a01ef;
    public static int design_layout_tab_text_selected = 0x7f0a01f0;
    /**
     * deviceFragment (0x01f5, 501) and deviceFragment1 (0x01f6, 502) are separate fields. The
     * suffix 1 adds one to the entry here only because of where the values fall, not by any rule
     * in the class.
     */
    public static int deviceFragment = 0x7f0a01f5;
    public static int deviceFragment1 = 0x7f0a01f6;
    public static int devicesContainer = 0x7f0a01f7;
    public static int discogs = 0x7f0a0204;
    public static int disconnect = 0x7f0a0205;
    public static int discoverEnterContent = 0x7f0a0206;
    public static int discoverEnterGraient = 0x7f0a0207;
    public static int discoverEnterParent = 0x7f0a0208;
    public static int divider = 0x7f0a020b;
    public static int divider_view = 0x7f0a020c;
    public static int done = 0x7f0a020d;
    public static int download = 0x7f0a020e;
    public static int downloadStatus = 0x7f0a0211;
    public static int downloadingAnim = 0x7f0a0212;
    public static int downloadingProgress = 0x7f0a0213;
    public static int drag = 0x7f0a0214;
    public static int duration = 0x7f0a021f;
    public static int durationContainer = 0x7f0a0220;
    public static int dynaChoiceSubtitle = 0x7f0a0223;
    public static int dynaChoiceTitle = 0x7f0a0224;
    public static int dynaChoiceTogglePlay = 0x7f0a0225;
    public static int dynaVideoContainer = 0x7f0a0226;
    public static int echoId = 0x7f0a022b;
    public static int echoList = 0x7f0a022c;
    public static int edit = 0x7f0a022e;
    public static int editList = 0x7f0a022f;
    public static int emptyContainer = 0x7f0a0235;
    public static int emptySpeakerName = 0x7f0a0236;
    public static int emptyTitleBar = 0x7f0a0238;
    public static int emptyViewParent = 0x7f0a0239;
    public static int entityId = 0x7f0a0247;
    public static int errorAction = 0x7f0a0248;
    public static int errorContainer = 0x7f0a0249;
    public static int errorContentContainer = 0x7f0a024a;
    public static int errorTip = 0x7f0a024b;
    public static int etContent = 0x7f0a024d;
    public static int etSearch = 0x7f0a024f;
    public static int etTitle = 0x7f0a0250;
    public static int ethernetMacInfo = 0x7f0a0251;
    /**
     * Entry numbers can skip far ahead: ethernetMacInfo just above is 0x0251 (593) and
     * failureActions is 0x028b (651), a gap of 58. Code must not assume any particular spacing
     * between alphabetical neighbours.
     */
    public static int failureActions = 0x7f0a028b;
    public static int failureActionsContainer = 0x7f0a028c;
    public static int failureRescan = 0x7f0a028d;
    public static int failureSearch = 0x7f0a028e;
    public static int family_ll = 0x7f0a028f;
    public static int favoriteStatus = 0x7f0a0290;
    public static int feedback = 0x7f0a0291;
    public static int filter = 0x7f0a029e;
    public static int filterTab = 0x7f0a029f;
    public static int firstTimeSetupFragment = 0x7f0a02a2;
    public static int fixedCl = 0x7f0a02aa;
    public static int fixedItem = 0x7f0a02ab;
    public static int fixedItemBg = 0x7f0a02ac;
    public static int flJump = 0x7f0a02af;
    public static int flParent = 0x7f0a02b0;
    public static int flRecords = 0x7f0a02b1;
    public static int flowLayout = 0x7f0a02b4;
    public static int follow = 0x7f0a02b5;
    public static int followCountStatus = 0x7f0a02b6;
    public static int followStatus = 0x7f0a02b7;
    public static int followerCount = 0x7f0a02b8;
    public static int followerCountContainer = 0x7f0a02b9;
    public static int followingCount = 0x7f0a02ba;
    public static int followingCountContainer = 0x7f0a02bb;
    public static int forgot = 0x7f0a02bd;
    public static int forgotWifi = 0x7f0a02be;
    public static int fragmentContainer = 0x7f0a02bf;
    public static int frontContainer = 0x7f0a02c2;
    public static int fullScreenBack = 0x7f0a02c4;
    public static int fullscreen = 0x7f0a02c6;
    public static int fullscreenContainer = 0x7f0a02c7;
    public static int fwUpdate = 0x7f0a02c9;
    public static int goSetting = 0x7f0a02cd;
    public static int goods_price = 0x7f0a02cf;
    public static int goon = 0x7f0a02d0;
    public static int govInfo = 0x7f0a02d1;
    public static int gradientOverlay = 0x7f0a02d2;
    /**
     * gridLayoutRawBg1 to gridLayoutRawBg4 run from 0x02d7 to 0x02da, entries 727 to 730, just
     * after gridLayout at 0x02d6 (726). The numbered fields are still independent ints.
     */
    public static int gridLayout = 0x7f0a02d6;
    public static int gridLayoutRawBg1 = 0x7f0a02d7;
    public static int gridLayoutRawBg2 = 0x7f0a02d8;
    public static int gridLayoutRawBg3 = 0x7f0a02d9;
    public static int gridLayoutRawBg4 = 0x7f0a02da;
    public static int guestMallShopArrow = 0x7f0a02de;
    public static int guestMallShopCount = 0x7f0a02df;
    public static int guestMallShopCover = 0x7f0a02e0;
    public static int guestMallShopEntry = 0x7f0a02e1;
    public static int guestMallShopTitle = 0x7f0a02e2;
    public static int guide_img = 0x7f0a02e3;
    public static int guideline_33 = 0x7f0a02e5;
    public static int guideline_66 = 0x7f0a02e6;
    public static int handleDeepLink = 0x7f0a02e7;
    public static int hasDataGroup = 0x7f0a02e9;
    public static int header = 0x7f0a02ea;
    public static int hideFollowList = 0x7f0a02f0;
    public static int hideFollowListButton = 0x7f0a02f1;
    public static int hideFollowerList = 0x7f0a02f2;
    public static int hideFollowerListButton = 0x7f0a02f3;
    public static int icBack = 0x7f0a02fe;
    public static int icon = 0x7f0a02ff;
    public static int iconRecord = 0x7f0a0300;
    public static int iconTarget = 0x7f0a0301;
    public static int iconView = 0x7f0a0302;
    public static int ignoreWifiTip = 0x7f0a030a;
    public static int image = 0x7f0a030b;
    public static int imagePlaceholder = 0x7f0a030c;
    public static int imageTextId = 0x7f0a030d;
    public static int img_close = 0x7f0a0317;
    public static int img_next = 0x7f0a0318;
    public static int img_play = 0x7f0a0319;
    public static int img_previous = 0x7f0a031a;
    public static int img_qr_code = 0x7f0a031b;
    public static int includeHeader = 0x7f0a0321;
    public static int includeOffline = 0x7f0a0322;
    public static int includeTrack = 0x7f0a0323;
    public static int index = 0x7f0a0326;
    public static int indexAnchor = 0x7f0a0327;
    public static int indexNoData = 0x7f0a0328;
    public static int indicate_content = 0x7f0a0329;
    /**
     * indicate_img is 0x032a, entry 810. Every value in the class is positive, because the top
     * byte 0x7f is below 0x80, and none is zero. A zero or negative int therefore never equals any
     * field declared here.
     */
    public static int indicate_img = 0x7f0a032a;
    public static int indicator_recycle_view = 0x7f0a032b;
    public static int infoPlaceholder = 0x7f0a032e;
    public static int inputRecord = 0x7f0a0331;
    public static int ipInfo = 0x7f0a0335;
    public static int item_help_guide_item = 0x7f0a0338;
    public static int item_help_indicate_light_item = 0x7f0a0339;
    public static int item_help_product = 0x7f0a033a;
    public static int item_help_question_item = 0x7f0a033b;
    public static int item_ll_account = 0x7f0a033c;
    public static int ivAlbumBg = 0x7f0a033e;
    public static int ivAlbumCover = 0x7f0a033f;
    public static int ivArrow = 0x7f0a0340;
    public static int ivAvatar = 0x7f0a0341;
    public static int ivBackground = 0x7f0a0344;
    public static int ivBadge = 0x7f0a0345;
    public static int ivBadge1 = 0x7f0a0346;
    public static int ivBadge2 = 0x7f0a0347;
    public static int ivBadge3 = 0x7f0a0348;
    public static int ivBadgePlaceholder = 0x7f0a0349;
    public static int ivBgImage = 0x7f0a034a;
    public static int ivClean = 0x7f0a034b;
    public static int ivClear = 0x7f0a034c;
    /**
     * ivCover (0x034d, 845) and iv_cover (0x0369, 873) are different fields with different values
     * even though the names read alike. Code that compares ids must use the exact spelling it was
     * given.
     */
    public static int ivCover = 0x7f0a034d;
    public static int ivCoverBg = 0x7f0a034e;
    public static int ivDelete = 0x7f0a034f;
    public static int ivDown = 0x7f0a0350;
    public static int ivDrag = 0x7f0a0351;
    public static int ivEmptyTcon = 0x7f0a0352;
    public static int ivError = 0x7f0a0353;
    public static int ivFeedback = 0x7f0a0354;
    public static int ivFlashlight = 0x7f0a0355;
    public static int ivLeft = 0x7f0a0356;
    public static int ivOneImage = 0x7f0a0357;
    public static int ivPreview = 0x7f0a0358;
    public static int ivPrivate = 0x7f0a0359;
    public static int ivPublic = 0x7f0a035a;
    public static int ivRecognitionPreview = 0x7f0a035b;
    public static int ivScan = 0x7f0a035c;
    public static int ivSearchIcon = 0x7f0a035d;
    public static int ivSelectedPreview = 0x7f0a035f;
    public static int ivShadow = 0x7f0a0360;
    public static int ivStation = 0x7f0a0361;
    public static int ivStoreOwnerTag = 0x7f0a0362;
    public static int iv_action = 0x7f0a0363;
    public static int iv_arrow_down = 0x7f0a0364;
    public static int iv_arrow_up = 0x7f0a0365;
    public static int iv_banner = 0x7f0a0366;
    public static int iv_bg = 0x7f0a0367;
    public static int iv_close = 0x7f0a0368;
    public static int iv_cover = 0x7f0a0369;
    public static int iv_edit_check = 0x7f0a036a;
    public static int iv_next = 0x7f0a036b;
    public static int iv_play = 0x7f0a036c;
    public static int iv_preset = 0x7f0a036d;
    public static int iv_prompt_left = 0x7f0a036e;
    public static int iv_prompt_right = 0x7f0a036f;
    public static int iv_speaker_volume = 0x7f0a0370;
    public static int iv_store_owner_tag = 0x7f0a0371;
    public static int iv_third_platform = 0x7f0a0372;
    public static int jumpBtn = 0x7f0a0373;
    public static int jumpFlutter = 0x7f0a0375;
    public static int keyboardBar = 0x7f0a0379;
    public static int known = 0x7f0a037a;
    public static int labelTv = 0x7f0a037e;
    public static int layout_bottom = 0x7f0a0385;
    public static int layout_top = 0x7f0a0386;
    public static int like = 0x7f0a038e;
    public static int likeCountContainer = 0x7f0a038f;
    public static int likeNumber = 0x7f0a0390;
    public static int listContainer = 0x7f0a0395;
    public static int listenEnter = 0x7f0a0398;
    public static int listenFragment = 0x7f0a0399;
    public static int listenPlayStatusPause = 0x7f0a039a;
    public static int listenPlayStatusPlaying = 0x7f0a039b;
    public static int listen_navigation = 0x7f0a039c;
    public static int llCountBar = 0x7f0a03a0;
    public static int llFailureFeedback = 0x7f0a03a1;
    public static int llImages = 0x7f0a03a2;
    public static int llPrivate = 0x7f0a03a3;
    public static int llPublic = 0x7f0a03a4;
    public static int llTitle = 0x7f0a03a6;
    public static int loading = 0x7f0a03ab;
    public static int loadingContainer = 0x7f0a03ac;
    public static int loadingRadioView = 0x7f0a03ad;
    public static int loadingView = 0x7f0a03ae;
    public static int lock = 0x7f0a03b3;
    public static int longScanTip = 0x7f0a03b5;
    public static int look_record_ll = 0x7f0a03b6;
    public static int main = 0x7f0a03bb;
    public static int mainContent = 0x7f0a03bc;
    public static int mainFragment = 0x7f0a03bd;
    public static int mainIdInfo = 0x7f0a03be;
    /**
     * mainStatus0 to mainStatus2 hold 0x03bf to 0x03c1, entries 959 to 961. slaveStatus0 to
     * slaveStatus2 further down hold 0x05f0 to 0x05f2. The digit in each name does not equal the
     * entry offset, so do not derive one from the other.
     */
    public static int mainStatus0 = 0x7f0a03bf;
    public static int mainStatus1 = 0x7f0a03c0;
    public static int mainStatus2 = 0x7f0a03c1;
    public static int mainTabContainer = 0x7f0a03c2;
    public static int mainVersionInfo = 0x7f0a03c3;
    public static int main_navigation = 0x7f0a03c4;
    public static int mallAddressManagement = 0x7f0a03c5;
    public static int mallBuyerOrdersEntry = 0x7f0a03c6;
    public static int mallSellerOrdersEntry = 0x7f0a03c7;
    public static int mallShopEntry = 0x7f0a03c8;
    public static int mapNavigationDialogContainer = 0x7f0a03cf;
    public static int mark = 0x7f0a03d1;
    public static int maskFrame = 0x7f0a03d3;
    public static int maskView = 0x7f0a03d4;
    public static int minibarBackground = 0x7f0a03f5;
    public static int minibarComposeView = 0x7f0a03f6;
    public static int minibarGradientOuterLeft = 0x7f0a03f7;
    public static int minibarGradientOuterRight = 0x7f0a03f8;
    public static int model = 0x7f0a03fe;
    public static int moreSetting = 0x7f0a0405;
    public static int moreSpeakerInfo = 0x7f0a0406;
    public static int more_dyna_title_bar = 0x7f0a0407;
    /**
     * Large jumps also appear mid-list: more_dyna_title_bar just above is 0x0407 (1031) and
     * muteStatus is 0x0461 (1121), a difference of 90.
     */
    public static int muteStatus = 0x7f0a0461;
    public static int myUploaded = 0x7f0a0462;
    public static int name = 0x7f0a0463;
    public static int nameNoData = 0x7f0a0464;
    public static int navContainer = 0x7f0a0465;
    public static int nav_host_fragment_activity_listen = 0x7f0a0467;
    public static int nav_host_fragment_activity_main = 0x7f0a0468;
    public static int nav_host_fragment_activity_speaker_setup = 0x7f0a0469;
    public static int nav_view = 0x7f0a046b;
    public static int navigation_channels = 0x7f0a0474;
    public static int navigation_device = 0x7f0a0475;
    public static int navigation_mine = 0x7f0a0478;
    public static int newUserAdd = 0x7f0a047c;
    public static int newUserDescription = 0x7f0a047d;
    public static int newUserDiscogsImport = 0x7f0a047e;
    public static int newUserIllustration = 0x7f0a047f;
    public static int newUserMode = 0x7f0a0480;
    public static int newUserTitle = 0x7f0a0481;
    public static int next = 0x7f0a0482;
    public static int nick_name = 0x7f0a0483;
    public static int noDataGroup = 0x7f0a0484;
    public static int noMoreData = 0x7f0a0485;
    public static int noPlayTitle = 0x7f0a0486;
    public static int noRelation = 0x7f0a0487;
    public static int noWifiTipsFragment = 0x7f0a048a;
    public static int normalMode = 0x7f0a048d;
    public static int noteDetailsId = 0x7f0a048f;
    public static int note_actions_container = 0x7f0a0490;
    public static int note_collect_container = 0x7f0a0491;
    public static int note_collect_count = 0x7f0a0492;
    public static int note_collect_icon = 0x7f0a0493;
    public static int note_collect_icon_gray = 0x7f0a0494;
    public static int note_comment_container = 0x7f0a0495;
    public static int note_comment_count = 0x7f0a0496;
    public static int note_comment_icon = 0x7f0a0497;
    public static int note_content = 0x7f0a0498;
    public static int note_feed_item_container = 0x7f0a0499;
    /**
     * note_image_0 to note_image_5 occupy six consecutive entries, 0x049a to 0x049f, that is 1178
     * to 1183, and note_image_single follows at 0x04a0 (1184). Indexing into them as note_image_0
     * plus i would give the right numbers for i from 0 to 5 only because of these values. Listing
     * the six fields in an array keeps the lookup tied to the names.
     */
    public static int note_image_0 = 0x7f0a049a;
    public static int note_image_1 = 0x7f0a049b;
    public static int note_image_2 = 0x7f0a049c;
    public static int note_image_3 = 0x7f0a049d;
    public static int note_image_4 = 0x7f0a049e;
    public static int note_image_5 = 0x7f0a049f;
    public static int note_image_single = 0x7f0a04a0;
    public static int note_images_container = 0x7f0a04a1;
    public static int note_like_container = 0x7f0a04a2;
    public static int note_like_count = 0x7f0a04a3;
    public static int note_like_icon = 0x7f0a04a4;
    public static int note_record_container = 0x7f0a04a5;
    public static int note_record_divider = 0x7f0a04a6;
    public static int note_record_store_container = 0x7f0a04a7;
    public static int note_record_store_title = 0x7f0a04a8;
    public static int note_title = 0x7f0a04a9;
    public static int note_topic = 0x7f0a04aa;
    public static int note_topic_store_area = 0x7f0a04ab;
    public static int offlineContainer = 0x7f0a04b3;
    public static int oneImageDelete = 0x7f0a04b9;
    public static int oneImageGroup = 0x7f0a04ba;
    public static int openFlutterProxy = 0x7f0a04bb;
    public static int openImageText = 0x7f0a04bc;
    public static int openKnowledgeAlbumList = 0x7f0a04bd;
    public static int openNoteDetails = 0x7f0a04be;
    public static int openNoteResult = 0x7f0a04bf;
    public static int openReleaseDetails = 0x7f0a04c0;
    public static int pairInfo = 0x7f0a04e3;
    public static int pairSwitchContainer = 0x7f0a04e4;
    public static int pairedContainer = 0x7f0a04e5;
    public static int pairedRecyclerView = 0x7f0a04e6;
    public static int passwordCode = 0x7f0a04ec;
    public static int passwordCodeForgot = 0x7f0a04ed;
    public static int passwordGroup = 0x7f0a04ee;
    public static int permissionPrivateContainer = 0x7f0a04f6;
    public static int phone = 0x7f0a04f7;
    /**
     * The playAll group, playAll to playAllTitle, runs 0x04fa to 0x04fe, entries 1274 to 1278. The
     * names share a prefix but the values are unrelated ints, with no grouping type or method
     * around them.
     */
    public static int playAll = 0x7f0a04fa;
    public static int playAllContainer = 0x7f0a04fb;
    public static int playAllCount = 0x7f0a04fc;
    public static int playAllIcon = 0x7f0a04fd;
    public static int playAllTitle = 0x7f0a04fe;
    public static int playBtn = 0x7f0a04ff;
    public static int playBtnPause = 0x7f0a0500;
    public static int playBtnPlay = 0x7f0a0501;
    public static int playHistory = 0x7f0a0502;
    public static int playHistoryPagerFragment = 0x7f0a0503;
    public static int playMode = 0x7f0a0504;
    public static int playStatus = 0x7f0a0505;
    public static int playStatusPause = 0x7f0a0506;
    public static int playStatusPlaying = 0x7f0a0507;
    public static int player = 0x7f0a0508;
    public static int playerActionContainer = 0x7f0a0509;
    public static int playerContainer = 0x7f0a050a;
    public static int playingAnim = 0x7f0a050b;
    public static int playlist = 0x7f0a050c;
    public static int popContainer = 0x7f0a0513;
    public static int preloadRecyclerView = 0x7f0a051b;
    /**
     * preset0 to preset2 hold 0x051c to 0x051e, entries 1308 to 1310, and presetsContainer follows
     * at 0x051f (1311). The digit in each name matches the offset from preset0 here, but the class
     * does not enforce it.
     */
    public static int preset0 = 0x7f0a051c;
    public static int preset1 = 0x7f0a051d;
    public static int preset2 = 0x7f0a051e;
    public static int presetsContainer = 0x7f0a051f;
    public static int presetsSetting = 0x7f0a0520;
    public static int press_container = 0x7f0a0521;
    public static int previewHeader = 0x7f0a0523;
    public static int previewView = 0x7f0a0524;
    public static int primaryLeft = 0x7f0a0526;
    public static int primaryRight = 0x7f0a0527;
    public static int primarySpeaker = 0x7f0a0528;
    public static int privacy_item = 0x7f0a0529;
    public static int profile = 0x7f0a052b;
    public static int profileBackgroundExtension = 0x7f0a052c;
    public static int profileContainer = 0x7f0a052d;
    public static int progress = 0x7f0a052e;
    public static int progressBar = 0x7f0a052f;
    public static int progressText = 0x7f0a0530;
    public static int publish = 0x7f0a0535;
    public static int publishMetaFlow = 0x7f0a0536;
    public static int publishTime = 0x7f0a0537;
    public static int quickStartup = 0x7f0a0539;
    public static int rcvAlbums = 0x7f0a053d;
    public static int rcvList = 0x7f0a053e;
    public static int reboot = 0x7f0a053f;
    public static int recommendTitlePlaceholder = 0x7f0a0540;
    public static int reconnect = 0x7f0a0541;
    public static int recordOnlineContainer = 0x7f0a0542;
    public static int recordSearch = 0x7f0a0543;
    public static int recordSearchId = 0x7f0a0544;
    public static int recordStoreDelIv = 0x7f0a0545;
    public static int recordStoreIconIv = 0x7f0a0546;
    public static int recordStoreLl = 0x7f0a0547;
    public static int recordStoreTag = 0x7f0a0548;
    public static int recordStoreTv = 0x7f0a0549;
    public static int recordWall = 0x7f0a054a;
    public static int recordWallGuideAlbum = 0x7f0a054b;
    public static int recordWallGuideBlur = 0x7f0a054c;
    public static int recordWallGuideBubble = 0x7f0a054d;
    public static int recordWallGuideContainer = 0x7f0a054e;
    public static int record_author = 0x7f0a054f;
    public static int record_container = 0x7f0a0550;
    public static int record_cover = 0x7f0a0551;
    public static int record_decor = 0x7f0a0552;
    public static int record_subtitle = 0x7f0a0553;
    public static int record_subtitle_second = 0x7f0a0554;
    public static int record_third_title = 0x7f0a0555;
    public static int record_third_title_second = 0x7f0a0556;
    public static int record_title = 0x7f0a0557;
    public static int record_title_offline = 0x7f0a0558;
    public static int recordsCollectionContainer = 0x7f0a055e;
    public static int recordsCollectionCount = 0x7f0a055f;
    public static int recordsCollectionRecyclerView = 0x7f0a0560;
    public static int recordsCollectionTitle = 0x7f0a0561;
    public static int recordsWallRefreshHeader = 0x7f0a0562;
    public static int recordsWantListContainer = 0x7f0a0563;
    public static int recordsWantListCount = 0x7f0a0564;
    public static int recordsWantListRecyclerView = 0x7f0a0565;
    public static int recordsWantListTitle = 0x7f0a0566;
    /**
     * recyclerView is 0x0568 (1384); rvData and similarly named fields further on are separate
     * ids. A value read from one never matches another.
     */
    public static int recyclerView = 0x7f0a0568;
    public static int refreshLayout = 0x7f0a056b;
    public static int refreshMask = 0x7f0a056c;
    public static int region = 0x7f0a056d;
    public static int regionParent = 0x7f0a056e;
    public static int releaseCardView = 0x7f0a056f;
    public static int release_card_view = 0x7f0a0570;
    public static int removeCollection = 0x7f0a0571;
    public static int rescanFeedback = 0x7f0a0573;
    public static int research = 0x7f0a0574;
    public static int resourceDesc = 0x7f0a0576;
    public static int restore = 0x7f0a0578;
    public static int retry = 0x7f0a057a;
    public static int right_img = 0x7f0a0580;
    public static int root = 0x7f0a0584;
    public static int rvArtists = 0x7f0a058a;
    public static int rvData = 0x7f0a058b;
    public static int rvImages = 0x7f0a058c;
    public static int rvRecommends = 0x7f0a058d;
    public static int rvRecords = 0x7f0a058e;
    public static int rvUsers = 0x7f0a058f;
    public static int rvWallFirst = 0x7f0a0590;
    public static int rvWallSecond = 0x7f0a0591;
    public static int rvWallThird = 0x7f0a0592;
    /**
     * Fields are public and not final, so an assignment anywhere, such as R$id.sb_volume = 5,
     * would change what every later read returns. The class itself never writes to any field after
     * initialisation.
     */
    public static int sb_volume = 0x7f0a0596;
    public static int scContent = 0x7f0a0597;
    public static int scan = 0x7f0a0599;
    public static int scrollView = 0x7f0a059e;
    public static int scrollViewContent = 0x7f0a059f;
    public static int search = 0x7f0a05a1;
    public static int searchBar = 0x7f0a05a2;
    public static int searchBtn = 0x7f0a05a3;
    public static int searchBtnDec = 0x7f0a05a4;
    public static int searchContainer = 0x7f0a05a5;
    public static int searchFailureContainer = 0x7f0a05a6;
    public static int searchSpeakerWifiFragment = 0x7f0a05a7;
    public static int searching = 0x7f0a05b2;
    public static int searchingProgress = 0x7f0a05b3;
    public static int seekProgressTip = 0x7f0a05b4;
    public static int selectTab = 0x7f0a05b9;
    public static int shadowImage = 0x7f0a05dd;
    public static int shareComposeView = 0x7f0a05de;
    public static int shareDialogContainer = 0x7f0a05df;
    public static int showType = 0x7f0a05e6;
    public static int skeletonView = 0x7f0a05ec;
    public static int slaveIdInfo = 0x7f0a05ef;
    public static int slaveStatus0 = 0x7f0a05f0;
    public static int slaveStatus1 = 0x7f0a05f1;
    public static int slaveStatus2 = 0x7f0a05f2;
    public static int slaveVersionInfo = 0x7f0a05f3;
    public static int smartRefreshLayout = 0x7f0a05fb;
    public static int softStandbySwitch = 0x7f0a0600;
    public static int sort = 0x7f0a0604;
    public static int sortFilterBar = 0x7f0a0605;
    public static int soundBalance = 0x7f0a0606;
    public static int sourceSetting = 0x7f0a0607;
    public static int sourceText = 0x7f0a0608;
    public static int spaceAdaption = 0x7f0a060a;
    public static int spaceAfterAddImageKeyboard = 0x7f0a060b;
    public static int spaceAfterAddRecordKeyboard = 0x7f0a060c;
    public static int spaceBtn = 0x7f0a060d;
    public static int spaceText = 0x7f0a060e;
    public static int space_btn = 0x7f0a060f;
    public static int speakerContainer = 0x7f0a0611;
    public static int speakerFindResultFragment = 0x7f0a0612;
    public static int speakerFindingFragment = 0x7f0a0613;
    public static int speakerImage = 0x7f0a0614;
    public static int speakerIndicator = 0x7f0a0615;
    public static int speakerSetupConnectionFailureFragment = 0x7f0a0616;
    public static int speakerSetupConnectionFragment = 0x7f0a0617;
    public static int speakerSetupGuidesFragment = 0x7f0a0618;
    public static int speakerSetupSelectPrimaryFragment = 0x7f0a0619;
    public static int speakerUsageGuide = 0x7f0a061a;
    public static int speaker_setup_navigation = 0x7f0a061b;
    public static int srl_classics_arrow = 0x7f0a0629;
    public static int srl_classics_progress = 0x7f0a062b;
    public static int srl_classics_title = 0x7f0a062c;
    public static int start = 0x7f0a0630;
    public static int startCheck = 0x7f0a0632;
    public static int startDefault = 0x7f0a0633;
    public static int startPlay = 0x7f0a0635;
    public static int stateContainer = 0x7f0a063b;
    public static int stateContainerFull = 0x7f0a063c;
    public static int stateReviewFail = 0x7f0a0640;
    public static int stateReviewing = 0x7f0a0641;
    public static int stateView = 0x7f0a0642;
    public static int stateViewFull = 0x7f0a0643;
    public static int status = 0x7f0a0646;
    /**
     * status0 to status2 (0x0647 to 0x0649, entries 1607 to 1609) are a separate set from
     * mainStatus0 to 2 and slaveStatus0 to 2. Matching the digit alone is not enough to tell the
     * sets apart; compare the full int.
     */
    public static int status0 = 0x7f0a0647;
    public static int status1 = 0x7f0a0648;
    public static int status2 = 0x7f0a0649;
    public static int statusBarCover = 0x7f0a064a;
    public static int storeDesc = 0x7f0a064f;
    public static int storeLogo = 0x7f0a0650;
    public static int storeName = 0x7f0a0651;
    public static int storeRecyclerView = 0x7f0a0652;
    public static int submit = 0x7f0a0655;
    public static int subtitle = 0x7f0a0657;
    public static int subtitlePlaceholder = 0x7f0a0658;
    public static int successContainer = 0x7f0a065a;
    public static int suggestionContainer = 0x7f0a065b;
    public static int surface_container = 0x7f0a065d;
    public static int switchButton = 0x7f0a0660;
    public static int switchButtonContainer = 0x7f0a0661;
    public static int switchTeenMode = 0x7f0a0662;
    public static int switchTeenModeButton = 0x7f0a0663;
    public static int switchWifiPlayButton = 0x7f0a0665;
    public static int switchWifiPlayButtonContainer = 0x7f0a0666;
    public static int tabBarcode = 0x7f0a0668;
    public static int tabContainer = 0x7f0a0669;
    public static int tabCover = 0x7f0a066a;
    public static int tabLayout = 0x7f0a066d;
    public static int tab_item = 0x7f0a0674;
    public static int tab_item_num = 0x7f0a0675;
    public static int targetWifiName = 0x7f0a0685;
    public static int testDynaButton = 0x7f0a0686;
    public static int testMessageCenter = 0x7f0a0687;
    public static int testMessageCenter2 = 0x7f0a0688;
    /**
     * Names beginning with test are ordinary public fields like the rest. Their values follow the
     * same ascending run, for example 0x0689 (1673) here.
     */
    public static int testSampleRoute = 0x7f0a0689;
    public static int testSampleService = 0x7f0a068a;
    public static int testSwipeRefresh = 0x7f0a068b;
    public static int testTheRouter = 0x7f0a068c;
    public static int testTools = 0x7f0a068d;
    public static int testUploadImage = 0x7f0a068e;
    public static int testVideo = 0x7f0a068f;
    public static int text = 0x7f0a0690;
    public static int thumb = 0x7f0a06a7;
    public static int timePlaceholder = 0x7f0a06a9;
    public static int tip = 0x7f0a06aa;
    public static int tips = 0x7f0a06ab;
    public static int title = 0x7f0a06ac;
    public static int titleBackgroundOverlay = 0x7f0a06ad;
    public static int titleBar = 0x7f0a06ae;
    public static int titleBarContainer = 0x7f0a06af;
    public static int titleBarMask = 0x7f0a06b0;
    public static int titleContainer = 0x7f0a06b1;
    public static int titleName = 0x7f0a06b5;
    public static int titlePlaceholder = 0x7f0a06b6;
    public static int titlePlaceholder1 = 0x7f0a06b7;
    public static int togetherFollow = 0x7f0a06bc;
    public static int togglePlayMode = 0x7f0a06be;
    public static int togglePlaySpeed = 0x7f0a06bf;
    public static int topMaskView = 0x7f0a06c4;
    public static int topSpace = 0x7f0a06c6;
    public static int topTabContainer = 0x7f0a06c7;
    public static int top_info = 0x7f0a06ca;
    public static int topicDelIv = 0x7f0a06cd;
    public static int topicLl = 0x7f0a06ce;
    public static int topicTitle = 0x7f0a06cf;
    public static int topicTitlePrefix = 0x7f0a06d0;
    public static int topicTv = 0x7f0a06d1;
    public static int total = 0x7f0a06d2;
    public static int totalCollectionTitle = 0x7f0a06d3;
    public static int totalDuration = 0x7f0a06d4;
    public static int totalSpendTitle = 0x7f0a06d5;
    public static int touchTarget = 0x7f0a06d6;
    public static int track = 0x7f0a06d8;
    public static int track1 = 0x7f0a06d9;
    public static int track2 = 0x7f0a06da;
    public static int transparentTitleBar = 0x7f0a06e5;
    public static int tvAddImage = 0x7f0a06e7;
    public static int tvAlbumTitle = 0x7f0a06e8;
    public static int tvArtist = 0x7f0a06e9;
    public static int tvArtistName = 0x7f0a06ea;
    public static int tvArtistProfile = 0x7f0a06eb;
    public static int tvArtistTitle = 0x7f0a06ec;
    public static int tvAuthorName = 0x7f0a06ed;
    public static int tvBriefDescription = 0x7f0a06ee;
    public static int tvContentCountBar = 0x7f0a06f0;
    public static int tvCoverScanTip = 0x7f0a06f1;
    public static int tvCreator = 0x7f0a06f2;
    public static int tvDesc = 0x7f0a06f3;
    public static int tvEmptyDesc = 0x7f0a06f7;
    public static int tvFailure = 0x7f0a06f8;
    public static int tvFilter = 0x7f0a06f9;
    public static int tvFinish = 0x7f0a06fa;
    public static int tvMoreArtists = 0x7f0a06fb;
    public static int tvName = 0x7f0a06fc;
    public static int tvOfflineClick = 0x7f0a06fd;
    public static int tvOfflineTip = 0x7f0a06fe;
    public static int tvPrivacy = 0x7f0a06ff;
    public static int tvProgress = 0x7f0a0700;
    public static int tvPublishTime = 0x7f0a0701;
    public static int tvRecommendTitle = 0x7f0a0702;
    public static int tvSampleResult = 0x7f0a0706;
    public static int tvSearchMessage = 0x7f0a0707;
    public static int tvSectionTitle = 0x7f0a0708;
    public static int tvShortName = 0x7f0a0709;
    public static int tvSort = 0x7f0a070a;
    public static int tvSource = 0x7f0a070b;
    public static int tvSubtitle = 0x7f0a070c;
    public static int tvSuggestion = 0x7f0a070d;
    public static int tvTagDesc = 0x7f0a070e;
    public static int tvTip = 0x7f0a070f;
    public static int tvTipClick = 0x7f0a0710;
    /**
     * tvTitle (0x0711, 1809) and tv_title (0x0730, 1840) are distinct. Likewise tvDesc, tvSubtitle
     * and tv_subtitle each carry their own number, so swapping spellings changes the int compared
     * or passed on.
     */
    public static int tvTitle = 0x7f0a0711;
    public static int tvTitleLimit = 0x7f0a0712;
    public static int tvTitlePrefix = 0x7f0a0713;
    public static int tvTopicBottom = 0x7f0a0714;
    public static int tvTopicTag = 0x7f0a0715;
    public static int tvTotalCollection = 0x7f0a0716;
    public static int tvTotalCollectionDec = 0x7f0a0717;
    public static int tvTotalSpend = 0x7f0a0718;
    public static int tvTotalSpendDec = 0x7f0a0719;
    public static int tv_content = 0x7f0a071a;
    public static int tv_creator = 0x7f0a071b;
    public static int tv_current_time = 0x7f0a071d;
    public static int tv_current_volume = 0x7f0a071e;
    public static int tv_device = 0x7f0a071f;
    public static int tv_empty_desc = 0x7f0a0721;
    public static int tv_follower_count = 0x7f0a0722;
    public static int tv_hint = 0x7f0a0723;
    public static int tv_like_count = 0x7f0a0724;
    public static int tv_permission_description_message = 0x7f0a0729;
    public static int tv_permission_description_title = 0x7f0a072a;
    public static int tv_profile = 0x7f0a072b;
    public static int tv_prompt = 0x7f0a072c;
    public static int tv_publish_time = 0x7f0a072d;
    public static int tv_subtitle = 0x7f0a072e;
    public static int tv_third_platform = 0x7f0a072f;
    public static int tv_title = 0x7f0a0730;
    public static int tv_to = 0x7f0a0731;
    public static int tv_total_time = 0x7f0a0732;
    public static int tv_volume_title = 0x7f0a0733;
    public static int tv_want_owner = 0x7f0a0734;
    public static int ugc_protocol = 0x7f0a0735;
    public static int unFollow = 0x7f0a0736;
    public static int update = 0x7f0a073b;
    public static int updateStatus = 0x7f0a073c;
    public static int userProfileListTitle = 0x7f0a0748;
    public static int user_agreement_item = 0x7f0a0749;
    /**
     * Fields with very short names, such as vBg and vDiv, are used as they stand. Like every other
     * field here, each is just a distinct int, 0x074a (1866) and 0x074b (1867).
     */
    public static int vBg = 0x7f0a074a;
    public static int vDiv = 0x7f0a074b;
    public static int vFilterAnchor = 0x7f0a074c;
    public static int vProfileBg = 0x7f0a074e;
    public static int verifyBottomHint = 0x7f0a074f;
    public static int verifyCode = 0x7f0a0750;
    public static int verifyGroup = 0x7f0a0751;
    public static int verifyTitle = 0x7f0a0752;
    public static int videoContainer = 0x7f0a0755;
    public static int viewPager = 0x7f0a075a;
    public static int viewPagerNestedScrollableHost = 0x7f0a075c;
    public static int view_shadow1 = 0x7f0a075f;
    public static int view_shadow2 = 0x7f0a0760;
    public static int visitRecords = 0x7f0a076b;
    public static int volumeSeekBar = 0x7f0a076c;
    public static int volumeStatus = 0x7f0a076d;
    public static int volumeValue = 0x7f0a076e;
    public static int wallAction = 0x7f0a0771;
    public static int wallActionSticker = 0x7f0a0772;
    public static int wallActionText = 0x7f0a0773;
    public static int wallContent = 0x7f0a0774;
    public static int wallDesc = 0x7f0a0775;
    public static int wallEditDesc = 0x7f0a0776;
    public static int wallGridAnchor = 0x7f0a0777;
    public static int wallScroll = 0x7f0a0778;
    /**
     * Alphabetical neighbours need not have neighbouring values: webTestTools is 0x0779 (1913) and
     * webView 0x077a (1914) are adjacent, but wei_chat_img at 0x077d (1917) skips two entries.
     */
    public static int webTestTools = 0x7f0a0779;
    public static int webView = 0x7f0a077a;
    public static int webViewContainer = 0x7f0a077b;
    public static int wei_chat_img = 0x7f0a077d;
    public static int wei_chat_ll = 0x7f0a077e;
    public static int weibo_img = 0x7f0a077f;
    public static int weibo_ll = 0x7f0a0780;
    public static int weichat_public_account_title = 0x7f0a0781;
    public static int wifiIcon = 0x7f0a0786;
    public static int wifiInfo = 0x7f0a0787;
    public static int wifiInfoContainer = 0x7f0a0788;
    public static int wifiLock = 0x7f0a0789;
    public static int wifiMacInfo = 0x7f0a078a;
    public static int wifiName = 0x7f0a078b;
    /**
     * wisa, wisaRate and wisaStatus close the list at 0x078c to 0x078e, entries 1932 to 1934.
     * 0x7f0a078e is the largest value in the class, so every field lies between 0x7f0a001e and
     * 0x7f0a078e.
     */
    public static int wisa = 0x7f0a078c;
    public static int wisaRate = 0x7f0a078d;
    public static int wisaStatus = 0x7f0a078e;

    /**
     * An empty private constructor that no code in the class calls. Together with the final class,
     * it means the table is never instantiated and is reached only through static field reads.
     */
    private R$id() {
    }
}
