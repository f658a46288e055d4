/*
 * Plain mutable data with public fields; the getters and setters only read or write them, and
 * lancado and idMusica have setters only. CardWithVersoes extends it and parcels these fields.
 */
package br.com.quaderen.developer.playyourmusic.models;

/**
 * One song, album, artist or playlist row. DAO reuses some fields: idMusica also carries a
 * playlist id, lancado the online flag or a playlist id, linkArtista the media path or a tipo.
 */
public class Card {
    public String titulo;
    public String subTitulo;
    public String link;
    public String linkArtista;
    public String foto;
    public String fotoSmall;
    public String lancado;
    /**
     * Null unless set; when PlayerFrag's lyric search fills it with the server's id, the lyric
     * download asks by that id instead of by names.
     */
    public String idMusica;
    /**
     * Ids default to 0 when never set.
     */
    public long idArtista;
    public long idAlbum;

    /**
     * The only constructor leaves every field null or 0.
     */
    public Card() {
    }

    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    public String getSubTitulo() {
        return subTitulo;
    }

    public void setSubTitulo(String subTitulo) {
        this.subTitulo = subTitulo;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getLinkArtista() {
        return linkArtista;
    }

    public void setLinkArtista(String linkArtista) {
        this.linkArtista = linkArtista;
    }

    public String getFoto() {
        return foto;
    }

    public void setFoto(String foto) {
        this.foto = foto;
    }

    public String getFotoSmall() {
        return fotoSmall;
    }

    public void setFotoSmall(String fotoSmall) {
        this.fotoSmall = fotoSmall;
    }

    public void setLancado(String lancado) {
        this.lancado = lancado;
    }

    public void setIdMusica(String idMusica) {
        this.idMusica = idMusica;
    }
}
