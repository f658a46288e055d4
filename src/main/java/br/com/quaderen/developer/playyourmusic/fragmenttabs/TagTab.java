/*
 * Shows a tag's top tracks, albums or artists from the Last.fm web service in a fast-scroll list
 * with paging, with the kind chosen by the "tipo" argument. onCreateView either restores the list
 * that onSaveInstanceState put in Main's save fragment or calls loadDataNet. loadDataNet builds
 * the request URL and a worker thread fetches and parses it into an AdapterTop, which showList
 * attaches on the UI thread. Scrolling to the end builds the next page's URL, and paganation
 * appends that page's items to the same adapter. Failed requests are retried through the shared
 * cNet counter, and onDestroyView clears view and activity so that late results are dropped.
 */
package br.com.quaderen.developer.playyourmusic.fragmenttabs;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import br.com.quaderen.developer.playyourmusic.Main;
import br.com.quaderen.developer.playyourmusic.R;
import br.com.quaderen.developer.playyourmusic.models.CardWithVersoes;
import br.com.quaderen.developer.playyourmusic.utils.Constants;
import br.com.quaderen.developer.playyourmusic.utils.Control;
import br.com.quaderen.developer.playyourmusic.utils.adapters_rv.AdapterTop;
import br.com.quaderen.developer.playyourmusic.utils.helper.AlertUtil;
import br.com.quaderen.developer.playyourmusic.utils.helper.JsonUtil;

import com.google.android.material.snackbar.Snackbar;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TagTab extends Fragment {

    View view;
    public LinearLayout llTab;
    public SwipeRefreshLayout mSwipeRefreshLayout;
    public FastScrollRecyclerView recyclerView;
    public NestedScrollView llNoData;
    public AppCompatButton btnTryAgain;
    public FrameLayout flProgressBar;


    /**
     * Holds the items of the first page and is replaced as a whole by loadNetData. The scroll
     * listener reads its size as the count of loaded items, and onSaveInstanceState stores it
     * under key tipo + 10.
     */
    public List<CardWithVersoes> list;
    public AdapterTop adapterTop;
    /**
     * Counts consecutive failures for both the first load and paging. Nothing resets it on
     * success, so the retries left depend on earlier failures.
     */
    public int cNet = 0;

    public String tag;
    /**
     * One of Constants.MUS, ALB or ART, taken from the arguments. It picks the request method and
     * the parser, and tipo + 10 is its key in Main's save fragment.
     */
    int tipo = Constants.PLAYLISTS;
    public Activity activity;


    /**
     * Holds the URL of the next page, or null once a short page has shown the end. It is saved in
     * the instance state bundle.
     */
    public String nextListLink="";
    /**
     * Page size sent as limit on every request. Both the page number and the end check divide by
     * it.
     */
    public int limit = 10;
    /**
     * True while a page request runs, so repeated scroll callbacks at the bottom do not start
     * parallel requests.
     */
    public boolean pagination = false;
    /**
     * Holds the page just fetched by paganation until the UI thread has appended it to the
     * adapter.
     */
    List<CardWithVersoes> news = null;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Keeps the host activity for the background callbacks. Only an Activity context is
        // stored.
        if (context instanceof Activity){
            if (context != null)
                activity = (Activity) context;
        }
    }

    public TagTab() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.artista, container, false);
        // An empty listener makes the root clickable, so touches on empty areas are consumed here
        // instead of reaching views underneath.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // The arguments bundle must exist and hold "tag" and "tipo"; getArguments() returning null
        // makes this line throw.
        tag = getArguments().getString("tag");
        tipo = getArguments().getInt("tipo");
        activity = getActivity();

        if (savedInstanceState != null) {
            // After recreation the list comes from Main's save fragment under the same key
            // onSaveInstanceState used, not from the bundle.
            list = (List<CardWithVersoes>) ((Main) getActivity()).getSaveFragment().lists.get(tipo + 10);
            nextListLink = savedInstanceState.getString("nextListLink");
        }

        instance(view);
        btnTryAgain.setVisibility(View.VISIBLE);
        btnTryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadDataNet();
            }
        });
        // A restored non-empty list is shown directly with no request. A missing or empty one
        // falls back to loadDataNet.
        if (savedInstanceState != null && list != null && list.size() != 0) {
            adapterTop = new AdapterTop(activity, this, list, tipo);
            recyclerView.setAdapter(adapterTop);
            flProgressBar.setVisibility(View.GONE);
            if (list == null || list.size() == 0)
                llNoData.setVisibility(View.VISIBLE);
        } else {
            loadDataNet();
        }
        return view;
    }

    /**
     * Picks the tag method for tipo and asks for the first page of limit items; loadNetData adds
     * the tag as a parameter. Any other tipo sends no request.
     */
    public void loadDataNet() {
        if (tipo == Constants.MUS) {
            String baseUrl = "https://ws.audioscrobbler.com/2.0/?method=tag.gettoptracks&api_key=" + Control.getKeyLastFM() + "&format=json&limit=" + limit;
            getItemFromNet(baseUrl, tipo);
        } else if (tipo == Constants.ALB) {
            String baseUrl = "https://ws.audioscrobbler.com/2.0/?method=tag.gettopalbums&api_key=" + Control.getKeyLastFM() + "&format=json&limit=" + limit;
            getItemFromNet(baseUrl, tipo);
        } else if (tipo == Constants.ART) {
            String baseUrl = "https://ws.audioscrobbler.com/2.0/?method=tag.gettopartists&api_key=" + Control.getKeyLastFM() + "&format=json&limit=" + limit;
            getItemFromNet(baseUrl, tipo);
        }
    }

    public void getItemFromNet(final String url, final int type) {
        flProgressBar.setVisibility(View.VISIBLE);
        // The request runs off the main thread, and results come back through runOnUiThread.
        new Thread(() -> loadNetData(url, type)).start();
    }

    /**
     * Runs on the worker thread, where the tipo parameter shadows the field and selects the
     * parser. The album and artist parsers receive the JSON key of their result object. Any
     * exception, parse failures included, is handed to retryNetData on the UI thread while the
     * activity is running.
     */
    private void loadNetData(String url, int tipo) {
        try {
            if (AlertUtil.isRunning(activity)) {
                Map<String,String> params = new HashMap<>();
                params.put("tag",""+tag);

                InputStream inputStream = JsonUtil.get(url,params);
                if (tipo == Constants.MUS) {
                    list = JsonUtil.getTracksTag(inputStream);
                } else if (tipo == Constants.ALB) {
                    list = JsonUtil.getTopAlbumsArtistLF(inputStream, "albums");
                } else if (tipo == Constants.ART) {
                    list = JsonUtil.getArtistsSimilarLF(inputStream, "topartists");
                }

                // The adapter is built here but attached only in showList on the UI thread.
                adapterTop = new AdapterTop(activity, this, list, tipo);
                setAdapter();
            }
        } catch (Exception e) {
            try {
                if (AlertUtil.isRunning(activity)) {
                    activity.runOnUiThread(() -> retryNetData(url, tipo));
                }
            } catch (Exception e1) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts showList to the UI thread, which needs activity to still be set; onDestroyView is what
     * clears it.
     */
    public void setAdapter() {
        activity.runOnUiThread(() -> showList());
    }

    /**
     * With cNet starting at 0, failures at 0 and 1 retry and the failure at 2 gives up. That makes
     * three attempts before the no-data view and the disconnected snackbar appear, after which
     * cNet is 0 again.
     */
    private void retryNetData(final String url, final int tipo){
        try {
            if (cNet < 2) {
                getItemFromNet(url, tipo);
            } else {
                // Set to -1 so that the increment below leaves the counter at 0 for the next round.
                cNet = -1;
                flProgressBar.setVisibility(View.GONE);
                llNoData.setVisibility(View.VISIBLE);
                AlertUtil.showAlert(Snackbar.make(llTab,getResources().getString(R.string.desconectado),Snackbar.LENGTH_LONG), getActivity());
            }
            cNet++;
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Registers the adapter with Main before attaching it. onDestroyView removes it again. A page
     * that arrives after the user left the tab (its view destroyed) is not shown.
     */
    private void showList() {
        if (view == null) return;
        // An empty result shows the no-data view with its try-again button instead of an empty
        // list.
        if (list.size() > 0) {
            ((Main) activity).addItemAdapter(adapterTop);
            recyclerView.setAdapter(adapterTop);
            flProgressBar.setVisibility(View.GONE);
            llNoData.setVisibility(View.GONE);
        } else {
            flProgressBar.setVisibility(View.GONE);
            llNoData.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the next-page URL goes into the bundle. The list is put in Main's save fragment
        // under tipo + 10, replacing any earlier entry.
        outState.putString("nextListLink", nextListLink);
        ((Main) getActivity()).getSaveFragment().lists.remove(tipo + 10);
        ((Main) getActivity()).getSaveFragment().lists.put(tipo + 10, list);
    }

    @Override
    public void onDestroyView() {
        ((Main) activity).removeItemAdapter(adapterTop);
        AlertUtil.log("onDestroyView", "onDestroyView");
        recyclerView.setAdapter(null);
        Control.unbindDrawables(view);
        view = null;
        activity = null;
        super.onDestroyView();
    }

    /**
     * Binds the views of R.layout.artista and sets up the list, pull-to-refresh and paging
     * listeners. onCreateView calls it before any load, because loads use flProgressBar and
     * recyclerView.
     */
    public void instance(View view) {
        llTab = view.findViewById(R.id.llTab);
        btnTryAgain = view.findViewById(R.id.btnTryAgain);
        mSwipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        recyclerView = view.findViewById(R.id.recyclerView);

        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.setSmoothScrollbarEnabled(true);

        recyclerView.setLayoutManager(layoutManager);

        flProgressBar = view.findViewById(R.id.flProgressBar);
        llNoData = view.findViewById(R.id.nsNoData);
        llNoData.setVisibility(View.GONE);

        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorSecond, R.color.orange);
        // Pull-to-refresh does not reload: it shows the updated toast and stops the spinner. The
        // same spinner also serves as the paging indicator.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                AlertUtil.showAlert(Toast.makeText(activity, activity.getString(R.string.atualizado), Toast.LENGTH_LONG), activity);
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = ((LinearLayoutManager) recyclerView.getLayoutManager());
                // the last item is visible: ask for the next page
                if (list.size() == (layoutManager.findLastCompletelyVisibleItemPosition()+1)) {
                    if (tipo == Constants.MUS) {
                        AlertUtil.log("findLastCompletely", "findLastCompletelyVisibleItemPosition");
                        // The page number is one past the pages already loaded, so limit 10 and 20
                        // items request page 3. For the number to advance, list.size() must count
                        // the pages appended through the adapter.
                        nextListLink = "https://ws.audioscrobbler.com/2.0/?method=tag.gettoptracks&api_key=" + Control.getKeyLastFM() + "&format=json&limit=" + limit + "&page=" + (list.size() / limit + 1);
                    } else if (tipo == Constants.ALB) {
                        nextListLink = "https://ws.audioscrobbler.com/2.0/?method=tag.gettopalbums&api_key=" + Control.getKeyLastFM() + "&format=json&limit=" + limit + "&page=" + (list.size() / limit + 1);
                    } else if (tipo == Constants.ART) {
                        nextListLink = "https://ws.audioscrobbler.com/2.0/?method=tag.gettopartists&api_key=" + Control.getKeyLastFM() + "&format=json&limit=" + limit + "&page=" + (list.size() / limit + 1);
                    }
                    // a page shorter than limit was the last one
                    if (list.size() % limit != 0) nextListLink = null;
                    // For example, 25 items give 25 % 10 = 5, so nextListLink is null and the
                    // last-item toast appears on each scroll at the bottom.
                    if (nextListLink != null) {
                        paganation(nextListLink);
                    } else {
                        AlertUtil.showAlert(Toast.makeText(activity, activity.getString(R.string.ultimo_item), Toast.LENGTH_LONG), activity);
                    }
                }
            }
        });

    }


    /**
     * Fetches one more page and appends it to the current adapter. It starts only when online and
     * no page request is in flight; otherwise the call does nothing.
     */
    public void paganation(final String link) {
        if (Control.isOnline(getContext()) && !pagination) {
            pagination = true;
            mSwipeRefreshLayout.setRefreshing(true);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (AlertUtil.isRunning(activity)) {
                            Map<String,String> params = new HashMap<>();
                            params.put("tag",""+tag);

                            InputStream inputStream = JsonUtil.get(link,params);
                            if (tipo == Constants.MUS) {
                                news = JsonUtil.getTracksTag(inputStream);
                            } else if (tipo == Constants.ALB) {
                                news = JsonUtil.getTopAlbumsArtistLF(inputStream, "albums");
                            } else if (tipo == Constants.ART) {
                                news = JsonUtil.getArtistsSimilarLF(inputStream, "topartists");
                            }
                            // Items are appended on the UI thread, and news is cleared and nulled
                            // after each page so the next request starts fresh.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        mSwipeRefreshLayout.setRefreshing(false);
                                        for (int i = 0; i < news.size(); i++) {
                                            adapterTop.add(news.get(i));
                                        }
                                        news.clear();
                                        news = null;
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }
                            });

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (AlertUtil.isRunning(activity)) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        mSwipeRefreshLayout.setRefreshing(false);
                                        // This parser message is taken as the end of the data and
                                        // shows the last-item toast without retrying.
                                        if (e.getMessage() != null && e.getMessage().equals("Expected BEGIN_ARRAY but was NAME")) {
                                            AlertUtil.showAlert(Toast.makeText(activity, activity.getString(R.string.ultimo_item), Toast.LENGTH_LONG), activity);
                                        } else {
                                            try {
                                                // Uses the same count as retryNetData and shares
                                                // cNet with it: up to two more calls to paganation,
                                                // then a toast. The toast is the last-item message
                                                // when nextListLink is null and the disconnected
                                                // message otherwise.
                                                if (cNet < 2) {
                                                    paganation(link);
                                                } else {
                                                    cNet = -1;
                                                    if (nextListLink == null)
                                                        AlertUtil.showAlert(Toast.makeText(activity, activity.getString(R.string.ultimo_item), Toast.LENGTH_LONG), activity);
                                                    else
                                                        AlertUtil.showAlert(Toast.makeText(activity, getResources().getString(R.string.desconectado), Toast.LENGTH_LONG), activity);
                                                }
                                                cNet++;
                                            } catch (Exception e1) {
                                                e1.printStackTrace();
                                            }
                                        }
                                    }catch (Exception e1){
                                        e1.printStackTrace();
                                    }
                                }
                            });
                        }
                    }
                    // The flag is cleared on the worker thread once the request finishes. The UI
                    // work has been posted by then but may not have run yet.
                    pagination = false;

                }
            }).start();

        }
    }

}
