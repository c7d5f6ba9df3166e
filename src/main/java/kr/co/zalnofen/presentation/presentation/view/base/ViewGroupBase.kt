/*
 * A FrameLayout base class. Each of its constructors inflates the subclass's default layout into
 * itself and then calls onViewCreated, so a subclass supplies only a layout id and a hook that
 * runs after inflation.
 */
package kr.co.zalnofen.presentation.presentation.view.base

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

abstract class ViewGroupBase : FrameLayout {

    val LOG_TAG = this.javaClass.simpleName

    constructor(context: Context) : super(context) {
        initializeDefaultView(context, null, 0)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initializeDefaultView(context, attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        initializeDefaultView(context, attrs, defStyle)
    }

    /**
     * @brief View 생성후 작업
     */
    abstract fun onViewCreated(context: Context, attrs: AttributeSet?, defStyle: Int)

    /**
     * @brief 기본 View layout Id
     */
    abstract fun getDefaultViewResId(): Int

    /**
     * @brief 기본 View 설정
     */
    protected fun initializeDefaultView(context: Context, attrs: AttributeSet?, defStyle: Int) {
        // Both abstract hooks run inside the superclass constructor, before subclass property
        // initializers, so they must not rely on subclass fields.
        LayoutInflater.from(getContext()).inflate(getDefaultViewResId(), this, true)
        onViewCreated(getContext(), attrs, defStyle)
    }
}
