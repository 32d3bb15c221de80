package com.syrino.android.models.data

import com.syrino.android.models.json.data.DiscoveryGroupData

/**
 * A discovery group with no label, link or items, for lists of cards that belong to no group.
 */
class DiscoveryEmpty : DiscoveryGroup(DiscoveryGroupData())
