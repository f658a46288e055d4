/*
 * Extends Card with a list of versions and writes both to a Parcel. The Parcel constructor reads
 * the same values in the same order, and CREATOR lets Bundles and fragment arguments rebuild the
 * card.
 */
package br.com.quaderen.developer.playyourmusic.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A card with its versions: the songs of a playlist or album. Parcelable, so lists of cards travel
 * in fragment arguments.
 */
public class CardWithVersoes extends Card implements Parcelable {
    /**
     * Starts empty, so a card without versions parcels as a count of 0.
     */
    public List<Card> versoes = new ArrayList<>();

    public CardWithVersoes() {
    }

    /**
     * Reads in exactly writeToParcel's order; a new field must be added at the same place in both.
     */
    protected CardWithVersoes(Parcel in) {
        titulo = in.readString();
        subTitulo = in.readString();
        link = in.readString();
        linkArtista = in.readString();
        foto = in.readString();
        fotoSmall = in.readString();
        lancado = in.readString();
        idMusica = in.readString();
        idArtista = in.readLong();
        idAlbum = in.readLong();
        // The count comes before the entries, e.g. 2 versions give the int 2 and then 12 strings.
        // Each version keeps only its six string fields, and its lancado, idMusica and ids come
        // back null and 0.
        int n = in.readInt();
        for (int i = 0; i < n; i++) {
            Card c = new Card();
            c.titulo = in.readString();
            c.subTitulo = in.readString();
            c.link = in.readString();
            c.linkArtista = in.readString();
            c.foto = in.readString();
            c.fotoSmall = in.readString();
            versoes.add(c);
        }
    }

    public static final Creator<CardWithVersoes> CREATOR = new Creator<CardWithVersoes>() {
        @Override
        public CardWithVersoes createFromParcel(Parcel in) {
            return new CardWithVersoes(in);
        }

        @Override
        public CardWithVersoes[] newArray(int size) {
            return new CardWithVersoes[size];
        }
    };

    public List<Card> getVersoes() {
        return versoes;
    }

    public void setVersoes(List<Card> versoes) {
        this.versoes = versoes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(titulo);
        dest.writeString(subTitulo);
        dest.writeString(link);
        dest.writeString(linkArtista);
        dest.writeString(foto);
        dest.writeString(fotoSmall);
        dest.writeString(lancado);
        dest.writeString(idMusica);
        dest.writeLong(idArtista);
        dest.writeLong(idAlbum);
        // Written first so the reader knows how many entries follow.
        dest.writeInt(versoes.size());
        for (Card c : versoes) {
            dest.writeString(c.titulo);
            dest.writeString(c.subTitulo);
            dest.writeString(c.link);
            dest.writeString(c.linkArtista);
            dest.writeString(c.foto);
            dest.writeString(c.fotoSmall);
        }
    }
}
