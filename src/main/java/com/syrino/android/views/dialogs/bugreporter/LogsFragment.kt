/*
 * Shows stored logcat entries in a scrolling list, with buttons that shrink or grow the text and
 * jump to the newest row. onCreateView builds a view model scoped to the fragment and hands it to
 * the adapter. The adapter observes the model's LiveData, swaps in each emitted list and rebinds
 * every row. The text size lives in the adapter and is applied only in onBindViewHolder, so the
 * two size buttons just change that field and force a rebind. Each row is a monospace text view,
 * colored by log priority and striped by position.
 */
package com.syrino.android.views.dialogs.bugreporter

import android.app.Application
import android.graphics.Typeface
import android.os.Bundle
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.ColorInt
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.syrino.android.R
import com.syrino.android.extensions.getColor
import com.syrino.android.extensions.getDimen
import com.syrino.android.models.data.LogcatEntry
import com.syrino.android.presenters.storage.DBPresenter
import com.syrino.android.views.fragments.MBFragment
import com.syrino.android.views.ui.CustomTextView

class LogsFragment : MBFragment() {

    private lateinit var recycler: RecyclerView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View
    {
        val view = inflater.inflate(R.layout.logs_fragment, container, false)
        recycler = view.findViewById(R.id.logs_recycler_view)

        // ViewModelProviders.of(this) scopes the model to this fragment, so the same LiveData
        // source is reused across configuration changes.
        val model = ViewModelProviders.of(this).get(LogsAdapter.LogsViewModel::class.java)
        val adapter = LogsAdapter(this, model)
        recycler.layoutManager = LinearLayoutManager(context)
        recycler.adapter = adapter
        // The first jump to the end waits one second, giving the observer time to deliver the
        // list. Scrolling at once would use the count of the still empty list.
        recycler.postDelayed({ recycler.scrollToPosition(adapter.itemCount - 1) }, 1000)

        view.findViewById<FloatingActionButton>(R.id.lower_text_size_fab)
            .setOnClickListener(LowerTextSizeListener(adapter))

        view.findViewById<FloatingActionButton>(R.id.increase_text_size_fab)
            .setOnClickListener(IncreaseTextSizeListener(adapter))

        view.findViewById<FloatingActionButton>(R.id.scroll_to_bottom_fab)
            .setOnClickListener { recycler.scrollToPosition(adapter.itemCount - 1) }

        return view
    }

    override fun onDestroyView()
    {
        super.onDestroyView()
    }


    /**
     * Observes with the fragment's view as lifecycle owner, so the observer is removed when the
     * fragment's view is destroyed.
     */
    class LogsAdapter(fragment: MBFragment, viewModel: LogsViewModel)
        : RecyclerView.Adapter<LogsAdapter.LogViewHolder>()
    {
        private var logs: List<LogcatEntry> = mutableListOf()
        private var textSize: Float = getDimen(R.dimen.pixel_8dp).toFloat()

        init
        {
            // Reading viewLifecycleOwner means the adapter can only be built while the fragment's
            // view exists, as it is in onCreateView.
            viewModel.logs.observe(fragment.viewLifecycleOwner, Observer {
                // Each emission replaces the whole list, and notifyDataSetChanged rebinds every
                // visible row instead of diffing the old and new lists.
                logs = it
                notifyDataSetChanged()
            })
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LogViewHolder
        {
            with(CustomTextView(parent.context)) {
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                typeface = Typeface.MONOSPACE
                return LogViewHolder(this)
            }
        }

        override fun getItemCount(): Int = logs.size

        override fun onBindViewHolder(holder: LogViewHolder, position: Int)
        {
            with(holder.textView) {
                text = logs[position].message
                // Only the last row gets pixel_40dp bottom padding. With 10 entries, position 9
                // gets it and positions 0 to 8 get pixel_20dp.
                setPadding(0, 0, 0, getDimen(if (position >= itemCount - 1) R.dimen.pixel_40dp else R.dimen.pixel_20dp))
                setTextColor(colorForPriority(logs[position].priority))
                // textSize holds pixels from getDimen, so the unit must be PX. The default unit is
                // sp, which would scale the value a second time.
                setTextSize(TypedValue.COMPLEX_UNIT_PX, this@LogsAdapter.textSize)
                // Even positions are white and odd ones are grey_6, so position 0 is white and
                // position 1 is grey, giving striped rows.
                setBackgroundColor(if (position % 2 == 0) getColor(R.color.white) else getColor(R.color.grey_6))
            }
        }

        fun lowerTextSize()
        {
            // The size is applied only in onBindViewHolder, so the change shows only after the
            // full rebind that follows.
            textSize -= 1f
            notifyDataSetChanged()
        }

        fun increaseTextSize()
        {
            textSize += 1f
            notifyDataSetChanged()
        }

        /**
         * Maps android.util.Log priority constants to row colors. Any priority not listed, such as
         * Log.ASSERT, falls back to the same color as VERBOSE.
         */
        @ColorInt
        private fun colorForPriority(priority: Int): Int = when (priority)
        {
            Log.VERBOSE -> getColor(R.color.grey_5)
            Log.DEBUG   -> getColor(R.color.grey_3)
            Log.INFO    -> getColor(R.color.grey_1)
            Log.WARN    -> getColor(R.color.color_16)
            Log.ERROR   -> getColor(R.color.color_19)
            else        -> getColor(R.color.grey_5)
        }

        class LogViewHolder(val textView: CustomTextView) : RecyclerView.ViewHolder(textView)

        class LogsViewModel(application: Application) : AndroidViewModel(application)
        {
            /**
             * The source is fetched once per view model. The adapter observes the LiveData it read
             * when it was built, so assigning logs later does not reach an existing adapter.
             */
            private var liveLogs = DBPresenter.getLiveLogs()

            var logs: LiveData<List<LogcatEntry>>
                get() = liveLogs
                set(value) { liveLogs = value }
        }
    }
}
