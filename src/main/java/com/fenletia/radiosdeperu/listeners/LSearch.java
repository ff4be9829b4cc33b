/*
 * Callback that receives a single Search object through onSearch.
 */
package com.fenletia.radiosdeperu.listeners;

import com.fenletia.radiosdeperu.models.Search;

public interface LSearch {
    void onSearch(Search search);
}
