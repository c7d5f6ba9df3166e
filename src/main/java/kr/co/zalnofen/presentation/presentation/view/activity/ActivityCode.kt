/*
 * Shows a QR-only scanner inside a frame and sends each decoded code as an attendance check, with
 * the scanned text and the stored academy number as form fields. Every result stops the camera
 * preview and plays a scan sound. The preview resumes at once if the result has no contents, or
 * two seconds after the request's success or error callback. The camera starts in onResume and
 * stops in onPause. The response status picks a toast, and each success is added to the top of a
 * record list shown through the nested adapter.
 */
package kr.co.zalnofen.presentation.presentation.view.activity

import android.annotation.SuppressLint
import android.content.Context
import android.media.MediaPlayer
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.FrameLayout
import android.widget.ListView
import android.widget.TextView

import java.text.SimpleDateFormat
import java.util.Date

import kotlinx.android.synthetic.main.activity_code.*

import kr.co.zalnofen.presentation.network.http.HttpCheckResponse
import kr.co.zalnofen.presentation.network.http.common.RequestContents
import kr.co.zalnofen.presentation.network.http.common.RequestHttpClient
import kr.co.zalnofen.presentation.network.util.RequestUtil
import kr.co.zalnofen.presentation.presentation.R
import kr.co.zalnofen.presentation.presentation.util.PresentationStorage
import kr.co.zalnofen.presentation.presentation.util.etc.LogUtil
import kr.co.zalnofen.presentation.presentation.util.etc.ToastUtil.Companion.showCustomToast
import kr.co.zalnofen.presentation.presentation.util.etc.ToastUtil.Companion.showToast
import kr.co.zalnofen.presentation.presentation.view.base.ActivityBase
import kr.co.zalnofen.presentation.presentation.view.base.TitleBase
import kr.co.zalnofen.presentation.presentation.view.base.impl.TitleImpl

import me.dm7.barcodescanner.zbar.BarcodeFormat
import me.dm7.barcodescanner.zbar.Result
import me.dm7.barcodescanner.zbar.ZBarScannerView

class ActivityCode : ActivityBase(), TitleImpl, ZBarScannerView.ResultHandler {

    /**
     * Plays the success sound; it is rebuilt on each success while sound is enabled and released
     * in onDestroy.
     */
    var mp: MediaPlayer? = null

    /**
     * Plays the scan sound for every result, whatever the sound setting.
     */
    var barcodeMp: MediaPlayer? = null

    /**
     * Stays null until the first success, which creates it; later successes go through addItem.
     */
    var adapterBarcodeRecord: AdapterBarcodeRecord? = null

    /**
     * Assigned in initializeView; onResume and onPause call into it, so it must be set before they
     * run.
     */
    private lateinit var mScannerView: ZBarScannerView

    override fun getLayoutResourceId(): Int {
        return R.layout.activity_code
    }

    override fun initializeView() {
        setTitle("바코드로 기록")
        val mView = findViewById<FrameLayout>(R.id.barcode_frame)
        mScannerView = ZBarScannerView(this) // Programmatically initialize the scanner view
        // Must follow the assignment above, because setupFormats calls setFormats on mScannerView.
        setupFormats()
        mView.addView(mScannerView)
    }

    override fun handleResult(rawResult: Result?) {
        LogUtil.e("BARCODE", "Contents = " + rawResult?.contents + ", Format = " + rawResult?.barcodeFormat?.name)
        // Stopping the preview keeps further codes from arriving while this one is handled.
        mScannerView.stopCameraPreview()

        // The previous player is stopped and released before a new one is created, so repeated
        // scans do not pile up players.
        if (barcodeMp != null) {
            barcodeMp?.stop()
            barcodeMp?.release()
            barcodeMp = null
        }

        // MediaPlayer.create may return null, which is why the calls below are null-safe.
        barcodeMp = MediaPlayer.create(applicationContext, R.raw.barcode)
        barcodeMp?.start()

        // A result without contents sends no request, and the preview takes the next code at once.
        rawResult?.contents?.let { requestAttendCheck(it) } ?: mScannerView.resumeCameraPreview(this)
    }

    fun setupFormats() {
        // Only QR codes are passed to the scanner, so other symbologies are not decoded.
        val formats = ArrayList<BarcodeFormat>()
        formats.add(BarcodeFormat.QRCODE)
        mScannerView.setFormats(formats)
    }

    override fun onResume() {
        super.onResume()
        LogUtil.e(LOG_TAG, "onResume")
        // The handler is registered before the camera starts, so the first decoded frame has a
        // receiver.
        mScannerView.setResultHandler(this@ActivityCode) // Register ourselves as a handler for scan results.
        mScannerView.startCamera()          // Start camera on resume
    }

    override fun onPause() {
        super.onPause()
        LogUtil.e(LOG_TAG, "onPause")
        mScannerView.stopCamera()           // Stop camera on pause
    }

    override fun onDestroy() {
        super.onDestroy()
        // Both players are released here, but the fields keep their references.
        mp?.release()
        barcodeMp?.release()
    }

    /**
     * 출석을 체크 한다.
     * @param check
     */
    fun requestAttendCheck(check : String) {

        // Without login info no request is built, and nothing in this method resumes the preview.
        if (PresentationStorage.getAcaLoginInfo() != null) {
            val data = HashMap<String, String>()
               // "mcode" is set only when an academy number is stored; "t" always carries the
               // scanned contents.
               PresentationStorage.getAcaNum()?.let { data["mcode"] = it }
                data["t"] = check

                val http = RequestContents.create()
                val content = http.makeHttpContent(data)

                // A null content sends nothing, so the progress layout stays hidden and no
                // callback runs.
                if (content != null) {
                    progress_layout.visibility = View.VISIBLE
                    RequestHttpClient.create().reqPresentationCheck(content, object : RequestUtil.OnCallBackListener<HttpCheckResponse> {
                        override fun onResult(result: HttpCheckResponse?) {
                            if (result != null) {
                                // A null status falls through to the elvis and shows error_902;
                                // any non-null status goes through the when, whose result is
                                // non-null.
                                result.status?.let {
                                    when (it) {
                                        "101" -> {
                                            showToast("에러가 발생했습니다. 관리자에 문의하세요. error_101")
                                        }
                                        "102" -> { // 이미 처리되었습니다.
                                            showCustomToast("${result.sname} 님은 이미 처리되었습니다. ", R.color.toastColorYellow, R.color.blackColor)
                                        }
                                        "105" -> { // 해당 설명회는 금일이 아닙니다.
                                            showCustomToast("해당 설명회는 금일이 아닙니다.", R.color.toastColorRed, R.color.toastColorWhite)
                                        }
                                        "0" -> { // 명단에 없습니다.
                                            showCustomToast("${result.sname} 님은 설명회 명단에 없습니다.", R.color.toastColorRed, R.color.toastColorWhite)
                                        }
                                        "200" -> { // 성공
                                            // The success sound plays only when the stored sound
                                            // setting is on.
                                            if (PresentationStorage.isSound()) {
                                                if (mp != null) {
                                                    mp?.stop()
                                                    mp?.release()
                                                    mp = null
                                                }
                                                mp = MediaPlayer.create(applicationContext, R.raw.ok)
                                                mp?.start()
                                            }

                                            // Only the time of day is kept, for example
                                            // "14:05:09", using the device's default time zone.
                                            val currentDateTime = SimpleDateFormat("HH:mm:ss").format(Date())
                                            val checkRecord = CheckRecord(result, currentDateTime)

                                            // The first success builds a one-item list and
                                            // attaches the adapter to the ListView; later ones are
                                            // inserted at index 0 by addItem.
                                            if (adapterBarcodeRecord == null) {
                                                val items = ArrayList<CheckRecord>()
                                                items.add(checkRecord)
                                                adapterBarcodeRecord = AdapterBarcodeRecord(applicationContext, items)
                                                val list = findViewById<ListView>(R.id.barcode_record_listview)
                                                list.adapter = adapterBarcodeRecord

                                            }else {
                                                adapterBarcodeRecord?.addItem(checkRecord)
                                            }

                                            // Newest records sit at index 0, so this scrolls the
                                            // list back to the top to show the latest check.
                                            findViewById<ListView>(R.id.barcode_record_listview).setSelectionAfterHeaderView()
                                            showCustomToast("${result.sname} 님 설명회 출석되었습니다.", R.color.toastColorBlue, R.color.toastColorWhite)
                                        }
                                        else -> {
                                            showToast("에러가 발생했습니다. 관리자에 문의하세요. error_902")
                                        }
                                    }
                                } ?: showToast("에러가 발생했습니다. 관리자에 문의하세요. error_902")
                            } else {
                               showToast("에러가 발생했습니다. 관리자에 문의하세요. error_901")
                            }

                            // The progress layout is hidden for every response outcome, including
                            // a null result.
                            progress_layout.visibility = View.GONE

                            val handler = Handler()
                            // The two-second delay leaves the toast visible before the next code
                            // can be read.
                            handler.postDelayed({ mScannerView.resumeCameraPreview(this@ActivityCode) }, 2000)
                        }

                        override fun onError(error: String) {
                           // Failures get the same cleanup and delayed resume as responses, so
                           // scanning continues after an error.
                           showToast("에러가 발생했습니다. 관리자에 문의하세요. error_999")
                            progress_layout.visibility = View.GONE

                            val handler = Handler()
                            handler.postDelayed({ mScannerView.resumeCameraPreview(this@ActivityCode) }, 2000)
                        }
                    })
                }
            }

    }

    /**
     * The left title button shows this text with no image; a LEFT click finishes the activity.
     */
    override fun getLeftBtnText(): String {
        return "닫기"
    }

    override fun getLeftBtnType(): TitleImpl.SideButtonImgeType {
        return TitleImpl.SideButtonImgeType.NONE
    }

    override fun getRightBtnType(): TitleImpl.SideButtonImgeType {
        return TitleImpl.SideButtonImgeType.NONE
    }

    override fun getRightBtnText(): String? {
        return null
    }

    override fun getOnTitleClickListener(): TitleBase.onTitleClickListener {
        // Only LEFT is handled; clicks on other title parts do nothing.
        return object : TitleBase.onTitleClickListener {
            override fun onClick(type: TitleBase.Type) {
                when (type) {
                    TitleBase.Type.LEFT -> {
                        finish()
                    }
                    else -> {}
                }
            }
        }
    }

    /**
     * Pairs one server response with the time string recorded when it succeeded.
     */
    class CheckRecord(var result : HttpCheckResponse?, var time : String?) {

    }

    /**
     * Lists check records in list order; a null list reads as zero items.
     */
    class AdapterBarcodeRecord(val context: Context, var checkList: MutableList<CheckRecord>?) : BaseAdapter() {

        val LOG_TAG = javaClass.simpleName

        var vi: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        class ViewHolder {
            var time: TextView? = null
            var checkNum: TextView? = null
            var content: TextView? = null
        }

        override fun getItem(position: Int): Any? {
            return checkList?.get(position)
        }

        override fun getCount(): Int {
            // A null list gives a count of 0, so the ListView shows nothing.
            return checkList?.size ?: 0
        }

        fun addItem(checkInfo : CheckRecord) {
            // Inserting at 0 keeps the newest record first; notifyDataSetChanged redraws the list.
            checkList?.add(0, checkInfo)
            this.notifyDataSetChanged()
        }

        override fun getItemId(position: Int): Long {
            // The id equals the position, so an item's id shifts by one with each new record.
            return position.toLong()
        }

        @SuppressLint("SetTextI18n")
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            var view: View? = convertView
            val holder: ViewHolder?
            val record = checkList?.get(position)

            // A new row is inflated and its holder stored in the tag; a recycled row reuses the
            // holder from its tag and skips the lookups.
            if (convertView == null) {
                // inflate the layout
                view = vi.inflate(R.layout.adapter_code, null)
                holder = ViewHolder()
                holder.time = view.findViewById<TextView>(R.id.adapter_barcode_record_time_text)
                holder.content = view.findViewById<TextView>(R.id.adapter_barcode_record_content_text)

                // setTag to ViewHolder
                view.tag = holder
            } else {
                // view get already binding
                holder = convertView.tag as ViewHolder
            }

            // For example, a time of 14:05:09 renders as "[14:05:09]".
            holder.time?.text = "[${record?.time}]"
            // Shows class name and student name joined by "  :  "; a missing field prints as
            // "null".
            holder.content?.text = "${record?.result?.classname}  :  ${record?.result?.sname}"


            // The view is non-null here because it is either inflated above or taken from
            // convertView.
            return view!!
        }
    }


}
