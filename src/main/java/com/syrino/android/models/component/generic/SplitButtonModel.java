package com.syrino.android.models.component.generic;

import com.syrino.android.models.component.BaseComponentModel;

/**
 * Two buttons side by side, such as Cancel and OK at the foot of a dialog.
 */
public class SplitButtonModel extends BaseComponentModel<SplitButtonModel>
{
    private String leftActionText = "";
    private String rightActionText = "";

    public String getLeftActionText()
    {
        return leftActionText;
    }

    public SplitButtonModel setLeftActionText(String text)
    {
        this.leftActionText = text;
        return this;
    }

    public String getRightActionText()
    {
        return rightActionText;
    }

    public SplitButtonModel setRightActionText(String text)
    {
        this.rightActionText = text;
        return this;
    }
}
