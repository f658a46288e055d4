/*
 * Plain album data: artist, name, photo and album id.
 */
package br.com.quaderen.developer.playyourmusic.models;

public class Album {
    public String artista;
    public String nome;
    public String foto;
    public long albumId;
}
