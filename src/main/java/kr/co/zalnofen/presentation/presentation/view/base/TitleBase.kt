/*
 * A title bar view. The base class inflates the common title layout into it. setImpleTitle then
 * reads a TitleImpl's side-button image types, optional side texts and click listener, and routes
 * clicks on the left, right, image and text areas to this view's onClick. onClick turns each click
 * into a Type for the stored listener, and the setTitle overloads fill the centre text or the
 * centre image background.
 */
package kr.co.zalnofen.presentation.presentation.view.base

import android.content.Context
import android.text.Spanned
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import kr.co.zalnofen.presentation.presentation.R
import kr.co.zalnofen.presentation.presentation.view.base.impl.TitleImpl

open class TitleBase : ViewGroupBase , View.OnClickListener {

    /**
     * @brief 3가지 타입 중 어떠한 버튼, View가 클릭 되었는지 확인하기 위한 Enum 클래스
     */
    enum class Type {LEFT, RIGHT, TITLE}


    /**
     * @brief 클릭 이벤트 Listener interface 클래스 ( abstract )
     */
    interface onTitleClickListener {
        /**
         * Receives LEFT or RIGHT for the side areas, and TITLE for either the centre image or the
         * centre text.
         */
        fun onClick(type: Type)
    }

    /**
     * Starts null, and while it is null onClick ignores every click. This initializer runs after
     * the ViewGroupBase constructor, so a value set from onViewCreated would be reset here.
     */
    var titleClickListener: onTitleClickListener? = null
    fun setOnTitleClickListener(listener: onTitleClickListener) { this.titleClickListener = listener }
    fun getOnTitleClickListener(): onTitleClickListener? = titleClickListener

    /*----------------------------------------- Constructor ----------------------------------------*/
    constructor (context: Context ) : super(context)
    constructor (context: Context, attrs: AttributeSet?) : super(context, attrs)


    /*--------------------------------------- Implements ImplTitle -------------------------------*/
    fun setImpleTitle(titleImpl: TitleImpl){
        // These lookups find child views only because the ViewGroupBase constructor has already
        // inflated the title layout.
        setLeftImgView(titleImpl.getLeftBtnType())
        setRightImgView(titleImpl.getRightBtnType())

        // A null side text leaves the layout's text as it is; a blank one clears it.
        val leftBtnStr = titleImpl.getLeftBtnText()
        leftBtnStr?.let { setLeftTextView(leftBtnStr) }

        val rightBtnStr = titleImpl.getRightBtnText()
        rightBtnStr?.let { setRightTextView(rightBtnStr) }

        setOnTitleClickListener(titleImpl.getOnTitleClickListener())
        // All four areas share this view as their handler, so onClick tells them apart by view id.
        findViewById<LinearLayout>(R.id.view_title_left_view).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.view_title_right_view).setOnClickListener(this)
        findViewById<ImageView>(R.id.view_title_image).setOnClickListener(this)
        findViewById<TextView>(R.id.view_title_text).setOnClickListener(this)
    }


    /*-------------------------------------- Widget Setter ---------------------------------------*/
    fun setLeftTextView( text: String){ when{
        // Whitespace-only text, such as "  ", is shown as an empty string.
        text.isBlank() -> getLeftTextView().text = ""
        else-> getLeftTextView().text = text
    }}

    fun setRightTextView( text: String){ when{
        text.isBlank() -> getRightTextView().text = ""
        else-> getRightTextView().text = text
    }}

    fun setLeftImgView( type: TitleImpl.SideButtonImgeType ){ when(type){
        TitleImpl.SideButtonImgeType.ADD->{ getLeftImgView().setImageDrawable(null) }
        else->{ getLeftImgView().setImageDrawable(null) }
    }}

    fun setRightImgView(type: TitleImpl.SideButtonImgeType){when(type){
        TitleImpl.SideButtonImgeType.ADD->{ getRightImgView().setImageDrawable(null) }
        else->{ getRightImgView().setImageDrawable(null) }
    }}


    /*-------------------------------------- Widget Getter ---------------------------------------*/
    fun getLeftImgView(): ImageView  =findViewById(R.id.view_title_left_img)
    fun getLeftTextView(): TextView =findViewById(R.id.view_title_left_text)
    fun getRightImgView(): ImageView =findViewById(R.id.view_title_right_img)
    fun getRightTextView(): TextView =findViewById(R.id.view_title_right_text)
    /**
     * The centre lookups are nullable, so the setTitle overloads do nothing if the id is absent.
     */
    fun getTitleImgView(): ImageView? =findViewById(R.id.view_title_image)
    fun getTitleTextView(): TextView? =findViewById(R.id.view_title_text)


    /*-------------------------------- Title Widget Setter ---------------------------------*/
    /**
     * @brief TextView Setter Wrapper
     * @param title : 설정할 문자열( Spanned Type )
     */
    fun setTitle(title : Spanned){
        getTitleTextView()?.text = title
    }

    /**
     * @brief TextView Setter Wrapper
     * @param title : 설정할 문자열( String Type )
     */
    fun setTitle(title: String){
        getTitleTextView()?.text = title
    }

    /**
     * @brief ImageView Background Setter Wrapper
     * @param title : 설정할 이미지 리소스 ID
     */
    fun setTitle(title: Int){
        // The Int is used as a drawable resource id and set as the image background, not its
        // source. The centre text is left unchanged.
        getTitleImgView()?.setBackgroundResource(title)
    }


    /*-------------------------------- Override Function -----------------------------------*/
    override fun onClick(view: View?) { when{

        // A null view, or an id that matches none of the branches, reaches no listener.
        view?.id == R.id.view_title_left_view  -> { getOnTitleClickListener()?.onClick(Type.LEFT)}

        view?.id == R.id.view_title_right_view -> { getOnTitleClickListener()?.onClick(Type.RIGHT)}

        view?.id == R.id.view_title_image -> { getOnTitleClickListener()?.onClick(Type.TITLE)}

        view?.id == R.id.view_title_text -> { getOnTitleClickListener()?.onClick(Type.TITLE)}
    }}

    /**
     * ViewGroupBase reads this during construction, so it must not depend on TitleBase fields.
     */
    override fun getDefaultViewResId(): Int = R.layout.common_title

    override fun onViewCreated(context: Context, attrs: AttributeSet?, defStyle: Int) {}
}
