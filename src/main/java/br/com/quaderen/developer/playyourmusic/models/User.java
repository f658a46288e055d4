/*
 * Plain account data with public fields and no logic; every field starts null, 0 or false.
 */
package br.com.quaderen.developer.playyourmusic.models;

/**
 * The logged-in account. days > 0 is a paying account.
 */
public class User {
    public String id;
    public String nome;
    public String email;
    public int days;
    public int qtd_down;
    public String foto;
    public boolean confirmada;
    public String plano;
    public String idTransacao;
}
