// Stand-in for the maker's rcommonlib: its String extension giving the MD5 (lower-case hex) of a string.
package com.alrebex.rcommonlib.ext

import com.alrebex.rcommonlib.nohttp.tools.Encryption

fun String.getMd5(): String = Encryption.getMD5ForString(this)
