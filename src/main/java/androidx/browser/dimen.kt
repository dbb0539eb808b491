package androidx.browser

import io.ktor.http.HeaderValueWithParameters

import java.nio.charset.Charset

class `R$dimen` {
    companion object {
        @JvmField
        val zza = `R$dimen`()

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
