package kr.co.zalnofen.presentation.presentation

import android.app.Application

class PresentationApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        // Must be assigned before anything reads application; reading the lateinit earlier throws.
        application = this
    }

    companion object {
        lateinit var application: PresentationApplication
    }
}
