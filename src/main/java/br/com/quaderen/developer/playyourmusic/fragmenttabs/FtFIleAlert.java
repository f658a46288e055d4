/*
 * Shows a full-screen folder browser in a dialog, optionally with buttons to pick the open folder.
 * Each opened folder is a ListeFiles child fragment stacked in the child fragment manager. Its
 * back-stack entry is named by the folder's path, and that name is what the back button reads.
 * openDirListener performs every open and is passed down to each ListeFiles, so tapping a folder
 * in a list chains into the next open. homePath tracks the open folder and survives recreation
 * through the saved state. The select button reports homePath to filePathListener, and the add
 * button creates a subfolder inside it.
 */
package br.com.quaderen.developer.playyourmusic.fragmenttabs;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import br.com.quaderen.developer.playyourmusic.R;
import br.com.quaderen.developer.playyourmusic.interfaces.AsyncResponse;
import br.com.quaderen.developer.playyourmusic.utils.Control;
import br.com.quaderen.developer.playyourmusic.utils.helper.AlertUtil;
import br.com.quaderen.developer.playyourmusic.utils.helper.StaticValues;

import com.google.android.material.textfield.TextInputLayout;

import java.io.File;

public class FtFIleAlert extends DialogFragment {
    public Button btnSelecionar, btnCancelar;
    public ImageView ivBack,ivAddDir;
    public TextView txtPathSelec;
    LinearLayout llItem;
    NestedScrollView nsNoData;
    String homePath;
    /**
     * Child fragment manager, assigned in onCreateView before the first folder opens. The back and
     * add-folder actions rely on it.
     */
    public FragmentManager manager;
    /**
     * filePathListener must be set through setFilePathListener before select is tapped.
     * openDirListener is built in onCreateView.
     */
    public AsyncResponse openDirListener,filePathListener;
    public androidx.appcompat.app.AlertDialog dialog;
    /**
     * When true, the select and cancel buttons are shown, and each ListeFiles is told to leave
     * music files out of its rows.
     */
    public boolean selecionarPath = false;


    /**
     * Asks for a name and creates that folder under homePath. A theme value of 0 picks the dark
     * dialog style. After Control.check accepts the input, mkdirs runs only if the folder is
     * absent. The current listing is then popped and homePath reopened so the new folder appears.
     * For example, homePath "/storage/x/Music" and the name "Live" create "/storage/x/Music/Live",
     * then reload Music.
     */
    public void getNameDir() {
        androidx.appcompat.app.AlertDialog.Builder builder;
        if (StaticValues.getInstance().getConfiguracao(getContext()).theme == 0)
            builder = new androidx.appcompat.app.AlertDialog.Builder(getContext(), R.style.AppDialogDark);
        else
            builder = new androidx.appcompat.app.AlertDialog.Builder(getContext());
        View view = getLayoutInflater().inflate(R.layout.name_playlist, null);
        builder.setView(view);
        final EditText editText = view.findViewById(R.id.edtPergunta);
        final TextInputLayout textInputLayout = view.findViewById(R.id.iptPergunta);
        textInputLayout.setHint(getString(R.string.nome));
        Button button = view.findViewById(R.id.btnPronto);
        Button btnCancelar = view.findViewById(R.id.btnCancelar);
        btnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertUtil.dismissWithCheck(dialog,getActivity());
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Control.check(textInputLayout, editText, 1, FtFIleAlert.this.getString(R.string.digite_algo))) {
                    AlertUtil.dismissWithCheck(dialog,getActivity());
                    File dir = new File(homePath+"/"+editText.getText().toString());
                    if (!dir.exists())
                        dir.mkdirs();
                    manager.popBackStack();
                    openDirListener.processFinish(homePath);
                }
            }
        });
        // Stored in the field because both button listeners read dialog when clicked, so they
        // dismiss this prompt.
        dialog = builder.create();
        AlertUtil.showAlert(dialog, getContext());
    }

    public void instance(View view) {
        txtPathSelec = view.findViewById(R.id.txtPathSelec);
        llItem = view.findViewById(R.id.llItem);
        nsNoData = view.findViewById(R.id.nsNoData);
        btnSelecionar = view.findViewById(R.id.btnSelecionar);
        btnCancelar = view.findViewById(R.id.btnCancelar);
        ivBack = view.findViewById(R.id.ivBack);
        ivAddDir = view.findViewById(R.id.ivAddDir);
    }

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // requestFeature works only before the window's content is set, so it runs here before the
        // view is returned.
        this.getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.files, container, false);
        instance(view);

        // A restored path is reopened by the first openDirListener call below; on a first show
        // homePath stays null and the storage volumes are listed.
        if (savedInstanceState != null)
            homePath = savedInstanceState.getString("path");

        if (selecionarPath) {
            btnSelecionar.setVisibility(View.VISIBLE);
            btnCancelar.setVisibility(View.VISIBLE);
        }

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                manager.popBackStack();
                String path;
                // The folder below becomes the open one, so select and add-folder act on it.
                try {
                    // popBackStack is asynchronous, so the count still includes the popped entry
                    // and -2 names the folder beneath it. With entries "/a" and "/a/b", index 0
                    // gives "/a". With only "/a", index -1 throws and the catch applies.
                    path = homePath = manager.getBackStackEntryAt(manager.getBackStackEntryCount()-2).getName();
                } catch (Exception e1) {
                    e1.printStackTrace();
                    // If the lookup throws, the storage volumes show again: no folder is open and
                    // the path text falls back to "/".
                    homePath = null;
                    path = "/";
                }

                txtPathSelec.setText(path);

                // A count of 1 means the entry just popped was the last folder, so only the volume
                // list remains and there is nowhere further back to go.
                if (manager.getBackStackEntryCount() == 1) ivBack.setVisibility(View.GONE);
            }
        });
        ivAddDir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No folder is open while the storage volumes are listed.
                if (homePath != null) getNameDir();
            }
        });
        btnSelecionar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands over the open folder, or null while the storage volumes are listed.
                filePathListener.processFinish(homePath);
            }
        });
        btnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Must be assigned before openDirListener first runs, since that listener begins a
        // transaction on it.
        manager = getChildFragmentManager();

        // Every call stacks a new ListeFiles in rootFile, with this same listener passed down for
        // the next tap. A null path, the volume list, gets no back-stack entry, so it stays as the
        // base layer that back never pops. Any other path is pushed under its own name and shown
        // in the path text.
        openDirListener = new AsyncResponse() {
            @Override
            public void processFinish(String output) {
                homePath = output;
                AlertUtil.log("openDirListener",""+output);
                FragmentTransaction transaction = manager.beginTransaction();
                ListeFiles listFiles = new ListeFiles();
                listFiles.setOpenDirListener(openDirListener);
                listFiles.setSelecionarPath(selecionarPath);
                listFiles.setPath(output);
                transaction.add(R.id.rootFile, listFiles);
                if (output != null) {
                    ivBack.setVisibility(View.VISIBLE);
                    txtPathSelec.setText(output);
                    transaction.addToBackStack(""+output);
                }
                transaction.commit();
            }
        };
        openDirListener.processFinish(homePath);

        return view;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("path",homePath);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Applied in onStart, once the dialog window exists. The transparent background leaves
            // only the layout's own background visible.
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setLayout(width, height);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public void setFilePathListener(AsyncResponse filePathListener) {
        this.filePathListener = filePathListener;
    }

    public void setSelecionarPath(boolean selecionarPath) {
        this.selecionarPath = selecionarPath;
    }
}
