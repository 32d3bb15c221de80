/*
 * Stand-in for the card checks of Stripe's Android SDK (see Stripe). A card number is valid when,
 * spaces and dashes left out, it is 12 to 19 digits whose Luhn checksum is right. Its brand comes
 * from its first digits.
 */
package com.stripe.android;

public class CardUtils
{
    private static final int MIN_LENGTH = 12;
    private static final int MAX_LENGTH = 19;

    public static boolean isValidCardNumber(String cardNumber)
    {
        if (cardNumber == null)
        {
            return false;
        }

        String digits = cardNumber.replaceAll("[\\s-]", "");
        if (digits.length() < MIN_LENGTH || digits.length() > MAX_LENGTH || !digits.matches("\\d+"))
        {
            return false;
        }

        // Luhn: from the right, every second digit is doubled (less 9 when over 9); the sum of all
        // digits must be a multiple of 10.
        int sum = 0;
        for (int i = 0; i < digits.length(); i++)
        {
            int digit = digits.charAt(digits.length() - 1 - i) - '0';
            if (i % 2 == 1)
            {
                digit = digit * 2 > 9 ? digit * 2 - 9 : digit * 2;
            }
            sum += digit;
        }
        return sum % 10 == 0;
    }

    /** The brand of a card number (digits only), as the API names it, from its first digits. */
    static String brand(String digits)
    {
        if (digits.matches("4.*")) { return "visa"; }
        if (digits.matches("(5[1-5]|222[1-9]|22[3-9]\\d|2[3-6]\\d\\d|27[01]\\d|2720).*")) { return "mastercard"; }
        if (digits.matches("3[47].*")) { return "amex"; }
        if (digits.matches("(6011|65|64[4-9]).*")) { return "discover"; }
        if (digits.matches("35(2[89]|[3-8]\\d).*")) { return "jcb"; }
        if (digits.matches("3(0[0-5]|[689]).*")) { return "diners"; }
        if (digits.matches("62.*")) { return "unionpay"; }
        return "unknown";
    }
}
