/*
 * Serves remote configuration strings by key. It first checks an in-memory map, then a snapshot
 * stored through SpUtils, and otherwise starts a background fetch while the caller gets a default.
 * Every read is synchronous, so a value fetched later only shows up on a later read. A fetch
 * passes the comma-joined keys and the last stored etag, then saves the new etag, each returned
 * item and the whole reply.
 */
package com.solnodex.symphony.common.manager

import com.solnodex.lib.network.DynaNetworkClient
import com.solnodex.lib.network.model.ApiResult
import com.solnodex.symphony.common.account.profile.AccountProfileProvider
import com.solnodex.symphony.common.data.DynaApiEntrypoint
import com.solnodex.symphony.common.data.solnodex.DynaHostManager
import com.solnodex.symphony.common.data.solnodex.bean.CloudConfigEntityV2
import com.solnodex.symphony.common.utils.SpUtils
import com.solnodex.symphony.common.utils.putToSp
import dagger.hilt.android.EntryPointAccessors
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.internal.toLongOrDefault
import splitties.init.appCtx

object CloudConfigHelper {
    /**
     * A standalone IO scope with no lifecycle owner; fetches are launched here, and readers never
     * wait for them.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.IO)
    /**
     * Resolved from the Hilt application entry point when the object is first touched, so the
     * application graph must exist before any member is used.
     */
    private val dynaApi = EntryPointAccessors.fromApplication(
        appCtx, DynaApiEntrypoint::class.java
    ).dynaApi
    private const val CLOUD_CONFIG = "cloudConfig"

    /**
     * Written on the IO scope and read on callers' threads, which is why a concurrent map is used.
     */
    private val configs = ConcurrentHashMap<String, String>()

    /**
     * Prefix for the storage keys, giving "__cch_cloudConfig" for the snapshot and "__cch__etag"
     * for the etag.
     */
    private const val KEY_SP_PREFIX = "__cch_"
    private const val KEY_SP_E_TAG = "_etag"

    /**
     * An empty cached value counts as a miss. On a memory miss, every item in the stored snapshot
     * is copied into memory, not just the requested one, so later reads of other keys are served
     * from memory. If neither source has a non-empty value, a full fetch starts and null comes
     * back at once.
     */
    private fun getCloudConfigInternal(cloudConfigKey: CloudConfigKey): String? {
        val config = configs[cloudConfigKey.value]
        if (!config.isNullOrEmpty()) {
            return config
        }

        var result: String? = null
        val cloudConfigEntityV2 =
            SpUtils.getValue(KEY_SP_PREFIX + CLOUD_CONFIG, CloudConfigEntityV2::class.java)
        cloudConfigEntityV2?.items?.forEach {
            saveCloudConfigToMemory(it.key, it.value)
            if (it.key == cloudConfigKey.value) {
                result = it.value
            }
        }
        if (!result.isNullOrEmpty()) {
            return result
        }

        /*
        * 当没有获取到exp配置时 更新一下
        * */
        updateCloudConfigV2()
        /*
        * sp中没有或者为空则使用传入的默认值
        * */
        return null
    }

    internal fun saveCloudConfigToMemory(spKey: String, value: String) {
        configs[spKey] = value
    }

    /**
     * Empty strings count as absent in the lookup, so a key configured as empty still yields the
     * default.
     */
    private fun def(key: CloudConfigKey, def: String): String {
        return getCloudConfigInternal(key) ?: def
    }

    /**
     * An empty keys array, as used by fetchAllConfig, passes an empty key list, and a missing etag
     * passes an empty string. A success stores any non-null etag first, even when the reply has no
     * items. An empty item list leaves memory and the snapshot unchanged; otherwise items are
     * added to memory and the whole reply replaces the snapshot.
     */
    private fun updateCloudConfigV2(
        keys: Array<CloudConfigKey> = emptyArray(),
        requestCallback: ((Boolean) -> Unit)? = null
    ) {
        coroutineScope.launch {
            val result = DynaNetworkClient.safeApiCall(
                call = {
                    dynaApi.getCloudConfigsV2(
                        keys.joinToString(","),
                        SpUtils.getValue(KEY_SP_PREFIX + KEY_SP_E_TAG, "") ?: ""
                    )
                },
            )
            result.collect { apiResult ->
                when (apiResult) {
                    is ApiResult.Loading -> {}

                    is ApiResult.Error -> {
                        requestCallback?.invoke(false)
                    }

                    is ApiResult.Success -> {
                        apiResult.data?.let {
                            it.etag?.let { serverEtag -> serverEtag.putToSp(KEY_SP_PREFIX + KEY_SP_E_TAG) }
                            if (it.items.isNullOrEmpty()) {
                                return@collect
                            }
                            it.items?.forEach { item ->
                                saveCloudConfigToMemory(
                                    item.key,
                                    item.value
                                )
                            }
                            // This stored reply is the snapshot that getCloudConfigInternal falls
                            // back to when memory has no value.
                            SpUtils.putValue(KEY_SP_PREFIX + CLOUD_CONFIG, it)
                        }
                        requestCallback?.invoke(true)
                    }
                }
            }
        }
    }

    fun fetchAllConfig() {
        updateCloudConfigV2()
    }

    /**
     * Picks the first key whose value ends with tag; for example, "RECORD_COVER" matches
     * IMAGE_PRESET_RECORD_COVER. No match gives null, and a matched key with no value gives an
     * empty string.
     */
    fun getMarkUrl(tag: String?): String? {
        if (tag == null) {
            return null
        }
        return CloudConfigKey.entries.find { it.value.endsWith(tag) }?.let {
            def(it, "")
        } ?: return null
    }

    /**
     * Only the three listed carrier codes, matched exactly, get a lookup with a built-in fallback;
     * any other string returns an empty string without reading config.
     */
    fun getCarrierPrivacyUrl(carrier: String): String {
        return when (carrier) {
            "CTCC" -> def(
                CloudConfigKey.LINK_CTCC_PRIVACY_POLICY,
                "https://e.189.cn/sdk/agreement/detail.do?hidetop=true"
            )

            "CUCC" -> def(
                CloudConfigKey.LINK_CUCC_PRIVACY_POLICY,
                "https://msv6.wosms.cn/html/oauth/protocol2.html"
            )

            "CMCC" -> def(
                CloudConfigKey.LINK_CMCC_PRIVACY_POLICY,
                "https://wap.cmpassport.com/resources/html/contract.html"
            )

            else -> ""
        }
    }

    /**
     * True only when the value equals "false" in any letter case; a missing or empty value gives
     * false.
     */
    val isCodiFw110NotEnable: Boolean
        get() = def(CloudConfigKey.CODI_FW_1_1_0_ENABLE, "").equals("false", ignoreCase = true)

    val ugcProtocolUrl: String
        get() = def(
            CloudConfigKey.LINK_COMMUNITY_COVENANT_UNHEARD,
            DynaConstants.UGC_PROTOCOL
        )

    val userAgreement: String
        get() = def(
            CloudConfigKey.LINK_USER_AGREEMENT_UNHEARD,
            DynaConstants.ABOUT_USER_AGREEMENT
        )

    val userCancelAgreement: String
        get() = def(
            CloudConfigKey.LINK_USER_CANCEL_AGREEMENT_UNHEARD,
            DynaConstants.ABOUT_CANCEL
        )

    val privacyUrl: String
        get() = def(
            CloudConfigKey.LINK_PRIVACY_POLICY_UNHEARD,
            DynaConstants.ABOUT_PRIVACY
        )

    /**
     * The user id is appended to whatever the lookup returns, including the empty default.
     */
    val userFeedback: String
        get() = def(
            CloudConfigKey.LINK_USER_FEEDBACK_UNHEARD,
            ""
        ) + AccountProfileProvider.getUserId()

    val presetClassificationCover: String
        get() = def(CloudConfigKey.IMAGE_PRESET_MEGAHERTZ_COVER, "")

    val presetCollectionCover: String
        get() = def(CloudConfigKey.IMAGE_PRESET_COLLECTION_COVER, "")

    val presetRecordCover: String
        get() = def(CloudConfigKey.IMAGE_PRESET_RECORD_COVER, "")

    val episodeDefaultCover: String
        get() = def(
            CloudConfigKey.IMAGE_EPISODE_DEFAULT_COVER,
            ""
        )

    /**
     * The parsed number is multiplied by 1000: "60" gives 60000, and a missing or unparsable value
     * falls back to 3600, giving 3600000.
     */
    val radioRefreshDuration: Long
        get() = def(CloudConfigKey.RADIO_REFRESH_SPAN, "").toLongOrDefault(3600L)
            .let { it * 1000 }

    /**
     * The fallback is rebuilt from the current host on each read, and its {cookie}, {Barcode} and
     * {catNo} placeholders are returned unfilled.
     */
    val releaseCreationH5Page: String
        get() = def(
            CloudConfigKey.LINK_USER_RELEASE_UPLOAD,
            DynaHostManager.host + "/release/user-create?cookie={cookie}&barcode={Barcode}&catno={catNo}"
        )

    val recordStoreSelectionPage: String
        get() = def(CloudConfigKey.LINK_RECORD_STORE_SELECTION, "")

    val releaseCreationImage1: String
        get() = def(
            CloudConfigKey.IMAGE_USER_RELEASE_BARCODE,
            "https://pic4.media.example/20251112/ye/hn/179125f92c824d5bba053d3b93748149.png"
        )

    val releaseCreationImage2: String
        get() = def(
            CloudConfigKey.IMAGE_USER_RELEASE_CANTO,
            "https://pic1.media.example/20251112/8b/6i/8f3799dcc9a44825abca96aedbf780c1.jpeg"
        )

    val internalSecurityDomains: String
        get() = def(CloudConfigKey.INTERNAL_SECURITY_DOMAINS, "")

    /**
     * Each entry's value equals its name and is matched against item keys in fetched and stored
     * data.
     */
    enum class CloudConfigKey(val value: String) {
        LINK_USER_AGREEMENT_UNHEARD("LINK_USER_AGREEMENT_UNHEARD"),
        LINK_USER_CANCEL_AGREEMENT_UNHEARD("LINK_USER_CANCEL_AGREEMENT_UNHEARD"),
        LINK_PRIVACY_POLICY_UNHEARD("LINK_PRIVACY_POLICY_UNHEARD"),
        IMAGE_EPISODE_DEFAULT_COVER("IMAGE_EPISODE_DEFAULT_COVER"),
        LINK_USER_FEEDBACK_UNHEARD("LINK_USER_FEEDBACK_UNHEARD"),
        IMAGE_PRESET_COLLECTION_COVER("IMAGE_PRESET_COLLECTION_COVER"),
        IMAGE_PRESET_MEGAHERTZ_COVER("IMAGE_PRESET_MEGAHERTZ_COVER"),
        IMAGE_PRESET_RECORD_COVER("IMAGE_PRESET_RECORD_COVER"),
        RADIO_REFRESH_SPAN("RADIO_REFRESH_SPAN"),

        LINK_USER_RELEASE_UPLOAD("LINK_USER_RELEASE_UPLOAD"),
        LINK_RECORD_STORE_SELECTION("LINK_RECORD_STORE_SELECTION"),
        IMAGE_USER_RELEASE_BARCODE("IMAGE_USER_RELEASE_BARCODE"),
        IMAGE_USER_RELEASE_CANTO("IMAGE_USER_RELEASE_CANTO"),
        CODI_FW_1_1_0_ENABLE("CODI_FW_1_1_0_ENABLE"),

        LINK_COMMUNITY_COVENANT_UNHEARD("LINK_COMMUNITY_COVENANT_UNHEARD"),
        LINK_CMCC_PRIVACY_POLICY("LINK_CMCC_PRIVACY_POLICY"),
        LINK_CUCC_PRIVACY_POLICY("LINK_CUCC_PRIVACY_POLICY"),
        LINK_CTCC_PRIVACY_POLICY("LINK_CTCC_PRIVACY_POLICY"),

        INTERNAL_SECURITY_DOMAINS("INTERNAL_SECURITY_DOMAINS"),
        ;

        val spKey: String
            get() {
                return KEY_SP_PREFIX + value
            }
    }

}
