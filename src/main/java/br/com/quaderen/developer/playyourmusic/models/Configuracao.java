/*
 * Plain settings holder with public fields; path_download alone has no default and starts null.
 */
package br.com.quaderen.developer.playyourmusic.models;

/**
 * The app's settings. The field values are the defaults used while the table is empty.
 */
public class Configuracao {
    public int qtdDownload = 3;
    public int qualidadeMusic = 128;
    public int qualidadeStream = 128;
    public int menorTime = 45000;
    public String path_download;
    public boolean carregarLetra = false;
    public boolean modoDadosMoveis = false;
    /**
     * Notifications start allowed; lyric loading and mobile-data mode start off.
     */
    public boolean permitirNotificacao = true;
    /**
     * 0 is the dark theme.
     */
    public short theme = 1;
}
