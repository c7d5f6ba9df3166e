/*
 * Declares what a title bar needs from its owner: optional text for the left and right buttons, an
 * image type for each side taken from the nested enum, and the listener that handles title clicks.
 */
package kr.co.zalnofen.presentation.presentation.view.base.impl

import kr.co.zalnofen.presentation.presentation.view.base.TitleBase

interface TitleImpl {


    /**
     * Either button text may be null.
     */
    fun   getLeftBtnText()  :   String?

    fun   getRightBtnText()  :   String?

    fun   getLeftBtnType()  :   SideButtonImgeType

    fun   getRightBtnType()   :   SideButtonImgeType

    fun   getOnTitleClickListener()   :   TitleBase.onTitleClickListener

    enum class SideButtonImgeType {
        /**
         * 제목이 입력된 Title 형태입니다.
         */
        BACK,

        /**
         * 새로 추가하는데 사용됩니다.
         */
        ADD,

        /**
         * 확인에 사용됩니다.
         */
        CONFIRM,

        MENU,

        /**
         * 텍스트(제목 및 버튼) 타입
         */
        NONE,

        /**
         * 새로고침.
         */
        REFRESH

    }

}
