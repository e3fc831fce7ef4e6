/*
 * Holds one store entry from the app rating service and sends the user to it. openStore checks
 * whether the package bundleId is installed. If it is, it opens a market details page for this
 * app's own package, limited to that package. If it is not, it opens webURL with whatever handles
 * it. openStoreWithConfirmation puts openStore behind a cancelable alert that is titled with the
 * store name. The nested dialog is a layout-based alternative that reports its two buttons to a
 * listener.
 */
package com.syvitia.sdk.apprating

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.TextView

import com.syvitia.sdk.R

import java.util.ArrayList

class IGGDistributorAppStore(val name: String, private val bundleId: String, private val webURL: String) {

    fun openStore(context: Context) {
        // bundleId serves both as the installed check and as the package the market intent is
        // limited to, so it names the app that must handle the intent.
        if (isPackageInstalled(context, bundleId)) {
            openMarketDetails(context, getAppPackageName(context), bundleId)
        } else {
            openWebUrl(context)
        }
    }

    fun openStoreWithConfirmation(context: Context) {
        // name is formatted into the goto_market_tip resource. The later button dismisses the
        // alert with no action, and the rate button calls openStore with the same context.
        AlertDialog.Builder(context)
                .setTitle(String.format(context.getString(R.string.goto_market_tip), name))
                .setNegativeButton(R.string.rate_later, null)
                .setPositiveButton(R.string.rate, object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface?, which: Int) {
                        openStore(context)
                    }
                }).apply {
                    setCancelable(true)
                }
                .show()
    }

    /**
     * Opens the details page of the given package inside the given store app
     */
    private fun openMarketDetails(context: Context, packageName: String, storePackage: String) {
        try {
            // getAppPackageName returns an empty string when the lookup fails. In that case
            // nothing is opened, and the caller gets no error.
            if (TextUtils.isEmpty(packageName)) {
                return
            }

            val uri = Uri.parse("market://details?id=" + packageName)
            val intent = Intent(Intent.ACTION_VIEW, uri)
            // An empty storePackage leaves the intent open to any market handler and does not pin
            // it to one app.
            if (!TextUtils.isEmpty(storePackage)) {
                intent.setPackage(storePackage)
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Reads this app's package name through the PackageManager. Any exception is logged, and an
     * empty string is returned.
     */
    private fun getAppPackageName(context: Context): String {
        var appPkgName = ""
        try {
            appPkgName = context.packageManager.getPackageInfo(context.packageName, 0).packageName
        } catch (e: Exception) {
            Log.e(TAG, "Exception", e)
        }

        return appPkgName
    }

    /**
     * Check the local device for an app by package name
     */
    private fun isPackageInstalled(context: Context, packageName: String): Boolean {
        // Collects the names of every package the PackageManager returns and searches them in
        // order. A null list gives false.
        val packages = context.packageManager.getInstalledPackages(0)
        val apps = ArrayList<String>()
        if (packages != null) {
            for (info in packages) {
                apps.add(info.packageName)
            }
        }
        return apps.contains(packageName)
    }

    /**
     * Open market web
     */
    private fun openWebUrl(context: Context) {
        // Like openMarketDetails, NEW_TASK lets a non-Activity context open it. Unlike it, there is
        // no try/catch, so an unhandled URL throws to the caller.
        val intent = Intent()
        intent.action = Intent.ACTION_VIEW
        intent.data = Uri.parse(webURL)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    private class IGGAppRatingConfirmationDialog : Dialog, View.OnClickListener {
        private var marketName: String? = null
        private var listener: IGGAppRatingConfirmationDialog.IGGAppRatingConfirmationListener? = null
        private var titleView: TextView? = null
        private var okButton: Button? = null
        private var cancelButton: Button? = null

        constructor(context: Context) : super(context)

        constructor(context: Context, theme: Int) : super(context, theme)

        protected constructor(context: Context, cancelable: Boolean, cancelListener: DialogInterface.OnCancelListener?) : super(context, cancelable, cancelListener)

        fun setMarketName(marketName: String) {
            this.marketName = marketName
        }

        fun setListener(listener: IGGAppRatingConfirmationDialog.IGGAppRatingConfirmationListener) {
            this.listener = listener
        }

        /**
         * Inflates apprating_confirmation_view and sets this dialog as the click handler of both
         * buttons. The layout must contain bt_ok and bt_cancel, or the non-null assertions throw.
         */
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            setContentView(R.layout.apprating_confirmation_view)
            titleView = findViewById<TextView>(R.id.tv_title)
            okButton = findViewById<Button>(R.id.bt_ok)
            cancelButton = findViewById<Button>(R.id.bt_cancel)
            okButton!!.setOnClickListener(this)
            cancelButton!!.setOnClickListener(this)
        }

        /**
         * Dispatches by view id: bt_ok calls onOK and bt_cancel calls onCancel. A click from any
         * other id, or a click with no listener set, does nothing.
         */
        override fun onClick(v: View) {
            if (this.listener != null) {
                val id = v.id
                if (id == R.id.bt_ok) {
                    listener!!.onOK()
                }

                if (id == R.id.bt_cancel) {
                    listener!!.onCancel()
                }
            }
        }

        interface IGGAppRatingConfirmationListener {
            fun onOK()

            fun onCancel()
        }
    }

    companion object {

        val TAG: String = "IGGDistributorAppStore"
    }
}
