/*
 * Unwraps a member list response and passes only its items to the waiting consumer; the other
 * ListData contents are dropped.
 */
package com.syrino.android.views.fragments.about.plans

import com.syrino.android.models.json.data.ListData
import com.syrino.android.models.json.data.MemberData
import com.syrino.android.presenters.callbacks.MNConsumer

internal class MembersForwarder(private val callback: MNConsumer<List<MemberData>>) : MNConsumer<ListData<MemberData>> {
  override fun acceptThrows(memberList: ListData<MemberData>) {
    callback.accept(memberList.items)
  }
}
