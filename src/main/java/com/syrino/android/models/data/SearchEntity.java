package com.syrino.android.models.data;

import com.syrino.android.models.json.data.SearchResultData;

import java.util.ArrayList;
import java.util.List;

/**
 * The results of one search, fetched a page at a time: each page added moves on to the next.
 */
public class SearchEntity
{
    private static final int FIRST_PAGE = 1;

    private final List<SearchResultData> results = new ArrayList<>();
    private int page = FIRST_PAGE;

    /**
     * The page to fetch next.
     */
    public int getPage()
    {
        return page;
    }

    public List<SearchResultData> getResults()
    {
        return results;
    }

    public void addListOfResults(List<SearchResultData> newResults)
    {
        results.addAll(newResults);
        page++;
    }

    public void clear()
    {
        results.clear();
        page = FIRST_PAGE;
    }
}
