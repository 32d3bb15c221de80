/*
 * Builds cards through Card.Companion.create with a test card number and a zip-and-country
 * address, and checks which inputs return a card and which return null. The inputs covered are the
 * billing address level asked for, blank fields while a card is edited, and the expiry format.
 */
package com.syrino.android.models.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.syrino.android.models.json.data.finance.BillingCountryData;

import org.junit.Test;

/** The checks a card passes before the purchase and card screens send it to Stripe. */
public class CardTest
{
    /**
     * The address has only a postal code and a US country code. It passes level 1 but not level 2.
     */
    private static BillingAddress zipAndCountry()
    {
        BillingCountryData country = new BillingCountryData();
        country.countryCode = "US";
        return new BillingAddress("", "", "", "", "94110", country, "");
    }

    @Test
    public void theBillingAddressMustReachTheLevelAskedFor()
    {
        assertNotNull(Card.Companion.create("Ben Carver", "4242424242424242", "123", "07/31", zipAndCountry(), false, 1));
        assertNull(Card.Companion.create("Ben Carver", "4242424242424242", "123", "07/31", zipAndCountry(), false, 2));
        assertNull(Card.Companion.create("Ben Carver", "4242424242424242", "123", "07/31", BillingAddress.Companion.empty(), false, 1));
    }

    @Test
    public void blankNameNumberAndCvcPassOnlyWhenACardIsEdited()
    {
        // With the editing flag true, a blank name, number and CVC still give a card; with it
        // false, a blank name gives null.
        assertNotNull(Card.Companion.create("", "", "", "07/31", zipAndCountry(), true, 0));
        assertNull(Card.Companion.create("", "4242424242424242", "123", "07/31", zipAndCountry(), false, 0));
        // The expiry is checked even when editing, so a blank one gives null.
        assertNull(Card.Companion.create("Ben Carver", "4242424242424242", "123", "", zipAndCountry(), true, 0));
    }

    @Test
    public void theExpiryIsReadAsMonthAndTwoDigitYear()
    {
        // 07/31 reads as month 7 and year 2000 + 31 = 2031.
        Card card = Card.Companion.create("Ben Carver", "4242424242424242", "123", "07/31", zipAndCountry(), false, 0);
        assertEquals(7, card.getExpirationMonth());
        assertEquals(2031, card.getExpirationYear());
        // Only a two-digit month, a slash and a two-digit year are accepted; a one-digit month,
        // letters or a dash give null.
        assertNull(Card.Companion.create("Ben Carver", "4242424242424242", "123", "7/31", zipAndCountry(), false, 0));
        assertNull(Card.Companion.create("Ben Carver", "4242424242424242", "123", "ab/cd", zipAndCountry(), false, 0));
        assertNull(Card.Companion.create("Ben Carver", "4242424242424242", "123", "07-31", zipAndCountry(), false, 0));
    }
}
