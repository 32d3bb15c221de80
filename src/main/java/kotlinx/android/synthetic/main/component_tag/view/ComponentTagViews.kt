// The views of layout component_tag that TagComponent reads, found by id under the view they are
// called on.
package kotlinx.android.synthetic.main.component_tag.view

import android.view.View
import android.view.ViewGroup
import com.syrino.android.R

val View.tag_container: ViewGroup get() = findViewById<ViewGroup>(R.id.tag_container)!!
