package com.syrino.android.models.data;

import com.syrino.android.models.json.data.SearchResultData;

import java.util.ArrayList;
import java.util.List;

/**
 * The results of one search, fetched a page at a time: each page added moves on to the next. The
 * list itself is what SearchAllFragment registers with AppModel, so posts edited elsewhere are
 * updated in it.
 */
public class SearchEntity
{
    private static final int FIRST_PAGE = 1;

    private final List<SearchResult> results = new ArrayList<>();
    private int page = FIRST_PAGE;

    /**
     * The page to fetch next.
     */
    public int getPage()
    {
        return page;
    }

    public List<SearchResult> getResults()
    {
        return results;
    }

    public void addListOfResults(List<SearchResultData> newResults)
    {
        for (SearchResultData result : newResults)
        {
            results.add(SearchResult.create(result));
        }
        page++;
    }

    public void clear()
    {
        results.clear();
        page = FIRST_PAGE;
    }
}
