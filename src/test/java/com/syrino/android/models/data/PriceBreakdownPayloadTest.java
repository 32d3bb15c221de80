package com.syrino.android.models.data;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.syrino.android.models.json.data.finance.BillingCountryData;
import com.syrino.android.models.json.data.finance.BundleData;
import com.syrino.android.models.json.data.finance.PlanData;
import com.syrino.android.models.json.data.finance.TaxData;
import com.syrino.android.models.json.data.finance.TaxItemData;

import org.junit.Test;

import java.util.Collections;

/** The price breakdown's tax stays worked out only for the address it was worked out for. */
public class PriceBreakdownPayloadTest
{
    private static BillingAddress address(String zip, String countryCode, String taxId)
    {
        BillingCountryData country = new BillingCountryData();
        country.countryCode = countryCode;
        return new BillingAddress("", "", "", "", zip, country, taxId);
    }

    @Test
    public void aNewZipCountryOrTaxIdDropsTheTax()
    {
        PriceBreakdownPayload payload = PriceBreakdownPayload.create(new BundleData(), new PlanData());
        assertFalse(payload.getCanCalculateTax());
        TaxData tax = new TaxData();
        tax.taxes = Collections.singletonList(new TaxItemData());

        payload.updateBillingInfo(address("94110", "US", ""));
        assertTrue(payload.getCanCalculateTax());
        payload.setTaxData(tax);
        payload.updateBillingInfo(address("94110", "US", ""));
        assertTrue(payload.isTaxCalculated());

        for (BillingAddress changed : new BillingAddress[]{address("10001", "US", ""), address("94110", "GB", ""), address("94110", "US", "GB123")})
        {
            payload.updateBillingInfo(address("94110", "US", ""));
            payload.setTaxData(tax);
            payload.updateBillingInfo(changed);
            assertFalse(changed.toString(), payload.isTaxCalculated());
        }
    }
}
