/*
 * Receives a chosen keyword tag, plus a no-argument sSearchWord call.
 */
package com.dortavel.utils.search;

public interface SearchKeywordListener
{
    void onTagSelected(String keyword);
    void sSearchWord();
}
