// Stand-in for the maker's rcommonlib NoHttp: its digest tool, the MD5 of a string as lower-case hex.
package com.alrebex.rcommonlib.nohttp.tools

import java.security.MessageDigest

object Encryption {
    fun getMD5ForString(s: String): String =
        MessageDigest.getInstance("MD5").digest(s.toByteArray()).joinToString("") { "%02x".format(it) }
}
