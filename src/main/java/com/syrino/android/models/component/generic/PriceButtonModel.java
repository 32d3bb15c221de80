/*
 * Holds the texts a price button shows. They all start as empty strings, so the getters return
 * empty rather than null until set, and setters return this so calls chain. Only the subtitle has
 * a presence check, and setPrice writes the currency symbol and the price together.
 */
package com.syrino.android.models.component.generic;

import com.syrino.android.models.component.BaseComponentModel;

import org.apache.commons.lang3.StringUtils;

/**
 * A button that sells something: a title, an optional subtitle, and a price with its currency
 * symbol.
 */
public class PriceButtonModel extends BaseComponentModel<PriceButtonModel>
{
    private String titleText = "";
    private String subTitleText = "";
    private String priceText = "";
    private String currencySymbol = "";

    public String getTitleText()
    {
        return titleText;
    }

    public PriceButtonModel setTitleText(String titleText)
    {
        this.titleText = titleText;
        return this;
    }

    public boolean hasSubTitleText()
    {
        return StringUtils.isNotBlank(subTitleText);
    }

    public String getSubTitleText()
    {
        return subTitleText;
    }

    public PriceButtonModel setSubTitleText(String subTitleText)
    {
        this.subTitleText = subTitleText;
        return this;
    }

    public String getPriceText()
    {
        return priceText;
    }

    public String getCurrencySymbol()
    {
        return currencySymbol;
    }

    public PriceButtonModel setPrice(String currencySymbol, String priceText)
    {
        // Both parts are replaced in one call, so a symbol can't be left over from an earlier
        // price.
        this.currencySymbol = currencySymbol;
        this.priceText = priceText;
        return this;
    }
}
