// Stand-in for AgentWeb's WebChromeClient (com.just.agentweb), which no registry serves: written from this
// app's callers. A plain android.webkit.WebChromeClient; AgentWeb passes its progress and title calls on to it.
package com.just.agentweb

open class WebChromeClient : android.webkit.WebChromeClient()
