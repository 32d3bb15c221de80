package com.syrino.android.models.json.data.finance;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A bundle with everything its about page shows. With two plans, the first is the monthly one
 * and the second the yearly one; the yearly one is the default.
 */
public class BundleData extends BundleThinData
{
    @SerializedName("description")
    public String description = "";

    @SerializedName("benefits")
    public List<String> benefits = new ArrayList<>();

    @SerializedName("annual_discount_percent")
    public int annualDiscountPercent = 0;

    /**
     * False once the bundle is no longer for sale.
     */
    @SerializedName("can_buy")
    public boolean canBuy = true;

    public List<String> getBenefits()
    {
        return benefits;
    }

    public PlanData getFirstPlan()
    {
        return plans.isEmpty() ? new PlanData() : plans.get(0);
    }

    public PlanData getSecondPlan()
    {
        return plans.size() < 2 ? new PlanData() : plans.get(1);
    }

    public PlanData getDefaultPlan()
    {
        if (!suggestedPlan.isEmpty())
            return suggestedPlan;
        return isDualPlan() ? getSecondPlan() : getFirstPlan();
    }

    public boolean isFree()
    {
        for (PlanData plan : plans)
        {
            if (!plan.isFree()) return false;
        }
        return true;
    }

    public boolean hasAnnualDiscount()
    {
        return isDualPlan() && annualDiscountPercent > 0;
    }

    /**
     * The plan a subscriber is moving to, if they asked for a change; else the one they are on.
     */
    public PlanData getPendingPlanIfAvailable()
    {
        if (!subscription.isEmpty())
            return subscription.getPendingPlanIfAvailable();
        return getDefaultPlan();
    }

    /**
     * For a bundle with two plans, the one that is not the given plan.
     */
    public PlanData getOppositePlan(PlanData plan)
    {
        if (!isDualPlan()) return new PlanData();
        return getFirstPlan().id == plan.id ? getSecondPlan() : getFirstPlan();
    }

    /**
     * The colour of the space the bundle belongs to.
     */
    public int getAssociatedColor()
    {
        return getAssociatedSpace().getBgColor();
    }
}
