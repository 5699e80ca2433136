/*
 * Shows the search record list for one image query on its own screen. start puts the query id and
 * expire time into the intent. initView reads the id and mounts SearchRecordListFragment with
 * entityType 1 and that id into fragmentContainer.
 */
package com.solnodex.symphony.knowledge.scan.result

import android.content.Context
import android.content.Intent
import com.solnodex.symphony.R
import com.solnodex.symphony.databinding.ActivityCoverSearchResultBinding
import com.solnodex.symphony.search.fragment.SearchRecordListFragment
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class CoverSearchResultActivity : Hilt_CoverSearchResultActivity<ActivityCoverSearchResultBinding>() {
    companion object {
        private const val KEY_IMAGE_QUERY_ID = "imageQueryId"
        private const val KEY_EXPIRE_TIME = "expireTime"

        fun start(context: Context, imageQueryId: String, expireTime: Long) {
            val intent = Intent(context, CoverSearchResultActivity::class.java)
            intent.putExtra(KEY_IMAGE_QUERY_ID, imageQueryId)
            intent.putExtra(KEY_EXPIRE_TIME, expireTime)
            context.startActivity(intent)
        }

        /**
         * A missing extra becomes an empty string, which initView treats as a reason to close.
         */
        private fun CoverSearchResultActivity.readImageQueryId(): String =
            intent.getStringExtra(KEY_IMAGE_QUERY_ID).orEmpty()
    }

    private val imageQueryId: String by lazy { readImageQueryId() }

    override fun initView() {
        // With no query id there is nothing to search for, so the screen closes before any
        // fragment is created.
        if (imageQueryId.isEmpty()) {
            finish()
            return
        }
        val fragment = SearchRecordListFragment.newInstance(
            0, false, false, 0, null, null, false,
            entityType = 1,
            imageQueryId = imageQueryId
        )
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.fragmentContainer, fragment)
            .commit()
    }

    override fun initData() {
    }

}
