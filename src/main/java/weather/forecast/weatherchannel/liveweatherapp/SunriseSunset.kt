package weather.forecast.weatherchannel.liveweatherapp

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import weather.forecast.weatherchannel.liveweatherapp.utils.timeConverter
import kotlin.math.cos
import kotlin.math.sin

/**
 * The day's arc from sunrise (left) to sunset (right) with the sun at the part of the day gone by,
 * and the sunrise and sunset times, in the zone given with setId, under its ends.
 */
class SunriseSunset @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    var mSunriseTime = 0
    var mSunsetTime = 0
    var mTotalTime = 0
    var mNowTime = 0
    var isSetTime = false
    private var zoneId: String? = null
    private var progress = 0f
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textAlign = Paint.Align.CENTER
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14f, resources.displayMetrics)
        strokeWidth = textSize / 6
    }

    fun setId(zone: String?) {
        zoneId = zone
    }

    /** Moves the sun from sunrise to now; before sunrise it stays at the start, after sunset at the end. */
    fun startAnimation() {
        val end = if (mTotalTime > 0) (mNowTime.toFloat() / mTotalTime).coerceIn(0f, 1f) else 0f
        ValueAnimator.ofFloat(0f, end).apply {
            duration = 1000
            addUpdateListener { progress = it.animatedValue as Float; invalidate() }
        }.start()
    }

    override fun onDraw(canvas: Canvas) {
        if (!isSetTime) return
        val text = paint.textSize
        val base = height - text * 2
        val arc = RectF(text * 2, text, width - text * 2, base * 2 - text)
        paint.style = Paint.Style.STROKE
        paint.color = Color.GRAY
        canvas.drawArc(arc, 180f, 180f, false, paint)
        val angle = Math.PI * (1 - progress)
        paint.style = Paint.Style.FILL
        canvas.drawText(timeConverter(mSunriseTime, "HH:mm", zoneId), arc.left, height - text / 2, paint)
        canvas.drawText(timeConverter(mSunsetTime, "HH:mm", zoneId), arc.right, height - text / 2, paint)
        paint.color = Color.rgb(0xFF, 0xB3, 0x00)
        canvas.drawCircle(arc.centerX() + arc.width() / 2 * cos(angle).toFloat(), base - arc.height() / 2 * sin(angle).toFloat(), text / 2, paint)
    }
}
