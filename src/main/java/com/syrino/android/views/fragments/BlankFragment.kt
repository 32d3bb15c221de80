/*
 * Provides a plain fragment whose background is either a solid color or a drawable image, chosen
 * through its arguments. The companion factories write one of two keys into the arguments bundle,
 * and onCreateView reads them back when it builds the view. A color takes precedence, so the
 * drawable is used only when no color was stored.
 */
package com.syrino.android.views.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.ColorInt
import androidx.annotation.UiThread
import androidx.appcompat.widget.AppCompatImageView

import com.syrino.android.R
import com.syrino.android.extensions.getColor
import com.syrino.android.extensions.visible

/**
 * A simple [MBFragment] subclass.
 * Use the companion's factory methods to provide an instance.
 */
class BlankFragment : MBFragment()
{
    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?): View?
    {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_blank, container, false);

        // When a color argument is present, the background is painted directly and any drawable
        // argument is ignored.
        var bgColor: Int? = getArgumentSafe(ARG_BG_COLOR, null)
        if (bgColor != null)
        {
            view.setBackgroundColor(bgColor)
        }
        else
        {
            var bgResId: Int? = getArgumentSafe(ARG_BG_RES_ID, null)
            if (bgResId != null)
            {
                // The image view is shown only when a drawable id is stored. With neither
                // argument, the layout is left as inflated.
                view.findViewById<AppCompatImageView>(R.id.blank_fragment_bg_image)
                        .apply {
                            setImageResource(bgResId)
                            visible()
                        }
            }
        }

        return view
    }

    override fun onDestroyView()
    {
        super.onDestroyView()
    }

    companion object
    {
        /**
         * @return a new instance of [BlankFragment], adhering to the fragment creation contract.
         */
        @JvmStatic
        fun createDefault() = BlankFragment()

        @JvmStatic @UiThread
        fun createAsSplash(): BlankFragment
        {
            return BlankFragment()
                    .apply {
                        // A fresh fragment normally has no arguments, so a new Bundle is created.
                        // An existing bundle would be kept and extended.
                        val args = arguments ?: Bundle()
                        // The drawable id goes into the arguments, which the framework keeps when
                        // it recreates the fragment.
                        args.putSerializable(ARG_BG_RES_ID, R.drawable.launch_bg)
                        arguments = args
                    }
        }

        // Colors are resolved through getColor when the factory runs, then passed to createCustom
        // as plain color ints.
        @JvmStatic
        fun createBlack() = createCustom(getColor(R.color.black))

        @JvmStatic
        fun createDark() = createCustom(getColor(R.color.grey_1))

        @JvmStatic
        fun createLight() = createCustom(getColor(R.color.grey_7))

        @JvmStatic
        fun createWhite() = createCustom(getColor(R.color.white))

        /**
         * @return A new [BlankFragment] with a configured background color
         */
        @JvmStatic
        fun createCustom(@ColorInt bgColor: Int) = BlankFragment()
                .apply {
                    val args = arguments ?: Bundle()
                    args.putSerializable(ARG_BG_COLOR, bgColor)
                    arguments = args
                }

        // These keys tie the factories to onCreateView, so both sides must use the same constants.
        private const val ARG_BG_COLOR = "background_color"
        private const val ARG_BG_RES_ID = "background_drawable_res"
    }
}
