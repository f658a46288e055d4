/*
 * A callback with one string result; MusicService passes the new song's title.
 */
package br.com.quaderen.developer.playyourmusic.interfaces;

public interface AsyncResponse {
    void processFinish(String output);
}
