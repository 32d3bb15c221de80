/*
 * Stand-in for Stripe's Android SDK (billing, see com.stripe.android.Stripe): a token that stands
 * for a card.
 */
package com.stripe.android.model;

public class Token
{
    private final String id;

    public Token(String id)
    {
        this.id = id;
    }

    public String getId()
    {
        return id;
    }
}
