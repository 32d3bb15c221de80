package com.syrino.android.views.component;

import androidx.annotation.Nullable;

import com.syrino.android.models.data.CornerRadius;
import com.syrino.android.models.data.Stroke;

/**
 * A component whose root background is built from a corner radius, a fill colour and a stroke;
 * applyBackgroundModifiers builds and sets it.
 */
public interface BackgroundModifierComponent
{
    @Nullable
    CornerRadius getCornerRadius();

    void setCornerRadius(@Nullable CornerRadius cornerRadius);

    @Nullable
    Integer getBackgroundColor();

    void setBackgroundColor(@Nullable Integer backgroundColor);

    @Nullable
    Stroke getStroke();

    void setStroke(@Nullable Stroke stroke);

    void applyBackgroundModifiers();
}
