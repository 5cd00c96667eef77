/*
 * Stores one saved playlist. userID is the key that RealmController uses to replace, delete and
 * mark it.
 */
package iptv.player.pro.models;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A saved playlist. For a portal the MAC address is kept in username; for m3u the domain is the
 * M3U URL and for browser the file path. last marks the playlist connected last.
 */
public class PlayListModel extends RealmObject {
    /**
     * savePlayListModel replaces by this key, so a playlist saved under a new userID sits beside
     * the old one instead of replacing it.
     */
    @PrimaryKey
    private String userID;
    /**
     * setExpireDate writes expire_date as text, in whatever form the caller passes.
     */
    private String name, type, domain, username, password, expire_date;
    /**
     * Only checkLastModelInRealm writes this flag, and getLastPlayListModel queries it by the
     * field name "last"; there is no getter.
     */
    private boolean last;

    public String getUserID() { return userID; }
    public void setUserID(String userID) { this.userID = userID; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getDomain() { return domain; }
    public void setDomain(String domain) { this.domain = domain; }
    public String getUsername() { return username; }
    public void setUsername(String username) { this.username = username; }
    public String getPassword() { return password; }
    public void setPassword(String password) { this.password = password; }
    public String getExpire_date() { return expire_date; }
    public void setExpire_date(String expire_date) { this.expire_date = expire_date; }
    public void setLast(boolean last) { this.last = last; }
}
