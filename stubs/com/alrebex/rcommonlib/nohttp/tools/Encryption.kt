// Stands in for the maker's rcommonlib library NoHttp: its digest tool, MD5 of a string as lower-case hex.
package com.alrebex.rcommonlib.nohttp.tools

import java.security.MessageDigest

object Encryption {
    @JvmStatic
    fun getMD5ForString(s: String): String =
        MessageDigest.getInstance("MD5").digest(s.toByteArray(Charsets.UTF_8)).joinToString("") { "%02x".format(it) }
}
