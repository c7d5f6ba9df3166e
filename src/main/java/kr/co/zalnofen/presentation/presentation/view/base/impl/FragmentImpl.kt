package kr.co.zalnofen.presentation.presentation.view.base.impl

import android.view.View

/**
 * Fragments supply a layout id, then configure views inside the given container.
 */
interface FragmentImpl {

    /**
     * 해당 fragment 의 Layout 을 return 합니다.
     * @return R.layout.layout_id ex ) return R.layout.fragment_home;
     */
    fun getLayoutResourceId()   :   Int

    /**
     * fragment 의 Layout 을 설정 후 , 뷰 설정들을 기입합니다.
     */
    fun initializeView(container : View)

}
