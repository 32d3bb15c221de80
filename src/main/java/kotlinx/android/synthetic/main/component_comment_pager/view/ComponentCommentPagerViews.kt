// The views of layout component_comment_pager that CommentPagerComponent reads, found by id under
// the view they are called on.
package kotlinx.android.synthetic.main.component_comment_pager.view

import android.view.View
import android.widget.RelativeLayout
import com.syrino.android.R
import com.syrino.android.views.ui.CustomTextView
import com.syrino.android.views.ui.SpinnerView

val View.pager_layout: RelativeLayout get() = findViewById<RelativeLayout>(R.id.pager_layout)!!
val View.pager_text: CustomTextView get() = findViewById<CustomTextView>(R.id.pager_text)!!
val View.pager_badge: CustomTextView get() = findViewById<CustomTextView>(R.id.pager_badge)!!
val View.pager_spinner: SpinnerView get() = findViewById<SpinnerView>(R.id.pager_spinner)!!
