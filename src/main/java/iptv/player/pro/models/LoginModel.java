/*
 * Carries one login's expiry; exp_date is null when nothing was stored or the stored text did not
 * parse.
 */
package iptv.player.pro.models;

/** The user_info of an Xtream Codes login; exp_date is in Unix seconds. */
public class LoginModel {
    private final String exp_date;

    public LoginModel(String exp_date) {
        this.exp_date = exp_date;
    }

    public String getExp_date() { return exp_date; }
}
