/*
 * Collects feed-card and advertisement impressions and reports them in batches through Analytics.
 * As items scroll, setImpressionForCard and setImpressionForAdvertisementPrompt set start or end
 * times on the item from its position in the list. They then queue the item's id as pending once
 * its impression delta reaches the configured transition time, and a seen map blocks repeats.
 * resume schedules a periodic flush of pending ids and an hourly clearing of seen card ids; pause
 * stops both schedules and flushes once. Ids leave the pending maps only in the send's success
 * callback, so ids from a failed send are sent again on the next flush.
 */
package com.syrino.android.presenters.impressions;

import android.view.View;

import com.syrino.android.models.data.FeedCard;
import com.syrino.android.models.data.Prompt;
import com.syrino.android.presenters.AppConfig;
import com.syrino.android.presenters.network.Analytics;
import com.syrino.android.presenters.time.TimeKeeper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class ImpressionsTracker
{
    /**
     * Created on the first getInstance call and reused for every later call.
     */
    private static ImpressionsTracker instance;

    private ScheduledExecutorService sendExecutor;
    private ScheduledExecutorService clearExecutor;

    /**
     * Keys and values are both the post id, so the map acts as a set of card ids waiting to be
     * sent.
     */
    private Map<Long, Long>   pendingCardImpressions = new HashMap<>();
    /**
     * Post ids queued since the last hourly clear; a card already here is not queued again.
     */
    private Map<Long, Long>   seenCardIds            = new HashMap<>();
    /**
     * Advertisement ids waiting to be sent, stored as key and value alike.
     */
    private Map<String, String> pendingAdImpressions  = new HashMap<>();
    /**
     * Advertisement ids already queued; only clearSeenCards empties a seen map, and it touches
     * only the card one.
     */
    private Map<String, String> seenAdIds             = new HashMap<>();

    private ImpressionsTracker()
    {
    }

    public static ImpressionsTracker getInstance()
    {
        if (instance == null)
        {
            instance = new ImpressionsTracker();
        }

        return instance;
    }

    public void pause()
    {
        shutdownExecutors();
        // Stopping the executors first means no new scheduled flush starts, then pending ids are
        // sent once on the calling thread.
        sendImpressions();
    }

    public void resume()
    {
        // With no impression config, no executors are started and nothing is flushed periodically.
        if (!AppConfig.hasImpressionData())
        {
            return;
        }
        Timber.d("Start/Resume Impression Tracker");

        // Shutting down earlier executors keeps a repeated resume from leaving two schedules
        // running.
        shutdownExecutors();

        sendExecutor = Executors.newScheduledThreadPool(1);
        // An initial delay of 0 flushes right away; recordInterval is read as milliseconds.
        sendExecutor.scheduleWithFixedDelay(this::flush, 0, AppConfig.getImpressionData().recordInterval, TimeUnit.MILLISECONDS);

        clearExecutor = Executors.newScheduledThreadPool(1);
        // Clearing seen card ids every 60 minutes lets the same card be counted again after that.
        clearExecutor.scheduleWithFixedDelay(this::clearSeenCards, 0, 60, TimeUnit.MINUTES);
    }

    private void flush()
    {
        sendImpressions();
    }

    private synchronized void clearSeenCards()
    {
        seenCardIds.clear();
    }

    public synchronized void addImpressionForCard(FeedCard card)
    {
        // Example: with transitionTime 1000 and a card delta of 800, the card is ignored; at 1200
        // it is queued unless its post id is already seen.
        if (!AppConfig.hasImpressionData() || card.getImpressionDelta() < AppConfig.getImpressionData().transitionTime) return;
        if (seenCardIds.containsKey(card.getPostId())) return;

        pendingCardImpressions.put(card.getPostId(), card.getPostId());
        seenCardIds.put(card.getPostId(), card.getPostId());
    }

    public void setImpressionForCard(FeedCard card, View view, boolean isForward, int listHeight)
    {
        if (!AppConfig.hasImpressionData())
        {
            Timber.d("No Impression Data available for setting impression for card");
            return;
        }

        if (card.getPost().isType("prompt")) return;

        double hiddenHeightComplement = AppConfig.getImpressionData().hiddenPercentage;
        double visibleHeight = AppConfig.getImpressionData().visiblePercentage;

        // Example: listHeight 1000 and hiddenPercentage 20 give lowerBarrier 800;
        // visiblePercentage 10 gives upperBarrier (int)(1 - 100) = -99.
        int lowerBarrier = (int) (listHeight - (hiddenHeightComplement / 100 * listHeight));
        int upperBarrier = (int) (1 - (visibleHeight / 100 * listHeight));

        int top = view.getTop();
        int bottom = view.getBottom();
        long time = TimeKeeper.getInstance().getServerTimeMillis();

        // Scrolling forward with upperBarrier -99 and lowerBarrier 800: top 50 and bottom 500
        // start the impression, while top 50 and bottom 900 end it.
        if (isForward)
        {
            if (top > upperBarrier)
            {
                if (bottom < lowerBarrier)
                {
                    card.setStartImpressionTime(time);
                }
                else
                {
                    card.setEndImpression();
                }
            }
        }
        else
        {
            // Scrolling backward, a top above upperBarrier ends the impression; otherwise the
            // impression starts only when the bottom is above lowerBarrier.
            if (top < upperBarrier)
            {
                card.setEndImpression();
            }
            else
            {
                if (bottom < lowerBarrier)
                {
                    card.setStartImpressionTime(time);
                }
            }
        }

        // Runs after every position update; addImpressionForCard decides from the card's delta
        // whether to queue it.
        addImpressionForCard(card);
    }

    public void setImpressionForAdvertisementPrompt(Prompt advertisement, View view, boolean isForward, int listWidth)
    {
        if (!AppConfig.hasImpressionData())
        {
            Timber.d("No Impression Data available for setting impression for advertisement prompt");
            return;
        }

        if (!advertisement.isAnyType("advertisement")) return;

        double hiddenHeightComplement = AppConfig.getImpressionData().hiddenPercentage;
        double visibleHeight = AppConfig.getImpressionData().visiblePercentage;

        // The same barrier formula as for cards, applied to the horizontal width with left and
        // right edges.
        int lowerBarrier = (int) (listWidth - (hiddenHeightComplement / 100 * listWidth));
        int upperBarrier = (int) (1 - (visibleHeight / 100 * listWidth));

        int left = view.getLeft();
        int right = view.getRight();
        long time = TimeKeeper.getInstance().getServerTimeMillis();

        if (isForward)
        {
            if (left > upperBarrier)
            {
                if (right < lowerBarrier)
                {
                    advertisement.setStartImpressionTime(time);
                }
                else
                {
                    advertisement.setEndImpression();
                }
            }
        }
        else
        {
            if (left < upperBarrier)
            {
                advertisement.setEndImpression();
            }
            else
            {
                if (right < lowerBarrier)
                {
                    advertisement.setStartImpressionTime(time);
                }
            }
        }

        addImpressionForPrompt(advertisement);
    }

    private synchronized void addImpressionForPrompt(Prompt prompt)
    {
        if (!AppConfig.hasImpressionData() || prompt.getImpressionDelta() < AppConfig.getImpressionData().transitionTime) return;
        if (seenAdIds.containsKey(prompt.getAdvertisementId())) return;

        pendingAdImpressions.put(prompt.getAdvertisementId(), prompt.getAdvertisementId());
        seenAdIds.put(prompt.getAdvertisementId(), prompt.getAdvertisementId());
    }

    private void sendImpressions()
    {
        ArrayList<Long> cardIds;
        ArrayList<String> adIds;
        // The pending ids are copied under the lock so that the network calls run outside it and
        // later additions do not change the copies.
        synchronized (this)
        {
            cardIds = new ArrayList<>(pendingCardImpressions.keySet());
            adIds = new ArrayList<>(pendingAdImpressions.keySet());
        }

        if (!cardIds.isEmpty())
        {
            // The success callback removes exactly the ids in this copy, so ids added after the
            // copy stay pending for the next flush.
            Analytics.sendCardImpressionsEvent(cardIds, r -> removeSentCardImpressions(cardIds, r));
        }

        if (!adIds.isEmpty())
        {
            Analytics.sendAdImpressionsEvent(adIds, r -> removeSentAdImpressions(adIds, r));
        }
    }

    private synchronized void removeSentCardImpressions(ArrayList<Long> sentCardIds, Object response)
    {
        // Each unboxed id is boxed again by remove, matching the Long keys.
        for (long id : sentCardIds)
        {
            pendingCardImpressions.remove(id);
        }
    }

    private synchronized void removeSentAdImpressions(ArrayList<String> sentAdIds, Object response)
    {
        for (String id : sentAdIds)
        {
            pendingAdImpressions.remove(id);
        }
    }

    private void shutdownExecutors()
    {
        if (sendExecutor != null)
        {
            sendExecutor.shutdownNow();
        }

        if (clearExecutor != null)
        {
            clearExecutor.shutdownNow();
        }
    }
}
