/*
 * Loads one page of recommended apps off the main thread and merges it into the ListCache stored
 * in MyApplication under CACHE_NAME. It is started with a single Integer page number: page 1 from
 * RecommandActivity on resume or refresh, or currentPage + 1 from ScrollListener. onPreExecute
 * sets activity.loading so the scroll listener starts no overlapping task. onPostExecute clears it
 * once the UI is updated.
 */
package com.pridelin.recommand;

import android.os.AsyncTask;
import android.view.View;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

final class LoadPageTask extends AsyncTask {

    /**
     * The page number requested; onPostExecute stores it as the cache's currentPage after a
     * successful load.
     */
    int page;
    /**
     * This flag is true only when a network request was made. A null result then means a failed
     * load rather than a page already cached, and the footer is hidden.
     */
    boolean networkRequested;
    boolean refresh;
    boolean resetAdapter;
    final RecommandActivity activity;

    public LoadPageTask(RecommandActivity activity, boolean refresh) {
      super();
      this.activity = activity;
      this.refresh = refresh;
    }

    /**
     * The network is contacted only when there is no cache or the page is beyond the cached one.
     * For example, with cache.currentPage 2 a request for page 2 returns null without a request,
     * and a refresh of page 1 just redisplays the cached items.
     */
    private ArrayList fetchPage(Integer... pages) {
      ArrayList items = null;
      page = pages[0];
      ListCache cache =
          activity.app.getRecommendGroup(RecommandActivity.CACHE_NAME);
      if (cache == null || cache.currentPage < page) {
        networkRequested = true;
        String url =
            String.format(RecommandActivity.getPageUrlFormat(), page);
        try {
          items = RecommandUtils.loadAppList(url);
        } catch (SocketTimeoutException e) {
          // Every failure sends the -1 message to ActivityHandler and leaves items null. The
          // handler shows the toast on the main thread, because this method runs on the background
          // thread.
          activity.handler.sendEmptyMessage(-1);
          e.printStackTrace();
        } catch (ClientProtocolException e) {
          e.printStackTrace();
          activity.handler.sendEmptyMessage(-1);
        } catch (IOException e) {
          activity.handler.sendEmptyMessage(-1);
          e.printStackTrace();
        } catch (JSONException e) {
          activity.handler.sendEmptyMessage(-1);
          e.printStackTrace();
        } catch (Exception e) {
          activity.handler.sendEmptyMessage(-1);
          e.printStackTrace();
        }
      }
      return items;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
      return fetchPage((Integer[]) params);
    }

    @Override
    protected final void onPostExecute(Object result) {
      ArrayList items = (ArrayList) result;
      super.onPostExecute(items);
      ListCache cache =
          activity.app.getRecommendGroup(RecommandActivity.CACHE_NAME);
      if (items != null) {
        // The first successful load creates the cache and reads the page count through
        // Integer.parseInt, so getTotalPage must return a decimal string. Later pages are appended
        // to the same list.
        if (cache == null) {
          cache = new ListCache();
          cache.items = items;
          cache.totalPages = Integer.parseInt(RecommandUtils.getTotalPage());
          cache.currentPage = page;
          activity.app.putRecommendGroup(RecommandActivity.CACHE_NAME,
              cache);
        } else {
          cache.items.addAll(items);
          cache.currentPage = page;
        }
      } else {
        if (networkRequested) {
          activity.hideFooter();
        }
      }
      activity.loadingLayout.setVisibility(View.GONE);
      activity.listView.setVisibility(View.VISIBLE);
      // The adapter is given the cache's own list, so items appended here for later pages show up
      // on the next redraw. When the cache holds fewer than 10 items, for example a first page of
      // 7, there is taken to be nothing more to load, and the footer is hidden.
      if (cache != null) {
        activity.adapter.setItems(cache.items);
        if (cache.items.size() < 10) {
          activity.hideFooter();
        }
      } else {
        // No cache means even the first page failed, so the error layout with the refresh button
        // is shown.
        activity.errorLayout.setVisibility(View.VISIBLE);
      }

      // resetAdapter is false by default, in which case the list is only told its data changed.
      if (resetAdapter) {
        activity.listView.setAdapter(activity.adapter);
      } else {
        activity.adapter.notifyDataSetChanged();
      }
      activity.loading = false;
    }

    @Override
    protected final void onPreExecute() {
      super.onPreExecute();
      activity.loading = true;
      networkRequested = false;
      // A refresh hides the list behind the full-screen loading layout. A next-page load keeps the
      // list visible and relies on the footer as the loading indicator.
      if (refresh) {
        activity.loadingLayout.setVisibility(View.VISIBLE);
        activity.listView.setVisibility(View.GONE);
        activity.errorLayout.setVisibility(View.GONE);
      } else {
        activity.errorLayout.setVisibility(View.GONE);
        activity.listView.setVisibility(View.VISIBLE);
        activity.loadingLayout.setVisibility(View.GONE);
      }
      activity.footer.setVisibility(View.VISIBLE);
    }
  }
