/*
 * Stand-in for the rule engine of the integrated-rating-request library (net.mediavrog irr, not
 * served by Maven Central). It remembers, in shared preferences, whether the user rated the app
 * and how often and when the rating request was dismissed, and tells whether to ask again: not
 * after a rating, not after MAX_DISMISSALS dismissals, and not within POSTPONE_DAYS of the last
 * dismissal.
 */
package net.mediavrog.irr;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.TimeUnit;

public class DefaultRuleEngine
{
    private static final String PREFERENCES = "irr_default_rule_engine";
    private static final String KEY_RATED = "rated";
    private static final String KEY_DISMISSALS = "dismissals";
    private static final String KEY_LAST_DISMISSAL = "last_dismissal";
    private static final int MAX_DISMISSALS = 3;
    private static final long POSTPONE_DAYS = 7;

    private final Context context;

    public DefaultRuleEngine(Context context)
    {
        this.context = context.getApplicationContext();
    }

    public static void trackDismissal(Context context)
    {
        SharedPreferences preferences = preferences(context);
        preferences.edit()
                   .putInt(KEY_DISMISSALS, preferences.getInt(KEY_DISMISSALS, 0) + 1)
                   .putLong(KEY_LAST_DISMISSAL, System.currentTimeMillis())
                   .apply();
    }

    public static void trackRated(Context context)
    {
        preferences(context).edit().putBoolean(KEY_RATED, true).apply();
    }

    public boolean evaluate()
    {
        SharedPreferences preferences = preferences(context);
        int dismissals = preferences.getInt(KEY_DISMISSALS, 0);
        long sinceDismissal = System.currentTimeMillis() - preferences.getLong(KEY_LAST_DISMISSAL, 0);
        return !preferences.getBoolean(KEY_RATED, false)
               && dismissals < MAX_DISMISSALS
               && (dismissals == 0 || sinceDismissal >= TimeUnit.DAYS.toMillis(POSTPONE_DAYS));
    }

    @Override
    public String toString()
    {
        SharedPreferences preferences = preferences(context);
        return "DefaultRuleEngine{rated=" + preferences.getBoolean(KEY_RATED, false)
               + ", dismissals=" + preferences.getInt(KEY_DISMISSALS, 0)
               + ", ask=" + evaluate() + "}";
    }

    private static SharedPreferences preferences(Context context)
    {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
