/*
 * Shows music cards passed in the fragment arguments and, depending on tipo, pages more in as the
 * user scrolls to the end. onCreateView binds the views and builds an AdapterTop over cardList,
 * which is registered with Main. The scroll listener then calls one of three paging methods, which
 * fetch the next page from the Deezer chart, the YouTube most-popular chart or the local DAO and
 * append each card through adapterTop. Network pages run on a worker thread, post their adds to
 * the UI thread and use the swipe spinner as an in-flight flag. On recreation the list comes from
 * Main's save store.
 */
package br.com.quaderen.developer.playyourmusic.fragmentactivity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import br.com.quaderen.developer.playyourmusic.Main;
import br.com.quaderen.developer.playyourmusic.R;
import br.com.quaderen.developer.playyourmusic.models.CardWithVersoes;
import br.com.quaderen.developer.playyourmusic.utils.Constants;
import br.com.quaderen.developer.playyourmusic.utils.Control;
import br.com.quaderen.developer.playyourmusic.utils.DAO;
import br.com.quaderen.developer.playyourmusic.utils.adapters_rv.AdapterTop;
import br.com.quaderen.developer.playyourmusic.utils.helper.AlertUtil;
import br.com.quaderen.developer.playyourmusic.utils.helper.JsonUtil;
import br.com.quaderen.developer.playyourmusic.utils.helper.StaticValues;

import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Items extends Fragment {

    View view;
    public SwipeRefreshLayout mSwipeRefreshLayout;
    public Toolbar toolbar;
    public Activity activity;
    public NestedScrollView llNoData;
    public FastScrollRecyclerView recyclerView;
    /**
     * Rebuilt by each setListRecyclerView call; every paging method appends through it, so
     * setListRecyclerView must have run first.
     */
    public AdapterTop adapterTop;
    public FrameLayout frameLayout;

    /**
     * Backs both the adapter and the end-of-list check; its size is the offset of the next Deezer
     * or DAO page and caps YouTube paging at 25.
     */
    public List<CardWithVersoes> cardList;

    /**
     * Picks the paging source in the scroll listener (TOP_DEEZER, TOP_YOUT or RECOMENDADO); any
     * other value turns paging off. It is separate from the type given to AdapterTop, which
     * onCreateView always passes as HISTORICO.
     */
    int tipo;

    /**
     * Binds the inflated views and wires the toolbar back arrow to Main.onBackPressed, so activity
     * must be a Main; it must run before setListRecyclerView, which uses recyclerView and
     * frameLayout.
     */
    public void instance(View view) {
        mSwipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        toolbar = view.findViewById(R.id.toolbar);
        llNoData = view.findViewById(R.id.nsNoData);
        llNoData.setVisibility(View.GONE);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);

        frameLayout = view.findViewById(R.id.flProgressBar);

        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Main) activity).onBackPressed();
            }
        });

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            if (context != null) activity = (FragmentActivity) context;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_historico, container, false);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        activity = getActivity();

        // Both arguments are required: without "musics" cardList is null and the size log below
        // throws.
        tipo = getArguments().getInt("tipo");

        cardList = getArguments().getParcelableArrayList("musics");
        AlertUtil.log("sizeList", cardList.size() + "");
        // Works on its own copy, so the clear() calls in onDestroy and onDestroyView leave the
        // list held by the arguments untouched.
        cardList = new ArrayList<>(cardList);
        instance(view);

        if (savedInstanceState == null) {
            setListRecyclerView(cardList, Constants.HISTORICO);
        } else {
            // After recreation the list stored by onSaveInstanceState replaces the one just read
            // from the arguments, so pages loaded earlier are kept; tipo comes back from the
            // bundle.
            cardList = (List<CardWithVersoes>) ((Main) activity).getSaveFragment().lists.get(Constants.ITEMSFRAG);
            tipo = savedInstanceState.getInt("tipo");
            setListRecyclerView(cardList, Constants.HISTORICO);
        }

        toolbar.setTitle(getString(R.string.ver_mais));

        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorSecond, R.color.orange);
        // Pull-to-refresh reloads nothing: it only shows the updated toast and stops the spinner.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                AlertUtil.showAlert(Toast.makeText(activity, activity.getString(R.string.atualizado), Toast.LENGTH_LONG), activity);
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // tipo goes into the bundle and a copy of the list into the activity's store under
        // ITEMSFRAG (a copy, since onDestroyView clears cardList).
        outState.putInt("tipo", tipo);
        ((Main) activity).getSaveFragment().lists.put(Constants.ITEMSFRAG, new ArrayList<>(cardList));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AlertUtil.log("onDestroyFrag", "onDestroy");
        if(cardList!=null) cardList.clear();
    }

    @Override
    public void onDestroyView() {
        // Main drops this adapter and the RecyclerView detaches it before the drawables are
        // unbound, so Main no longer updates an adapter whose view is gone.
        if (cardList != null) cardList.clear();
        ((Main) activity).removeItemAdapter(adapterTop);
        recyclerView.setAdapter(null);
        Control.unbindDrawables(view);
        view = null;
        super.onDestroyView();
    }

    /**
     * Fetches the next 8 chart tracks from Deezer, starting at the current list size: with 16
     * cards shown, the request uses index=16.
     */
    public void paganationDeezer() {
        // The spinner marks a page on its way; another scroll meanwhile asks for nothing.
        if (mSwipeRefreshLayout.isRefreshing()) return;
        mSwipeRefreshLayout.setRefreshing(true);

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    InputStream inputStream = JsonUtil
                            .getInputStream("https://api.deezer.com/chart/0/tracks?limit=8&index="
                                    + cardList.size() + "");

                    try {

                        // This local list shadows the field. Each card is held in a final local
                        // before posting, so clearing the list afterwards leaves the queued adds
                        // intact.
                        List<CardWithVersoes> cardList = JsonUtil.getRankingFromDeezer(inputStream);
                        for (int i = 0; i < cardList.size(); i++) {
                            final CardWithVersoes card = cardList.get(i);
                            activity.runOnUiThread(() -> adapterTop.add(card));
                        }
                        cardList.clear();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Posted after all the adds, so the UI thread clears the spinner, and with it
                    // the re-entry guard, only once this page's cards are in the adapter; a parse
                    // failure above still reaches this step.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                    });


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        thread.start();
    }

    /**
     * Reads the next 10 recommended cards from the DAO on the calling thread, using the list size
     * as OFFSET (30 cards gives "limit 10 OFFSET 30"), and appends them; it sets no spinner.
     */
    public void paganationRecomendado() {
        DAO dao = new DAO(activity);
        List<CardWithVersoes> cardList = dao.getRecomendado("limit 10 OFFSET " + this.cardList.size());
        dao.close();
        AlertUtil.log("paganationRecomendado", cardList.size() + "");
        for (int i = 0; i < cardList.size(); i++) {
            adapterTop.add(cardList.get(i));
        }
        cardList.clear();
    }

    /**
     * Loads up to 6 more popular music videos while fewer than 25 cards are shown: at 24 another
     * page is fetched, at 25 scrolling loads nothing.
     */
    public void paganationYout() {
        // The spinner marks a page on its way; another scroll meanwhile asks for nothing.
        if (mSwipeRefreshLayout.isRefreshing()) return;
        if (cardList.size() < 25) {
            mSwipeRefreshLayout.setRefreshing(true);
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {

                        // The page token saved from the previous response selects the page;
                        // country and key come from StaticValues and Control.
                        String url = "https://www.googleapis.com/youtube/v3/videos?part=snippet&pageToken=" +
                                StaticValues.getInstance().pageToken + "&chart=mostPopular&maxResults=6&regionCode="
                                + StaticValues.getInstance().country + "&videoCategoryId=10&key=" + Control.getKeyYoutube();

                        String json = StaticValues.getInstance().getHttp().getJson(url);

                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            // Keeps the token for the next call; if the response lacks
                            // nextPageToken the exception is only logged and the previous token
                            // stays.
                            StaticValues.getInstance().pageToken = jsonObject.getString("nextPageToken");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            List<CardWithVersoes> titulos = Control.getItemFromYoutubeSearch(json);

                            for (int i = 0; i < titulos.size(); i++) {
                                final CardWithVersoes card = titulos.get(i);
                                activity.runOnUiThread(() -> adapterTop.add(card));
                            }
                            titulos.clear();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mSwipeRefreshLayout.setRefreshing(false);
                            }
                        });


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            thread.start();
        }
    }

    //Configura e inicializa o recyclerview.
    public void setListRecyclerView(final List<CardWithVersoes> cards, int tipo) {
        // The given type is the adapter's, not the paging source held in this.tipo.
        adapterTop = new AdapterTop(getActivity(), Items.this, cards, tipo);
        // Main moves the playing mark on the adapters it knows; onDestroyView removes it again.
        ((Main) getActivity()).addItemAdapter(adapterTop);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setAdapter(adapterTop);
        frameLayout.setVisibility(View.GONE);

        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                // Loads the next page when the last item becomes visible
                if (Items.this.tipo == Constants.TOP_DEEZER) {
                    // With 20 cards, last fully visible position 19 gives 19 + 1 == 20 and
                    // triggers a page. Each scroll event in that state calls again, which the
                    // network pagers absorb through the spinner check.
                    if (cards.size() == layoutManager.findLastCompletelyVisibleItemPosition() + 1) {
                        paganationDeezer();
                    }
                } else if (Items.this.tipo == Constants.TOP_YOUT) {
                    if (cards.size() == layoutManager.findLastCompletelyVisibleItemPosition() + 1) {
                        paganationYout();
                    }
                } else if (Items.this.tipo == Constants.RECOMENDADO) {
                    if (cards.size() == layoutManager.findLastCompletelyVisibleItemPosition() + 1) {

                        // The DAO page runs 100 ms later through the shared duration handler
                        // instead of inside the scroll callback.
                        StaticValues.getInstance().getDurationHandler().postDelayed(new Runnable() {

                            public void run() {
                                paganationRecomendado();
                            }

                        }, 100);

                    }
                }


            }
        });

    }

}
