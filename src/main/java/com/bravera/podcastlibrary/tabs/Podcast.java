/*
 * Shows podcast channels in a two-column grid, filled either from the local database or from an
 * XML feed fetched over the network. onCreateView loads cached channels at once only when offline;
 * otherwise, the first time the tab becomes visible with an empty list, loadList(false) reads the
 * database and falls back to fetchDataFromWeb. The web result arrives in postResponse, which
 * parses the XML into channelList, hands it to SaveDb for storage and calls loadList(true) to show
 * it without rereading the database. channelList is shared by all these paths and is emptied
 * whenever the tab is hidden, so the next show reloads it. Tapping a channel opens a detail
 * fragment through MainActivity.
 */
package com.bravera.podcastlibrary.tabs;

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
import android.widget.Toast;

import com.bravera.podcastlibrary.Async.SaveDb;
import com.bravera.podcastlibrary.MainActivity;
import com.bravera.podcastlibrary.R;
import com.bravera.podcastlibrary.Utility.FontHelper;
import com.bravera.podcastlibrary.Utility.MyXMLParser;
import com.bravera.podcastlibrary.Utility.Util;
import com.bravera.podcastlibrary.WebRequest.PostWebRequest;
import com.bravera.podcastlibrary.adapter.PodcastChannelAdapter;
import com.bravera.podcastlibrary.application.MainApp;
import com.bravera.podcastlibrary.base.BaseFragment;
import com.bravera.podcastlibrary.model.WebRequest.PostRequestData;
import com.bravera.podcastlibrary.model.WebRequest.PostResponseData;
import com.bravera.podcastlibrary.model.db.Channel;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class Podcast extends BaseFragment
{
    /**
     * Tag passed to MainActivity.moveToSubFragment when a channel's detail fragment is opened.
     */
    public static final String FRAGMENT_PODCAST_DETAIL = "3789";

    private BaseFragment podcastSubFragment;

    /**
     * Returns the detail fragment opened by the most recent channel tap, or null if none has been
     * opened since this fragment was created.
     */
    public BaseFragment getPodcastSubFragment()
    {
        return podcastSubFragment;
    }

    private View v;

    private RecyclerView mRecyclerView;
    private PodcastChannelAdapter podcastAdapter;
    /**
     * Current channels; database reads and parsed responses reassign it rather than refill it, so
     * each load builds a new adapter around the new list.
     */
    private ArrayList<Channel> channelList;
    private GridLayoutManager gridManager;
    private TextView tvToolbarTitle;

    /**
     * Calls init before channelList exists; when offline the cached channels load straight away,
     * and when online loading waits for onVisible.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        v = inflater.inflate(R.layout.fragment_podcast, container, false);

        init();

        channelList = new ArrayList<>();

        if (!Util.isConnectedToInternet(getActivity()))
            loadList(false);

        return v;
    }

    @Override
    public void onVisible(boolean isVisibleToUser)
    {
        super.onVisible(isVisibleToUser);

        // Loads only when the list is empty, so returning to a tab that still holds data does not
        // reload; the recycler is hidden for the load and shown again afterwards.
        if (isVisibleToUser == true && channelList.size() < 1)
        {

            getActivity().runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    mRecyclerView.setVisibility(View.GONE);
                }
            });


            loadList(false);


            getActivity().runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    mRecyclerView.setVisibility(View.VISIBLE);
                }
            });


        } else if (!isVisibleToUser)
        {
            // Hiding the tab drops its data, so the next visible call finds an empty list and
            // loads again.
            clearData();
        }
    }

    /**
     * Empties the shared list and attaches a fresh adapter over it so the grid shows nothing.
     */
    private void clearData()
    {

        this.channelList.clear();
        podcastAdapter = new PodcastChannelAdapter(getActivity(), this.channelList);
        mRecyclerView.setAdapter(podcastAdapter);
    }

    private SwipeRefreshLayout mSwipeRefreshLayout;

    public void init()
    {
        mRecyclerView = v.findViewById(R.id.cardList);
        gridManager = new GridLayoutManager(getActivity(), 2);
        gridManager.setOrientation(GridLayoutManager.VERTICAL);

        // First span rule: positions 0 and 1 share a row and position 2 spans both columns,
        // repeating every three items (3 and 4 half, 5 full). loadList replaces this layout
        // manager with a different rule.
        gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup()
        {
            @Override
            public int getSpanSize(int i)
            {
                return i % 3 < 2 ? 1 : 2;
            }
        });
        mRecyclerView.setLayoutManager(gridManager);


        toolbar = v.findViewById(R.id.toolbar_podcast);
        tvToolbarTitle = v.findViewById(R.id.tvToolBar);
        tvToolbarTitle.setText("Podcasts");
        mSwipeRefreshLayout = v.findViewById(R.id.swipeRefreshPodcast);
        // setProgressViewOffset takes pixels, so the 75 dp start and 55 dp end are converted for
        // the device density first.
        mSwipeRefreshLayout.setProgressViewOffset(false, Util.dpToPx(75, getActivity()), Util.dpToPx(55, getActivity()));

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                // Pull-to-refresh only fetches when online; offline it shows an alert instead.
                if (Util.isConnectedToInternet(getActivity()))
                {
                    fetchDataFromWeb();

                } else
                    Util.showAlertBox("Please connect to internet first", "No Internet", getActivity(), false);
            }
        });

        FontHelper.applyFont(v.findViewById(R.id.mainParent), getActivity());
    }

    @Override
    public void fetchDataFromWeb()
    {
        Log.i("AM", "fetchDataFromWeb");
        showProgressDialog();

        PostRequestData postData = new PostRequestData();

        // The feed path is built from the LINK_INDEX string resource with a podcast suffix and a
        // limit of 48 items.
        String baseUrl = "http://rss-host.example/mash/rss/" + getString(R.string.LINK_INDEX) + "-podcast?limit=48";

        postData.setBaseUrl(baseUrl);
        postData.setDataUrl("");
        // This fragment is the callback, so the result comes back through postResponse.
        postData.setCallBackInstance(this);
        postData.setIsParam(false);

        new PostWebRequest().makeRequest(postData);
    }

    @Override
    public void postResponse(PostResponseData response)
    {
        super.postResponse(response);
        Log.i("AM", "postResponse-podcast");
        try
        {
            // A successful non-null body is parsed and shown, a failed result shows an alert, and
            // any throwable falls back to the database; a successful result with a null body only
            // hides the progress dialog.
            if (response.isResultOk())
            {
                if (response.getJsonResponse() != null)
                {
                    XmlPullParserFactory pullParserFactory;

                    try
                    {
                        pullParserFactory = XmlPullParserFactory.newInstance();
                        XmlPullParser parser = pullParserFactory.newPullParser();
                        // With namespace processing off, prefixed tag names keep their prefixes
                        // when the parser reports them.
                        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
                        parser.setInput(new StringReader(response.getJsonResponse()));

                        // Replaces channelList with the parsed channels before they are saved and
                        // shown.
                        channelList = MyXMLParser.parsePodcastChannel(parser);


                        // Stores the parsed list through SaveDb so later offline loads and
                        // loadList(false) can read it back.
                        SaveDb dbAsync = new SaveDb(SaveDb.DatabaseClassType.PODCAST);
                        dbAsync.setListChannel(channelList);
                        dbAsync.saveToDb();


                        getActivity().runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {

                                mSwipeRefreshLayout.setRefreshing(false);
                                // Passing true makes loadList show the list just parsed rather
                                // than rereading the database.
                                loadList(true);
                            }
                        });

                    } catch (XmlPullParserException e)
                    {
                        e.printStackTrace();
                        // A parse failure stops the refresh spinner; an IOException is only
                        // logged.
                        mSwipeRefreshLayout.setRefreshing(false);
                    } catch (IOException e)
                    {
                        e.printStackTrace();
                    }

                }

            } else
            {

                getActivity().runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {

                        mSwipeRefreshLayout.setRefreshing(false);
                        Util.showAlertBox("Internet not working or server down", "No Internet", getActivity(), false);

                        Toast.makeText(getActivity(), "", Toast.LENGTH_LONG).show();
                    }
                });
            }

        } catch (Throwable t)
        {
            t.printStackTrace();
            // On any other failure the cached channels replace the list; only when the cache is
            // empty does loadList(true) run, which then shows the no-data alert because the list
            // has fewer than two items.
            channelList = Channel.getChannelList(MainApp.db);

            if (channelList.size() == 0)
                loadList(true);

        }
        // Reached after every branch, including the fallback, so the dialog opened in
        // fetchDataFromWeb is closed.
        hideProgressDialog();
    }

    /**
     * isNew false reloads from the database and, if that gives fewer than two channels, fetches
     * from the web when online; isNew true uses channelList as it stands and only alerts when it
     * is short, so a sparse web result never triggers another fetch.
     */
    public void loadList(boolean isNew)
    {
        if (!isNew)
        {
            channelList.clear();
            channelList = Channel.getChannelList(MainApp.db);
        }

        Log.i("AM", "loadList: " + channelList.size());
        // At least two channels are needed to build the grid; a single channel goes to the else
        // branch like an empty list.
        if (channelList.size() > 1)
        {

            mRecyclerView = v.findViewById(R.id.cardList);

            gridManager = new GridLayoutManager(getActivity(), 2);
            gridManager.setOrientation(GridLayoutManager.VERTICAL);

            // Differs from the rule in init: position 0 spans both columns, 1 and 2 share a row, 3
            // spans again, and so on.
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup()
            {
                @Override
                public int getSpanSize(int i)
                {
                    return i % 3 == 0 ? 2 : 1;
                }
            });

          mRecyclerView.setLayoutManager(gridManager);
          mRecyclerView.setHasFixedSize(true);
          mRecyclerView.setItemAnimator(new DefaultItemAnimator());


            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
            {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState)
                {
                    super.onScrollStateChanged(recyclerView, newState);
                }
            });

            podcastAdapter = new PodcastChannelAdapter(getActivity(), channelList);

            // A tap builds the detail fragment, records it for getPodcastSubFragment, sets the
            // inherited isBackStack flag and gives it the channel at that position before
            // MainActivity switches to it under FRAGMENT_PODCAST_DETAIL; any failure here is
            // ignored.
            podcastAdapter.setOnItemClickListener(new PodcastChannelAdapter.OnItemClickListener()
            {
                @Override
                public void onItemClick(View view, int position)
                {
                    try
                    {
                        Podcast_detail detail = new Podcast_detail();
                        podcastSubFragment = detail;
                        isBackStack = true;
                        detail.setPodcast(channelList.get(position));

                        ((MainActivity) getActivity()).moveToSubFragment(detail, FRAGMENT_PODCAST_DETAIL);

                    } catch (Throwable t)
                    {
                    }
                }
            });

            // Hides the splash once there is data to show, then attaches the adapter on the UI
            // thread; errors are logged and the adapter stays unattached.
            try
            {
                ((MainActivity) getActivity()).hideSplash();
                getActivity().runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        mRecyclerView.setAdapter(podcastAdapter);
                    }
                });
            } catch (Exception e)
            {
                e.printStackTrace();
            }

        } else
        {

            Log.i("AM", "loadList: fetchDataFromWeb");
            if (!isNew && Util.isConnectedToInternet(getActivity()))
                fetchDataFromWeb();
            else
                Util.showAlertBox("No data returned from server,please try again later", "No Data returned", getActivity(), false);

        }

    }

    @Override
    public void onHardBackPressed()
    {
        super.onHardBackPressed();
    }

}
