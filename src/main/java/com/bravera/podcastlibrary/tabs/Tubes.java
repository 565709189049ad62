/*
 * Shows video entries in a two-column grid, sourced from the local database or from an XML feed
 * fetched over the network. The flow mirrors the podcast tab: onCreateView loads cached entries
 * only when offline, onVisible loads when the tab is shown with an empty list and clears it when
 * hidden, and postResponse parses, stores and displays a fresh feed. loadList(false) reads the
 * database and fetches when it has fewer than two entries, while loadList(true) displays
 * channelList as it is. Tapping an entry opens TubeActivity with that entry's video link.
 */
package com.bravera.podcastlibrary.tabs;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravera.podcastlibrary.Async.SaveDb;
import com.bravera.podcastlibrary.R;
import com.bravera.podcastlibrary.Utility.MyXMLParser;
import com.bravera.podcastlibrary.Utility.Util;
import com.bravera.podcastlibrary.WebRequest.PostWebRequest;
import com.bravera.podcastlibrary.adapter.TubesAdapter;
import com.bravera.podcastlibrary.application.MainApp;
import com.bravera.podcastlibrary.base.BaseFragment;
import com.bravera.podcastlibrary.model.WebRequest.PostRequestData;
import com.bravera.podcastlibrary.model.WebRequest.PostResponseData;
import com.bravera.podcastlibrary.model.db.TubeData;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class Tubes extends BaseFragment {

    public static final String FRAGMENT_TUBE_VIDEO_DETAIL = "5545";

    private BaseFragment tubes_VideoFragment;

    public BaseFragment getTubes_VideoFragment() {
        return tubes_VideoFragment;
    }

    View v;
    private int istRowCheck = 1;

    private RecyclerView mRecyclerView;
    private TubesAdapter tubesAdapter;
    private TextView tvToolbarTitle;
    /**
     * Current entries, shared by every load path; it holds TubeData despite its name.
     */
    private ArrayList<TubeData> channelList;
    /**
     * Created once in loadLayoutManager and reused by every loadList call, which only swaps its
     * span rule.
     */
    private GridLayoutManager gridManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_tubes, container, false);

        channelList = new ArrayList<>();

        // The layout manager must exist before loadList runs, because loadList sets a span rule on
        // gridManager.
        loadLayoutManager();
        init();

        if (!Util.isConnectedToInternet(getActivity()))
            loadList(false);


        return v;

    }

    @Override
    public void onVisible(boolean isVisibleToUser) {
        super.onVisible(isVisibleToUser);

        // Loads only when the list is empty; hiding the tab empties it, so each show reloads.
        if (isVisibleToUser == true && channelList.size() < 1) {
            loadList(false);
        } else if (!isVisibleToUser) {
            clearData();
        }


    }

    /**
     * Empties the list and attaches a fresh adapter over it so the grid shows nothing while
     * hidden.
     */
    private void clearData() {

        this.channelList.clear();
        tubesAdapter = new TubesAdapter(getActivity(), this.channelList);
        mRecyclerView.setAdapter(tubesAdapter);
    }

    private SwipeRefreshLayout mSwipeRefreshLayout;

    public void init() {
        mSwipeRefreshLayout = v.findViewById(R.id.swipeRefreshTubes);

        tvToolbarTitle = v.findViewById(R.id.tvToolBar);
        tvToolbarTitle.setText("Tubes");

        mSwipeRefreshLayout.setProgressViewOffset(false, Util.dpToPx(75, getActivity()), Util.dpToPx(55, getActivity()));

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Unlike the podcast tab, the offline branch also stops the refresh spinner before
                // alerting.
                if (Util.isConnectedToInternet(getActivity()))
                    fetchDataFromWeb();
                else {
                    mSwipeRefreshLayout.setRefreshing(false);
                    Util.showAlertBox("Please connect to internet first", "No Internet", getActivity(), false);
                }
            }
        });
    }

    @Override
    public void fetchDataFromWeb() {
        showProgressDialog();
        PostRequestData postData = new PostRequestData();

        // Same feed pattern as the podcast tab with a tubes suffix and a 48-item limit; the result
        // returns through postResponse because this fragment is the callback.
        String baseUrl = "http://rss-host.example/mash/rss/" + getString(R.string.LINK_INDEX) + "-tubes?limit=48";

        postData.setBaseUrl(baseUrl);
        postData.setDataUrl("");
        postData.setCallBackInstance(this);
        postData.setIsParam(false);

        new PostWebRequest().makeRequest(postData);
    }

    /**
     * Gives the grid two columns with every item one column wide until loadList installs its span
     * rule.
     */
    public void loadLayoutManager() {
        gridManager = new GridLayoutManager(getActivity(), 2);
        mRecyclerView = v.findViewById(R.id.cardListTubes);
        mRecyclerView.setLayoutManager(gridManager);
    }

    @Override
    public void postResponse(PostResponseData response) {
        super.postResponse(response);
        Log.i("AM", "postResponse-tubes");


        try {
            // A successful non-null body is parsed, saved and shown; a failed result stops the
            // spinner and alerts; a null body only hides the dialog.
            if (response.isResultOk()) {
                if (response.getJsonResponse() != null) {
                    XmlPullParserFactory pullParserFactory;

                    try {
                        pullParserFactory = XmlPullParserFactory.newInstance();

                        XmlPullParser parser = pullParserFactory.newPullParser();
                        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
                        parser.setInput(new StringReader(response.getJsonResponse()));

                        channelList = MyXMLParser.parseTubes(parser);

                        SaveDb dbAsync = new SaveDb(SaveDb.DatabaseClassType.TUBE);
                        dbAsync.setListTubes(channelList);
                        dbAsync.saveToDb();

                        getActivity().runOnUiThread(new Runnable() {

                            @Override
                            public void run() {

                                mSwipeRefreshLayout.setRefreshing(false);
                                // true keeps the parsed list and prevents a second fetch if it
                                // holds fewer than two entries.
                                loadList(true);
                            }
                        });

                    } catch (XmlPullParserException e) {
                        e.printStackTrace();
                        // A parse failure stops the spinner; an IOException is only logged.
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
        } catch (Throwable t) {
            t.printStackTrace();
            // Refills the existing list object from the database instead of reassigning it; if the
            // cache is empty, loadList(true) shows the no-data alert.
            channelList.clear();
            channelList.addAll(TubeData.getChannelList(MainApp.db));
            if (channelList.size() == 0)
                loadList(true);
        }


        hideProgressDialog();

    }

    /**
     * isNew false rereads the database; in either case at least two entries are needed to build
     * the grid, and only the false case may fetch from the web.
     */
    public void loadList(boolean isNew) {


        if (!isNew) {
            channelList = TubeData.getChannelList(MainApp.db);
        }

        if (channelList.size() > 1) {


            // Positions 0 and 1 each span both columns; later items take one column, except that
            // with an odd count the last item spans both rather than sit alone in a half row. For
            // 7 items: 0 and 1 full, 2 to 5 in two pairs, 6 full; for 6 items the last four form
            // two pairs. The rule reads tubesAdapter, which is assigned a few lines below.
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int i) {
                    return i > 1 ? tubesAdapter.getItemCount() % 2 == 0 ? 1 :
                            tubesAdapter.getItemCount() - 1 == i ? 2 : 1 : 2;
                }
            });

            mRecyclerView.setItemAnimator(new DefaultItemAnimator());


            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }
            });

            tubesAdapter = new TubesAdapter(getActivity(), channelList);
            tubesAdapter.setOnItemClickListener(new TubesAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {

                    // Opens the video only when online, passing the tapped entry's video link as
                    // an extra.
                    if (Util.isConnectedToInternet(getActivity())) {
                        Intent i = new Intent(getActivity(), TubeActivity.class);
                        // sending data to new activity
                        i.putExtra("6758", channelList.get(position).getVideo_link());
                        startActivity(i);
                    } else {
                        Util.showAlertBox("Please connect to internet first", "No Internet", getActivity(), false);
                    }
                }
            });

            mRecyclerView.setAdapter(tubesAdapter);


        } else
        {
            // With fewer than two entries, a fetch starts only when this was a database load and
            // the device is online; otherwise an alert is shown.
            if (!isNew && Util.isConnectedToInternet(getActivity()))
                fetchDataFromWeb();
            else
                Util.showAlertBox("No data returned from server,please try again later", "No Data returned", getActivity(), false);
        }

    }


}
