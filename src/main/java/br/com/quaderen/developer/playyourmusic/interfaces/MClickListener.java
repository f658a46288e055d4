/*
 * A callback with no arguments and no result, for a click.
 */
package br.com.quaderen.developer.playyourmusic.interfaces;

public interface MClickListener {
    void click();
}
