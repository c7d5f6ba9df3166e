/*
 * Settings slide panel hosted by ActivityMain that wires a logout button, a sound toggle and an
 * app-version label. Logout goes through a non-cancelable FragmentAlert, and confirming it clears
 * the stored credentials in PresentationStorage, then opens ActivityLogin and finishes the host
 * activity. The sound toggle's checked state is read from PresentationStorage when the view is
 * built and written back on each click. The fragment adds itself as a back-stack listener in
 * initializeView and removes itself in onDestroyView, so the two calls must stay paired.
 */
package kr.co.zalnofen.presentation.presentation.view.fragment

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.support.v4.app.FragmentManager
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.ToggleButton
import kr.co.zalnofen.presentation.presentation.R
import kr.co.zalnofen.presentation.presentation.util.PresentationStorage
import kr.co.zalnofen.presentation.presentation.util.etc.LogUtil
import kr.co.zalnofen.presentation.presentation.view.activity.ActivityLogin
import kr.co.zalnofen.presentation.presentation.view.activity.ActivityMain
import kr.co.zalnofen.presentation.presentation.view.base.FragmentBase

class FragmentSlide : FragmentBase<ActivityMain>(), FragmentManager.OnBackStackChangedListener, View.OnClickListener {

    /**
     * Set in onAttachActivity; toLogout and the alert use it through ?. calls, so while it is null
     * those calls are skipped.
     */
    var activity: ActivityMain? = null
    var fm: FragmentManager? = null

    override fun getLayoutResourceId(): Int = R.layout.fragment_slide

    override fun onAttachActivity(attachActivity: ActivityMain) {
        this.activity = attachActivity
    }

    override fun onBackStackChanged() {
        LogUtil.e(LOG_TAG, "onBackStackChanged == ")
    }

    override fun onDestroyView() {
        fragmentManager.removeOnBackStackChangedListener(this)
        super.onDestroyView()
    }

    override fun initializeView(container: View) {
        // Removed again in onDestroyView; without that, the FragmentManager would keep calling
        // this fragment after its view is destroyed.
        fragmentManager.addOnBackStackChangedListener(this)

        var setting_btn_layout = container.findViewById<RelativeLayout>(R.id.setting_logout_btn)
        setting_btn_layout.setOnClickListener(this)

        var sound_state = container.findViewById<ToggleButton>(R.id.setting_sound_toggle)
        // Loaded from storage here and saved again in onClick, so the toggle reflects the last
        // stored choice.
        sound_state.isChecked = PresentationStorage.isSound()

        sound_state.setOnClickListener(this)

        var version_txt = container.findViewById<TextView>(R.id.channel_version_text)
        version_txt.text = getVersion()


        fm = fragmentManager
        initialize()
    }

    fun initialize() {

    }

    override fun onClick(v: View?) {
        v?.let {
            when (it.id) {
                R.id.setting_logout_btn -> {
                    val alert: FragmentAlert = FragmentAlert()
                    val args: Bundle = Bundle()
                    args.putString(FragmentAlert.TITLE_TEXT, "로그아웃")
                    args.putString(FragmentAlert.CONTENT_TEXT, "로그아웃 하시겠습니까?")
                    args.putString(FragmentAlert.CANCEL_BTN, "취 소")
                    args.putString(FragmentAlert.CONFIRM_BTN, "확 인")
                    alert.onButtonClickListener = object: FragmentAlert.OnButtonClickListener {
                        override fun onCancelClick() {
                            alert.dismiss()
                        }

                        override fun onConfirmClick() {
                            toLogout()
                            alert.dismiss()
                        }
                    }
                    alert.arguments = args
                    // Not cancelable, so the dialog can only be closed with its cancel or confirm
                    // button.
                    alert.isCancelable = false
                    alert.show(activity?.fragmentManager, this.javaClass.name)
                }

                R.id.setting_sound_layout -> {
                    LogUtil.e(LOG_TAG, "setting_sound_layout ===")
                }

                R.id.setting_sound_toggle -> {
                    // A ToggleButton flips isChecked before its click listener runs, so the value
                    // saved here is the new state.
                    PresentationStorage.saveSound((it as ToggleButton).isChecked)
                }

                else -> {
                    LogUtil.e(LOG_TAG, "else ===")
                }
            }
        }
    }

    fun toLogout(){
        // Clears the saved login info and password and turns off auto-login before leaving the
        // main screen.
        PresentationStorage.saveAcaLoginInfo(null)
        PresentationStorage.saveAcaPassWord(null)
        PresentationStorage.saveAcaLoginAuto(false)

        var intent = Intent(activity, ActivityLogin::class.java)
        // CLEAR_TOP removes any activities above an existing ActivityLogin in the task, and
        // finish() then closes this host activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        activity?.startActivity(intent)
        activity?.finish()
    }

    /**
     * Looks up this app's own package info and formats its versionName into R.string.version_text.
     * Returns null when versionName is null.
     */
    fun getVersion(): String?{
        val pm = context.getPackageManager()
        val info = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA)
        var version = info.versionName

        version?.let {
            return  getString(R.string.version_text,version)

        }
        return null;
    }
}
