/*
 * Starts loading the next page when scrolling stops near the end of the list. onScroll records the
 * last visible position and the total row count on the activity. onScrollStateChanged compares
 * them and either hides the footer on the last page or starts a LoadPageTask for currentPage + 1.
 */
package com.pridelin.recommand;

import android.util.Log;
import android.widget.AbsListView;

final class ScrollListener implements AbsListView.OnScrollListener {

    final RecommandActivity activity;

    ScrollListener(RecommandActivity activity) {
      this.activity = activity;
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem,
        int visibleItemCount, int totalItemCount) {
      activity.lastVisibleIndex = firstVisibleItem + visibleItemCount;
      activity.totalItemCount = totalItemCount;
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
      // The check fires on every scroll state change, including the start of a fling. For example,
      // first 8 plus 5 visible gives 13 against a total of 15 (footer included), and 13 >= 12
      // triggers a load.
      if (activity.lastVisibleIndex >= activity.totalItemCount - 3) {
        ListCache cache =
            activity.app.getRecommendGroup(RecommandActivity.CACHE_NAME);
        // The loading flag blocks a second task until the current one finishes. The flag is set in
        // onPreExecute, which execute runs at once on the main thread.
        if (cache != null && !activity.loading) {
          int totalPages = cache.totalPages;
          Log.e("tag", "tree this is page:" + totalPages + "total:" + cache.totalPages);
          // Once the cached page reaches the page count from the first load, the footer is hidden
          // and nothing more is requested.
          if (cache.currentPage >= totalPages) {
            activity.hideFooter();
          } else {
            LoadPageTask task = new LoadPageTask(activity, false);
            task.execute(new Integer[] { cache.currentPage + 1 });
          }
        }
      }
    }
  }
