// Stand-in for the KProgressHUD library (com.kaopiz.kprogresshud), which no registry here serves:
// a plain dialog holding a spinner, with only the calls the app makes.
package com.kaopiz.kprogresshud

import android.app.Dialog
import android.content.Context
import android.widget.ProgressBar

class KProgressHUD private constructor(context: Context) {

    private val dialog = Dialog(context).apply {
        setContentView(ProgressBar(context))
        setCancelable(false)
    }

    fun show(): KProgressHUD {
        dialog.show()
        return this
    }

    fun dismiss() = dialog.dismiss()

    companion object {
        fun create(context: Context) = KProgressHUD(context)
    }
}
