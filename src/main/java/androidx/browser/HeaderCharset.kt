/*
 * Turns a header value's charset parameter into a Charset, or gives null when the parameter is
 * missing or forName rejects the name as malformed or unsupported.
 */
package androidx.browser

import io.ktor.http.HeaderValueWithParameters

import java.nio.charset.Charset

class HeaderCharset {
    companion object {
        @JvmField
        val INSTANCE = HeaderCharset()

        @JvmStatic
        fun HeaderValueWithParameters.charset(): Charset? =
            parameter("charset")?.let { charsetName ->
                try {
                    Charset.forName(charsetName)
                } catch (e: IllegalArgumentException) {
                    null
                }
            }
    }
}
