// Stand-in for the maker's rcommonlib NoHttp: the HTTP methods a request can use.
package com.alrebex.rcommonlib.nohttp

enum class RequestMethod { GET, POST }
