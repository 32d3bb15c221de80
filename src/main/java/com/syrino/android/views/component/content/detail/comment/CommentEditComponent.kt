package com.syrino.android.views.component.content.detail.comment
