// Stand-in for Ocean Engine's ad-attribution SDK config, com.bytedance.ads.convert.config.BDConvertConfig.
package com.bytedance.ads.convert.config

class BDConvertConfig
