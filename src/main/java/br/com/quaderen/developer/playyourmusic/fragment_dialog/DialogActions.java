/*
 * Offers the places a song can go as one list: the favourites first, then every other playlist,
 * then a new-playlist entry. Picking a name inserts the song into that playlist. Picking the last
 * entry asks for a name, creates the playlist and then inserts the song under that name. Both
 * paths end with a toast.
 */
package br.com.quaderen.developer.playyourmusic.fragment_dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import br.com.quaderen.developer.playyourmusic.R;
import br.com.quaderen.developer.playyourmusic.models.CardWithVersoes;
import br.com.quaderen.developer.playyourmusic.utils.Control;
import br.com.quaderen.developer.playyourmusic.utils.DAO;
import br.com.quaderen.developer.playyourmusic.utils.helper.AlertUtil;

import com.google.android.material.textfield.TextInputLayout;

import java.util.List;

/**
 * A song's actions: add it to the favorites, to one of the playlists, or to a new playlist.
 */
public class DialogActions extends DialogFragment {

    /**
     * The fragment manager needs this constructor to recreate the dialog; the arguments come back
     * from the saved state.
     */
    public DialogActions() {
    }

    /**
     * Values go into the arguments bundle so they survive the dialog being recreated.
     */
    public DialogActions(String modo, CardWithVersoes card) {
        Bundle bundle = new Bundle();
        bundle.putString("modo", modo);
        bundle.putParcelable("card", card);
        setArguments(bundle);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Activity activity = requireActivity();
        // The card must be present in the arguments, or card.getTitulo below throws.
        final CardWithVersoes card = getArguments().getParcelable("card");
        DAO dao = new DAO(activity);
        // The favourites playlist is filtered out by name, so it appears once, fixed at index 0.
        List<CardWithVersoes> playlists = dao.getPlaylists("where nome_playlist != ?", new String[]{getString(R.string.favorites)}, false);
        dao.close();
        // Two more slots than there are playlists, for favourites at 0 and the new-playlist entry
        // at the end; three playlists give five items, with the new entry at index 4.
        final String[] itens = new String[playlists.size() + 2];
        itens[0] = getString(R.string.favorites);
        for (int i = 0; i < playlists.size(); i++) {
            itens[i + 1] = playlists.get(i).getTitulo();
        }
        itens[itens.length - 1] = getString(R.string.nova_playlist);
        return new AlertDialog.Builder(activity).setTitle(card.getTitulo()).setItems(itens, (dialog, which) -> {
            // Any other index holds a playlist name, favourites included, which adicionar inserts
            // into by name.
            if (which == itens.length - 1) novaPlaylist(activity, card);
            else adicionar(activity, card, itens[which]);
        }).create();
    }

    /**
     * The user is told whether the song was added or was already there.
     */
    static void adicionar(Activity activity, CardWithVersoes card, String playlist) {
        DAO dao = new DAO(activity);
        boolean adicionou = dao.insertMusic(card, playlist);
        dao.close();
        AlertUtil.showAlert(Toast.makeText(activity, activity.getString(adicionou ? R.string.adicionada : R.string.ja_adicionada), Toast.LENGTH_SHORT), activity);
    }

    /**
     * Asks the name in name_playlist; an empty name is refused on the field and the dialog stays.
     */
    static void novaPlaylist(final Activity activity, final CardWithVersoes card) {
        View view = activity.getLayoutInflater().inflate(R.layout.name_playlist, null);
        final EditText editText = view.findViewById(R.id.edtPergunta);
        final TextInputLayout textInputLayout = view.findViewById(R.id.iptPergunta);
        textInputLayout.setHint(activity.getString(R.string.nome));
        final AlertDialog dialog = new AlertDialog.Builder(activity).setView(view).create();
        Button btnPronto = view.findViewById(R.id.btnPronto);
        Button btnCancelar = view.findViewById(R.id.btnCancelar);
        btnCancelar.setOnClickListener(v -> AlertUtil.dismissWithCheck(dialog, activity));
        btnPronto.setOnClickListener(v -> {
            // The name is trimmed only after this check passes.
            if (Control.check(textInputLayout, editText, 1, activity.getString(R.string.digite_algo))) {
                String nome = editText.getText().toString().trim();
                DAO dao = new DAO(activity);
                // The playlist is created first, because adicionar then inserts the song by this
                // same name.
                dao.insert(nome);
                dao.close();
                AlertUtil.dismissWithCheck(dialog, activity);
                adicionar(activity, card, nome);
            }
        });
        AlertUtil.showAlert(dialog, activity);
    }
}
