/*
 * Plain artist data: name, photo and artist id.
 */
package br.com.quaderen.developer.playyourmusic.models;

public class Artista {
    public String nome;
    public String foto;
    public long idArtista;
}
