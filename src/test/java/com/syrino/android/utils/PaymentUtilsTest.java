/*
 * Checks PaymentUtils' expiry rule against today's date, and its CVC rule.
 */
package com.syrino.android.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.time.LocalDate;

/** The card form's expiry and CVC rules. */
public class PaymentUtilsTest
{
    @Test
    public void aCardIsValidThroughItsExpiryMonth()
    {
        LocalDate now = LocalDate.now();
        LocalDate lastMonth = now.minusMonths(1);
        // The current month passes and last month fails, so a card holds through its whole expiry
        // month. In January, minusMonths also moves back into the year before.
        assertTrue(PaymentUtils.isValidExpirationDate(now.getMonthValue(), now.getYear()));
        assertFalse(PaymentUtils.isValidExpirationDate(lastMonth.getMonthValue(), lastMonth.getYear()));
        assertTrue(PaymentUtils.isValidExpirationDate(1, now.getYear() + 1));
        // The string form is MM/YY: year % 100 keeps two digits, so 2031 gives 31.
        assertFalse(PaymentUtils.INSTANCE.isValidExpirationDate(String.format("%02d/%02d", lastMonth.getMonthValue(), lastMonth.getYear() % 100)));
    }

    @Test
    public void theCvcIsThreeOrFourDigits()
    {
        assertTrue(PaymentUtils.isValidCvc("123"));
        assertTrue(PaymentUtils.isValidCvc("1234"));
        assertFalse(PaymentUtils.isValidCvc("12"));
        assertFalse(PaymentUtils.isValidCvc("12345"));
        // A letter fails even at the right length of 3.
        assertFalse(PaymentUtils.isValidCvc("12a"));
    }
}
