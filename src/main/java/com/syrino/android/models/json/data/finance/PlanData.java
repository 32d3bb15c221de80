/*
 * Models one price option of a bundle and turns it into display text. The interval checks compare
 * the interval string with PlanInterval constants, and isSubscription, isFree and hasFreeTrial
 * build on them. buildPriceAmountText looks up a java.util.Currency from the currency code and
 * scales the stored smallest-unit amount by that currency's fraction digits. It then formats the
 * result for the default locale, falling back to a plain number with two digits when the code is
 * missing or unknown.
 */
package com.syrino.android.models.json.data.finance;

import com.google.gson.annotations.SerializedName;
import com.syrino.android.models.constants.PlanInterval;
import com.syrino.android.models.json.data.JsonData;

import java.text.NumberFormat;
import java.util.Currency;
import java.util.Locale;

/**
 * One way to pay for a bundle: a price (in the currency's smallest unit, cents for dollars) due
 * once or every month or year, possibly after a free trial. A plan that costs nothing is free.
 */
public class PlanData extends JsonData
{
    @SerializedName("id")
    public long id = -1;

    @SerializedName("bundle_id")
    public long bundleId = -1;

    @SerializedName("name")
    public String name = "";

    @SerializedName("amount")
    public int amount = 0;

    @SerializedName("currency")
    public String currency = "";

    /** One of PlanInterval's values. */
    @SerializedName("interval")
    public String interval = PlanInterval.EMPTY;

    @SerializedName("trial_period_days")
    public int trialPeriodDays = 0;

    @Override
    public boolean isEmpty()
    {
        return id < 0;
    }

    public boolean isFree()
    {
        // Zero and negative amounts both count as free.
        return amount <= 0;
    }

    public boolean hasFreeTrial()
    {
        // A trial counts only on a paid monthly or yearly plan with at least one trial day.
        return !isFree() && isSubscription() && trialPeriodDays > 0;
    }

    public boolean isOneTimePurchase()
    {
        return PlanInterval.ONE_TIME.equals(interval);
    }

    public boolean isMonthly()
    {
        return PlanInterval.MONTHLY.equals(interval);
    }

    public boolean isYearly()
    {
        return PlanInterval.YEARLY.equals(interval);
    }

    public boolean isSubscription()
    {
        return isMonthly() || isYearly();
    }

    public String getIntervalText()
    {
        return PlanInterval.Companion.getIntervalText(interval);
    }

    public String buildPriceAmountText()
    {
        return buildPriceAmountText(false, false);
    }

    /**
     * The price as text, such as "$12.50", or "12.50" without the currency symbol. With the
     * interval it reads "$12.50 / month" for subscriptions.
     */
    public String buildPriceAmountText(boolean withoutCurrencySymbol, boolean withInterval)
    {
        Currency currencyUnit = getCurrencyUnit();
        // A currency without minor units such as JPY gives 0 digits and USD gives 2; an unknown
        // code assumes 2. Math.max keeps out the -1 that Currency returns for codes with no
        // fraction-digit rule.
        int fractionDigits = currencyUnit != null ? Math.max(0, currencyUnit.getDefaultFractionDigits()) : 2;
        // For example, amount 1250 with 2 digits gives 12.5, while 1250 with 0 digits stays 1250.
        double value = amount / Math.pow(10, fractionDigits);

        NumberFormat format;
        // Without a known currency there is no symbol to show, so a plain number format is used.
        if (withoutCurrencySymbol || currencyUnit == null)
        {
            format = NumberFormat.getNumberInstance(Locale.getDefault());
        }
        else
        {
            format = NumberFormat.getCurrencyInstance(Locale.getDefault());
            format.setCurrency(currencyUnit);
        }
        // Whole amounts drop their fraction: "$12", but "$12.50".
        format.setMinimumFractionDigits(amount % (int) Math.pow(10, fractionDigits) == 0 ? 0 : fractionDigits);
        format.setMaximumFractionDigits(fractionDigits);

        String text = format.format(value);
        if (withInterval && isSubscription())
        {
            text += " / " + PlanInterval.Companion.getIntervalTextForPriceTile(interval);
        }
        return text;
    }

    public String buildPriceAmountWithIntervalText()
    {
        return buildPriceAmountText(false, true);
    }

    private Currency getCurrencyUnit()
    {
        try
        {
            // The code is upper-cased first, so a lowercase code such as "usd" still resolves.
            return currency == null || currency.isEmpty() ? null : Currency.getInstance(currency.toUpperCase(Locale.US));
        }
        catch (IllegalArgumentException e)
        {
            // An unrecognised code yields null instead of throwing, and the caller then formats
            // without a symbol.
            return null;
        }
    }
}
