/*
 * Plain lyric data, parcelable so PlayerFrag can pass it to FragmentLetra in a Bundle.
 */
package br.com.quaderen.developer.playyourmusic.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A song's lyric; traducao is null when there is no translation.
 */
public class Letra implements Parcelable {
    public String letra;
    public String traducao;
    public String titulo;
    /**
     * Set together with traducao when a translation is found; PlayerFrag shows the translation
     * button only when it is true.
     */
    public boolean temTraducao;

    public Letra() {
    }

    protected Letra(Parcel in) {
        letra = in.readString();
        traducao = in.readString();
        titulo = in.readString();
        // The boolean travels as one byte, 1 or 0, and fields are read in writeToParcel's order.
        temTraducao = in.readByte() != 0;
    }

    public static final Creator<Letra> CREATOR = new Creator<Letra>() {
        @Override
        public Letra createFromParcel(Parcel in) {
            return new Letra(in);
        }

        @Override
        public Letra[] newArray(int size) {
            return new Letra[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(letra);
        dest.writeString(traducao);
        dest.writeString(titulo);
        dest.writeByte((byte) (temTraducao ? 1 : 0));
    }
}
