package kr.co.zalnofen.presentation.presentation.view.base

import android.content.pm.ActivityInfo
import android.media.AudioManager
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.text.Spanned
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.RelativeLayout

import kr.co.zalnofen.presentation.presentation.R
import kr.co.zalnofen.presentation.presentation.util.etc.DeviceUtil
import kr.co.zalnofen.presentation.presentation.view.base.impl.ActivityImpl
import kr.co.zalnofen.presentation.presentation.view.base.impl.TitleImpl

/**
 * @brief Main Activity xml만 자식 Activity에서 재정의 가능
 */
abstract class ActivityBase : FragmentActivity(), ActivityImpl {

    val LOG_TAG = this.javaClass.simpleName

    /**
     * @brief Title View ( TitleImpl 구현 Activity에서만 생성 )
     */
    var titleView: TitleBase? = null


    /*--------------------------------------- LifeCycle --------------------------------------*/
    /**
     * Activity Lifecycle
     * @see #onResume
     * @see #onDestroy
     * @see #onPause
     * @see #onStart
     * @see #onStop
     * @see #onSaveInstanceState
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout is set before initializeView() runs, so the title view and the child layout
        // already exist when it looks them up.
        setContentView(initLayout())

        // 전화기 하드웨어 버튼 볼륨 조정 설정( Key Event )
        volumeControlStream = AudioManager.STREAM_MUSIC

        // Tablets keep whatever orientation the system allows. Handsets are locked to portrait.
        if (DeviceUtil.isTabletDevice(this)){
            // 전화기 회전 허용( Tablet )
        } else {
            // 전화기 회전 불가( Handset )
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        // Keeps the display on for as long as this activity's window is visible.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) // 화면 계속 켜둠

        initializeView()
    }

    /**
     * @brief Layout Inflate
     */
    fun initLayout(): View? {

        // Make Main Layout ( Tree )
        val mainLayout = RelativeLayout(this)
        val mainLayoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)

        // Title View 설정( Title 보이기 여부 )
        if (this is TitleImpl){
            // A title view is built only for activities that implement TitleImpl. Otherwise
            // titleView stays null and the setTitle wrappers do nothing.
            val titleView = TitleBase(this)
            this.titleView = titleView
            // The id must be set before addRule(BELOW) so the rule can refer to the title view.
            titleView.id = R.id.base_activity_main_title_id
            titleView.setImpleTitle(this)

            val titleLayoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            titleView.layoutParams = titleLayoutParams
            mainLayout.addView(titleView)

            // The child view is placed under the title. Without a title it fills the whole parent.
            mainLayoutParams.addRule(RelativeLayout.BELOW, titleView.id)
        }

        // 각 화면단 childView 지정, inflate
        val childView = layoutInflater?.inflate(getLayoutResourceId(), null)

        // View Tree 설정.( MainView -> TitleView or Not -> ChildView )
        mainLayout.addView(childView, mainLayoutParams)

        return mainLayout
    }


    /*------------------------------ Title Function -------------------------------*/

    /**
     * @brief Title Setter Wrapper( View )
     * @see TitleBase
     * @param title : 설정할 문자열( Spanned Type )
     */
    fun setTitle(title : Spanned){
        titleView?.setTitle(title)
    }

    /**
     * @brief Title Setter Wrapper( View )
     * @see TitleBase
     * @param title : 설정할 문자열( String Type )
     */
    fun setTitle(title: String){
        titleView?.setTitle(title)
    }

    /**
     * @brief Title Setter Wrapper( View )
     * @see TitleBase
     * @param title : 설정할 이미지 리소스 ID
     */
    override fun setTitle(title: Int){
        // This overrides Activity.setTitle(Int). Here the Int is treated as a drawable resource
        // for the title image, not a string resource.
        titleView?.setTitle(title)
    }


    /*--------------------------------------- LifeCycle --------------------------------------*/
    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
    }
}
