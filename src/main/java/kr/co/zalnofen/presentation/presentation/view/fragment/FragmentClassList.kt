/*
 * Shows a dialog with a title and a list of HttpClass entries, and passes the tapped entry to an
 * ActivityMain.OnClassClickListener. onCreateView inflates the title-less layout. onStart then
 * calls initialize, which builds an AdapterClassList over the entries, binds it to the ListView,
 * sets the title text and registers this fragment as the item-click listener. A row tap reaches
 * onItemClick, which looks up the item by its position and forwards it. initialize reads the
 * fragment's view, so it must run after onCreateView, which the onStart hook guarantees.
 */
package kr.co.zalnofen.presentation.presentation.view.fragment

import android.annotation.SuppressLint
import android.app.DialogFragment
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.TextView

import kr.co.zalnofen.presentation.network.http.HttpClassListResponse
import kr.co.zalnofen.presentation.presentation.R
import kr.co.zalnofen.presentation.presentation.view.activity.ActivityMain

/**
 * Takes its title, items and click callback through the constructor instead of arguments, which
 * the ValidFragment lint check flags. The system re-creates it through the empty constructor,
 * without them, so a copy restored from saved state closes itself.
 */
@SuppressLint("ValidFragment")
class FragmentClassList(private val title  : String, private val classList 
                        : List<HttpClassListResponse.HttpClass>, val itemClickListener : ActivityMain.OnClassClickListener) : DialogFragment(),AdapterView.OnItemClickListener {

    val LOG_TAG :   String  =   this::class.java.simpleName

    /**
     * Gives an empty title, no rows and a listener whose OnItemClick does nothing.
     */
    constructor() : this("", emptyList(), object : ActivityMain.OnClassClickListener {
        override fun OnItemClick(item : HttpClassListResponse.HttpClass) {}
    })

    override fun onCreate(savedInstanceState : Bundle?) {
        super.onCreate(savedInstanceState)
        // A copy re-created from saved state is closed right away.
        if (savedInstanceState !=   null) {
            dismiss()
        }
    }

    override fun onItemClick(parent : AdapterView<*>?,view : View?,position : Int,id : Long) {
        // The guard skips a null parent and an id of -1L. With AdapterClassList the id is equal to
        // the position.
        if (parent  !=  null && id !=   -1L) {
            // getItem is typed as Any here, so the cast relies on the adapter being
            // AdapterClassList. Any other item type would throw ClassCastException.
            val item    =   parent.adapter.getItem(position)
            if (item    !=  null)   {
                itemClickListener.OnItemClick(item   as  HttpClassListResponse.HttpClass)
            }
        }
    }   

    /**
     * Maps each HttpClass to one row with two text fields.
     */
    class AdapterClassList(val context : Context, classList   :   List<HttpClassListResponse.HttpClass>) : BaseAdapter() {

        /**
         * Kept in the row's tag, so a recycled row skips the findViewById lookups.
         */
        class ViewHolder {
            var className   :   TextView?   =   null
            var userName    :   TextView?   =   null
        }

        val LOG_TAG :   String  =   this::class.java.simpleName

        /**
         * Declared nullable, and getCount treats null as zero rows.
         */
        val classList   :   List<HttpClassListResponse.HttpClass>?     =   classList

        var vi: LayoutInflater  =   context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        override fun getView(position : Int, convertView : View?, parent : ViewGroup?): View {
            val view    :   View
            val holder  :   ViewHolder

            // A new row is inflated and given a holder only when there is no view to recycle.
            // Inflating with a null root means the row's own root layout params are not applied.
            if (convertView    ==  null) {
                view        =   vi.inflate(R.layout.fragment_class_list_row,null)
                holder      =   ViewHolder()

                holder.className    =   view.findViewById(R.id.fragment_class_list_row_classname)
                holder.userName     =   view.findViewById(R.id.fragment_class_list_row_username)

                view.tag    =   holder

            } else {
                holder  =   convertView.tag as ViewHolder
                view    =   convertView
            }

            // The subtitle wins when it has text. For example, subtitle "Section B" is shown,
            // while a null or "  " subtitle falls back to classname.
            val subtitle    =   this.classList?.get(position)?.subtitle

            if (subtitle    !=  null && !subtitle.isBlank()) {
                holder.className?.text    =   this.classList?.get(position)?.subtitle
            } else {
                holder.className?.text    =   this.classList?.get(position)?.classname
            }
            holder.userName?.text   =   this.classList?.get(position)?.sname

            return  view
        }

        /**
         * List.get throws for an index outside 0 until getCount().
         */
        override fun getItem(index : Int): HttpClassListResponse.HttpClass? {
            return classList?.get(index)
        }

        override fun getCount(): Int {
            return classList?.size  ?:  0
        }

        /**
         * Row 3 has id 3, which is the id that onItemClick receives.
         */
        override fun getItemId(position : Int): Long {
            return  position.toLong()
        }

    }

    /**
     * Replaced by a new adapter each time initialize runs.
     */
    var classListAdapter    :   AdapterClassList?   =   null

    override fun onCreateView(inflater : LayoutInflater?,container : ViewGroup?,savedInstanceState : Bundle?) : View {
        val result                          =   inflater?.inflate(R.layout.fragment_class_list,container,false)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        if (result !=   null) {
            return result
        } else {
            return super.onCreateView(inflater, container, savedInstanceState)
        }
    }

    /**
     * onStart runs every time the dialog becomes visible, so initialize may run more than once and
     * rebuild the list each time.
     */
    override fun onStart() {
        super.onStart()
        initialize()
    }

    /**
     * The activity serves as the adapter's Context, and view must already exist, which holds once
     * onCreateView has returned.
     */
    fun initialize() {
        classListAdapter    =   AdapterClassList(activity,classList)
        val listView        =   view.findViewById<ListView>(R.id.fragment_class_list_listview)
        listView.adapter    =   classListAdapter
        val titleText       =   view.findViewById<TextView>(R.id.fragment_class_list_title_text)
        titleText.text      =   title
        listView.onItemClickListener    =   this
    }

}
