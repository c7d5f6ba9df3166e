/*
 * Stand-in for the camera QR scanner of me.dm7.barcodescanner:zbar. The served library loads
 * Android-only native decoders when its class loads, so it cannot run on the JVM host here.
 * This view has no camera and no decoder: it keeps the formats, the handler and the camera and
 * preview state that the app sets, and hands a code shown to it through showCode() to the
 * handler only while the camera is started, the preview runs and the code's format is set.
 */
package me.dm7.barcodescanner.zbar

import android.content.Context
import android.widget.FrameLayout

enum class BarcodeFormat { QRCODE }

class Result(val contents: String?, val barcodeFormat: BarcodeFormat?)

class ZBarScannerView(context: Context) : FrameLayout(context) {

    interface ResultHandler {
        fun handleResult(rawResult: Result?)
    }

    private var formats: List<BarcodeFormat> = emptyList()
    private var resultHandler: ResultHandler? = null
    private var cameraStarted = false
    private var previewing = false

    fun setFormats(formats: List<BarcodeFormat>) {
        this.formats = formats
    }

    fun setResultHandler(resultHandler: ResultHandler?) {
        this.resultHandler = resultHandler
    }

    fun startCamera() {
        cameraStarted = true
        previewing = true
    }

    fun stopCamera() {
        cameraStarted = false
        previewing = false
    }

    fun stopCameraPreview() {
        previewing = false
    }

    fun resumeCameraPreview(resultHandler: ResultHandler?) {
        this.resultHandler = resultHandler
        previewing = cameraStarted
    }

    /**
     * Shows the camera a code; returns whether it reached the handler.
     */
    fun showCode(contents: String, format: BarcodeFormat): Boolean {
        val handler = resultHandler
        if (!cameraStarted || !previewing || format !in formats || handler == null) {
            return false
        }
        handler.handleResult(Result(contents, format))
        return true
    }
}
