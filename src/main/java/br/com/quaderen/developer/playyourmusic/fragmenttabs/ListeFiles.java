/*
 * Lists one folder's subfolders, plus its music files unless a path is being chosen, as
 * CardWithVersoes rows in a RecyclerView. A null path lists the storage volumes instead. setPath,
 * setSelecionarPath and setOpenDirListener must be called before the view is created, because
 * onCreateView starts the first load at once. search builds rows on a worker thread and posts them
 * to the UI thread, where a new AdapterFile receives the rows and the open-folder listener.
 * Pull-to-refresh reruns search.
 */
package br.com.quaderen.developer.playyourmusic.fragmenttabs;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import br.com.quaderen.developer.playyourmusic.R;
import br.com.quaderen.developer.playyourmusic.interfaces.AsyncResponse;
import br.com.quaderen.developer.playyourmusic.models.CardWithVersoes;
import br.com.quaderen.developer.playyourmusic.utils.StorageUtil;
import br.com.quaderen.developer.playyourmusic.utils.adapters_rv.AdapterFile;
import br.com.quaderen.developer.playyourmusic.utils.helper.AlertUtil;
import br.com.quaderen.developer.playyourmusic.utils.helper.SDCardUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ListeFiles extends Fragment {
    public AsyncResponse openDirListener;
    public FrameLayout flProgressBar;
    public SwipeRefreshLayout mSwipeRefreshLayout;
    NestedScrollView nsNoData;
    /**
     * Folder being listed; null selects the storage-volume listing.
     */
    String homePath;

    /**
     * When true, only folders are listed, with no music files.
     */
    public boolean selecionarPath = false;

    /**
     * Captured in onCreateView so the worker thread can post back with runOnUiThread.
     */
    public Activity activity;
    public RecyclerView recyclerView;

    public Bundle arguments;

    public void instance(View rootView) {
        nsNoData = rootView.findViewById(R.id.nsNoData);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        flProgressBar = rootView.findViewById(R.id.flProgressBar);

        // Tells the RecyclerView its own size does not change with the adapter's contents, which
        // avoids relayout on each new listing.
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);

        mSwipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorSecond, R.color.orange);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                search(arguments);
            }
        });
    }

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.itens_principais, container, false);
        activity = getActivity();
        instance(view);
        arguments = getArguments();

        search(arguments);

        return view;
    }

    List<CardWithVersoes> paths = new ArrayList<>();

    /**
     * The listing is built on a background thread and handed to the adapter on the UI thread. Any
     * exception is printed and the progress bar and refresh spinner are stopped.
     */
    public void search(Bundle savedInstance) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Each load fills its own list, so two refreshes at once don't mix their rows.
                final List<CardWithVersoes> paths = new ArrayList<>();
                try {
                    if (homePath == null) {
                        AlertUtil.log("arguments", "" + homePath);

                        // Each volume row shows the last path segment and links to the full path.
                        // Split drops trailing empty strings, so "/storage/x/" still gives the
                        // title "x".
                        String items[] = StorageUtil.getsdCards(activity);

                        for (int i = 0; i < items.length; i++) {
                            CardWithVersoes cards = new CardWithVersoes();
                            String arr[] = items[i].split("/");
                            cards.setTitulo(arr[arr.length-1]);
                            cards.setLink(items[i]);
                            cards.setSubTitulo(null);
                            paths.add(cards);
                        }


                    } else {
                        AlertUtil.log("arguments", "" + homePath);

                        File dir = new File(homePath);
                        File list[] = dir.listFiles();
                        // an unreadable directory yields no listing; show it as empty
                        if (list == null)
                            list = new File[0];

                        for (int i = 0; i < list.length; i++) {
                            File f = list[i];
                            // Only directories become rows here. Other files can only come from
                            // getMusicsFromPath below, which is skipped when a path is being
                            // chosen.
                            if (f.isDirectory()) {
                                CardWithVersoes cards = new CardWithVersoes();
                                cards.setTitulo(f.getName());
                                cards.setLink(f.getAbsolutePath());
                                cards.setSubTitulo(null);
                                paths.add(cards);
                            }
                        }
                        if (!selecionarPath)
                            paths.addAll(SDCardUtil.getMusicsFromPath(homePath, getActivity()));

                    }

                    // Adapter and visibility changes must happen on the UI thread. Each load
                    // replaces the adapter outright rather than updating the old one.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            AlertUtil.log("openDirListener",""+openDirListener);

                            // Without a listener set through setOpenDirListener, the parent
                            // FtFIleAlert's listener is used.
                            if (openDirListener == null) {
                                // This fallback requires the parent fragment to be an FtFIleAlert;
                                // the cast fails under any other parent.
                                openDirListener = ((FtFIleAlert) getParentFragment()).openDirListener;
                            }
                            recyclerView.setAdapter(new AdapterFile(activity,ListeFiles.this, paths, openDirListener));

                            flProgressBar.setVisibility(View.GONE);
                            // An empty listing, such as an unreadable folder or a volume with no
                            // subfolders, shows the no-data view instead of a blank list.
                            if (paths.size() == 0)
                                nsNoData.setVisibility(View.VISIBLE);
                            else
                                nsNoData.setVisibility(View.GONE);

                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    // On failure the previous adapter stays in place; only the loading indicators
                    // are cleared.
                    activity.runOnUiThread(() -> {
                        flProgressBar.setVisibility(View.GONE);
                        mSwipeRefreshLayout.setRefreshing(false);
                    });
                }
            }
        }).start();
    }

    public void setSelecionarPath(boolean selecionarPath) {
        this.selecionarPath = selecionarPath;
    }
    public void setOpenDirListener(AsyncResponse openDirListener) {
        this.openDirListener = openDirListener;
    }

    /**
     * Must be set before the view is created, because search reads homePath when the first load
     * starts.
     */
    public void setPath(String homePath) {
        this.homePath = homePath;
    }
}
