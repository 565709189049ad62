/*
 * Shows a two-column grid of news items from an RSS feed, with a local database copy behind it.
 * Offline, items come from the database at creation. Online, the list stays empty until the tab
 * becomes visible, when loadList(false) reads the database and fetches from the web if it holds
 * fewer than two items. Pull-to-refresh also calls fetchDataFromWeb, whose reply reaches
 * postResponse, is parsed as XML, saved through SaveDb and shown via loadList(true). newsList is
 * the single list shared by all these paths and the adapter, and hiding the tab empties it.
 * Tapping an item opens News_Detail as a sub-fragment.
 */
package com.bravera.podcastlibrary.tabs;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravera.podcastlibrary.Async.SaveDb;
import com.bravera.podcastlibrary.MainActivity;
import com.bravera.podcastlibrary.R;
import com.bravera.podcastlibrary.Utility.FontHelper;
import com.bravera.podcastlibrary.Utility.MyXMLParser;
import com.bravera.podcastlibrary.Utility.Util;
import com.bravera.podcastlibrary.WebRequest.PostWebRequest;
import com.bravera.podcastlibrary.adapter.NewsFeedAdapter;
import com.bravera.podcastlibrary.application.MainApp;
import com.bravera.podcastlibrary.base.BaseFragment;
import com.bravera.podcastlibrary.model.WebRequest.PostRequestData;
import com.bravera.podcastlibrary.model.WebRequest.PostResponseData;
import com.bravera.podcastlibrary.model.db.NewsFeed;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class News extends BaseFragment {
    /**
     * Tag passed to MainActivity when opening the detail screen; News_Detail passes this same
     * constant to moveBack, so the two must agree.
     */
    public static final String FRAGMENT_NEWS_DETAIL = "3117";
    private NewsFeedAdapter newsFeedAdapter;
    private View v;
    private RecyclerView mRecyclerView;
    private ArrayList<NewsFeed> newsList;
    private TextView tvToolbarTitle;
    private GridLayoutManager gridManager;
    /**
     * Detail fragment opened by the last tap, returned by getNewsDetailFragment; null until an
     * item has been tapped.
     */
    private BaseFragment newsDetailFragment;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    public BaseFragment getNewsDetailFragment() {
        return newsDetailFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_news, container, false);

        // Both methods read v, so they must run after inflation.
        loadLayoutManager();
        init();


        // Created before any load path can run; onVisible, loadList and postResponse all assume it
        // is non-null.
        newsList = new ArrayList<>();
        // When online, nothing is loaded here; the first load waits for onVisible.
        if (!Util.isConnectedToInternet(getActivity())) {
            loadList(false);
        }
        return v;
    }
    @Override
    public void fetchDataFromWeb() {
        showProgressDialog();
        PostRequestData requestData = new PostRequestData();
        // The feed address is built from the LINK_INDEX resource and asks for at most 48 items.
        String url = "http://feeds.example/mash/rss/" + getString(R.string.LINK_INDEX) + "-news?limit=48";
        requestData.setBaseUrl(url);
        requestData.setDataUrl("");
        // The reply comes back to this fragment's postResponse, because the fragment is registered
        // as the callback.
        requestData.setCallBackInstance(News.this);
        requestData.setIsParam(false);
        PostWebRequest asyncRequest = new PostWebRequest();
        asyncRequest.makeRequest(requestData);

    }

    @Override
    public void onVisible(boolean isVisible) {
        super.onVisible(isVisible);

        // Only an empty list triggers a load, so returning to a tab that still has items skips it.
        // The RecyclerView is hidden while the list is rebuilt.
        if (isVisible && newsList.size() < 1) {
            mRecyclerView.setVisibility(View.GONE);
            loadList(false);
            mRecyclerView.setVisibility(View.VISIBLE);
        } else if (!isVisible)
            clearData();
    }

    /**
     * Empties the shared list and installs a new adapter over it, so the grid shows nothing until
     * the next load.
     */
    private void clearData() {
        newsList.clear();
        newsFeedAdapter = new NewsFeedAdapter(getActivity(), newsList);
        mRecyclerView.setAdapter(newsFeedAdapter);
    }

    public void init() {
        tvToolbarTitle = (TextView) v.findViewById(R.id.tvToolBar);
        tvToolbarTitle.setText("News");


        mSwipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipeRefreshNews);
        // Places the refresh spinner between 75 dp and 55 dp from the top, converted to pixels for
        // the device density.
        mSwipeRefreshLayout.setProgressViewOffset(false, Util.dpToPx(75, getActivity()), Util.dpToPx(55, getActivity()));
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Without a connection, a pull only shows an alert.
                if (Util.isConnectedToInternet(getActivity())) {
                    fetchDataFromWeb();

                } else {
                    Util.showAlertBox("Please connect to internet first", "No Internet", getActivity(), false);
                }
            }
        });
        FontHelper.applyFont(v.findViewById(R.id.mainParent), getActivity());
    }

    public void loadLayoutManager() {
        mRecyclerView = (RecyclerView) v.findViewById(R.id.recyclerNews);
        gridManager = new GridLayoutManager(getActivity(), 2);
        // Two spans per row; the lookup set in loadList decides which items take both spans.
        gridManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(gridManager);
    }

    @Override
    public void postResponse(final PostResponseData data) {
        super.postResponse(data);
        Log.i("AM", "postResponse-news");
        // The body runs through the base class handler after a 1 ms delay rather than inline; view
        // updates inside still go through runOnUiThread.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {

                    // A non-OK result shows an alert. An OK result with a null body changes
                    // nothing and only hides the progress dialog.
                    if (data.isResultOk()) {
                        if (data.getJsonResponse() != null) {
                            try {
                                XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();
                                XmlPullParser parser = pullParserFactory.newPullParser();
                                // With namespace processing off, the parser reports element names
                                // as written, prefix included.
                                parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
                                parser.setInput(new StringReader(data.getJsonResponse()));

                                // The parsed items replace the whole list, and this same list
                                // object is handed to SaveDb for storage.
                                newsList.clear();
                                newsList.addAll(MyXMLParser.parseNewsFeed(parser));

                                //now save to database;

                                SaveDb dbAsync = new SaveDb(SaveDb.DatabaseClassType.NEWS);

                                dbAsync.setListNews(newsList);
                                dbAsync.saveToDb();

                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mSwipeRefreshLayout.setRefreshing(false);
                                        // true keeps the freshly parsed list instead of rereading
                                        // the database; fewer than two parsed items ends in the
                                        // no-data alert.
                                        loadList(true);
                                    }
                                });
                            } catch (XmlPullParserException e) {
                                e.printStackTrace();
                                mSwipeRefreshLayout.setRefreshing(false);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                        }
                    } else {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mSwipeRefreshLayout.setRefreshing(false);


                                Util.showAlertBox("Internet not working or server down", "No Internet", getActivity(), false);

                            }
                        });
                    }

                } catch (final Throwable e) {
                    // Any other failure reloads the stored items. The grid is redrawn only when
                    // the database returns nothing, and that path ends in the no-data alert.
                    e.printStackTrace();
                    newsList.clear();
                    newsList.addAll(NewsFeed.getChannelList(MainApp.db));
                    if (newsList.size() == 0)
                        loadList(true);
                }

                // Reached after the try block or its catch, closing the dialog opened in
                // fetchDataFromWeb.
                hideProgressDialog();

            }
        }, 1);

    }

    /**
     * false reloads newsList from the database first; true uses newsList as it already is, for
     * example right after parsing a web reply.
     */
    public void loadList(boolean isInternet) {
        if (!isInternet) {
            newsList.clear();
            newsList.addAll(NewsFeed.getChannelList(MainApp.db));
        }
        // At least two items are needed to build the grid. With zero or one, a database-sourced
        // call fetches from the web when connected; otherwise the no-data alert is shown.
        if (newsList.size() > 1) {
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int i) {
                    // Positions 0 and 1 always span the full width. After that, items are half
                    // width, except that a final item in an odd-sized list is full width. With 5
                    // items, 0, 1 and 4 are full and 2 and 3 are half; with 6 items, only 0 and 1
                    // are full.
                    if (i > 1 && (newsFeedAdapter.getItemCount() % 2 == 0 || newsFeedAdapter.getItemCount() - 1 != i))
                        return 1;
                    else
                        return 2;
                }
            });
            mRecyclerView.setLayoutManager(gridManager);
            mRecyclerView.setHasFixedSize(true);
            mRecyclerView.setItemAnimator(new DefaultItemAnimator());
            // A new adapter is built on each load. The span lookup reads the newsFeedAdapter
            // field, so it always sizes against the current adapter.
            newsFeedAdapter = new NewsFeedAdapter(getActivity(), newsList);
            newsFeedAdapter.setOnItemClickListener(new NewsFeedAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View v, int position) {
                    // Detail pages load over the web, so a tap while offline only shows an alert.
                    if (Util.isConnectedToInternet(getActivity())) {
                        News_Detail fragment = new News_Detail();
                        newsDetailFragment = fragment;
                        isBackStack = true;
                        // position indexes newsList, the same list the adapter was built over.
                        fragment.setUrl(newsList.get(position).getLink());
                        fragment.setHeadline(newsList.get(position).getTitle());
                        ((MainActivity) getActivity()).moveToSubFragment(fragment, FRAGMENT_NEWS_DETAIL);
                    } else {
                        Util.showAlertBox("Please connect to internet first", "No Internet", getActivity(), false);
                    }
                }
            });
            mRecyclerView.setAdapter(newsFeedAdapter);
        } else {
            if (!isInternet && Util.isConnectedToInternet(getActivity()))
                fetchDataFromWeb();
            else
                Util.showAlertBox("No data returned from server,please try again later", "No Data returned", getActivity(), false);
        }
    }
}
