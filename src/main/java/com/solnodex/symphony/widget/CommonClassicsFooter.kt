/*
 * A load-more footer for SmartRefreshLayout that inflates its own layout and binds the arrow,
 * progress and title views the ClassicsAbstract base class works with. It starts with the arrow
 * and progress gone and the title invisible. The isNoMoreData flag, changed through setNoMoreData,
 * switches between showing the title in the no-more-data state and showing the progress view
 * otherwise. onFinish and onStateChanged read this flag to decide what to show and how long the
 * finish phase lasts.
 */
package com.solnodex.symphony.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView
import com.solnodex.symphony.R
import com.scwang.smart.refresh.classics.ClassicsAbstract
import com.scwang.smart.refresh.classics.ArrowDrawable
import com.scwang.smart.drawable.ProgressDrawable
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshFooter
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.constant.SpinnerStyle

class CommonClassicsFooter : ClassicsAbstract<CommonClassicsFooter>, RefreshFooter {
    var isNoMoreData = false

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs, 0) {
        inflate(context, R.layout.view_common_classics_footer, this)

        // The base class's view fields are assigned from this layout; its own methods read them,
        // so they must be set before any state callback runs.
        mArrowView = findViewById<ImageView>(R.id.srl_classics_arrow)
        mProgressView = findViewById<ImageView>(R.id.srl_classics_progress)
        mTitleText = findViewById<TextView>(R.id.srl_classics_title)

        mArrowView.visibility = GONE
        if (mArrowView.drawable == null) {
            mArrowDrawable = ArrowDrawable()
            mArrowDrawable.setColor(-0x99999a)
            mArrowView.setImageDrawable(mArrowDrawable)
        }
        /*添加加载图*/
        mProgressView.setImageResource(R.drawable.ic_common_header_progress)
        if (mProgressView.drawable == null) {
            mProgressDrawable = ProgressDrawable()
            mProgressDrawable.setColor(-0x99999a)
            mProgressView.setImageDrawable(mProgressDrawable)
        }
        mProgressView.animate().interpolator = null
        // INVISIBLE rather than GONE keeps the title's space in the footer's initial measurement.
        mTitleText.visibility = INVISIBLE
        mProgressView.visibility = GONE
    }

    override fun onFinish(refreshLayout: RefreshLayout, success: Boolean): Int {
        super.onFinish(refreshLayout, success)
        // The returned value is how long the layout waits before finishing. With more data, the
        // title is hidden and the base duration is used; with no more data, the result is 0.
        if (!isNoMoreData) {
            mTitleText.visibility = GONE
            return mFinishDuration
        }
        return 0
    }

    override fun onStateChanged(
        refreshLayout: RefreshLayout, oldState: RefreshState,
        newState: RefreshState
    ) {
        // This override does not call super, and the when block has only an empty else branch, so
        // no refresh state change alters the views.
        if (!isNoMoreData) {
            when (newState) {
                else -> {}
            }
        }
    }

    override fun setNoMoreData(noMoreData: Boolean): Boolean {
        // Visibility changes only when the flag actually changes, so repeated calls with the same
        // value do nothing. The result is true in both cases.
        if (isNoMoreData != noMoreData) {
            isNoMoreData = noMoreData
            mTitleText.visibility = if (noMoreData) VISIBLE else GONE
            mProgressView.visibility = if (noMoreData) GONE else VISIBLE
        }
        return true
    }

    @Deprecated("只由框架调用 使用者使用 {@link RefreshLayout#setPrimaryColorsId(int...)}")
    override fun setPrimaryColors(vararg colors: Int) {
        // Colors reach the base class only when mSpinnerStyle is SpinnerStyle.FixedBehind; otherwise they
        // are ignored.
        if (mSpinnerStyle == SpinnerStyle.FixedBehind) {
            super.setPrimaryColors(*colors)
        }
    }
}
