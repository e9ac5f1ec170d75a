/*
 * Describes the input of a click and, in ClickResult, its mutable outcome: the target url, last
 * HTTP code, fetched HTML, a flag for too many redirects and an error message.
 */
package com.alrebex.click2.bean

import android.content.Context
import com.alrebex.bean.SuperAd

interface ClickableInfo {
    val applicationContext:Context
    val ua:String?
    // 可点击的广告内容
    val adInfo: SuperAd?
    // 其他内容其他信息(如指定内容跳转等信息)
    val otherContent:String

    class ClickResult(var targetUrl:String,
                      var lastHttpCode:Int = 200,
                      var htmlContent:String = "",
                      // 302次数过多
                      var jump302TimesTimeout:Boolean = false
    ) {
        // 如果确定点击失败后的报错信息
        var errorMessage:String? = null
    }
}
