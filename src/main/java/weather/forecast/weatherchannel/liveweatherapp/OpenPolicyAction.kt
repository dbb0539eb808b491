/*
 * Opens the policy page from the navigation drawer: closes the drawer, calls isAppOpenAdShow with
 * false, then builds an ACTION_VIEW intent with Custom Tabs extras (toolbar colour, title
 * visibility, share options) and sends it to the package named by googlePackageName with policyUri
 * as data. Nothing launches if that package is missing, and an exception while launching is
 * printed rather than thrown.
 */
package weather.forecast.weatherchannel.liveweatherapp

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import androidx.core.app.BundleCompat
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import weather.forecast.weatherchannel.liveweatherapp.utils.isAppOpenAdShow
import weather.forecast.weatherchannel.liveweatherapp.utils.color

class OpenPolicyAction(private val mainActivity: MainActivity) : () -> Unit {
    override fun invoke() {
        val drawerLayout: DrawerLayout =
            mainActivity.findViewById(R.id.drawerLayout)
        drawerLayout.closeDrawer(GravityCompat.START)
        isAppOpenAdShow(mainActivity, false)

        // Custom tab intent for the policy page
        val intent = Intent(Intent.ACTION_VIEW)
        // OR-ing with 0xff000000 sets the alpha byte to fully opaque, e.g. 0x00336699 becomes
        // 0xff336699.
        val toolbarColor = mainActivity.color(R.color.app_color) or 0xff000000.toInt()
        val colorBundle = Bundle()
        colorBundle.putInt("android.support.customtabs.extra.TOOLBAR_COLOR", toolbarColor)
        intent.putExtra("android.support.customtabs.extra.TITLE_VISIBILITY", 1)
        intent.putExtra("android.support.customtabs.extra.SHARE_MENU_ITEM", true)
        // A Custom Tabs intent has to carry the session key; with no session bound, a null binder
        // is stored under it.
        if (!intent.hasExtra("android.support.customtabs.extra.SESSION")) {
            val sessionBundle = Bundle()
            BundleCompat.putBinder(sessionBundle, "android.support.customtabs.extra.SESSION", null)
            intent.putExtras(sessionBundle)
        }
        intent.putExtra("android.support.customtabs.extra.EXTRA_ENABLE_INSTANT_APPS", true)
        intent.putExtras(Bundle())
        intent.putExtras(colorBundle)
        intent.putExtra("androidx.browser.customtabs.extra.SHARE_STATE", 1)
        try {
            val googlePackageName = mainActivity.googlePackageName
            // getPackageInfo throws NameNotFoundException for an absent package, which this maps
            // to false.
            val installed = try {
                mainActivity.packageManager.getPackageInfo(googlePackageName, 0)
                true
            } catch (e: PackageManager.NameNotFoundException) {
                false
            }
            // Only opened when the browser package is installed
            if (installed) {
                intent.setPackage(mainActivity.googlePackageName)
                intent.data = Uri.parse(mainActivity.policyUri)
                ContextCompat.startActivity(mainActivity, intent, null)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
