package com.syrino.android.models.data.ui.detail

/**
 * One row of a post's detail screen: the post itself, a comment, a pager that loads more
 * comments, or the button that starts a reply.
 */
interface BaseDetailItem
