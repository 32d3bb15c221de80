package com.syrino.android.models.utils;

import android.content.res.Resources;

import com.syrino.android.contexts.MBApplication;

import java.text.NumberFormat;
import java.util.Currency;
import java.util.Locale;

/**
 * The locale the app shows its text in (its resources' configuration) and the phone's own, and
 * prices written for the former.
 */
public final class LocaleUtil
{
    private LocaleUtil()
    {
    }

    public static Locale getEffectiveLocale()
    {
        return MBApplication.getResource().getConfiguration().getLocales().get(0);
    }

    public static String getEffectiveLanguageTag()
    {
        return getEffectiveLocale().toLanguageTag();
    }

    public static String getPhoneLocaleTag()
    {
        return Resources.getSystem().getConfiguration().getLocales().get(0).toLanguageTag();
    }

    /**
     * Writes the amount with the currency's decimals, with its symbol when showCurrency is set:
     * 1999 cents of USD give "$19.99" or "19.99" in English. An unknown currency code gives two
     * decimals and no symbol.
     */
    public static String formatCurrency(String currencyCode, int amount, boolean isInCents, boolean showCurrency)
    {
        Locale locale = getEffectiveLocale();
        Currency currency = null;
        try
        {
            currency = Currency.getInstance(currencyCode.toUpperCase(Locale.ROOT));
        }
        catch (IllegalArgumentException | NullPointerException ignored)
        {
            // Unknown code: the number alone is written.
        }

        NumberFormat format = showCurrency && currency != null
                ? NumberFormat.getCurrencyInstance(locale)
                : NumberFormat.getNumberInstance(locale);
        int decimals = currency != null && currency.getDefaultFractionDigits() >= 0 ? currency.getDefaultFractionDigits() : 2;
        if (currency != null) format.setCurrency(currency);
        format.setMinimumFractionDigits(decimals);
        format.setMaximumFractionDigits(decimals);

        // In cents means in the currency's smallest unit.
        double value = isInCents ? amount / Math.pow(10, decimals) : amount;
        return format.format(value);
    }
}
