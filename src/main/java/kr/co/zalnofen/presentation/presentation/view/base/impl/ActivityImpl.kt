package kr.co.zalnofen.presentation.presentation.view.base.impl

/**
 * Activities supply their layout id, then configure views once it is set.
 */
interface ActivityImpl {

    /**
     * 해당 Activity 의 Layout 을 return 합니다.
     * @return R.layout.layout_id ex) return R.layout.activity_home;
     */
    fun   getLayoutResourceId() : Int

    /**
     * Activity 의 Layout 을 설정 후 , 뷰 설정들을 기입합니다.
     */
    fun   initializeView()

}
