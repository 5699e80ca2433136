/*
 * Maps each `TabInfo`'s `Page` to the fragment shown at that position in a ViewPager2.
 * `createFragment` tests page-kind predicates in a fixed order, and the first match wins. The
 * three community feed kinds go through `createCommunityFeedFragment`, which picks the Compose or
 * view-based fragment from `CommunityFeedFlags.useCompose`. Any page that matches no kind falls
 * back to `FeaturedRecommendFragment`, which receives its cards serialized as JSON.
 */
package com.solnodex.symphony.pagecontainer

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.solnodex.infra.tool.extensions.default
import com.solnodex.symphony.MainFragment
import com.solnodex.symphony.common.data.solnodex.bean.items.card.Page
import com.solnodex.symphony.common.data.solnodex.bean.items.card.TabInfo
import com.solnodex.symphony.common.data.solnodex.bean.items.card.UIModel
import com.solnodex.symphony.knowledge.records.collection.RecordsCollectionFragment
import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.CrateDiggingTabFragment
import com.solnodex.symphony.knowledge.records.want.RecordsWantContainerFragment
import com.solnodex.symphony.mine.mine.MineFragment
import com.solnodex.symphony.note.feed.CommunityFeedFragment
import com.solnodex.symphony.note.feed.compose.CommunityFeedComposeFragment
import com.solnodex.symphony.pagecontainer.cardcontainer.CardContainerFragment
import com.solnodex.symphony.pagecontainer.featured.FeaturedRecommendFragment
import com.solnodex.symphony.pagecontainer.webcontainer.HomeWebViewFragment
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import unnamed.CommunityFeedFlags

/**
 * The host's child fragment manager and view lifecycle own the pages. The adapter must therefore
 * be built after the host's view exists, because `viewLifecycleOwner` throws before that.
 */
@Suppress("MagicNumber")
internal class MainPageContainerPagerAdapter(
    fragment: Fragment,
    private val data: List<TabInfo>
) : FragmentStateAdapter(
    fragment.childFragmentManager, fragment.viewLifecycleOwner.lifecycle
) {

    enum class CommunityFeedType {
        Feed,
        Follow,
        Topic
    }

    override fun getItemCount(): Int = data.size

    /**
     * Returns null for an out-of-range position or a tab without a page. By contrast,
     * `createFragment` indexes directly and throws when the position is out of range.
     */
    fun getPage(position: Int): Page? = data.getOrNull(position)?.page

    private fun createCommunityFeedFragment(
        page: Page,
        type: CommunityFeedType
    ): Fragment {
        val pageId = page.pageId?.toString()
        val cards = page.cards
        // The Compose factories get `cards.orEmpty()`, so null cards become an empty list. The
        // view-based factories receive `cards` exactly as they are.
        return if (CommunityFeedFlags.useCompose) {
            when (type) {
                CommunityFeedType.Feed -> CommunityFeedComposeFragment.getFeedInstance(pageId, cards.orEmpty())
                CommunityFeedType.Follow -> CommunityFeedComposeFragment.getFollowFeedInstance(pageId, cards.orEmpty())
                CommunityFeedType.Topic -> CommunityFeedComposeFragment.getTopicFeedInstance(pageId, cards.orEmpty())
            }
        } else {
            when (type) {
                CommunityFeedType.Feed -> CommunityFeedFragment.getFeedInstance(pageId, cards)
                CommunityFeedType.Follow -> CommunityFeedFragment.getFollowFeedInstance(pageId, cards)
                CommunityFeedType.Topic -> CommunityFeedFragment.getTopicFeedInstance(pageId, cards)
            }
        }
    }

    override fun createFragment(position: Int): Fragment {
        val page = data[position].page
        // Order matters here: a page that satisfies several predicates gets the fragment of the
        // earliest check. A null page fails every `== true` check.
        if (page?.isHomeWebPage() == true) {
            return HomeWebViewFragment.getInstance(page)
        }
        if (page?.isMinePage() == true) {
            return MineFragment()
        }
        if (page?.isFeedPage() == true) {
            // Only the feed kind records its page id on `MainFragment` before building its
            // fragment.
            MainFragment.setFeedPageId(page.pageId)
            return createCommunityFeedFragment(page, CommunityFeedType.Feed)
        }
        if (page?.isFollowFeedPage() == true) {
            return createCommunityFeedFragment(page, CommunityFeedType.Follow)
        }
        if (page?.isTopicListPage() == true) {
            return createCommunityFeedFragment(page, CommunityFeedType.Topic)
        }
        if (page?.isRecordsCollectionPage() == true) {
            return RecordsCollectionFragment.getInstance(page.pageId?.toString())
        }
        if (page?.isRecordsWantPage() == true) {
            return RecordsWantContainerFragment.getInstance(page.pageId?.toString())
        }
        if (page?.isRecordsCrateDiggingPage() == true) {
            return CrateDiggingTabFragment.getInstance(page)
        }
        // The main-page check comes after every specific kind, so it only catches pages that
        // matched none of them.
        if (isListenPageShowMain(data[position])) {
            return CardContainerFragment.getInstance(page!!)
        }
        // If serialization throws, the fallback gets an empty string instead of crashing page
        // creation.
        val cardsStr = try {
            Gson().toJson(page?.cards, object : TypeToken<List<UIModel>>() {}.type)
        } catch (e: Exception) {
            ""
        }
        // A missing page or page id is passed on as an empty id string.
        return FeaturedRecommendFragment.getInstance(page?.pageId?.toString() ?: "", cardsStr)
    }

    fun isListenPageShowMain(info: TabInfo) = info.page?.isMainPage().default()
}
