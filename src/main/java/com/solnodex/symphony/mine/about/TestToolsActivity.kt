package com.solnodex.symphony.mine.about

import android.content.Intent
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.solnodex.component.sample.api.ISampleService
import com.solnodex.infra.tool.extensions.onClickWithDebounce
import com.solnodex.infra.tool.toast.DynaToast
import com.solnodex.symphony.common.account.session.AccountSessionProvider
import com.solnodex.symphony.compose.refresh.demo.SwipeRefreshDemoActivity
import com.solnodex.symphony.databinding.ActivityTestToolsBinding
import com.solnodex.symphony.mine.records.helper.CollectionsHelper
import com.solnodex.symphony.navigate.NavigateRouterManager
import com.solnodex.symphony.note.details.NoteDetailsActivity
import com.solnodex.symphony.note.publish.NotePublishActivity
import com.solnodex.symphony.route.contract.post.PostVideoRoute
import com.solnodex.symphony.route.contract.record.RecordsWantRoute
import com.solnodex.symphony.route.contract.search.RecordSearchRoute
import com.solnodex.symphony.web.WebViewActivity
import com.therouter.TheRouter
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import com.idlefish.flutterboost.FlutterBoost
import com.idlefish.flutterboost.FlutterBoostRouteOptions

@AndroidEntryPoint
class TestToolsActivity : Hilt_TestToolsActivity<ActivityTestToolsBinding>() {

    override fun initView() {
        // Each value emitted by the collections update flow is shown as a toast naming the changed
        // item, whichever button or screen caused the change.
        CollectionsHelper.dataUpdateFlow.onEach {
            DynaToast.show("$it 收藏状态变更")
        }.launchInActivity()

        binding.addCollection.onClickWithDebounce { addCollectionClick(it) }
        binding.testVideo.onClickWithDebounce { navigateToPostVideo(it) }
        binding.recordSearch.onClickWithDebounce { navigateToRecordSearch(it) }
        binding.allAlbum.onClickWithDebounce { navigateToWorksByReleaseId(it) }
        binding.removeCollection.onClickWithDebounce { deleteCollectionClick(it) }
        binding.jumpFlutter.onClickWithDebounce { navigateToProjectHome(it) }
        binding.openFlutterProxy.onClickWithDebounce { navigateToProxy(it) }
        binding.openImageText.onClickWithDebounce { openWebPost(it) }
        binding.deepLinkEditText.setText("dyna://app?params={\"actionType\":\"audio_player\",\"pagePath\":\"\",\"param\":{\"contentType\":10,\"id\":1016,\"showMiniPlayer\":true}}")
        binding.handleDeepLink.onClickWithDebounce { navigateToInputDeepLink(it) }
        binding.openKnowledgeAlbumList.onClickWithDebounce { navigateToKnowledgeAlbumList(it) }
        binding.openReleaseDetails.onClickWithDebounce { navigateToAlbumReleaseDetail(it) }
        binding.clearAuthCookie.onClickWithDebounce { logoutServer(it) }
        binding.openNoteDetails.onClickWithDebounce { openNoteDetails(it) }
        binding.testUploadImage.onClickWithDebounce { openNotePublish(it) }
        
        // 唱片“想要”和“收藏”页面测试按钮
        binding.testMessageCenter.onClickWithDebounce { navigateToRecordsWant(it) }
        binding.testMessageCenter2.onClickWithDebounce { navigateToRecordsCollection(it) }

        binding.testSwipeRefresh.onClickWithDebounce { startSwipeRefreshDemo(it) }
        binding.testTheRouter.onClickWithDebounce { navigateToLibRouterTest(it) }
        
        // 模块测试按钮
        initSampleModuleTest()

        binding.testDynaButton.onClickWithDebounce { navigateToDynaButtonTest(it) }
    }

    /**
     * 初始化 component_sample 模块测试
     */
    private fun initSampleModuleTest() {
        // The service is looked up once and captured by both the click handler and the observer
        // below; it is nullable, and each of them checks for null before using it.
        val sampleService = TheRouter.get(ISampleService::class.java)
        
        // 测试服务调用
        binding.testSampleService.onClickWithDebounce {
            showSampleServiceInfo(sampleService, it)
        }
        
        // 跳转到 Sample 主页
        binding.testSampleRoute.onClickWithDebounce {
            navigateToSampleMain(it)
        }
        
        // 订阅服务状态变化
        if (sampleService != null) {
            // Collection runs in lifecycleScope, so it stops when the activity is destroyed; only
            // ready states add a line, and append keeps all earlier output.
            lifecycleScope.launch {
                sampleService.observeState().collect { state ->
                    if (state.isReady) {
                        // 更新显示
                        binding.tvSampleResult.append("\n\n📡 状态更新: ${state.message}")
                    }
                }
            }
        }
    }

    /**
     * 显示 SampleService 调用信息
     */
    private fun showSampleServiceInfo(sampleService: ISampleService?, view: View) {
        // A missing service replaces the result text with a diagnostic and skips all three service
        // calls.
        if (sampleService == null) {
            binding.tvSampleResult.text = "❌ ISampleService 未找到\n\n可能原因：\n1. component_sample_impl 未被依赖\n2. TheRouter 未正确初始化"
            return
        }
        
        // The three calls run in order on the click thread, and their results are joined into one
        // block that overwrites any lines the state observer appended earlier.
        val welcomeMessage = sampleService.getWelcomeMessage()
        val version = sampleService.getVersion()
        val result = sampleService.doSomething("来自壳工程的调用")
        
        val info = buildString {
            appendLine("✅ SampleService 调用成功")
            appendLine()
            appendLine("📝 欢迎消息: $welcomeMessage")
            appendLine("📦 版本: $version")
            appendLine()
            appendLine("🔧 执行结果:")
            appendLine("   成功: ${result.success}")
            appendLine("   消息: ${result.message}")
            appendLine("   数据: ${result.data}")
        }
        
        binding.tvSampleResult.text = info
        DynaToast.show("SampleService 调用成功！")
    }

    /**
     * 跳转到 Sample 主页
     */
    private fun navigateToSampleMain(view: View) {
        DynaToast.show("正在跳转到 Sample 页面...")
        // Navigates to the /sample/main path using this activity as the context.
        TheRouter.build("/sample/main").navigation(this)
    }

    private fun openNoteDetails(view: View) {
        val input = binding.noteDetailsId.text.toString()
        // An empty id field falls back to a fixed default id; no numeric check is made, so any
        // other text is passed through as the id.
        NoteDetailsActivity.start(this, if (input.isEmpty()) "10101705899911" else input, null)
    }

    private fun openWebPost(view: View) {
        // The raw id text becomes the id query parameter; an empty field still opens the page,
        // with an empty value.
        WebViewActivity.startUrl(this, "https://app-test.example/app/post?id=${binding.imageTextId.text}")
    }

    private fun openNotePublish(view: View) {
        NotePublishActivity.start(this)
    }

    override fun initData() {

    }

    private fun addCollectionClick(view: View) {
        // Both fields must parse before anything is sent: a non-integer contentType such as "1a"
        // sets the field error and returns before echoId is read.
        val contentType = binding.contentType.text.toString().toIntOrNull() ?: run {
            binding.contentType.error = "请输入正确的contentType"
            return
        }

        // echoId is parsed as a Long, so "123" gives 123 and the request proceeds, while blank
        // input sets the error and returns.
        val echoId = binding.echoId.text.toString().toLongOrNull() ?: run {
            binding.echoId.error = "请输入正确的echoId"
            return
        }
        // The toast appears only when CollectionsHelper invokes the callback, and it echoes the
        // pair that was sent, e.g. "3 - 123".
        CollectionsHelper.addCollection(contentType, echoId) {
            DynaToast.show("$contentType - $echoId, 添加预设成功")
        }
    }

    private fun deleteCollectionClick(view: View) {
        // Uses the same fields and the same validation order as addCollectionClick, so one input
        // pair can be added and then removed.
        val contentType = binding.contentType.text.toString().toIntOrNull() ?: run {
            binding.contentType.error = "请输入正确的contentType"
            return
        }

        val echoId = binding.echoId.text.toString().toLongOrNull() ?: run {
            binding.echoId.error = "请输入正确的echoId"
            return
        }

        CollectionsHelper.deleteCollection(contentType, echoId) {
            DynaToast.show("$contentType - $echoId, 删除预设成功")
        }
    }


    private fun navigateToProjectHome(view: View) {
        // Opens the Flutter page named projectHomePage through the FlutterBoost singleton, with an
        // empty arguments map.
        val request = FlutterBoostRouteOptions.Builder().pageName("projectHomePage").arguments(emptyMap()).build()
        FlutterBoost.instance().open(request)
    }

    private fun navigateToProxy(view: View) {
        val request = FlutterBoostRouteOptions.Builder().pageName("proxy").arguments(emptyMap()).build()
        FlutterBoost.instance().open(request)
    }

    private var selectedFilters: Map<String, List<Any>>? = null

    /**
     * 根据 id 跳转到资源页面
     */
    private fun navigateToWorksByReleaseId(view: View) {
        // Input is trimmed before the blank check, so text made only of whitespace is rejected.
        val idInput = binding.allAlbumId.text.toString().trim()
        if (idInput.isBlank()) {
            binding.allAlbumId.error = "请输入正确的id"
            return
        }
        // 直接 dispatch dyna:// deep link
        val deepLink =
            "dyna://app?params={\"actionType\":\"page\",\"pagePath\":\"/know_center/works\",\"param\":{\"releaseId\":\"$idInput\"}}"
        // The trimmed id is placed as a quoted string in the JSON param, e.g. input 42 becomes
        // "releaseId":"42".
        NavigateRouterManager.navigate(this, deepLink)
    }

    /**
     * 跳转到知识中心专辑列表页
     */
    private fun navigateToKnowledgeAlbumList(view: View) {
        val request =
            FlutterBoostRouteOptions.Builder().pageName("knowledgeAlbumListPage").arguments(emptyMap()).build()
        FlutterBoost.instance().open(request)
    }

    private fun navigateToAlbumReleaseDetail(view: View) {
        // Always passes the same fixed id in the arguments map, unlike the other Flutter pages
        // here, which are opened with an empty map.
        val request =
            FlutterBoostRouteOptions.Builder().pageName("/knowledge/album_release_detail").arguments(mapOf("id" to "101353974470"))
                .build()
        FlutterBoost.instance().open(request)
    }


    private fun logoutServer(view: View) {
        // Delegates entirely to AccountSessionProvider.serverLogout; this screen makes no UI
        // change afterwards.
        AccountSessionProvider.serverLogout()
    }

    private fun startSwipeRefreshDemo(view: View) {
        // Started with an explicit Intent rather than through a router.
        startActivity(Intent(this, SwipeRefreshDemoActivity::class.java))
    }

    private fun navigateToRecordSearch(view: View) {
        // Any integer is accepted. 1 selects the user's own record search, and every other value,
        // such as 0 or 2, selects the knowledge base search. Non-numeric text sets the error and
        // stops.
        val filterIndex = binding.recordSearchId.text.toString().trim().toIntOrNull() ?: run {
            binding.recordSearchId.error = "请输入正确的页面类型, 1是我的唱片搜索,其他值是知识库唱片搜索"
            return
        }

        val isMine = filterIndex == 1
        // 跳转到唱片搜索
        NavigateRouterManager.navigate(
            this,
            RecordSearchRoute.request(RecordSearchRoute.Params(isMine))
        )
    }

    /**
     * 跳转到唱片"想要"页面
     */
    private fun navigateToRecordsWant(view: View) {
        // The want page is reached through a typed route request, while the collection page below
        // is reached through a raw deep link string.
        NavigateRouterManager.navigate(this, RecordsWantRoute.request())
    }

    /**
     * 跳转到唱片"收藏"页面
     */
    private fun navigateToRecordsCollection(view: View) {
        // Fixed deep link to the records collection page, with subPath, selectCode and
        // showMiniPlayer hard-coded in its JSON param.
        NavigateRouterManager.navigate(
            this,
            "dyna://app?params={\"actionType\":\"page\",\"pagePath\":\"/user/records_collection\",\"param\":{\"subPath\":\"phone_wantlist\",\"selectCode\":\"sale\",\"showMiniPlayer\":false}}"
        )
    }

    private fun navigateToInputDeepLink(view: View) {
        val deepLink = binding.deepLinkEditText.text.toString().trim()
        // Blank input is ignored after trimming; any non-empty text goes to the router unchanged.
        if (deepLink.isNotEmpty()) {
            NavigateRouterManager.navigate(this, deepLink)
        }
    }

    /**
     * 跳转到 DynaButton 测试页面
     */
    private fun navigateToDynaButtonTest(view: View) {
        DynaToast.show("正在跳转到 DynaButton 测试页面...")
        // Path-only navigation without a context argument, unlike navigateToSampleMain.
        TheRouter.build("/common_ui/button/test").navigation()
    }

    /**
     * 跳转到 lib_router 测试页面
     */
    private fun navigateToLibRouterTest(view: View) {
        DynaToast.show("正在跳转到 lib_router 测试页面...")
        TheRouter.build("/lib_router/test/activity").navigation()
    }

    private fun navigateToPostVideo(view: View) {
        val idText = binding.entityId.text.toString().trim()
        // Parsing to Long rejects input such as "12x". The value is then turned back into a String
        // for the route, so "007" is sent as "7" and "+5" as "5".
        val entityId = idText.toLongOrNull()
        if (entityId == null) {
            binding.entityId.error = "请输入正确的entityId"
            return
        }

        NavigateRouterManager.navigate(this, PostVideoRoute.request(entityId.toString()))
    }
}
