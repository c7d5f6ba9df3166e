/*
 * Decides whether the running device counts as a tablet from the screen size class and the exact
 * display density. Only a size class of LARGE or above whose density matches one of the listed
 * constants returns true.
 */
package kr.co.zalnofen.presentation.presentation.util.etc

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.util.DisplayMetrics

class DeviceUtil
{
    /**
     * 멤버변수
     */
    companion object
    {
        val LOG_TAG = javaClass.simpleName

        /**
         * 테블릿 디바이스 확인
         */
        fun isTabletDevice(activityContext: Context): Boolean
        {
            // The masked size class is compared first: in Kotlin infix and binds tighter than >=,
            // so LARGE (3) and XLARGE (4) pass and NORMAL (2) fails.
            val resources = activityContext.resources
            // LARGE 이상 화면 크기
            val large = (resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK >= Configuration.SCREENLAYOUT_SIZE_LARGE)

            if (large)
            {
                // The context must really be an Activity, or the cast throws.
                val metrics: DisplayMetrics = DisplayMetrics()
                (activityContext as Activity).windowManager.defaultDisplay.getMetrics(metrics)

                // Only exact matches count, so a large screen at 420 dpi returns false.
                if (metrics.densityDpi == DisplayMetrics.DENSITY_DEFAULT  // 160(*1)
                    || metrics.densityDpi == DisplayMetrics.DENSITY_HIGH  // 240(*1.5)
                    || metrics.densityDpi == DisplayMetrics.DENSITY_MEDIUM // 160(*1)
                    || metrics.densityDpi == DisplayMetrics.DENSITY_TV  // 213(*1.333)
                    || metrics.densityDpi == DisplayMetrics.DENSITY_XHIGH  // 320(*2)
                    || metrics.densityDpi == DisplayMetrics.DENSITY_XXHIGH  // 480(*3)
                    || metrics.densityDpi == DisplayMetrics.DENSITY_XXXHIGH)
                { // 640(*4)
                    return true
                }
            }

            return false
        }
    }
}
