package androidx.browser

import com.google.android.gms.internal.measurement.zzpl
import com.google.android.gms.internal.measurement.zzpm
import com.google.android.gms.measurement.internal.zzdx
import com.google.android.gms.measurement.internal.zzea
import com.google.android.gms.measurement.internal.zzeb

import io.ktor.http.HeaderValueWithParameters

import java.nio.charset.Charset

class `R$dimen` : zzdx {
    override fun zza(): Any? {
        @Suppress("UNUSED_VARIABLE")
        val flag: zzea = zzeb.zza
        return (zzpl.zza.zzb.zza() as zzpm).zza()
    }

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
