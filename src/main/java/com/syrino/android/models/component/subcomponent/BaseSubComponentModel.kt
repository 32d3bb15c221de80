package com.syrino.android.models.component.subcomponent

import com.syrino.android.models.component.BaseComponentModel

/**
 * The model of a sub-component: a part of a component, such as one gutter item of a title bar,
 * with the same state and events as a component's model.
 */
abstract class BaseSubComponentModel<T> : BaseComponentModel<T>()
