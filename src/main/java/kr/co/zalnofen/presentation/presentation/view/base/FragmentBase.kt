package kr.co.zalnofen.presentation.presentation.view.base

import android.app.Activity
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import kr.co.zalnofen.presentation.presentation.view.base.impl.FragmentImpl

// View 재사용을 위한 FragmentBase 생성
abstract class FragmentBase<T : FragmentActivity> : Fragment(), FragmentImpl {

    val LOG_TAG = this.javaClass.simpleName

    /**
     * @brief View 재사용을 위한 변수
     */
    var mContainer: View? = null


    /**
     * Fragment 가 Activity 에 부착될 때 자식 Activity 가 Fragment 의 특정 기능을 사용할 수 있도록 자신을 등록한다.
     * @param attachActivity Activity, Fragment 를 포함하는 Activity
     */
    protected abstract fun onAttachActivity(attachActivity: T)

    /*-------------------------------- LifeCycle ---------------------------------*/
    override fun onAttach(activity: Activity?) {
        super.onAttach(activity)
        // The host activity has to be the T this fragment was declared with. The subclass gets it
        // here so it can register itself.
        onAttachActivity(activity as T)
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (mContainer != null) {
            if ((mContainer as View).parent != null) {
                ((mContainer as View).parent as ViewGroup).removeView(mContainer)
            }
        }
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        mContainer = inflater?.inflate(getLayoutResourceId(), container, false)
        // initializeView runs only when inflation produced a view. With a null inflater this
        // returns null.
        mContainer?.let { initializeView(it) }
        return mContainer
    }
}
