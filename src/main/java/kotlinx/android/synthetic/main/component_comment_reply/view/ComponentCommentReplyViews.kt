// The views of layout component_comment_reply that CommentReplyComponent reads, found by id under
// the view they are called on.
package kotlinx.android.synthetic.main.component_comment_reply.view

import android.view.View
import com.syrino.android.R
import com.syrino.android.views.ui.AsyncCircularImageView
import com.syrino.android.views.ui.CustomTextView

val View.indentation: View get() = findViewById<View>(R.id.indentation)!!
val View.reply_text: CustomTextView get() = findViewById<CustomTextView>(R.id.reply_text)!!
val View.reply_avatar: AsyncCircularImageView get() = findViewById<AsyncCircularImageView>(R.id.reply_avatar)!!
