/*
 * Stand-in for Stripe's Android SDK (billing, see com.stripe.android.Stripe): the card details a
 * token is asked for.
 */
package com.stripe.android.model;

import java.util.Map;

public class CardParams
{
    private final String number;
    private final int expMonth;
    private final int expYear;
    private final String cvc;
    private final String name;
    private final Address address;
    private final String currency;
    private final Map<String, String> metadata;

    public CardParams(String number, int expMonth, int expYear, String cvc, String name, Address address,
                      String currency, Map<String, String> metadata)
    {
        this.number = number;
        this.expMonth = expMonth;
        this.expYear = expYear;
        this.cvc = cvc;
        this.name = name;
        this.address = address;
        this.currency = currency;
        this.metadata = metadata;
    }

    public String getNumber()
    {
        return number;
    }

    public int getExpMonth()
    {
        return expMonth;
    }

    public int getExpYear()
    {
        return expYear;
    }

    public String getName()
    {
        return name;
    }

    public Address getAddress()
    {
        return address;
    }
}
