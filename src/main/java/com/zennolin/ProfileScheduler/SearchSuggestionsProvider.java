/*
 * Sets up a recent-search suggestions provider in query mode, choosing its authority by whether
 * BuildFlags.ProEdition is set.
 */
package com.zennolin.ProfileScheduler;

import android.content.SearchRecentSuggestionsProvider;

public class SearchSuggestionsProvider extends SearchRecentSuggestionsProvider {
	static final String TAG = SearchSuggestionsProvider.class.getSimpleName();

	public SearchSuggestionsProvider() {

		if(!BuildFlags.ProEdition) {
			setupSuggestions("com.zennolin.ProfileScheduler.SearchSuggestionsProvider", DATABASE_MODE_QUERIES);
		} else {
			setupSuggestions("com.zennolin.ProfileSchedulerPlus.SearchSuggestionsProvider", DATABASE_MODE_QUERIES);
		}
	}
}
